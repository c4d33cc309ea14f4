package com.db.reflex.messages.jms.configuration;

import com.db.reflex.reflexIIutils.Configuration;
import com.db.reflex.reflexIIutils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * an implementation of the JMSChannelConfigurationFactory that uses Configuration
 *
 */

public abstract class JMSChannelConfigurationFactoryImpl implements JMSChannelConfigurationFactory {

 /**
  * Log output from this class is filed under the subclass name.
  */
 private final static Logger log = Utils.getLogger(PropertyJMSChannelConfigurationFactoryImpl.class);

  /**
   * this is the JMS tier property, the base tier number for the data center.
   *
   *  Normally you would set this to 1,2 or 3 which corresponds to top, middle,
   *  or bottom tier channels respectively.
   *
   */
  public static final String JMS_TIER_PROPERTY = "com.db.reflex.messages.jms.JmsBase.JmsTier";

  //static values for things
  final static Map channelToServerMap = new HashMap();
  final static Map topTierForChannel = new HashMap();
  final static Map bottomTierForChannel = new HashMap();

  static{
    //server number appended to a redirected channel alias
    channelToServerMap.put("InputForwardRate","301");
    channelToServerMap.put("OutputForwardRate","301");
    channelToServerMap.put("Heartbeat","201");
    channelToServerMap.put("News","201");
    channelToServerMap.put("Rule","201");
    channelToServerMap.put("Schedule","201");
    channelToServerMap.put("Command","201");
    channelToServerMap.put("Trade","201");
    channelToServerMap.put("InputSpotRate","101");
    channelToServerMap.put("OutputSpotRate", "101");
    channelToServerMap.put("OutputSpotRateUS", "102");
    channelToServerMap.put("SpotAdminConfig","201");
    channelToServerMap.put("ForwardConfig","201");
    channelToServerMap.put("Conversation","201");
    channelToServerMap.put("OptionsVolatilitySurface","201");
    channelToServerMap.put("TraderCurves","301");
    channelToServerMap.put("UnifiedCurves","301");
    channelToServerMap.put("RemoteControl","201");
    channelToServerMap.put("PriceFeed1","402");
    channelToServerMap.put("PriceFeed2","402");
    channelToServerMap.put("PaidGivenRate","201");
    channelToServerMap.put("Volatility","501");
    channelToServerMap.put("OrderT","601");
    channelToServerMap.put("SystemHeartbeat", "101");
    
    //smallest tier number allowed for the channel
    topTierForChannel.put("InputForwardRate",new Integer(2));
    topTierForChannel.put("OutputForwardRate",new Integer(2));
    topTierForChannel.put("Heartbeat",new Integer(1));
    topTierForChannel.put("Command",new Integer(1));
    topTierForChannel.put("Trade",new Integer(1));
    topTierForChannel.put("InputSpotRate",new Integer(1));
    topTierForChannel.put("OutputSpotRate", new Integer(1));
    topTierForChannel.put("OutputSpotRateUS", new Integer(2));
    topTierForChannel.put("SpotAdminConfig",new Integer(1));
    topTierForChannel.put("ForwardConfig",new Integer(1));
    topTierForChannel.put("Conversation",new Integer(1));
    topTierForChannel.put("OptionsVolatilitySurface",new Integer(1));
    topTierForChannel.put("TraderCurves",new Integer(2));
    topTierForChannel.put("UnifiedCurves",new Integer(2));
    topTierForChannel.put("RemoteControl",new Integer(1));
    topTierForChannel.put("PriceFeed1",new Integer(2));
    topTierForChannel.put("PriceFeed2",new Integer(2));
    topTierForChannel.put("PaidGivenRate",new Integer(2));
    topTierForChannel.put("Positions",new Integer(2));
    topTierForChannel.put("ARMShade",new Integer(3));
    topTierForChannel.put("Volatility",new Integer(2));
    topTierForChannel.put("OrderT",new Integer(1));
    topTierForChannel.put("SystemHeartbeat", new Integer(2));
    
    //largest tier number allowed for the channel
    bottomTierForChannel.put("InputForwardRate",new Integer(3));
    bottomTierForChannel.put("OutputForwardRate",new Integer(3));
    bottomTierForChannel.put("Heartbeat",new Integer(3));
    bottomTierForChannel.put("Command",new Integer(3));
    bottomTierForChannel.put("Trade",new Integer(3));
    bottomTierForChannel.put("InputSpotRate",new Integer(3));
    bottomTierForChannel.put("OutputSpotRate",new Integer(3));
    bottomTierForChannel.put("OutputSpotRateUS",new Integer(3));
    bottomTierForChannel.put("SpotAdminConfig",new Integer(3));
    bottomTierForChannel.put("ForwardConfig",new Integer(3));
    bottomTierForChannel.put("Conversation",new Integer(3));
    bottomTierForChannel.put("OptionsVolatilitySurface",new Integer(3));
    bottomTierForChannel.put("TraderCurves",new Integer(3));
    bottomTierForChannel.put("UnifiedCurves",new Integer(3));
    bottomTierForChannel.put("RemoteControl",new Integer(3));
    bottomTierForChannel.put("PriceFeed1",new Integer(3));
    bottomTierForChannel.put("PriceFeed2",new Integer(3));
    bottomTierForChannel.put("PaidGivenRate",new Integer(3));
    bottomTierForChannel.put("Positions",new Integer(2));
    bottomTierForChannel.put("ARMShade",new Integer(3));
    bottomTierForChannel.put("Volatility",new Integer(2));
    bottomTierForChannel.put("OrderT",new Integer(1));
    bottomTierForChannel.put("SystemHeartbeat", new Integer(3));
    }

  /**
   * Redirects based on channel alias
   *
   * @param channelAlias
   * @return A modified channel alias (or unmodified if redirects aren't allowed)
   */
  protected String redirect(String channelAlias){

    //find out if there's a system wide tier property
    String tier = Configuration.getProperty(JMS_TIER_PROPERTY);
    // When the system-wide tier is unset, the redirect falls back to the per-channel .redirect
    // property.
    return redirect(channelAlias,tier);

  }

  /**
   * Redirect a channel alias to the specified tier
   *
   * @param channelAlias
   * @param tier
   * @return tiered channel alias
   */
  protected String redirect(String channelAlias,String tier){

    //without a tier, see if there's a user defined redirect for this channel
    if(Utils.isNull(tier)) {
      String redirectChannelAlias = Configuration.getProperty(channelAlias +".redirect");
      if (!Utils.isNull(redirectChannelAlias)) {
        log.info(channelAlias+" redirected to " + redirectChannelAlias);
        channelAlias = redirectChannelAlias;
      }
      return channelAlias;
    }

    //now, we'll see if there's a server name we work with
    String server = (String) channelToServerMap.get(channelAlias);
    // With a tier set, a channel that has no server number keeps its alias unchanged.
    if(Utils.isNull(server)){
        log.info("Failed to define server name for "+ channelAlias +", not redirecting");;
        return channelAlias;
    }

    //allowed tier range for the channel, may be null
    Integer top = (Integer)topTierForChannel.get(channelAlias);
    Integer bottom = (Integer)bottomTierForChannel.get(channelAlias);

    //defaults to the range 1 to 3
    int topTier = top == null ? 1 : top.intValue();
    // A channel with no entry in a tier map may use any tier from 1 to 3.
    int bottomTier = bottom == null ? 3: bottom.intValue();

    //limit the requested tier to the allowed range
    int currentTier = Integer.valueOf(tier);

    // Clamps the tier to the channel's range. For example, InputForwardRate at tier 1 is raised to
    // 2, giving "InputForwardRate.S2301", and OrderT at tier 3 is lowered to 1, giving
    // "OrderT.S1601".
    currentTier = Math.max(currentTier, topTier);
    currentTier = Math.min(currentTier, bottomTier);


    String redirectChannelAlias = channelAlias + ".S"+String.valueOf(currentTier) + server;

    log.info(channelAlias + " redirected to " + redirectChannelAlias);
    return redirectChannelAlias;
  }

}
