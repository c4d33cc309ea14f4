/*
 * Rebuilds an object from a parenthesized name/value text. The outer pair of characters is
 * stripped, and BArrayTokenizer splits the rest on '|' and '='. An optional leading class pair can
 * replace the target type, and each later pair is written by reflection into the field of that
 * name. Nested objects recurse into deserialize, and arrays go to deserializeArray.
 */
package com.db.reflex.messages.serialize.defaultimpl;

import com.db.reflex.messages.serialize.AbstractClassFieldsCache;
import com.db.reflex.messages.serialize.AbstractSerializer;
import com.db.reflex.messages.serialize.ClassFieldsCache;
import com.db.reflex.messages.serialize.DateParse;
import com.db.reflex.messages.serialize.PrimitiveFactory;
import com.db.reflex.reflexIIutils.Utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Serializer implementation
 */
public class SerializerImpl extends AbstractSerializer
{
  private static final Logger log = Utils.getLogger(SerializerImpl.class);
  private DateParse dateParse = new DateParse(); //Used in parsing Date fields
  /**
   * Keys each class's fields by their plain name, so a pair's name must match the field name
   * exactly.
   */
  private ClassFieldsCache classFieldsCache =
      new AbstractClassFieldsCache()
      {
        protected void putField(Map map, Field field)
        {
          map.put(field.getName(), field);
        }
      };

  protected ClassFieldsCache getClassFieldsCache()
  {
    return classFieldsCache;
  }

  public Object deserialize(String nvPairs, Class c) throws ParseException
  {
    Object o = null;

    try
    {
      if (c != null && c.isArray())
        return deserializeArray(nvPairs, c);
      // The first and last characters are dropped without being checked, so the input must be
      // wrapped, e.g. "(a=1|b=\"x\")" becomes a=1|b="x".
      nvPairs = nvPairs.substring(1, nvPairs.length() -1);//Strip off outer ()
      byte[] b = nvPairs.getBytes();

      if(b.length==0)
        return null;

      // Quoted, parenthesized or braced values come back as one token, delimiters included, e.g.
      // "x" or (c=2).
      BArrayTokenizer toks = new BArrayTokenizer(b, "|=".getBytes());

      if(b.length > 5)
      {
        if (new String(b, 0, 5).equals("class"))
        {
          toks.nextToken(); //skip token Class
          String classname = toks.nextToken();
          try
          {
            // If the tagged name cannot be resolved, the warning is logged and the passed class is
            // kept.
            c = taggedClass(classname, c);
          }
          catch (ClassNotFoundException ex)
          {
            log.warn("ClassNotFoundException in NVPairSerialize.parse", ex);
          }
        }
      }
      try
      {
        //if c is a wrapper class call the c(String) constructor with the value.
        if(Number.class.isAssignableFrom(c) || Boolean.class.isAssignableFrom(c))
        {
          String name = toks.nextToken();
          String val = toks.nextToken();
          if(!name.equals("value"))
          {
            throw new IllegalArgumentException(
                "Primitive Wrappers can only contain a value field");
          }
          Constructor cons = c.getConstructor(new Class[]{String.class});
          o = cons.newInstance(new Object[]{val});
          return o;
        }
        else
        {
          o = c.newInstance();
        }
      }
      catch (Exception ex)
      {
        log.error("Error instatiating " + c + " no noarg constructor found", ex);
        return null;
      }
      Map fieldHash = getClassFieldsCache().getClassFieldsByName(c);

      // Tokens are read in name/value pairs after any class pair was consumed.
      while (toks.hasMoreTokens())
      {
        String name = toks.nextToken();
        String value = toks.nextToken();
        Field f = (Field) fieldHash.get(name);
        // Unknown names are ignored, but their value token is already consumed, which keeps the
        // pairing aligned.
        if (f == null) continue;
        // Primitive fields are parsed directly from the value
        if(f.getType().isPrimitive())
        {
          Object n = PrimitiveFactory.parse(value, f.getType());
          f.set(o, n);
        }
        else if(f.getType().isArray())
        {
          Object array = deserializeArray(value, f.getType());
          f.set(o, array);
        }
        else if (f.getType() == String.class)
        {
          // Values shorter than two characters cannot hold surrounding quotes, so the field keeps
          // its default.
          if(value.length() < 2) continue;
          value = value.substring(1, value.length()-1);
          f.set(o, value);
        }
        else if (f.getType() == Date.class)
        {
          value = value.substring(1, value.length()-1);
          f.set(o, dateParse.parseDate(value));
        }
        else
        {
          Object obj = deserialize(value, f.getType());
          f.set(o, obj);
        }
      }
      return o;
    }
    catch (IllegalAccessException ex)
    {
      log.warn("Exception in SerializerImpl.deserialize", ex);
      if (log.isDebugEnabled())
        log.debug("class="+(c == null?"null":c.getName())+", nvPairs="+nvPairs);
      // Returns the partly filled object, with the fields set before the failure kept.
      return o;
    }
  }
}
