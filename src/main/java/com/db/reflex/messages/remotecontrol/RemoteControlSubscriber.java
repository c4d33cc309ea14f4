/*
 * Receives messages from a remote-control JMS channel, parses command and response messages, and
 * hands each to every registered RemoteControlListener. The constructor registers the subscriber
 * as its own JMS listener and starts it, so messages can arrive as soon as construction ends.
 */
package com.db.reflex.messages.remotecontrol;

import com.db.reflex.messages.ReflexMessage;
import com.db.reflex.messages.jms.JmsSubscriber;
import com.db.reflex.messages.jms.configuration.JMSChannelConfiguration;
import com.db.reflex.reflexIIutils.ConfigurationException;
import com.db.reflex.reflexIIutils.Utils;

import java.text.ParseException;
import java.util.Iterator;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.TextMessage;
import javax.naming.NamingException;

import org.apache.log4j.Logger;

public class RemoteControlSubscriber
	extends JmsSubscriber
	implements MessageListener
{
	private static Logger log = Utils.getLogger(RemoteControlSubscriber.class);
	
	public RemoteControlSubscriber(
			JMSChannelConfiguration configuration)
		throws
			JMSException,
			NamingException,
			ConfigurationException
	{
		super(configuration);
		setMessageListener(this);
		start();
	}
	
	/**
	 * The JMS type holds a class name, loaded with Class.forName. Messages with no type, or whose
	 * class is not a ReflexMessage, are dropped without a log entry. Commands, including
	 * subclasses, go to onCommand, while responses must match the class name exactly. Failures are
	 * logged and not rethrown, so the exception never leaves onMessage.
	 */
	public void onMessage(Message msg) {
		try {
			Class msgClass;
			String msgType = msg.getJMSType();
			if (null!=msgType) {
				msgClass = Class.forName(msgType);
			} else {
				return;
			}
			
			// process all messages of this class
			if (ReflexMessage.class.isAssignableFrom(msgClass)) {
				if (msg instanceof TextMessage) {
					TextMessage tMsg = (TextMessage) msg;
					if (RemoteControlCommand.class.isAssignableFrom(msgClass)) {
						RemoteControlCommand remoteControlCommand =
							(RemoteControlCommand)ReflexMessage.parse(tMsg, msgClass);
						
						// fire listeners
						Iterator i = getListeners().iterator();
						while (i.hasNext()) {
							((RemoteControlListener)(i.next())).onCommand(remoteControlCommand);
						}
					}
					else if (msgType.equals(RemoteControlResponse.class.getName()))
					{
						RemoteControlResponse remoteControlResponse =
							(RemoteControlResponse)ReflexMessage.parse(tMsg, msgClass);
						
						// fire listeners
						Iterator i = getListeners().iterator();
						while (i.hasNext()) {
							((RemoteControlListener)(i.next())).onResponse(remoteControlResponse);
						}
					}
					else {
						log.warn("Unhandled message received on RemoteControl channel: "+msgType);
					}
				} else {
					log.warn("Unhandled message (not a TextMessage) received on RemoteControl channel.");
				}
			}
		}
		catch (ClassNotFoundException ex) {log.error("Class not found exception",ex);}
		catch (ParseException ex) {log.error("Parse exception",ex);}
		catch (JMSException ex) {log.error("JMS exception",ex);}
	}
}
