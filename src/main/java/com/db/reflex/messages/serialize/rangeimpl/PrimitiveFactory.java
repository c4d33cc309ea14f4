/*
 * Turns text into a boxed value of a primitive type, choosing the wrapper from the requested
 * Class, which suits reflective Field.set and Array.set on primitive targets. Numeric text that
 * does not parse throws NumberFormatException, and a non-primitive class gives null.
 */
package com.db.reflex.messages.serialize.rangeimpl;

public class PrimitiveFactory {
    public static Object parse(NewBArrayTokenizer.BasicRange val, Class c) {
        return parse(val.toString(), c);
    }

    public static Object parse(String value, Class c) {
        if (c == Integer.TYPE) {
            return new Integer(value);
        }
        if (c == Double.TYPE) {
            return new Double(value);
        }
        if (c == Long.TYPE) {
            return new Long(value);
        }
        if (c == Boolean.TYPE) {
            // Only "true", in any case, gives true; any other text gives false.
            return new Boolean(value);
        }
        if (c == Byte.TYPE) {
            return new Byte(value);
        }
        if (c == Character.TYPE) {
            // Only the first character is kept, and empty text throws
            // StringIndexOutOfBoundsException.
            return new Character(value.charAt(0));
        }
        if (c == Short.TYPE) {
            return new Short(value);
        }
        if (c == Float.TYPE) {
            return new Float(value);
        }
        return null;
    }

}
