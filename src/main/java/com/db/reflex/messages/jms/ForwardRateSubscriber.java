/*
 * Receives forward-rate JMS messages, chooses the payload class from the message's JMS type
 * string, parses it with ReflexMessage.parse and passes the result to every registered
 * ForwardRateListener. The constructors end in one that takes a JMSChannelConfiguration; the
 * others build that configuration from a base name through
 * PropertyJMSChannelConfigurationFactoryImpl, with "OutputForwardRate" as the default base name
 * and starting delivery unless told otherwise. Parse, JMS and runtime failures inside onMessage
 * are logged and not rethrown, so one bad message does not stop delivery of later ones.
 */
package com.db.reflex.messages.jms;

import com.db.reflex.messages.ReflexMessage;
import com.db.reflex.messages.fwdmessages.ForwardChanges;
import com.db.reflex.messages.fwdmessages.NewForwardRate;
import com.db.reflex.messages.jms.configuration.JMSChannelConfiguration;
import com.db.reflex.messages.jms.configuration.PropertyJMSChannelConfigurationFactoryImpl;
import com.db.reflex.messages.rates.ForwardRate;
import com.db.reflex.reflexIIutils.ConfigurationException;
import com.db.reflex.reflexIIutils.Utils;

import java.text.ParseException;
import java.util.Iterator;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.naming.NamingException;

import org.apache.log4j.Logger;

/** Subscribes to JMS topic and deals with forward rates
 *  @see JmsSubscriber
 */
public class ForwardRateSubscriber extends JmsSubscriber implements MessageListener {
  private static Logger log = Utils.getLogger(ForwardRateSubscriber.class);

  /**
   * Constructor taking the base name
   * @param baseName String
   * @param start boolean
   * @throws JMSException
   * @throws NamingException
   * @throws ConfigurationException
   */
  public ForwardRateSubscriber(String baseName, boolean start) throws
      JMSException, NamingException, ConfigurationException {
    // The base name is resolved to a full channel configuration first, so configuration errors
    // surface here before any JMS setup.
    this(new PropertyJMSChannelConfigurationFactoryImpl().getConfiguration(baseName),start);
  }

  /**
   * Constructor taking a JMSChannelConfiguration interface
   * @param channelConf JMSChannelConfiguration
   * @param start boolean
   * @throws JMSException
   * @throws NamingException
   * @throws ConfigurationException
   */
  public ForwardRateSubscriber(JMSChannelConfiguration channelConf, boolean start) throws
      JMSException, NamingException, ConfigurationException {
    // The superclass constructor validates the configuration and builds the naming context.
    super(channelConf);
    // This object is set as the JMS callback before start() is reached, so the callback is in
    // place when delivery begins.
    setMessageListener(this);
    // With start false, the caller must call start() later or no messages are delivered.
    if (start) start();
  }

  /**
   * Constructor for default OutputForwardRate base channel.
   * @throws JMSException
   * @throws NamingException
   * @throws ConfigurationException
   */
  public ForwardRateSubscriber() throws
      JMSException, NamingException, ConfigurationException {
    this("OutputForwardRate",true);
  }
  /**
   * Uses the default channel but lets the caller choose whether delivery starts now.
   */
  public ForwardRateSubscriber(boolean start) throws JMSException, NamingException, ConfigurationException {
    this("OutputForwardRate",start);
  }
  /**
   * Uses the given channel and always starts delivery.
   */
  public ForwardRateSubscriber(String baseName) throws JMSException, NamingException, ConfigurationException {
    this(baseName,true);
  }

  /**
   * onMessage
   *  Callback from JMS when there is a message
   *  @param message Message
   */
  public void onMessage(Message message) {
    try {
      // If the JMS type is null, the equals calls below throw NullPointerException, which is
      // caught as a RuntimeException and logged.
      String type = message.getJMSType();
      // The three checks compare against distinct fully qualified class names, so at most one
      // branch runs per message; any other type is ignored without logging.
      if (type.equals("com.db.reflex.messages.rates.ForwardRate")) {
        ForwardRate forwardRate = (ForwardRate) ReflexMessage.parse(message,
            ForwardRate.class);
        // Each listener is cast to ForwardRateListener; a listener of another type throws
        // ClassCastException, which ends the loop so later listeners miss this message.
        for (Iterator i = getListeners().iterator(); i.hasNext(); )
          ( (ForwardRateListener) i.next()).forwardRateReceived(forwardRate);
      }
      // Calls the overload of forwardRateReceived that takes a NewForwardRate, picked at compile
      // time from the declared type.
      if (type.equals("com.db.reflex.messages.fwdmessages.NewForwardRate")) {
        NewForwardRate forwardRate = (NewForwardRate) ReflexMessage.parse(
            message,
            NewForwardRate.class);
        for (Iterator i = getListeners().iterator(); i.hasNext(); )
          ( (ForwardRateListener) i.next()).forwardRateReceived(forwardRate);
      }
      // A ForwardChanges message goes to forwardUpdateReceived instead of forwardRateReceived.
      if (type.equals("com.db.reflex.messages.fwdmessages.ForwardChanges")) {
        ForwardChanges forwardChanges = (ForwardChanges) ReflexMessage.parse(
            message,
            ForwardChanges.class);
        for (Iterator i = getListeners().iterator(); i.hasNext(); )
          ( (ForwardRateListener) i.next()).forwardUpdateReceived(
              forwardChanges);
      }
    } catch (ParseException ex) {
      log.error("Parse exception", ex);
    } catch (javax.jms.JMSException ex) {
      log.error("JMS exception",ex);
    } catch(RuntimeException ex) {
      // Also catches exceptions thrown by listener callbacks, so a failing listener cannot
      // propagate out of the JMS callback.
      log.error("Runtime exception ", ex);
    }
  }
}
