/*
 * Publishes to one configured JMS channel. Building the publisher connects it, which creates a
 * message producer from the base class's session and destination with the channel's time-to-live
 * and delivery mode. Disconnecting closes and clears the producer before the base disconnect, and
 * a later jmsConnect builds a new one.
 */
package com.db.reflex.messages.jms;

import com.db.reflex.messages.jms.configuration.JMSChannelConfiguration;
import com.db.reflex.messages.jms.configuration.JMSChannelConfigurationException;
import com.db.reflex.messages.jms.configuration.PropertyJMSChannelConfigurationFactoryImpl;
import com.db.reflex.reflexIIutils.ConfigurationException;
import com.db.reflex.reflexIIutils.Utils;

import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.naming.NamingException;

import org.apache.log4j.Logger;

public class JmsPublisher extends JmsBase {

	private static Logger log = Utils.getLogger(JmsPublisher.class);

	private MessageProducer producer;

	public JmsPublisher(String channelAlias) throws JMSException, NamingException, ConfigurationException {
		// Loads the channel settings for the alias from the property-based configuration factory.
		this(new PropertyJMSChannelConfigurationFactoryImpl().getConfiguration(channelAlias));
	}
	
	public JmsPublisher(JMSChannelConfiguration channelConfig) throws JMSException, NamingException, JMSChannelConfigurationException {
		super(channelConfig);
		jmsConnect();
		log.info(new StringBuffer().append("Publisher set up for ").append(channelConfig.getChannel()).toString());
	}

	public void jmsConnect() throws JMSException, NamingException {
		// Runs the base connect step before session and destination are used for the producer.
		super.jmsConnect();
		producer = session.createProducer(destination);
		producer.setTimeToLive(channelConfig.getTtl());
		int iDeliveryMode;
		String sDeliveryMode = channelConfig.getDeliveryMode();
		// Starts from the producer's current mode, so "default" and any unrecognised string both
		// leave it unchanged. Matching ignores case, so "PERSISTENT" selects persistent delivery.
		iDeliveryMode = producer.getDeliveryMode();
		if(sDeliveryMode.equalsIgnoreCase("non_persistent")) {
			iDeliveryMode = DeliveryMode.NON_PERSISTENT;
		} else if(sDeliveryMode.equalsIgnoreCase("persistent")) {
			iDeliveryMode = DeliveryMode.PERSISTENT;
		} else if(sDeliveryMode.equalsIgnoreCase("reliable")) {
			// non-standard delivery mode value, not defined by javax.jms.DeliveryMode
			iDeliveryMode = 22;
		} else if(sDeliveryMode.equalsIgnoreCase("default")) {
			iDeliveryMode = producer.getDeliveryMode();
		}
		producer.setDeliveryMode(iDeliveryMode);
	}
		
	public void jmsDisconnect() {
		try {
			if(null != producer) {
				if (log.isDebugEnabled()) log.debug(new StringBuffer().append("Closing producer for ").append(channelConfig.getChannel()).toString());
				producer.close();
			}
		} catch (JMSException ex) {
			log.warn("Failed to cleanly close producer", ex);
		}
		// Cleared even when close fails, so getProducer returns null until the next jmsConnect.
		producer = null;
		super.jmsDisconnect();
	}
	
	public MessageProducer getProducer() {
		return this.producer;
	}
	
	/**
	 * Disconnects when the object is garbage-collected.
	 */
	protected void finalize() throws Throwable {
		jmsDisconnect();
	}
}
