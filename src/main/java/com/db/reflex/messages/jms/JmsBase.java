/*
 * Shared base for JMS publishers and subscribers: the constructor checks the channel configuration
 * and builds a JNDI context, jmsConnect looks up the topic and opens a session on a connection
 * obtained from JmsConnection, and jmsDisconnect closes the session and leaves that connection.
 * Connections are found through getConnectionKey, so instances with equal keys share one
 * JmsConnection while unshared channels get a numbered key of their own. The disconnected flag
 * makes jmsDisconnect do nothing unless a jmsConnect has succeeded since the last disconnect.
 */
package com.db.reflex.messages.jms;

import com.db.reflex.messages.jms.configuration.JMSChannelConfiguration;
import com.db.reflex.messages.jms.configuration.JMSChannelConfigurationException;
import com.db.reflex.reflexIIutils.Utils;

import java.util.Hashtable;

import javax.jms.Destination;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.log4j.Logger;

/** Base JMS class. Common stuff for Publishers and Subscribers
 *
 */
public class JmsBase {
  /** logger */
  private static Logger log = Utils.getLogger(JmsBase.class);

  /**
   * Static, so it counts dedicated keys across all instances; it grows by one for each unshared
   * instance the first time that instance builds its key.
   */
  private static int numberOfDedicatedConnections = 0;
  /**
   * Cached on first use, so an unshared instance keeps its numbered key and keeps mapping to the
   * same connection on later calls.
   */
  private String connectionKey = null;
  /**
   * Cached on first use so the factory key is derived only once per instance.
   */
  private String connectionFactoryKey = null;
  /** Have we disconnected? true means disconnected. */
  private boolean disconnected = true;

  /** Naming context to share */
  protected Context context = null;

  /** JMS destination */
  protected Destination destination = null;

  /** JMS session */
  protected Session session = null;

  /** The channel config to connect to */
  protected final JMSChannelConfiguration channelConfig;

  /** Default time to live = 2 hours. */
  public static final long DEFAULT_TTL = 1000L * 60L * 60L * 2L;

  /**
   * Only validates the configuration and builds the naming context; no JMS connection or session
   * exists until jmsConnect runs.
   */
  protected JmsBase(JMSChannelConfiguration channelConfig) throws
      JMSChannelConfigurationException, javax.naming.NamingException,
      JMSException {
    this.channelConfig=channelConfig;
    //-- Check input
    if (null == channelConfig.getContextFactory() ||
        null == channelConfig.getServerName() ||
        null == channelConfig.getUserName() ||
        null == channelConfig.getPassword() ||
        null == channelConfig.getChannel() ||
        null == channelConfig.getChannelUID() ||
        null == channelConfig.getChannelPass()) {
      // Each of the seven fields is logged so the null one can be found, then construction fails
      // with JMSChannelConfigurationException.
      log.warn("channelConfig.getContextFactory() = " +
               channelConfig.getContextFactory());
      log.warn("channelConfig.getServerName() = " +
               channelConfig.getServerName());
      log.warn("channelConfig.getUserName() = " + channelConfig.getUserName());
      // Passwords are logged only as "null" or "****", never as their value.
      log.warn("channelConfig.getPassword() = " + (channelConfig.getPassword() == null ? "null" : "****"));
      log.warn("channelConfig.getChannel() = " + channelConfig.getChannel());
      log.warn("channelConfig.getChannelUID() = " +
               channelConfig.getChannelUID());
      log.warn("channelConfig.getChannelPass() = " +
               (channelConfig.getChannelPass() == null ? "null" : "****"));
      throw new JMSChannelConfigurationException(channelConfig);
    }

    //-- Get the Context
    Hashtable env = new Hashtable();
    // The context factory, server name, user name and password go into the standard JNDI
    // environment properties.
    env.put(Context.INITIAL_CONTEXT_FACTORY, this.channelConfig.getContextFactory());
    env.put(Context.PROVIDER_URL, this.channelConfig.getServerName());
    env.put(Context.SECURITY_PRINCIPAL, this.channelConfig.getUserName());
    env.put(Context.SECURITY_CREDENTIALS, this.channelConfig.getPassword());

    // The context is kept for jmsConnect, which uses it to look up the topic.
    context = new InitialContext(env);
  }

  /** Connect to JMS service by looking up topic, connection & creating new session
   * @throws JMSException
   * @throws NamingException
   */
  protected void jmsConnect() throws JMSException, NamingException {
    // Must follow the constructor; sets destination and session and marks the instance connected.
    log.info("Creating " + (channelConfig.isTransacted() ? "" : "non-") + "transacted session for " +
             channelConfig.getChannel());
    //-- Get topic name from factory
    String topic = channelConfig.getChannel() + ":topic";
    // The JNDI name is the channel name plus ":topic", so channel "X" is looked up as "X:topic".
    destination = (Destination) context.lookup(topic);

    //-- Create Session from connection
    try {
      // The session's transacted flag comes straight from the configuration and its acknowledge
      // mode from getAcknowledgeMode.
      session = JmsConnection.getConnection(this,true).createSession(channelConfig.isTransacted(), getAcknowledgeMode());
    }
    catch (javax.jms.IllegalStateException ex) {        		// if connection is dead
      // An IllegalStateException from createSession is treated as a dead connection; it is dropped
      // from JmsConnection and one more attempt is made, whose failure propagates.
      log.warn(getConnectionFactoryKey() + "/" + channelConfig.getChannelUID() + " connection is dead.  Reconnecting.", ex);
      JmsConnection.removeConnection(this);					// reestablish connection
      session = JmsConnection.getConnection(this, true).createSession(channelConfig.isTransacted(), getAcknowledgeMode());
    }
    if (log.isDebugEnabled()) log.debug("Connected to " + channelConfig.getChannel());
    // Set only after a session exists, so a failed jmsConnect leaves jmsDisconnect a no-op.
    disconnected = false;
  }

  /** Get/make connection key
   */
  protected String getConnectionKey() {
    String connKey = null;
    if (connectionKey == null) {
      // Shared keys combine the factory key, channel UID and channel password, so instances with
      // the same factory and credentials resolve to one connection.
      if (channelConfig.isShareConnection())
        connKey = connectionKey = getConnectionFactoryKey() + "/" + channelConfig.getChannelUID() + "/" + channelConfig.getChannelPass();
      else {
        ++numberOfDedicatedConnections;
        // For example, the third unshared instance to build its key on channel "X" gets "X
        // dedicatedConnection #3".
        connKey = connectionKey = channelConfig.getChannel() + " dedicatedConnection #" + numberOfDedicatedConnections;
      }
    }
    else
      connKey = connectionKey;
    return connKey;
  }

  /** Get/make connection factory key */
  protected String getConnectionFactoryKey() {
    String fcKey = null;
    if (connectionFactoryKey == null) {
      // The factory key is the channel name passed through Utils.stripEnd with "/", followed by
      // ":tcf".
      connectionFactoryKey = Utils.stripEnd(channelConfig.getChannel(), "/") + ":tcf";
      fcKey = connectionFactoryKey;
    }
    else
      fcKey = connectionFactoryKey;
    return fcKey;
  }

  /**
   * Get actual jms ack mode from channelConfig.getAcknowledgeMode()
   */
  protected int getAcknowledgeMode() {
    // The configured mode must not be null, since equalsIgnoreCase is called on it; matching
    // ignores case.
    String jmsAck = channelConfig.getAcknowledgeMode();
    int ackMode = Session.AUTO_ACKNOWLEDGE;	// set default
    // "none" selects the provider-specific value below; "default" and "auto" give
    // AUTO_ACKNOWLEDGE; anything else warns and also falls back to AUTO_ACKNOWLEDGE.
    if (jmsAck.equalsIgnoreCase("none"))
      ackMode = 22;	// vendor-specific no-acknowledge mode
    else if (jmsAck.equalsIgnoreCase("default") || jmsAck.equalsIgnoreCase("auto"))
      ackMode = Session.AUTO_ACKNOWLEDGE;
    else
      log.warn("Unknown jmsAck mode \"" + jmsAck + "\" - using Session.AUTO_ACKNOWLEDGE");
    return ackMode;
  }

  /**
   * Disconnect.
   */
  public void jmsDisconnect() {
    //-- Exit if we've disconnected already
    if (disconnected) {
      // Repeat calls, and calls before any successful jmsConnect, return here without touching the
      // connection.
      if (log.isDebugEnabled()) log.debug("jmsDisconnect call ignored as disconnected=true for " + channelConfig.getChannel());
      return;
    }
    if (log.isDebugEnabled()) log.debug("jmsDisconnect called - disconnecting " + channelConfig.getChannel());
    //-- Close the session
    if (session != null) {
      try {
        session.close();
      }
      catch (JMSException exClose) {
        // A failed close is only warned about; the session reference is still dropped below.
        log.warn("Failed to cleanly close session for " + channelConfig.getChannel(), exClose);
      }
      session = null;
    }
    destination = null;
    try {
      if (log.isDebugEnabled()) log.debug("Removing user of " + getConnectionFactoryKey() + "/" + channelConfig.getChannelUID() + " connection (" + channelConfig.getChannel() + " channel)");
      //-- If all JmsPublishers and JmsSubscribers for this connection are disconnected, this also closes & removes the JmsConnection
      JmsConnection jmsConnection = JmsConnection.getConnection(this,false);
      jmsConnection.removeConnectionUser(this);
    }
    catch (javax.jms.JMSException ex) {
      // Naming and JMS failures while leaving the connection are logged, and the instance is still
      // marked disconnected.
      log.error("Failed to disconnect cleanly", ex);
    }
    catch (javax.naming.NamingException ex) {
      log.error("Failed to disconnect cleanly", ex);
    }
    // Set even after a failure above, so later calls return early instead of retrying the cleanup.
    disconnected = true;
  }
  /** Start message delivery */
  public void start() throws JMSException, NamingException {
    if (log.isDebugEnabled()) log.debug("Connection " + getConnectionFactoryKey() + "/" + channelConfig.getChannelUID() + " started.");
    // Starts delivery on the whole connection, which may be shared with other instances that use
    // the same key.
    JmsConnection.getConnection(this, false).start();
  }

  /** Set auto-recover on the underlying connection */
  public void setAutoRecover(boolean autoRecover) throws JMSException, NamingException {
      // Applies to the connection for this instance's key, so every instance sharing it is
      // affected.
      JmsConnection.getConnection(this, false).setAutoRecover(autoRecover);
  }

  /** Set exception listener for underlying connection
   * @param exceptionListener the listener
   */
  public void setExceptionListener(ExceptionListener exceptionListener) throws JMSException, NamingException {
    // Applies to the connection for this instance's key, so it covers every instance sharing that
    // connection.
    JmsConnection.getConnection(this, false).setExceptionListener(exceptionListener);
  }

    /** Return JMS session */
  public Session getSession() {
    return session;
  }

  /**
   * Are payloads compressed?
   */
  public boolean isCompressed() {
    return channelConfig.isCompressed();
  }

  /**
   * Are connections shared?
   */
  public boolean isShareConnection() {
    return channelConfig.isShareConnection();
  }

  /**
   * Package-private, so only classes in this package can read the channel UID.
   */
  String getChannelUID() {
    return channelConfig.getChannelUID();
  }

  /**
   * Package-private access to the channel password from the configuration.
   */
  String getChannelPass() {
    return channelConfig.getChannelPass();
  }
}
