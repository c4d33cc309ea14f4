/*
 * Boxes a text value for a given primitive type through the wrapper classes.
 */
package com.db.reflex.messages.serialize;

public class PrimitiveFactory
{
    /**
     * Malformed numbers throw NumberFormatException. char takes only the first character, so empty
     * text throws. Any boolean text other than true gives false, and any other type returns null.
     */
    public static Object parse(String value,Class type)
    {
        // ordered per probability of occurrence
        if(type==int.class)    return new Integer(value);
        if(type==double.class) return new Double(value);
        if(type==long.class)   return new Long(value);
        if(type==boolean.class) return new Boolean(value);
        if(type==byte.class)   return new Byte(value);
        if(type==char.class)   return new Character(value.charAt(0));
        if(type==short.class)  return new Short(value);
        if(type==float.class)  return new Float(value);
        return null;
    }
}
