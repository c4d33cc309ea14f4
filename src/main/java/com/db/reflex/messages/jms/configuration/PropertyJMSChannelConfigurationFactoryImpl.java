/*
 * Builds a JMSChannelConfiguration from Configuration properties named alias plus a dotted suffix,
 * after the inherited redirect logic has rewritten the alias. The one-argument entry point
 * redirects with the system tier property, or with alias.redirect when no tier is set. The
 * three-argument form ignores server and UID, and the four-argument form forces a given tier.
 * Every path ends in getConf, which fills every field. Unset values fall back to defaults: shared
 * connection true, ack and delivery mode "default", and a ttl of 7200000 ms.
 */
package com.db.reflex.messages.jms.configuration;

import com.db.reflex.reflexIIutils.Configuration;
import com.db.reflex.reflexIIutils.Utils;

import org.apache.log4j.Logger;

/**
 * A implementation of the JMSChannelConfigurationFactory which uses the reflex Configuration
 */

public class PropertyJMSChannelConfigurationFactoryImpl extends JMSChannelConfigurationFactoryImpl {

    private final static Logger log = Utils.getLogger(PropertyJMSChannelConfigurationFactoryImpl.class);

    public PropertyJMSChannelConfigurationFactoryImpl() {
    }

  /**
   * Builds the configuration for the (possibly redirected) alias
   * @param alias
   * @return A full configuration
   */
  public JMSChannelConfiguration getConfiguration(String alias){
    // With tier "3", alias "Heartbeat" becomes "Heartbeat.S3201", so properties are then read as
    // Heartbeat.S3201.server and so on.
    alias = redirect(alias);
    return getConf(alias);
  }

  private JMSChannelConfiguration getConf(String alias){
    JMSChannelConfiguration config = new JMSChannelConfiguration();

    // The stored alias is the redirected one, so later error messages name that key, not the
    // caller's.
    config.setAlias(alias);
    
    //share connection
    config.setShareConnection(Configuration.getPropertyAsBoolean("jmsShareConnection",true));
    //context factory
    config.setContextFactory(Configuration.getProperty(alias+".contextfactory"));
    //server
    config.setServerName(Configuration.getProperty(alias+".server"));
    //channel
    config.setChannel(Configuration.getProperty(alias+".channel"));
    //channel user name
    config.setChannelUID(Configuration.getProperty(alias+".channeluid"));
    //channel password
    config.setChannelPass(Configuration.getProperty(alias+".channelpass"));
    //compressed
    config.setCompressed(Configuration.getPropertyAsBoolean(alias+".compress",false));
    //user name
    config.setUserName(Configuration.getProperty(alias+".user"));
    //password
    config.setPassword(Configuration.getProperty(alias+".password"));
    //is transacted
    config.setTransacted(Configuration.getPropertyAsBoolean(alias+".isTransacted",false));
    //ack mode
    config.setAcknowledgeMode(
        Utils.nvl(Configuration.getPropertyFromTwo("jmsAck",alias+".ack"),"default"));
    //ttl, default two hours
    config.setTtl(Configuration.getProperty(alias+".ttl",7200000L));

    //delivery mode
    config.setDeliveryMode(Configuration.getProperty(alias+".deliveryMode","default"));
    //dursub id
    config.setDurableSubscriberID(Configuration.getProperty(alias+".durableSubscriberID"));
    //msgselector
    config.setMessageSelector(Configuration.getProperty(alias+".messageSelector"));
    //asyncmode
    config.setAsyncMode(Configuration.getPropertyAsBoolean(alias+".asyncMode",false));

    return config;
  }

  public JMSChannelConfiguration getConfiguration(String server,String channelUID,String channelKey){

    // Server and UID play no part in the result.
    return getConfiguration(channelKey);
  }

  public JMSChannelConfiguration getConfiguration(String server,String channelUID, String channelKey, int tier){

    // The tier is clamped to the channel's range. For example, OrderT with tier 3 becomes
    // "OrderT.S1601". Aliases with no server mapping come back unchanged.
    channelKey = redirect(channelKey, ""+tier);

    return getConf(channelKey);
  }
}
