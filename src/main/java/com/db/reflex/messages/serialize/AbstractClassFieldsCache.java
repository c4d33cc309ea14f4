package com.db.reflex.messages.serialize;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Caches, per class, its instance fields and those of its superclasses (static, transient and synthetic
 * fields left out, a subclass's field hiding a superclass's of the same name), made accessible.
 * Subclasses choose the key each field is mapped under.
 */
public abstract class AbstractClassFieldsCache implements ClassFieldsCache
{
    /**
     * Class to its field map, concurrent so that lookups from several threads need no lock.
     */
    private final Map fieldsByClass = new ConcurrentHashMap();

    protected abstract void putField(Map map, Field field);

    public Map getClassFieldsByName(Class c)
    {
        Map fields = (Map) fieldsByClass.get(c);
        // Two threads missing the same class may both build its map; both maps are built the same
        // way, and the later put replaces the earlier.
        if (fields == null)
        {
            fields = new LinkedHashMap();
            for (Iterator i = collectFields(c).values().iterator(); i.hasNext();)
                putField(fields, (Field) i.next());
            fieldsByClass.put(c, fields);
        }
        return fields;
    }

    private static Map collectFields(Class c)
    {
        List hierarchy = new ArrayList();
        // Superclasses go first, so a subclass's field is put later and replaces a superclass's
        // field of the same name; Object itself is left out.
        for (Class k = c; k != null && k != Object.class; k = k.getSuperclass())
            hierarchy.add(0, k);
        Map byName = new LinkedHashMap();
        for (Iterator i = hierarchy.iterator(); i.hasNext();)
        {
            Field[] declared = ((Class) i.next()).getDeclaredFields();
            for (int j = 0; j < declared.length; j++)
            {
                int modifiers = declared[j].getModifiers();
                // Statics, transients and compiler-generated fields are never mapped.
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || declared[j].isSynthetic())
                    continue;
                declared[j].setAccessible(true);
                // Putting an existing key keeps its first position, so a hidden field keeps the
                // superclass's place in the order.
                byName.put(declared[j].getName(), declared[j]);
            }
        }
        return byName;
    }
}
