/*
 * Builds a Java array from a tokenized {...} range using reflection. parse sizes the array from
 * the range's element count and fills each slot according to the element type. Primitives go
 * through PrimitiveFactory and nested arrays through recursion. Strings lose their first and last
 * character. Dates are read as epoch milliseconds after a comma, or otherwise through the shared
 * df format. Other objects go to the serializer's RangeSerialize.parse. For non-primitive types,
 * elements that were tokenized as bare text are skipped and their slots stay null.
 */
package com.db.reflex.messages.serialize.rangeimpl;

import com.db.reflex.messages.serialize.Serializer;

import java.lang.reflect.Array;
import java.text.ParseException;
import java.util.Date;

public class ArrayFactory extends com.db.reflex.messages.serialize.ArrayFactory {
    public ArrayFactory(Serializer serializer) {
        super(serializer);
    }

    public Object parse(NewBArrayTokenizer.ArrayRange ar, Class arrayType) throws ParseException {
        Class elementType = arrayType.getComponentType();
        // The length comes from the tokenized element count; for example "{a,b,c}" gives 3 slots.
        Object array = java.lang.reflect.Array.newInstance(elementType, ar.values.length);
        for (int i = 0; i < ar.values.length; i++) {
            NewBArrayTokenizer.Range value = ar.values[i];
            if (elementType.isPrimitive()) {
                // Primitive elements must be tokenized as bare text; a quoted element is a
                // StringRange, and the cast throws ClassCastException.
                Object primitive = PrimitiveFactory.parse((NewBArrayTokenizer.BasicRange)value, elementType);
                java.lang.reflect.Array.set(array, i, primitive);
            } else if (elementType.isArray()){
                if (value.getType() != NewBArrayTokenizer.BASIC) {
                    Object subarray = parse((NewBArrayTokenizer.ArrayRange)value, elementType);
                    java.lang.reflect.Array.set(array, i, subarray);
                }
            } else if (elementType == String.class) {
                if (value.getType() != NewBArrayTokenizer.BASIC) {
                    String strVal = value.toString();
                    if (strVal.length() >= 2) {
                        // Strips the surrounding quotes, so "\"abc\"" becomes abc; backslash
                        // escapes are kept as they are. A value shorter than 2 characters leaves
                        // the slot null.
                        strVal = strVal.substring(1, strVal.length() - 1);
                        java.lang.reflect.Array.set(array, i, strVal);
                    }
                }
            } else if (elementType == Date.class) {
                if (value.getType() != NewBArrayTokenizer.BASIC) {
                    String strVal = value.toString();
                    strVal = strVal.substring(1, strVal.length() - 1);
                    int commaPos = 0;
                    // Only the text after the first comma is parsed as a long millisecond count;
                    // anything before it is ignored.
                    if ((commaPos = strVal.indexOf(',')) >= 0) {
                        long time = Long.parseLong(strVal.substring(commaPos + 1));
                        java.lang.reflect.Array.set(array, i, new Date(time));
                    } else {
                        // SimpleDateFormat-style formats are not thread-safe, so every use of the
                        // shared df locks on it.
                        synchronized (df) {
                            java.lang.reflect.Array.set(array, i, df.parse(strVal));
                        }
                    }
                }
            }  else {
                  if (value.toString().startsWith("\"")) {
                  }
                    if (value.getType() != NewBArrayTokenizer.BASIC) {
                        // The serializer given to the constructor must be a RangeSerialize, and
                        // the element must be an object range; a quoted element fails this cast.
                        Object obj = ((RangeSerialize)serializer).parse((NewBArrayTokenizer.ObjectRange)value, elementType);
                        java.lang.reflect.Array.set(array, i, obj);
                    }
            }
        }
        return array;
    }
}
