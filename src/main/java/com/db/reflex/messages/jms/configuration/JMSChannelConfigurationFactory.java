package com.db.reflex.messages.jms.configuration;

/**
 * The JMS channel configuration factory class is used to generate configuration
 * objects.
 */
public interface JMSChannelConfigurationFactory {

 /**
  * Generates a new configuration by looking for properties with the specified channel alias and
  * the parameters separated by dots. For example, a configuration with user
  * name would be MyChannel.user.
  *
  * The alias may first be redirected, either to a tiered alias (alias.Sn followed by the
  * server number) when a tier is configured, or to a user defined alias.redirect property.
  *
  * @param alias The channel/alias to search for
  * @return the matching configuration
  */
  JMSChannelConfiguration getConfiguration(String alias);

  /**
  * Generates a configuration for the given alias; implementations may ignore
  * the other arguments.
  *
  * @param server a server, may be ignored
  * @param channel a channel, may be ignored
  * @param alias the name to search for channel properties with
  */
 JMSChannelConfiguration getConfiguration(String server, String channel, String alias);

  /**
  * Generates a configuration for the given alias redirected to a specific tier.
  * The tier is limited to the range allowed for the channel, and the alias gets
  * .Sn followed by the server number appended, where n is the resulting tier.
  *
  * @param server a server, may be ignored
  * @param channel a channel, may be ignored
  * @param alias the name to search for channel properties with
  * @param tier the requested tier
  */
 JMSChannelConfiguration getConfiguration(String server, String channel, String alias, int tier);

  }
