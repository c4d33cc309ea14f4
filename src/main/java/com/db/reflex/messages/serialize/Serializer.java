/*
 * Converts objects to text against a declared class, and back again.
 */
package com.db.reflex.messages.serialize;

import java.text.ParseException;

public interface Serializer
{
    public String serialize(Object o, Class c);

    public Object deserialize(String data, Class c) throws ParseException;
}
