/*
 * Field cache keyed by plain field name, so get() finds a field by the text of any CharSequence
 * and returns null when the class has no such field.
 */
package com.db.reflex.messages.serialize.fastimpl2;

import com.db.reflex.messages.serialize.AbstractClassFieldsCache;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The fields of each class by name, for DeserializeHelper.
 */
class ClassFieldsCache extends AbstractClassFieldsCache {

	protected void putField(Map map, Field field) {
		map.put(field.getName(), field);
	}

	public Field get(Class c, CharSequence name) {
		return (Field) getClassFieldsByName(c).get(name.toString());
	}
}
