/*
 * Receives configuration messages from a JMS channel and passes each one, by type, to registered
 * listeners. onMessage loads the class named by the message's JMS type and runs only the first
 * branch whose type matches. Currency configs go through a change-ID gap check before every
 * ConfigListener gets them, and interest API carriers go to one separate listener. MoveAlertClear
 * messages go to every listener, while blend and future-source messages reach only listeners that
 * implement the matching interface. The change-ID counters are state kept across calls to
 * onMessage.
 */
package com.db.reflex.messages.jms;

import com.db.reflex.messages.ReflexMessage;
import com.db.reflex.messages.config.BlendConfig;
import com.db.reflex.messages.config.CcyConfig;
import com.db.reflex.messages.config.FutureSource;
import com.db.reflex.messages.config.MoveAlertClear;
import com.db.reflex.messages.config.Shade;
import com.db.reflex.messages.interestapi.InterestAPIConfigCarrier;
import com.db.reflex.messages.interestapi.InterestConfigCarrierListener;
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

/**
 * The ConfigSubscriber class provides a mechanism to subscribe to configuration
 * changes.
 * 
 */
@SuppressWarnings({"unchecked","rawtypes"})
public class ConfigSubscriber extends JmsSubscriber implements MessageListener
{
        private static Logger log = Utils.getLogger(ConfigSubscriber.class);
       
        // Set through setShadeUnmarshalClass and stays null until a CcyConfig subtype is given.
        private Class shadeUnmarshalClass = null;
        // Highest config change ID seen so far. A value of 0 means none has arrived yet, which
        // makes processCcyConfigUpdate skip the gap check for the first message.
        private long highestConfigChangeIDReceived = 0;
        // Net count of change IDs skipped so far. Each gap raises it, and each older ID that
        // arrives late lowers it by one.
        private long totalMissedMessages = 0;
        // Receives InterestAPIConfigCarrier messages. While this is null, such messages are not
        // parsed and are dropped.
        private InterestConfigCarrierListener interestAPIMessageListener;
       
        public ConfigSubscriber(String baseName, boolean start)
            throws JMSException, NamingException, ConfigurationException
        {
            // Builds the channel configuration from properties under the given base name, then
            // delegates.
            this(new PropertyJMSChannelConfigurationFactoryImpl().getConfiguration(baseName),start);
        }
       
        public ConfigSubscriber(JMSChannelConfiguration channelConf, boolean start)
            throws JMSException, NamingException, ConfigurationException
        {
            super(channelConf);
            // The subscriber handles its own messages and is set as listener before the optional
            // start.
            setMessageListener(this);
            if(start)
                start();
        }
       
        public ConfigSubscriber()
            throws JMSException, NamingException, ConfigurationException
        {
            // The default channel base name is SpotAdminConfig, and listening starts at once.
            this("SpotAdminConfig",true);
        }

        public ConfigSubscriber(boolean start)
            throws JMSException, NamingException, ConfigurationException
        {
            this("SpotAdminConfig", start);
        }

        public ConfigSubscriber(String baseName)
            throws JMSException, NamingException, ConfigurationException
        {
            this(baseName,true);
        }

        public void setShadeUnmarshalClass(String className) throws ClassNotFoundException
        {
            // ClassNotFoundException goes to the caller. A loaded class that is not a CcyConfig
            // subtype is ignored, and the previous value is kept.
            Class shade = Class.forName(className);
            if(CcyConfig.class.isAssignableFrom(shade))
                shadeUnmarshalClass = shade;
        }
       
        /**
         * Adds a ConfigListener to this ConfigSubscriber.
         * @param listener
         */
        public void addConfigListener(ConfigListener listener)
        {
            // Goes into the base class's listener collection, which every dispatch loop in
            // onMessage reads.
            addListener(listener);
        }

        /**
         * Removes the given ConfigListener from this ConfigSubscriber.
         * @param listener
         */
        public void removeConfigListener(ConfigListener listener)
        {
            removeListener(listener);
        }

        public void onMessage(Message message)
        {
            try {
                // The JMS type must be a fully qualified class name. An unknown name ends in
                // ClassNotFoundException, which is only logged.
                Class messageClass = Class.forName(message.getJMSType());

                // Branches are tested in order and only the first match runs, so a class that is a
                // subtype of more than one of these types is handled by the earliest branch.
                if(CcyConfig.class.isAssignableFrom(messageClass)) {
                    // The start time is taken before parsing so the debug log covers both parsing
                    // and listener calls.
                    long start = System.currentTimeMillis();
                    CcyConfig cfg = (CcyConfig)ReflexMessage.parse(message, messageClass);
                    processCcyConfigUpdate(cfg);
                    if (log.isDebugEnabled()) {
                        log.debug("CcyConfig for " + cfg.getCcyPair() + " processed within " + (System.currentTimeMillis() - start) + " ms.");
                    }
                }
                else if(InterestAPIConfigCarrier.class.isAssignableFrom(messageClass)){
                        if (interestAPIMessageListener != null) {
                                interestAPIMessageListener.onConfigUpdate(
                                        (InterestAPIConfigCarrier) ReflexMessage.parse(message, InterestAPIConfigCarrier.class));
                        }
				}
                else if( Shade.class.isAssignableFrom(messageClass)) {
                    if(shadeUnmarshalClass != null)
                        messageClass = shadeUnmarshalClass;               
                }
                else if(MoveAlertClear.class.isAssignableFrom(messageClass)) {                 
                    MoveAlertClear mac = (MoveAlertClear)MoveAlertClear.parse(message, MoveAlertClear.class);
                    // Every listener is cast to ConfigListener here, unlike the blend and
                    // future-source branches, which filter by interface.
                    Iterator i = getListeners().iterator();
                    while(i.hasNext())
                        ((ConfigListener)i.next()).moveAlertClearReceived(mac);
                }
                else if(BlendConfig.class.isAssignableFrom(messageClass)) {
                   
                    BlendConfig bc = (BlendConfig)BlendConfig.parse(message,BlendConfig.class);
                    Iterator i = getListeners().iterator();
                    while(i.hasNext())
                    {
                        Object ob = i.next();
                        // Only listeners that also implement BlendConfigListener receive the blend
                        // config.
                        if(ob instanceof BlendConfigListener)
                        {
                            ((BlendConfigListener)ob).blendConfigReceived(bc);
                        }
                    }
                   
                }
                else if(FutureSource.class.isAssignableFrom(messageClass)) {
                   
                    FutureSource fs = (FutureSource)FutureSource.parse(message,FutureSource.class);
                    Iterator i = getListeners().iterator();
                    while(i.hasNext()) {
                        Object ob = i.next();
                        if(ob instanceof FutureSourceListener) {
                            ((FutureSourceListener)ob).futureSourceReceived(fs);
                        }
                    }
                   
                }
               
            }
            catch(ParseException ex) { log.error("Parse failed",ex); }
            catch(ClassNotFoundException ex) { log.error("Class not found",ex); }
            catch(JMSException ex) { log.error("JMS error",ex); }
            catch (Exception e) { log.error(e, e); }
        }
       
        // Checks the change ID against the highest one seen, then notifies listeners in every
        // case, including duplicates and late arrivals. Example: with highest 5, ID 6 passes
        // silently. ID 9 then logs 3 missed (9-5-1) and raises the total by 3. A later ID 7 lowers
        // the total to 2, and highest stays 9.
        private void processCcyConfigUpdate(CcyConfig cfg) {
            if (cfg == null)
                return;
            Iterator i = getListeners().iterator();
            long changeID = cfg.getConfigChangeID();
           
            if (highestConfigChangeIDReceived > 0 && highestConfigChangeIDReceived != changeID - 1) {
                if (highestConfigChangeIDReceived > changeID) {
                    totalMissedMessages--;
                    log.warn("Previously missed message (" + changeID + ") has arrived.  There are now " + totalMissedMessages + " missed messages.");
                } else if (highestConfigChangeIDReceived == changeID) {
                    log.warn("Config message " + changeID + " received twice!");
                } else {
                    long missedMessages = changeID - highestConfigChangeIDReceived - 1;
                    totalMissedMessages += missedMessages;
                    log.warn("Missed " + missedMessages + " config message(s) between ID " + highestConfigChangeIDReceived + " and " + changeID + ".  There are now " + totalMissedMessages + " missed messages.");
                }
            }
            // Math.max keeps the highest ID from moving back when a late message arrives.
            highestConfigChangeIDReceived = Math.max(highestConfigChangeIDReceived, changeID);
           
            while(i.hasNext()) {
                ((ConfigListener)i.next()).ccyConfigReceived(cfg);
            }
        }

        // Replaces any earlier interest listener; passing null turns off interest message
        // delivery.
        public void setInterestAPIMessageListener(
                        InterestConfigCarrierListener interestAPIMessageListener) {
                this.interestAPIMessageListener = interestAPIMessageListener;
        }

		public InterestConfigCarrierListener getInterestAPIMessageListener() {
			return interestAPIMessageListener;
		}
}
