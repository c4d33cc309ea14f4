/*
 * Receives JMS text messages on a configured channel, parses each into a CommandCarrier and passes
 * its commands to every registered CommandListener. The constructors resolve a channel
 * configuration from a base name when needed, hand it to JmsSubscriber, register this object as
 * the JMS message listener and optionally start delivery. Listener bookkeeping is inherited:
 * addCommandListener and removePriceListener only forward to addListener and removeListener.
 */
package com.db.reflex.messages.command;

import com.db.reflex.messages.jms.JmsSubscriber;
import com.db.reflex.messages.jms.configuration.JMSChannelConfiguration;
import com.db.reflex.messages.jms.configuration.PropertyJMSChannelConfigurationFactoryImpl;
import com.db.reflex.reflexIIutils.ConfigurationException;
import com.db.reflex.reflexIIutils.Utils;

import java.text.ParseException;
import java.util.Iterator;
import java.util.List;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.TextMessage;
import javax.naming.NamingException;

import org.apache.log4j.Logger;

public class CommandSubscriberImpl extends JmsSubscriber implements MessageListener,CommandSubscriber {
	private static Logger log=Utils.getLogger(CommandSubscriberImpl.class);
	/**
	 * @param baseName
	 * @throws javax.jms.JMSException
	 * @throws javax.naming.NamingException
	 * @throws com.db.reflex.reflexIIutils.ConfigurationException
	 */
	public CommandSubscriberImpl(String baseName, boolean start) throws JMSException, NamingException,
	        ConfigurationException {
		this(new PropertyJMSChannelConfigurationFactoryImpl().getConfiguration(baseName), start);
	}

	public CommandSubscriberImpl(JMSChannelConfiguration channelConf, boolean start) throws JMSException,
	        NamingException, ConfigurationException {
		super(channelConf);
		// Set before start() so that onMessage is already in place when the subscriber begins.
		setMessageListener(this);
		if (start) {
			start();
		}
	}

	public CommandSubscriberImpl(String baseName) throws JMSException, NamingException, ConfigurationException {
		this(baseName, true);
	}

	/**
	 * 
	 * <code>CommandSubscriberImpl</code> is a convenience constructor that
	 * starts the subscriber and registers the given listeners.
	 * 
	 * @throws ConfigurationException
	 * @throws NamingException
	 * @throws JMSException
	 */
	public CommandSubscriberImpl(String baseName, List listeners) throws JMSException, NamingException,
	        ConfigurationException {
		// The subscriber is started before the listeners are added. Each list element must be a
		// CommandListener, or the cast throws ClassCastException.
		this(baseName, true);
		Iterator iter = listeners.iterator();
		while (iter.hasNext()) {
			CommandListener listener = (CommandListener) iter.next();
			addCommandListener(listener);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.db.reflex.messages.command.CommandSubscriber#addCommandListener(com.db.reflex.messages.command.CommandListener)
	 */
	public void addCommandListener(CommandListener c) {
		this.addListener(c);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.db.reflex.messages.command.CommandSubscriber#removePriceListener(com.db.reflex.messages.command.CommandListener)
	 */
	public void removePriceListener(CommandListener c) {
		this.removeListener(c);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.jms.MessageListener#onMessage(javax.jms.Message)
	 */
	public void onMessage(Message m) {
		try {
			// The cast assumes every message on this channel is a TextMessage.
			TextMessage tMsg = (TextMessage) m;
			CommandCarrier c = (CommandCarrier) CommandCarrier.parse(tMsg, CommandCarrier.class);
			// The message is parsed once, and getCommands is called for each listener in turn, in
			// the order getListeners returns them.
			Iterator i = this.getListeners().iterator();
			while (i.hasNext()) {
				((CommandListener) i.next()).commandsReceived(c.getCommands());
			}
		} catch (ParseException ex) {
			// A parse or JMS failure is logged and the message is dropped, so no listener hears
			// about it.
			log.error( "Parse exception", ex);
		} catch (JMSException ex) {
			log.error( "JMS exception", ex);
		}
	}
}
