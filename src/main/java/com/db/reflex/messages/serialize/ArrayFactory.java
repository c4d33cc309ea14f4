/*
 * Converts arrays to and from a brace-delimited, comma-separated text form. toStringReflect writes
 * each element according to the component type, and parse rebuilds an array of the requested type
 * from that text. Both recurse for nested arrays and hand object elements to the owning
 * Serializer. A null array and the empty string map to each other.
 */
package com.db.reflex.messages.serialize;

import com.db.reflex.messages.serialize.defaultimpl.BArrayTokenizer;

import java.lang.reflect.Array;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

public class ArrayFactory
{
    /**
     * Default-locale date-time format for Date elements; DateFormat is not thread-safe, so every
     * use locks on this shared instance.
     */
    public DateFormat df = DateFormat.getDateTimeInstance();
    protected Serializer serializer;

    public ArrayFactory(Serializer serializer)
    {
        this.serializer=serializer;
    }

    /**
     * Example: "{1,2}" with int[].class strips the braces, finds two tokens and returns
     * int[]{1,2}. The array length is the token count, and count advances once per slot so indexes
     * follow token order.
     */
    public Object parse(String values,Class arrayType) throws ParseException
    {
        // strip left and right braces
        Object array;

        // Empty input stands for a null array, matching what toStringReflect writes for null.
        if(values.equals(""))
            return null;
        // Drops the first and last characters, which toStringReflect writes as the braces.
        String s = values.substring(1,values.length()-1);
        BArrayTokenizer toks = new BArrayTokenizer(s.getBytes(), ",".getBytes());
        Class elementType = arrayType.getComponentType();
        array = Array.newInstance(elementType, toks.countTokens());

        String value;
        Object o;
        int count=0;
        while(toks.hasMoreTokens())
        {
            value = toks.nextToken();
            if(elementType.isPrimitive())
            {
                o = PrimitiveFactory.parse(value, elementType);
                Array.set(array, count++, o);
            }
            else
            if(elementType.isArray())
            {
                Class c = arrayType.getComponentType();
                Object subarray = parse(value, c);
                Array.set(array,count++, subarray);
            }
            else
            if(elementType==String.class)
            {
                // The literal null leaves the slot null but still advances the index.
                if(value.equals("null"))
                    count++;
                else if(value.length() >= 2)
                {
                    // Strips the surrounding quotes that toStringReflect writes.
                    value = value.substring(1, value.length()-1);
                    Array.set(array, count++, value);// remove " characters around it
                }
            }
            else
            if(elementType==Date.class)
            {
                if(value.equals("null"))
                    count++;
                else
                {
                    value = value.substring(1, value.length()-1);// " up front and back
                    synchronized(df)
                    {
                        Array.set(array,count++, df.parse(value));
                    }
                }
            }
            else
            {
                if(value.equals("null"))
                    count++;
                else
                {
                    // Any other element type is parsed by the owning serializer against the
                    // component type.
                    o = serializer.deserialize(value,elementType);
                    Array.set(array,count++, o);
                }
            }
        }
        return array;
    }

    /**
     * Example: String[]{"a", null} gives {"a",null}. Null elements of object types are written as
     * the bare word null, which parse turns back into null slots.
     */
    public String toStringReflect(Object a)
    {
        if(a==null) return "";
        StringBuffer buff = new StringBuffer();
        boolean first = true;
        Class vc = a.getClass().getComponentType();
        Object v;
        buff.append('{');
        for (int i=0;i<Array.getLength(a);i++)
        {
            if(!first)
                buff.append(",");
            v = Array.get(a,i);
            if(vc.isArray())
                buff.append(toStringReflect(v));
            else
            if (vc.isPrimitive())
                buff.append(v);
            else
            if(vc==String.class)
            {
                if(v!=null)
                {
                    buff.append('"');
                    buff.append(v);
                    buff.append('"');
                }
                else
                    buff.append("null");
            }
            else if(vc==Date.class)
            {
                if(v!=null)
                {
                    buff.append('"');
                    synchronized(df)
                    {
                        buff.append(df.format((Date)v));
                    }
                    buff.append('"');
                }
                else
                    buff.append("null");
            }
            else
            {
                // Object elements are serialized by the owning serializer against the component
                // type.
                if(v!=null)
                    buff.append(serializer.serialize(v,vc));
                else
                    buff.append("null");
            }
            first=false;
        }
        buff.append('}');
        return buff.toString();
    }
}
