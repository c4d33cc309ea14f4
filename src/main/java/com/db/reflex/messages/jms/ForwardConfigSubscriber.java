package com.db.reflex.messages.jms;

import com.db.reflex.messages.ReflexMessage;
import com.db.reflex.messages.fwdmessages.CurveConfig;
import com.db.reflex.messages.fwdmessages.ForwardConfig;
import com.db.reflex.messages.jms.configuration.JMSChannelConfiguration;
import com.db.reflex.messages.jms.configuration.PropertyJMSChannelConfigurationFactoryImpl;
import com.db.reflex.reflexIIutils.ConfigurationException;
import com.db.reflex.reflexIIutils.Utils;

import java.text.ParseException;
import java.util.Iterator;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.naming.NamingException;

import org.apache.log4j.Logger;

/** Subscribes to forward configuration JMS messages and unpacks them.
 */
public class ForwardConfigSubscriber extends JmsSubscriber implements MessageListener {
  private static Logger log = Utils.getLogger(ForwardConfigSubscriber.class);

  /**
   * Constructor
   * @param baseName String
   * @param start boolean
   * @throws JMSException
   * @throws NamingException
   * @throws ConfigurationException
   */
  public ForwardConfigSubscriber(String baseName, boolean start) throws
      JMSException, NamingException, ConfigurationException {
    this(new PropertyJMSChannelConfigurationFactoryImpl().getConfiguration(baseName), start);
  }

  /**
   * Constructor
   * @param channelConf JMSChannelConfiguration
   * @param start boolean
   * @throws JMSException
   * @throws NamingException
   * @throws ConfigurationException
   */
  public ForwardConfigSubscriber(JMSChannelConfiguration channelConf, boolean start) throws
      javax.jms.JMSException, NamingException, ConfigurationException {
    super(channelConf);
    // The listener is registered before start(), so no message can arrive without a handler.
    setMessageListener(this);
    if (start) start();
  }

  /**
   * Constructor
   * @throws JMSException
   * @throws NamingException
   * @throws ConfigurationException
   */
  public ForwardConfigSubscriber() throws
      javax.jms.JMSException, NamingException, ConfigurationException {
    this("ForwardConfig", true);
  }

  /**
   * Add a message listener
   * @param listener the listener to add
   */
  public void addForwardConfigListener(ForwardConfigListener listener) {
    addListener(listener);
  }

  /**
   * Remove a message listener
   * @param listener the listener to remove
   */
  public void removeForwardConfigListener(ForwardConfigListener listener) {
    removeListener(listener);
  }

  /** onMessage
   *  Callback from JMS when there is a message
   *  Passes curve configurations and forward configurations on to the listeners:
   *    com.db.reflex.messages.fwdmessages.CurveConfig
   *    com.db.reflex.messages.fwdmessages.ForwardConfig
   *  @param message Message
   */
  public void onMessage(Message message) {
    try {
      // The JMS type header must hold a fully qualified class name that can be loaded here. If it
      // can't, the ClassNotFoundException handler below logs it and drops the message. A null type
      // raises NullPointerException, which none of these handlers catch.
      Class messageClass = Class.forName(message.getJMSType());
      // isAssignableFrom also matches subclasses of CurveConfig. A type that matches neither
      // branch is ignored without any log entry.
      if (CurveConfig.class.isAssignableFrom(messageClass)) {
        CurveConfig curveConf = (CurveConfig) ReflexMessage.parse(message,
            messageClass);
        // Every registered listener is cast to ForwardConfigListener. A ClassCastException, or any
        // exception a listener throws, is not caught here and stops delivery to the remaining
        // listeners.
        for (Iterator i = getListeners().iterator(); i.hasNext(); ) {
          ( (ForwardConfigListener) i.next()).curveConfigReceived(curveConf);
        }
      }
      else if (ForwardConfig.class.isAssignableFrom(messageClass)) {
        ForwardConfig forwardConf = (ForwardConfig) ReflexMessage.parse(
            message, messageClass);
        for (Iterator i = getListeners().iterator(); i.hasNext(); ) {
          ( (ForwardConfigListener) i.next()).forwardConfigReceived(
              forwardConf);
        }
      }
    }
    catch (ParseException ex) {
      // Failures are logged and swallowed so that onMessage always returns normally to the JMS
      // provider.
      log.error(ex, ex);
    }
    catch (javax.jms.JMSException ex) {
      log.error(ex, ex);
    }
    catch (ClassNotFoundException ex) {
      log.error(ex, ex);
    }
  }
}
