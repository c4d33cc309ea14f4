/*
 * Static entry point that holds one process-wide Serializer and forwards toString and parse to it.
 * The class initializer picks the implementation from configuration, defaulting to the fast
 * implementation and falling back to the default one if loading fails. setSerializer may replace
 * it later.
 */
package com.db.reflex.messages.serialize;

import com.db.reflex.messages.serialize.defaultimpl.SerializerImpl;
import com.db.reflex.messages.serialize.fastimpl.SerializerFastImpl;
import com.db.reflex.reflexIIutils.Configuration;
import com.db.reflex.reflexIIutils.Utils;

import org.apache.log4j.Logger;

public class NVPairSerialize
{
    public static final String SERIALIZER_CLASSNAME_PROPERTY = "com.db.reflex.messages.serialize.Serializer.classname";
    private final static Logger log = Utils.getLogger(NVPairSerialize.class);
    /**
     * volatile lets toString and parse read the current serializer without taking the class lock.
     */
    private volatile static Serializer serializer;

    public static synchronized void setSerializer(Serializer serializer)
    {
        NVPairSerialize.serializer = serializer;
    }

    public static synchronized Serializer getSerializer()
    {
        return serializer;
    }

    public static String toString(Object o, Class c)
    {
        return serializer.serialize(o,c);
    }

    /**
     * Any failure, checked or not, is logged with the input text and rethrown as a
     * RuntimeException that keeps the original cause.
     */
    public static Object parse(String s, Class c)
    {
        try
        {
            return serializer.deserialize(s,c);
        }
        catch (Exception e)
        {
            // if parsing exceptions occur these need to be readily traceable in the log
            log.error(new StringBuffer().append("Parse failed for [").append(s).append("]").toString());
            throw new RuntimeException(new StringBuffer().append("Reflex message parse failed for  [message=").append(s).append("]: ").toString(), e);
        }
    }

    static
    {
        String parserClassName = Configuration.getProperty(SERIALIZER_CLASSNAME_PROPERTY, SerializerFastImpl.class.getName());
        log.info(new StringBuffer().append("using serializer implementation of ").append(parserClassName).toString());
        try
        {
            // The configured class needs a public no-argument constructor.
            serializer = (Serializer)Class.forName(parserClassName).newInstance();
        }
        catch (Throwable e)
        {
            // Catching Throwable covers a missing class, linkage errors and failed construction
            // alike, so none of these fails class initialization.
            log.error(new StringBuffer().append("Cannot create Serializer: ").append(parserClassName).toString(),e);
            log.info("using default serializer implementation");
            serializer = new SerializerImpl(); // try with safe configuration
        }
    }
}
