/*
 * Rebuilds objects from the parenthesized name=value text using NewBArrayTokenizer and reflection.
 * deserialize tokenizes the string and passes a top-level object range to parse. parse may switch
 * the target class from a leading class field and handles Number, String and Date wrappers
 * specially. Otherwise it creates an instance with the no-argument constructor and assigns each
 * known field according to its declared type. Arrays go to ArrayFactory, which calls back into
 * parse for object elements, and nested objects recurse into parse. Field lookups are cached per
 * class in the static classFields map, which every instance shares.
 */
package com.db.reflex.messages.serialize.rangeimpl;

import com.db.reflex.messages.serialize.AbstractClassFieldsCache;
import com.db.reflex.messages.serialize.AbstractSerializer;
import com.db.reflex.messages.serialize.ClassFieldsCache;
import com.db.reflex.reflexIIutils.Utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.apache.log4j.Logger;

public class RangeSerialize extends AbstractSerializer {
    private static Logger log = Utils.getLogger( RangeSerialize.class );
    /**
     * Maps each Class to a HashMap from field name to Field; two threads may both build and store
     * the same entry, and the contents are identical either way.
     */
    static Map classFields = Collections.synchronizedMap(new HashMap());

    /**
     * Is given this instance so that object elements inside arrays come back to parse.
     */
    ArrayFactory arfac = new ArrayFactory(this);

    /**
     * The pattern formats to exactly 20 characters, which the length checks on date values rely
     * on; callers lock on it because it is shared and SimpleDateFormat is not thread-safe.
     */
    static DateFormat df = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH);
    static {
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
    }
    
    /**
     * Keys fields by their simple name; parse itself looks fields up through classFields and
     * getFields, not through this cache.
     */
    private ClassFieldsCache classFieldsCache = new AbstractClassFieldsCache() {
        protected void putField(Map map, Field field) {
            map.put(field.getName(), field);
        }
    };
    
    protected ClassFieldsCache getClassFieldsCache() {
        return classFieldsCache;
    }

    public Object deserialize(String nvPairs, Class type) throws ParseException {
        // Encodes with the platform charset, the same one Range.toString uses to decode.
        byte[] b = nvPairs.getBytes();
        NewBArrayTokenizer toks = new NewBArrayTokenizer(b);
        NewBArrayTokenizer.Range r = toks.getRange();
        Object ro = null;
        // A top-level value that is not an object, such as a bare string or an array, gives null.
        if (r.getType() == NewBArrayTokenizer.OBJECT) {
            NewBArrayTokenizer.ObjectRange or = (NewBArrayTokenizer.ObjectRange)r;
            ro = parse(or, type);
        }
        return ro;
    }

    final static byte[] classString = "class".getBytes();

    public Object parse (NewBArrayTokenizer.ObjectRange or, Class type) throws ParseException {
      Object instance = null;
      try {
        // A class tag counts only when it is the first of at least two fields; its value is passed
        // on as the raw text, including any quotes. If the class is not found, a warning is logged
        // and the given type is kept.
        if (or.fields.length > 1) {
            if (or.fields[0].name.toString().equals("class")) {
              String classname = or.fields[0].value.toString();

                try {
                    type = taggedClass(classname, type);
                } catch (ClassNotFoundException ex) {
                  log.warn("ClassNotFoundException in NVPairSerialize.parse",ex);
                }
            }
        }
        if (Number.class.isAssignableFrom(type)) {
          return numberParse(or, type);
        } else if (String.class.isAssignableFrom(type)) {
            // A String wrapper needs its second field to be named val, for example
            // (class=...|val="abc"|) gives abc; an object with fewer than two fields throws
            // ArrayIndexOutOfBoundsException here.
            if(or.fields[1].name.toString().equals("val")) {
              final String sor = or.fields[1].value.toString();

              // An empty val gives null, and a value shorter than 2 characters is returned without
              // stripping.
              if (sor.length() > 0) {
                  String strVal = sor.toString();
                  if (strVal.length() >= 2) {
                      strVal = strVal.substring(1, strVal.length() - 1);
                  }
                  return strVal;
              } else {
                return null;
              }
            }
        } else if (Date.class.isAssignableFrom(type)) {
            if(or.fields[1].name.toString().equals("val")) {
                String strVal = or.fields[1].value.toString();
                strVal = strVal.substring(1, strVal.length() - 1);
                // Text of 20 characters is a formatted date read through df; longer text holds
                // epoch milliseconds from offset 21, just after that date and one separator
                // character.
                if (strVal.length() > 20) {
                    long time = Long.parseLong(strVal.substring(21));
                    return new Date(time);
                } else {
                    synchronized (RangeSerialize.df) {
                        return RangeSerialize.df.parse(strVal);
                    }
                }
            }
        }
        try {
            // Needs an accessible no-argument constructor. An InstantiationException is logged and
            // gives null, while an IllegalAccessException reaches the outer catch with instance
            // still null.
            instance = type.newInstance();
        }  catch (java.lang.InstantiationException ex) {
          log.error("Error instatiating " + type+" no noarg constructor found", ex);
          return null;
        }
        HashMap fieldHash = (HashMap)classFields.get(type);
        if (fieldHash == null) {
            fieldHash = getFields(type);
        }
        // Names with no matching field are skipped, including the class tag, because getFields
        // never stores a field named class.
        for (int i = 0; i < or.fields.length; i++) {
                NewBArrayTokenizer.Token token = or.fields[i];
                String name = token.name.toString();
                NewBArrayTokenizer.Range value = token.value;
                Field field = (Field)fieldHash.get(name);
                if (field != null) {
                    if (field.getType().isPrimitive()) {
                        // Primitive values must be tokenized as bare text, or the cast fails.
                        Object number = PrimitiveFactory.parse((NewBArrayTokenizer.BasicRange)value, field.getType());
                        field.set(instance, number);
                    } else if (field.getType().isArray()){
                        // An empty value leaves the field at its default.
                        if (value.length() > 0) {
                            Object array = arfac.parse((NewBArrayTokenizer.ArrayRange)value, field.getType());
                            field.set(instance, array);
                        }
                    } else if (field.getType() == String.class) {
                        if (value.length() > 0) {
                            String strVal = value.toString();
                            // Strips the quotes, so ccyPair="EURJPY" sets EURJPY; escapes are not
                            // undone.
                            if (strVal.length() >= 2) {
                                strVal = strVal.substring(1, strVal.length() - 1);
                                field.set(instance, strVal);
                            }
                        }
                    } else if (field.getType() == Date.class) {
                      // Date values have no empty check and are read in the same two forms as the
                      // Date wrapper case above.
                      String strVal =  value.toString();
                      strVal = strVal.substring(1, strVal.length() - 1);
                      if (strVal.length() > 20) {
                          long time = Long.parseLong(strVal.substring(21));
                          field.set(instance, new Date(time));
                      } else {
                          synchronized (RangeSerialize.df) {
                              field.set(instance, RangeSerialize.df.parse(strVal));
                          }
                      }
                    } else {
                      // Any other type recurses with the declared type, which a class tag inside
                      // the value can narrow; the value must be an object range.
                      Object obj = parse((NewBArrayTokenizer.ObjectRange)value, field.getType());
                      field.set(instance, obj);
                    }
                }
            }
        }
        catch (IllegalAccessException ex) {
          // An IllegalAccessException from newInstance or Field.set ends the loop early, and the
          // partly filled instance, or null, is returned.
          ex.printStackTrace();
          log.warn("Exception in NVPairSerialize.parse",ex);
        }
        return instance;
    }

    /**
     * Builds a Number from its value field through a declared String constructor; for example
     * value=162.5 with Double gives new Double("162.5"). A missing field gives null, and any
     * failure becomes a ParseException at offset 0.
     */
    private static Object numberParse(NewBArrayTokenizer.ObjectRange or, Class type) throws ParseException {
      Object instance;

      Constructor constructor = null;
      try {
        constructor = type.getDeclaredConstructor(new Class[] {String.class});
        NewBArrayTokenizer.Range r = or.getFieldVal("value");
        if (r==null) {
          return null;
        } else {
          instance = constructor.newInstance(new Object[]{r.toString()});
        }
      }
      catch (Exception ex) {
        throw new ParseException("error decoding "+or.toString(),0);
      }

      return instance;
    }

    /**
     * Collects the type's own fields that are not static, not transient and not named with the
     * class$ prefix, adds superclass fields through addFields, makes them all accessible and
     * stores the map in classFields.
     */
    private static HashMap getFields(Class type) {

    Field[] fields = type.getDeclaredFields();
    HashMap fieldHash = new HashMap();
    for (int i = 0; i < fields.length; i++) {
      if (!fields[i].getName().startsWith("class$") &&
          !Modifier.isTransient(fields[i].getModifiers()) &&
          !Modifier.isStatic(fields[i].getModifiers())) {
        fields[i].setAccessible(true);
        fieldHash.put(fields[i].getName(), fields[i]);
      }
    }
    if (type != Object.class && type.getSuperclass() != Object.class) {
      addFields(type.getSuperclass(),fieldHash);
    }
    classFields.put(type,fieldHash);
    return fieldHash;
  }

  /**
   * Adds the fields of type and of each superclass up to Object, skipping private, transient and
   * class$-prefixed ones.
   */
  public static void addFields(Class type,HashMap fieldMap) {
    Field[] fields = type.getDeclaredFields();
    for (int i=0;i<fields.length;i++) {
      if (!fields[i].getName().startsWith("class$") &&
          !Modifier.isPrivate(fields[i].getModifiers()) &&
          !Modifier.isTransient(fields[i].getModifiers())) {
        fields[i].setAccessible(true);
        fieldMap.put(fields[i].getName(),fields[i]);
      }
    }

    if (type.getSuperclass() != Object.class) {
      addFields(type.getSuperclass(),fieldMap);
    }
  }
}
