/*
 * Supplies a class's reflective fields as a map whose values are Field objects.
 */
package com.db.reflex.messages.serialize;

import java.util.Map;

public interface ClassFieldsCache
{
    Map getClassFieldsByName(Class returnType);
}
