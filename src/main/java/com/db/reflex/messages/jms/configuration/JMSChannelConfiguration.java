package com.db.reflex.messages.jms.configuration;

import java.util.Properties;

import javax.naming.Context;

/**
 * (JavaBean) data structure that represents channel configuration parameters.
 *
 */

public class JMSChannelConfiguration {

  /**
   * If this is true, then calls to get new connections really just get the
   * same connection
   */
 private boolean shareConnection;

 /**
  * The context factory to use for jndi connections
  */
 private String contextFactory;


 /**
  * Initial url to use for jndi connections
  */
 private String serverName;

 /**
  * Base channel name, not including :topic or :tcf
  */
 private  String channel;

 /**
  * UID and pass to make jms connections for
  */
  private String channelUID;
  private String channelPass;


  /**
   * True if compressed messages are desired
   */
  private boolean compressed;

  /**
   * User name to make a jndi connection for
   */
  private String userName;

  /**
   * Password for the username
   */
 private String password;

 /**
  * True if transacted sessions are desired
  */
 private boolean transacted;

 /**
  * String indication of ack mode
  */
 private String acknowledgeMode;

/**
 * time to live
 */
 private long ttl;

 /**
  * The delivery mode to use
  */
 private String deliveryMode;

 /**
  * What id to use for a durable subscriber, or null
  */
 private String durableSubscriberID;

 /**
  * If this is a message selector, use this as the selection criteria
  */
 private String messageSelector;

 /**
  * If this is an asynchronous consumer, then this is true, otherwise
  * it is false.
  */
 private boolean asyncMode;

 /**
  * The alias for the input channel config
  */
 private String alias;

 /**
  * default constructor
  */
 public JMSChannelConfiguration(){
 }

 /**
  * The property factory defaults this to true from the global jmsShareConnection key.
  */
 public boolean isShareConnection() {
   return shareConnection;
 }

 public void setShareConnection(boolean shareConnection) {
   this.shareConnection = shareConnection;
 }

 public String getContextFactory() {
   return contextFactory;
 }

 public void setContextFactory(String contextFactory) {
   this.contextFactory = contextFactory;
 }

 public String getServerName() {
   return serverName;
 }

 public void setServerName(String serverName) {
   this.serverName = serverName;
 }

 public String getChannel() {
   return channel;
 }

 /**
  * Gives the JNDI name of the topic. For example, channel "Prices" gives "Prices:topic", and a
  * null channel gives "null:topic".
  */
 public String getFullChannel(){
   return channel + ":topic";
 }
 /**
  * Gives the JNDI name of the connection factory. For example, channel "Prices" gives
  * "Prices:tcf".
  */
 public String getFullConnectionFactory(){
   return channel + ":tcf";
 }
 public void setChannel(String channel) {
   this.channel = channel;
 }

 public String getChannelUID() {
   return channelUID;
 }

 public void setChannelUID(String channelUID) {
   this.channelUID = channelUID;
 }

 public String getChannelPass() {
   return channelPass;
 }

 public void setChannelPass(String channelPass) {
   this.channelPass = channelPass;
 }

 public boolean isCompressed() {
   return compressed;
 }

 public void setCompressed(boolean compressed) {
   this.compressed = compressed;
 }

 public String getUserName() {
   return userName;
 }

 public void setUserName(String userName) {
   this.userName = userName;
 }

 public String getPassword() {
   return password;
 }

 public void setPassword(String password) {
   this.password = password;
 }

 public boolean isTransacted() {
   return transacted;
 }

 public void setTransacted(boolean transacted) {
   this.transacted = transacted;
 }

 /**
  * The property factory sets this to "default" when neither ack property is present.
  */
 public String getAcknowledgeMode() {
   return acknowledgeMode;
 }

 public void setAcknowledgeMode(String acknowledgeMode) {
   this.acknowledgeMode = acknowledgeMode;
 }

 /**
  * The property factory defaults this to 7200000, which is two hours in milliseconds.
  */
 public long getTtl() {
   return ttl;
 }

 public void setTtl(long ttl) {
   this.ttl = ttl;
 }

 public String getDeliveryMode() {
   return deliveryMode;
 }

 public void setDeliveryMode(String deliveryMode) {
   this.deliveryMode = deliveryMode;
 }

 public String getDurableSubscriberID() {
   return durableSubscriberID;
 }

 public void setDurableSubscriberID(String durableSubscriberID) {
   this.durableSubscriberID = durableSubscriberID;
 }

 public String getMessageSelector() {
   return messageSelector;
 }

 public void setMessageSelector(String messageSelector) {
   this.messageSelector = messageSelector;
 }

 public boolean isAsyncMode() {
   return asyncMode;
 }

 public void setAsyncMode(boolean asyncMode) {
   this.asyncMode = asyncMode;
 }

  public String getAlias() {
    return alias;
  }

  public void setAlias(String alias) {
    this.alias = alias;
  }

  /**
   * Generates properties object for use in a jndi context
   */
  public Properties getJndiEnvironment(){
    // Properties is a Hashtable, so put throws NullPointerException on a null value. The context
    // factory, server, user and password must all be set before this call.
    Properties env = new Properties();

    env.put(Context.INITIAL_CONTEXT_FACTORY,getContextFactory());
    env.put(Context.PROVIDER_URL,getServerName());
    env.put(Context.SECURITY_PRINCIPAL,getUserName());
    env.put(Context.SECURITY_CREDENTIALS,getPassword());

    return env;
  }
}
