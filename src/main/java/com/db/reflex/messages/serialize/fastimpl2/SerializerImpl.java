/*
 * Serializer whose calls go to a thread-local SerializerImpl, so each thread uses its own
 * DeserializeHelper and SerializeHelper pair, whichever instance the call was made on. getInstance
 * creates that per-thread instance on first use.
 */
package com.db.reflex.messages.serialize.fastimpl2;

import com.db.reflex.messages.serialize.Serializer;

import java.text.ParseException;

public class SerializerImpl implements Serializer {
    private DeserializeHelper deserializeHelper = new DeserializeHelper();
    private SerializeHelper serializeHelper = new SerializeHelper();

    private static final ThreadLocal FACTORY = new ThreadLocal() {
        // Runs once per thread, on that thread's first get; helpers of instances created any other
        // way are never used by serialize or deserialize.
        protected synchronized Object initialValue() {
            return new SerializerImpl();
        }
    };

    public static SerializerImpl getInstance() {
        return (SerializerImpl)FACTORY.get();
    }

    public SerializerImpl() {
    }

    public String serialize(Object o, Class cls) {
        return getInstance().serializeHelper.serialize(o, cls);
    }

    public Object deserialize(String msgStr, Class cls) throws ParseException {
        return getInstance().deserializeHelper.deserialize(msgStr, cls);
    }
}
