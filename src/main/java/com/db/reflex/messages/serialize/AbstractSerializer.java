/*
 * Turns objects into text by reflection. Objects become parenthesised name=value pairs, maps
 * become bracketed key:value lists, arrays go to an ArrayFactory, and instances of the package's
 * Enum become registered ordinals. Subclasses supply the per-class field lookup and deserialize.
 * toString recurses into nested field values, and ArrayFactory calls back into serialize for
 * object elements. When a value's runtime class differs from its declared one, a class tag naming
 * the runtime class is written; taggedClass loads such a name back and checks it against the
 * declared type.
 */
package com.db.reflex.messages.serialize;

import com.db.reflex.messages.serialize.fastimpl.EnumInstanceCache;
import com.db.reflex.reflexIIutils.Utils;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

public abstract class AbstractSerializer implements Serializer
{
    private final static Logger log = Utils.getLogger(AbstractSerializer.class);
    /**
     * Formatter for Date fields; DateParse locks internally, so one shared instance is enough.
     */
    private DateParse dateParse = new DateParse();
    /**
     * Hands this serializer to the factory so it can call back into serialize and deserialize for
     * object elements.
     */
    private ArrayFactory arrayFactory = new ArrayFactory(this);
    
    protected abstract ClassFieldsCache getClassFieldsCache();

    /**
     * Two-argument form: arrays go to the factory, and everything else, strings included, goes
     * straight to toString, unlike the three-argument form below.
     */
    public String serialize(Object o, Class c)
    {
        if ((c!=null)&&(c.isArray()))
            return arrayFactory.toStringReflect(o);
        else
            return toString(o,c,false);
    }

    /**
     * A null declared class falls back to the object's own class, so object must then be non-null.
     * For a primitive declared type the boxed value's toString is written, strings are wrapped in
     * double quotes, and anything else becomes a field list.
     */
    public String serialize(Object object, Class declared, boolean forcePubClass)
    {
        if (declared == null)
            declared = object.getClass();
        if (declared.isArray())
            return arrayFactory.toStringReflect(object);
        if (declared.isPrimitive())
            return serializePrimitive(object);
        if(declared.equals(String.class))
            return serializeString((String)object);
        return toString(object, declared, forcePubClass);
    }

    private String serializeString(String string)
    {
        return new StringBuffer("\"").append(string).append('"').toString();
    }

    private String serializePrimitive(Object object)
    {
        return object.toString();
    }

    protected Object deserializeArray(String s, Class c) throws ParseException
    {
        return arrayFactory.parse(s,c);
    }

    /**
     * Writes '(' then name=value| for each non-null field, then ')'; a null object gives ().
     * Example: fields x=5 and s="a" give (x=5|s="a"|), in whatever order the cache map yields its
     * values.
     */
    String toString(Object o, Class c, boolean forcePubClass) throws ClassCastException
    {
        StringBuffer buff;
        if(o==null) return "()";
        // not sure if it's a best solution,
        // as c can be some super class of o and message will not contain some fields
        // however toString(Object, Class) might be called from
        // other places by some other ReflexMessages,
        // so if c is null and forcePubClass is false full reflection is needed
        if(c==null)
            c=o.getClass();
        // TODO: this will hardly pass in runtime too, it must be a bit more lenient here - types from different class loaders are pretty fine
        if(!c.isAssignableFrom(o.getClass()))
        {
            // Thrown when o is not an instance of c, for example a Date passed with declared class
            // String.
            throw new ClassCastException("passed object is not an instance " +
                    "of passed class(" + c.getName() + ")");
        }
        Field f;
        Collection fields;
        Iterator fit;
        Map fieldHash;
        boolean differentRuntime=false;

        // A subclass instance under a wider declared type is written with its runtime fields and a
        // class tag, unless forcePubClass keeps the declared class and its fields.
        if(!c.equals(o.getClass()) && !forcePubClass)
        {
            differentRuntime=true;
            c=o.getClass();
        }

        // Enums are written as their registered ordinal; when none is registered, encodeEnumObject
        // returns null and the object is written field by field instead.
        if(Enum.class.isAssignableFrom(o.getClass()))
        {
            String encoded = encodeEnumObject((Enum) o, differentRuntime);
            if (encoded != null)
                return encoded;
            // otherwise just fall through and encode it as anything else
        }
        // Maps are handled after the class-tag decision so serializeMap can write its own mapclass
        // tag.
        if (o instanceof Map)
            return serializeMap((Map) o, differentRuntime);

        buff = new StringBuffer();
        fieldHash = getClassFieldsCache().getClassFieldsByName(c);

        fields = fieldHash.values();
        fit = fields.iterator();
        buff.append('(');

        if(differentRuntime)
        {
            buff.append("class=");
            buff.append(o.getClass().getName());
            buff.append('|');
        }

        while(fit.hasNext())
        {
            f = (Field) fit.next();
            try
            {
                // A field whose value is null is left out entirely, name and separator both.
                Object v = f.get(o);
                if(v !=null)
                {
                    buff.append(f.getName());
                    buff.append("=");
                    // Formatting follows the field's declared type rather than the value's runtime
                    // type; the nested toString call below then tags any subclass value.
                    Class vc = f.getType();
                    if(vc.isArray())
                        buff.append(arrayFactory.toStringReflect(v));
                    else
                    if (vc.isPrimitive())
                        buff.append(v);
                    else
                    if(vc==String.class||
                            (vc==Object.class&&
                            v.getClass()==String.class))
                    {
                        // An Object-typed field that holds a String is quoted just like a String
                        // field.
                        if (v != null)
                            buff.append('"').append(v).append('"');
                    }
                    else if(vc==Date.class)
                    {
                        // Dates carry both the GMT text form and the epoch milliseconds, e.g.
                        // "01-Jan-1970 00:00:00,0" for time zero.
                        buff.append('"').append(dateParse.formatDate((Date) v));
                        buff.append(',');
                        buff.append(((Date)v).getTime());
                        buff.append('"');
                    }
                    else
                    {
                        // Recursion passes forcePubClass false, so nested subclass values get a
                        // class= tag.
                        buff.append(toString(v, vc, false));   
                    }
                    buff.append("|");
                }
            }
            catch (IllegalAccessException ex)
            {
                // An unreadable field is logged and skipped; the rest of the object is still
                // written.
                log.warn("IllegalAccessException in NVPairSerialize.toString",ex);
            }
            catch (IllegalArgumentException ex)
            {
                log.warn("IllegalArgumentException in NVPairSerialize.toString",ex);
            }
        }
        buff.append(')');

        return buff.toString();
    }

    /**
     * Looks up the ordinal registered for o's class in EnumInstanceCache. When the runtime class
     * differs from the declared one, it prefixes the class name and a colon, e.g. a.B:3. Returns
     * null when no ordinal is found.
     */
    private static String encodeEnumObject(Enum o, boolean differentRuntime)
    {
        String prefix=null;
        if (differentRuntime)
        {
            prefix = new StringBuffer().append(o.getClass().getName()).append(":").toString();
        }
        try
        {
            String ordinal = EnumInstanceCache.getInstance().getRegisteredOrdinal(o.getClass(), o);
            if (prefix == null)
                return ordinal;
            return new StringBuffer().append(prefix).append(ordinal).toString();
        }
        catch (NoSuchElementException e)
        {
            log.warn(new StringBuffer().append("Can not find ordinal for an instance of class=").append(o.getClass().getName()).toString(), e);
        }
        return null;
    }

    /**
     * Writes '[', an optional mapclass tag, then key:value followed by a comma for each entry in
     * the map's iteration order, then ']'. Example: a map of "a" to Integer 1 gives
     * ["a":class=java.lang.Integer|1,].
     */
    private String serializeMap(Map m, boolean differentRuntime)
    {
        StringBuffer buffer = new StringBuffer("[");

        if(differentRuntime)
        {
            buffer.append("mapclass=");
            buffer.append(m.getClass().getName());
            buffer.append('|');
        }

        for (Iterator i = m.keySet().iterator(); i.hasNext();)
        {
            Object key = i.next();
            Object value = m.get(key);
            
            serializeMapKeyOrValue(buffer, key);
            buffer.append(":");
            serializeMapKeyOrValue(buffer, value);
            buffer.append(",");
        }
        buffer.append("]");
        return buffer.toString();
    }

    /**
     * Null and strings are written bare. Any other key or value is prefixed with class=<runtime
     * class>| and then written as its ordinal for Enum, its toString for Number, or a full object
     * otherwise.
     */
    private void serializeMapKeyOrValue(StringBuffer buffer, Object value)
    {
        if(value==null)
            buffer.append("null");
        else if(value instanceof String)
            buffer.append(serializeString((String)value));
        else
        {
            buffer.append("class=").append(value.getClass().getName()).append("|");
            if(value instanceof Enum)
            {
                Enum e = (Enum)value;
                buffer.append(e.getOrdinal());
            }
            else if(Number.class.isAssignableFrom(value.getClass()))
                buffer.append(serializePrimitive(value));
            else
            {
                // Full objects need a public no-argument constructor; without one, serialization
                // stops here with an exception.
                failIfNoDefaultConstructorFor(value);
                buffer.append(serialize(value, null, false));
            }
        }
    }

    /**
     * getConstructor() finds only a public no-argument constructor. A SecurityException is logged
     * and rethrown; a missing constructor is logged and wrapped in a RuntimeException.
     */
    private void failIfNoDefaultConstructorFor(Object value)
    {
        Class c = value.getClass();
        try
        {
            c.getConstructor();
        } catch (SecurityException e)
        {
            log.error(new StringBuffer().append("Can not serialize class ").append(c.getName()).toString(),e);
            throw e;
        } catch (NoSuchMethodException e)
        {
            log.error(new StringBuffer().append("Can not serialize class ").append(c.getName()).toString(),e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Loads the class that a message's class tag names, which must be the declared class or a subclass of it.
     */
    public static Class taggedClass(String className, Class declared) throws ClassNotFoundException, ParseException
    {
        // Loaded without running static initializers; a class that is neither the declared type
        // nor a subtype gives a ParseException at offset 0.
        Class c = Class.forName(className, false, AbstractSerializer.class.getClassLoader());
        if (!declared.isAssignableFrom(c))
            throw new ParseException("Class " + className + " is not a " + declared.getName(), 0);
        return c;
    }
}
