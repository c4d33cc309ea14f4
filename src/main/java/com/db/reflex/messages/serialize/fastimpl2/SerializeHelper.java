/*
 * Serialization is passed unchanged to a SerializerFastImpl owned by this helper.
 */
package com.db.reflex.messages.serialize.fastimpl2;

import com.db.reflex.messages.serialize.fastimpl.SerializerFastImpl;

class SerializeHelper {
	
	private SerializerFastImpl oldSerializer = new SerializerFastImpl();
	
	public String serialize(Object o, Class serviceInterface){
		return oldSerializer.serialize(o,serviceInterface);
	}
	
}
