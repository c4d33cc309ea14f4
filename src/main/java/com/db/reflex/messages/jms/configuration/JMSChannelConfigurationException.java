package com.db.reflex.messages.jms.configuration;

import com.db.reflex.reflexIIutils.ConfigurationException;

/**
 * Exception to passback a problem with a particular configuration. Contains
 * a reference to the configuration object.
 */

public class JMSChannelConfigurationException extends ConfigurationException {

  private final JMSChannelConfiguration config;

  public JMSChannelConfigurationException(JMSChannelConfiguration config) {
    // The alias is read here, so a null config throws NullPointerException before anything is
    // stored.
    super("Configuration is missing for " + config.getAlias());
    this.config = config;
  }

  public JMSChannelConfiguration getConfig() {
    return config;
  }
}
