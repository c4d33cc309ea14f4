/*
 * Receives JMS messages on one channel, turns each into a BasicSpotPrice and passes it to every
 * registered PriceListener. The constructors resolve a channel configuration, either from an alias
 * through the property-based factory or given directly, then register the instance as its own
 * message listener and start it if asked. onMessage parses with the class set through
 * setUMarshalClass if there is one, and otherwise with the class named by the message's JMS type.
 * Messages of any other class are dropped. When the start-time flag is on, timing fields are
 * stamped before the listeners are called. Parse, class-lookup and JMS errors are logged, not
 * thrown.
 */
package com.db.reflex.messages.jms;

import com.db.reflex.messages.ReflexMessage;
import com.db.reflex.messages.jms.configuration.JMSChannelConfiguration;
import com.db.reflex.messages.jms.configuration.PropertyJMSChannelConfigurationFactoryImpl;
import com.db.reflex.messages.rates.BasicSpotPrice;
import com.db.reflex.reflexIIutils.ConfigurationException;
import com.db.reflex.reflexIIutils.Utils;

import java.text.ParseException;
import java.util.Iterator;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.naming.NamingException;

import org.apache.log4j.Logger;

public class PriceSubscriber extends JmsSubscriber implements
    MessageListener {
  
  // === STATIC ================================================================
  private static Logger log =
      Utils.getLogger(PriceSubscriber.class);

  // === ATTRIBUTES ============================================================
  private String unMarshalClass = null;
  private boolean shouldSetStartTime = false;

  // === BEHAVIOR ===============================================================

  public PriceSubscriber(String channelBase, boolean start, boolean shouldSetStartTime) throws JMSException, NamingException, ConfigurationException {
    this(channelBase, start);
    // Assigned only after the delegated constructor returns, and that constructor may already have
    // started the subscriber.
    this.shouldSetStartTime = shouldSetStartTime;
  }
  
  public PriceSubscriber(String channelBase, boolean start) throws JMSException, NamingException, ConfigurationException {
    this(new PropertyJMSChannelConfigurationFactoryImpl().getConfiguration(
        channelBase), start);
  }

  public PriceSubscriber(JMSChannelConfiguration channelConf, boolean start)
      throws JMSException, NamingException, ConfigurationException {
    super(channelConf);

    // Registering before the optional start means no message is received without this handler.
    this.setMessageListener(this);
    if (start) {
      this.start();
    }
  }

  public PriceSubscriber(String channel) throws JMSException,
      NamingException, ConfigurationException {
    this(channel, true);
  }

  public void setUMarshalClass(String c) {
    unMarshalClass = c;
  }

  public void addPriceListener(PriceListener p) {
    addListener(p);
  }

  public void removePriceListener(PriceListener p) {
    removeListener(p);
  }

  public void onMessage(Message message) {
    Class c = null;
    
    // Captured before class lookup and parsing, so the stamped start time includes the parse cost.
    long processingStartTime = Utils.time();
    try {
      if (unMarshalClass == null) {
        if (message.getJMSType() == null) {
          log.error("NULL jms type received for message " + message.getClass());
          return;
        }
        // An unknown type name throws ClassNotFoundException, which is logged below.
        c = Class.forName(message.getJMSType());
      } else {
        c = Class.forName(unMarshalClass);
      }
      // Accepts BasicSpotPrice and its subclasses only, which keeps the cast on the parse result
      // valid.
      if (!BasicSpotPrice.class.isAssignableFrom(c)) {
        log.warn("Not spot price");
        return ;
      }
      BasicSpotPrice p = (BasicSpotPrice)ReflexMessage.parse(message, c);
      // The listeners below are still called even when parse returns null.
      if (p != null && shouldSetStartTime) {
          //if we're only the receiver, then we assume that whatever the feed time is
          //the time the receive happened
          if(p.getReceivedByFeedTime() == 0 && p.getProcessingStartTime()>0)
              p.setReceivedByFeedTime(p.getProcessingStartTime());
          // Runs after the copy above. For example, received 0 and processing 500 become received
          // 500 and processing equal to the local capture time.
          p.setProcessingStartTime(processingStartTime);
      }
      // Listeners are called in turn on the delivering thread. A runtime exception from one skips
      // the rest and leaves onMessage.
      for(Iterator i = getListeners().iterator();i.hasNext(); ) {
        ((PriceListener)i.next()).priceReceived(p);
      }
    } catch (ParseException ex) {
      log.error("Parse exception",ex);
    } catch (ClassNotFoundException ex) {
      log.error("Class not found", ex);
    } catch (JMSException ex) {
      log.error("JMS exception",ex);
    }
  }
}
