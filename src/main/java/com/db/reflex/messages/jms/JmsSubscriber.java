/*
 * Receives messages from one configured JMS channel by attaching a listener peer to a consumer
 * built on the base class's session and destination. The peer is chosen once, async or sync by
 * configuration, and kept across reconnects, so a delegate set with setMessageListener stays
 * attached after jmsDisconnect and jmsConnect. Consumers are non-durable, optionally filtered by a
 * message selector, unless a durable subscriber ID is configured. It also keeps a separate list of
 * JmsListener objects and offers a static helper that unpacks length-prefixed gzip message bodies.
 */
package com.db.reflex.messages.jms;

import com.db.reflex.messages.jms.configuration.JMSChannelConfiguration;
import com.db.reflex.messages.jms.configuration.PropertyJMSChannelConfigurationFactoryImpl;
import com.db.reflex.reflexIIutils.ConfigurationException;
import com.db.reflex.reflexIIutils.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.MessageFormatException;
import javax.jms.MessageListener;
import javax.jms.Topic;
import javax.naming.NamingException;

import org.apache.log4j.Logger;

public class JmsSubscriber extends JmsBase {

	private static Logger log = Utils.getLogger(JmsSubscriber.class);

	private MessageConsumer consumer;
	/**
	 * Null until the first add or get creates it.
	 */
	private ArrayList listeners;
	private MessageListenerPeer listenerPeer;

	public JmsSubscriber(String channelAlias) throws JMSException, NamingException, ConfigurationException {
		this(new PropertyJMSChannelConfigurationFactoryImpl().getConfiguration(channelAlias));
	}
	
	public JmsSubscriber(JMSChannelConfiguration channelConfig) throws JMSException, NamingException, ConfigurationException {
		super(channelConfig);
		jmsConnect();
		log.info(new StringBuffer().append("Subscriber set up for ").append(channelConfig.getChannel()).append(null==channelConfig.getDurableSubscriberID()?"":new StringBuffer().append(" (durable ID = ").append(channelConfig.getDurableSubscriberID()).append(")").toString()).toString());
	}

	public void jmsConnect() throws JMSException, NamingException {
		super.jmsConnect();
		// Only the first connect creates the peer; later reconnects reuse it along with its
		// delegate.
		if (listenerPeer == null)
			if(channelConfig.isAsyncMode())	{
				log.info(new StringBuffer().append("Using async mode for ").append(channelConfig.getAlias()).append(" channel").toString());
				listenerPeer = new AsynchronousMessageListenerPeer(channelConfig.getAlias());
			} else {
				log.info(new StringBuffer().append("Using sync mode for ").append(channelConfig.getAlias()).append(" channel").toString());
				listenerPeer = new SynchronousMessageListenerPeer();
			}

		// The message selector applies only to non-durable consumers; the durable path ignores it.
		if (null == channelConfig.getDurableSubscriberID()) {
			if(channelConfig.getMessageSelector() == null) {
				consumer = session.createConsumer(destination);
			} else {
				consumer = session.createConsumer(destination, channelConfig.getMessageSelector());
			}
		} else	{
			createDurableSubscription();
		}
		// Set after either branch, so durable and non-durable consumers both deliver to the same
		// peer.
		consumer.setMessageListener(listenerPeer);
		if (log.isDebugEnabled()) log.debug(new StringBuffer().append("Subscriber connected to ").append(channelConfig.getChannel()).toString());
	}
		
	public void jmsDisconnect() {
		try {
			if(null != consumer) {
				if (log.isDebugEnabled()) log.debug(new StringBuffer().append("Closing consumer for ").append(channelConfig.getChannel()).toString());
				consumer.close();
			}
		} catch (JMSException ex) {
			log.warn("Failed to cleanly close consumer", ex);
		}
		// Cleared even if close fails, before the base disconnect runs.
		consumer = null;
		super.jmsDisconnect();
	}
	

	private void createDurableSubscription() throws JMSException {
		// The destination is cast to Topic, so a durable ID needs a topic destination.
		consumer = session.createDurableSubscriber((Topic)destination, channelConfig.getDurableSubscriberID());
	}
	
	/**
	 * Sets the listener that messages received from the topic are delegated to.
	 */
	public void setMessageListener(MessageListener messageListener) throws JMSException {
		// Needs the peer created by jmsConnect; the constructors call jmsConnect, so the peer
		// exists once construction succeeds.
		listenerPeer.setDelegate(messageListener);
	}
	
	public void addListener(JmsListener listener) {
		if (null == listeners) listeners = new ArrayList();
		listeners.add(listener);
	}

	public void removeListener(JmsListener listener) {
		// Does nothing before any listener has been added.
		if (null == listeners) return;
		listeners.remove(listener);
	}
	
	/**
	 * Returns the live list rather than a copy, creating an empty one on first use.
	 */
	public ArrayList getListeners() { if (null == listeners) listeners = new ArrayList(); return listeners; }

	protected void finalize() throws Throwable {
		if (log.isDebugEnabled()) log.debug(new StringBuffer().append("Finalize being called for ").append(getConnectionFactoryKey()).append("/").append(channelConfig.getAlias()).toString());
		// A durable subscription is removed before disconnecting; a failure is logged and the
		// disconnect still runs.
		if (null != channelConfig.getDurableSubscriberID()) {
			try {
				session.unsubscribe(channelConfig.getDurableSubscriberID());
			} catch (JMSException ex) {
				log.warn(new StringBuffer().append("Unsubscribe ID ").append(channelConfig.getDurableSubscriberID()).append(" for channel ").append(channelConfig.getAlias()).append(" during JmsSubscriber.finalize failed.").toString(), ex);
			}
		}
		jmsDisconnect();
	}
	
	public boolean isAsyncMode() {
		return channelConfig.isAsyncMode();
	}
	
	/**
	 * Reads a 4-byte length prefix, then that many gzip-compressed bytes, and returns them
	 * decompressed; any bytes after them are ignored.
	 */
	public static byte[] decompress(BytesMessage inputBytesMsg) throws JMSException, IOException
	{
        int inputBytesLength = inputBytesMsg.readInt();
        // getBodyLength covers the whole body, so the check assumes reading started at the body's
        // beginning. Example: a 104-byte body leaves 100 bytes, so a prefix of 100 passes, while
        // 120 or -1 raises MessageFormatException before any array is allocated.
        long remainingLength = inputBytesMsg.getBodyLength() - 4;
        if (inputBytesLength < 0 || inputBytesLength > remainingLength) {
            throw new MessageFormatException(new StringBuffer().append("Invalid compressed length ").append(inputBytesLength).append(" for message body of ").append(remainingLength).append(" bytes").toString());
        }
        byte inputBytesMsgBytes[] = new byte[inputBytesLength];
        inputBytesMsg.readBytes(inputBytesMsgBytes, inputBytesLength);
        byte uncompressedBytes[] = decompress(inputBytesMsgBytes);
        return uncompressedBytes;
	}
	
	/**
	 * Inflates the whole gzip stream in 1024-byte chunks; read returns -1 at end of stream, which
	 * ends the loop. Invalid gzip data surfaces as an IOException.
	 */
	private static byte[] decompress(byte compressed[]) throws JMSException, IOException
	{
        ByteArrayInputStream bin = new ByteArrayInputStream(compressed);
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        GZIPInputStream gzin = new GZIPInputStream(bin);

        int ulen;
        byte buf[] = new byte[1024];
        while((ulen = gzin.read(buf)) > 0) bout.write(buf, 0, ulen);
        gzin.close();
        return bout.toByteArray();
	}
}
