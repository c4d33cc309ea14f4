/*
 * Runs each deserialization through two serializers and logs when their results disagree.
 * deserialize parses the input with the fastimpl2 SerializerImpl and with a new
 * SerializerFastImpl, re-serializes both objects with the latter, and compares the two strings. On
 * a mismatch it logs both texts at error level, and it returns the SerializerFastImpl result
 * either way. serialize uses only the fastimpl2 serializer. main parses a sample spot-price
 * message with DeserializeHelper and prints the input and the resulting object.
 */
package com.db.reflex.messages.serialize.fastimpl2;

import com.db.reflex.messages.rates.ReflexSpotPrice;
import com.db.reflex.messages.serialize.Serializer;
import com.db.reflex.messages.serialize.fastimpl.SerializerFastImpl;
import com.db.reflex.reflexIIutils.Utils;

import java.text.ParseException;

import org.apache.log4j.Logger;

/**
 * This implementation weakly compares the results from 
 * new implementation to the old.
 */
public class SerializerDebugImpl implements Serializer {
    /**
     * The serializer being checked; SerializerImpl hands each call on to its per-thread instance,
     * so sharing this field across threads does not share helpers.
     */
    private Serializer serializer = new com.db.reflex.messages.serialize.fastimpl2.SerializerImpl();
    private Logger log = Utils.getLogger (SerializerImpl.class);

    // no-args ctor
    public SerializerDebugImpl() {
    }


    public Object deserialize(String msgStr, Class cls) throws ParseException{
        Object objNew = serializer.deserialize(msgStr, cls);
        // A new reference serializer is built on every call, and it formats both results, so the
        // check compares one output format; any difference that this format does not write out
        // goes unnoticed.
        Serializer oldSeraizizer = new SerializerFastImpl();
        Object objOld = oldSeraizizer.deserialize(msgStr,cls);
        String objOldStr = oldSeraizizer.serialize(objOld, cls);
        String objNewStr = oldSeraizizer.serialize(objNew, cls);

        // A mismatch is only logged and never thrown, so callers cannot detect it.
        if (!objOldStr.equals(objNewStr)) {
            log.error("invalid deserialization "+
                      "\nOld result:\n" +
                      objOldStr +
                      "\n\nNew result:\n"+
                      objNewStr +
                      "\n"
                      );
        }
        // The reference decoding is returned whatever the comparison found, so callers get the
        // SerializerFastImpl behaviour.
        return objOld;
    }
    public String serialize(Object o, Class cls) {
        return serializer.serialize(o, cls);
    }

    public static void main (String[] args) {
      Utils.initLoggingNoThrow();
      new SerializerFastImpl();
      DeserializeHelper dt = new DeserializeHelper();

      //Test deserializer.
      String result = "(ask=162.5|ladders={(ladderName=\"Ladder1\"|tradeable=true|core=false|),(ladderName=\"Ladder10\"|tradeable=true|core=true|),(ladderName=\"Ladder11\"|tradeable=true|core=false|),(ladderName=\"Ladder12\"|tradeable=true|core=false|),(ladderName=\"Ladder13\"|tradeable=true|core=false|),(ladderName=\"Ladder16\"|tradeable=true|core=false|),(ladderName=\"Ladder17\"|tradeable=true|core=false|),(ladderName=\"Ladder18\"|tradeable=true|core=false|),(ladderName=\"Ladder2\"|tradeable=true|core=false|),(ladderName=\"Ladder20\"|tradeable=true|core=false|),(ladderName=\"Ladder3\"|tradeable=true|core=false|),(ladderName=\"Ladder4\"|tradeable=true|core=false|),(ladderName=\"Ladder5\"|tradeable=true|core=false|),(ladderName=\"Ladder6\"|tradeable=true|core=false|),(ladderName=\"Ladder7\"|tradeable=true|core=false|),(ladderName=\"Ladder8\"|tradeable=true|core=false|),(ladderName=\"Ladder9\"|tradeable=true|core=false|)}|last=0.0|receivedByFeedTime=1190791540042|processingEndTime=1190791540043|bid=162.48|askSize=0.0|srcTime=0|shade=0.0|bidSize=0.0|source=\"Blend\"|sourceHeader=(sentFrom=\"feedhost.example\"|sentTime=0|sentBy=\"PrimarySpotServer\"|receivedTime=0|id=\"\"|)|header=(sentFrom=\"feedhost.example\"|sentTime=1190791540043|sentBy=\"PrimarySpotServer\"|id=\"49a66054:11540799a58:-57fe\"|)|zeroError=false|processingStartTime=1190791540043|ccyPair=\"EURJPY\"|)";

        ReflexSpotPrice oobj = null;

        try {
            // This calls DeserializeHelper directly, so no comparison runs here; on a
            // ParseException the stack trace is printed and oobj stays null, which println shows
            // as "null".
            oobj = (ReflexSpotPrice) dt.deserialize(result, ReflexSpotPrice.class);
        } catch (ParseException e) {
          e.printStackTrace();
        }



        System.out.println(result);
        System.out.println(oobj);

    }
}
