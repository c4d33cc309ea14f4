/*
 * Base of the message types: converts an object to and from the name/value text form through
 * NVPairSerialize and moves it over JMS. Sending uses a gzip-compressed BytesMessage when both the
 * publisher and the caller allow it, and a TextMessage otherwise. Either way it tags the JMS type
 * with the module class name and copies the added properties onto the message. Parsing accepts
 * either kind and, for CcyConfig types, a separate binary format.
 */
package com.db.reflex.messages;

import com.db.reflex.messages.config.CcyConfig;
import com.db.reflex.messages.jms.JmsPublisher;
import com.db.reflex.messages.jms.JmsSubscriber;
import com.db.reflex.messages.serialize.NVPairSerialize;
import com.db.reflex.reflexIIutils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.TextMessage;

import org.apache.log4j.Logger;

public class ReflexMessage {
	/**
	 * Values are Strings or Booleans as added by the two add methods; the map is transient, so
	 * saveProperties copies it onto each JMS message instead of it being serialized with the
	 * object.
	 */
	private transient Map properties = new HashMap();
	private static final Logger log = Utils.getLogger(ReflexMessage.class);

	public String toString() {
		return NVPairSerialize.toString(this, this.getClass());
	}

    /**
     * Parse a text or bytes message
     */
    static public ReflexMessage parse(Message message, Class module) throws JMSException, ParseException {
    	String messageText;
    	boolean isCcyConfig = CcyConfig.class.isAssignableFrom(module);
        if (message instanceof BytesMessage) {
        	try {
                // Only a CcyConfig BytesMessage whose compressed property is false takes the
                // binary decoder; a missing property reads as false under JMS conversion rules.
                if (isCcyConfig && message.getBooleanProperty("compressed") == false) {
                    // NEW BINARY FORMAT
                	if (log.isDebugEnabled()) {
                		log.debug("Received config message in new binary format.");
                	}
                	return CcyConfig.decode((BytesMessage)message);
                } else {
                	if (isCcyConfig) {
                    	if (log.isDebugEnabled()) {
                    		log.debug("Received config message format in old compressed format.");
                    	}
                	}
    				messageText = new String(JmsSubscriber.decompress((BytesMessage) message));
                }
			} catch (IOException ex) {
				// Rethrown as JMSException so callers of parse handle a single failure type.
				throw new JMSException("Failed to decompress message: ignoring it.");
			}
        } else if (message instanceof TextMessage) {
        	if (isCcyConfig) {
            	if (log.isDebugEnabled()) {
            		log.debug("Received config message format in old text format.");
            	}
        	}
        	messageText = ((TextMessage) message).getText();
        } else {
            throw new JMSException("Message is neither a BytesMessage nor a TextMessage.");
        }
        // Both the decompressed and the text payloads end here and are parsed as the given module
        // class.
        return (ReflexMessage)NVPairSerialize.parse(messageText, module);
    }

	/**
	 * 
	 * This method is no different from parseString
	 */
	static public ReflexMessage parse(String str, Class module)
			throws ParseException {
		return (ReflexMessage) NVPairSerialize.parse(str, module);
	}

	static public ReflexMessage parseString(String str, Class module)
			throws ParseException {
		return (ReflexMessage) NVPairSerialize.parse(str, module);
	}

	public String toString(Class module) throws ClassCastException {
		return NVPairSerialize.toString(this, module);
	}

	public void send(JmsPublisher jp) throws JMSException {
		send(jp, this.getClass());
	}

	public void addStringProperty(String name, String value) {
		properties.put(name, value);
	}

	public void addBooleanProperty(String name, boolean value) {
		properties.put(name, Boolean.valueOf(value));
	}

	public Map getProperties() {
		return properties;
	}

	public void send(JmsPublisher jp, Class module) throws JMSException {
		send(jp, module, true);
	}

	public void send(JmsPublisher jp, Class module, boolean isCompressed)
			throws JMSException {
		// Both checks fail fast before any serialization work.
		if (null == jp) {
			throw new JMSException("Null publisher.");
		}
		if (null == jp.getSession()) {
			throw new JMSException("Session has not been initialized.");
		}

		// Compression needs both the publisher setting and this flag; for example, a compressing
		// publisher with isCompressed false still gets a TextMessage.
		if (jp.isCompressed() && isCompressed) {
			try {
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				GZIPOutputStream gzip = new GZIPOutputStream(bout);
				gzip.write(this.toString().getBytes());
				gzip.flush();
				// finish writes the gzip trailer, so bout holds a complete stream before
				// toByteArray; without it the payload would be truncated.
				gzip.finish();
				byte[] byteArray = bout.toByteArray();
				BytesMessage message = jp.getSession().createBytesMessage();
				// The payload is prefixed by its length as an int, and the compressed property
				// lets parse route it to decompression.
				message.writeInt(byteArray.length);
				message.writeBytes(byteArray);
				message.setJMSType(module.getName());
				message.setBooleanProperty("compressed", true);
				saveProperties(message);
				jp.getProducer().send(message);
			} catch (IOException ex) {
				throw new JMSException("Failed to send compressed message.");
			}
		} else {
			TextMessage message = jp.getSession().createTextMessage();
			message.setText(toString());
			message.setJMSType(module.getName());
			saveProperties(message);
			jp.getProducer().send(message);
		}
	}

	private void saveProperties(Message message) throws JMSException {
		for (Iterator i = properties.keySet().iterator(); i.hasNext();) {
			String name = (String) i.next();
			Object value = properties.get(name);
			if (value instanceof String) {
				message.setStringProperty(name, (String) value);
			} else {
				// Values from addBooleanProperty are stored as Boolean and sent as boolean JMS
				// properties.
				message.setBooleanProperty(name, (Boolean) value);
			}
		}
	}

}
