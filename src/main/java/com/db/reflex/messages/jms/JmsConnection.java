/*
 * Shares one JMS topic connection among the publishers and subscribers that have the same
 * connection key. It tracks them in a user set and closes the connection when the last one leaves.
 * A static map from connection key to instance is read by getConnection and updated by
 * removeConnectionUser, removeConnection and the recovery path. A second static map caches
 * looked-up factories for sharing users. When the JMS provider reports an exception, every user is
 * disconnected; if auto-recovery is on, a new connection is built and each user reconnected,
 * retrying with sleeps until it succeeds or the attempt limit ends the process.
 */
package com.db.reflex.messages.jms;

import com.db.reflex.reflexIIutils.Configuration;
import com.db.reflex.reflexIIutils.Utils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.Session;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.naming.NamingException;

import org.apache.log4j.Logger;

/**
 * 
 * Basically a wrapper to the JMS TopicConnection that will handle disconnection and reconnection as a
 * single entity for all the publishers/subscribers
 * that use said connection
 * It also provides reference counting so as we know who is using
 * ex. hence we know if we can close the connection
 *
 */

public class JmsConnection implements ExceptionListener {

    private static Logger log = Utils.getLogger(JmsConnection.class);

    /**
     * Maps connection key to JmsConnection. It is created lazily in getConnection, and
     * getConnection, removeConnection and removeConnectionUser lock on it.
     */
    private static HashMap connections;
    /**
     * Maps factory key to a looked-up TopicConnectionFactory. Only factories for sharing users are
     * stored, so dedicated users look the factory up every time.
     */
    private static HashMap connectionFactories;

    private TopicConnection connection;
    private String connectionName;
    /**
     * Users of this connection, whose size is the usage count; as a set, adding the same user
     * twice counts it once.
     */
    private Set connectionUsers;

    protected ExceptionListener exceptionListener;
    /**
     * Read by onException: true (the default) rebuilds the connection and reconnects users, while
     * false leaves them disconnected.
     */
    protected boolean autoRecover;
    /**
     * Guards start so that connection.start is called at most once through that method.
     */
    private boolean started;

    public JmsConnection(JmsBase connectionUser, String connectionName) throws JMSException, NamingException {
    	connectionUsers = new HashSet();

		exceptionListener = null;
		autoRecover = true;
		started = false;
    	
        // Credentials come from the first user; later users given this instance by getConnection
        // reuse the connection as created for it.
        TopicConnectionFactory tcf = getConnectionFactory(connectionUser);
        connection = tcf.createTopicConnection(connectionUser.getChannelUID(), connectionUser.getChannelPass());
        this.connectionName = connectionName;
        connectionUsers.add(connectionUser);
        if (log.isDebugEnabled()) log.debug(new StringBuffer().append("JmsConnection created for ").append(connectionName).toString());
        // exceptionListener was just set to null, so here the connection always reports to this
        // object's onException.
        connection.setExceptionListener(exceptionListener!=null?exceptionListener:this);
    }
    
    /**
     * Returns the instance mapped to the user's connection key, creating and storing one if
     * absent. incUsageCount only matters for an existing instance: a new one already counts the
     * user from its constructor, so its count starts at 1 either way.
     */
    public static JmsConnection getConnection(JmsBase connectionUser, boolean incUsageCount) throws JMSException, NamingException {
    	if (null == connections) connections = new HashMap();
    	synchronized (connections) {
    		// see if a connection already exists
	        JmsConnection connection = (JmsConnection) connections.get(connectionUser.getConnectionKey());
	        if (null != connection) {
		        if (incUsageCount) connection.addConnectionUser(connectionUser);
		    } else { // nope - create a new one
                // Used only in log messages, in the form factoryKey/channelUID.
                String connectionName = new StringBuffer().append(connectionUser.getConnectionFactoryKey()).append("/").append(connectionUser.getChannelUID()).toString();
                connection = new JmsConnection(connectionUser, connectionName);
                if (connectionUser.isShareConnection()) {
                    log.info(new StringBuffer().append("Created shared connection for ").append(connectionName).toString());
                } else {
                    log.info(new StringBuffer().append("Created dedicated connection for ").append(connectionName).toString());
                } 
                // Stored under the key whether sharing or not; the share flag only changes the log
                // text here and whether the factory is cached.
                connections.put(connectionUser.getConnectionKey(), connection);	        
	        }
	        return connection;
	    }

    }
    
    /**
     * Get the connectionFactory
     */
    private TopicConnectionFactory getConnectionFactory(JmsBase connectionUser) throws NamingException {
    	if (null == connectionFactories) connectionFactories = new HashMap();
    	// Lookup and caching happen under the map's lock, so two threads asking for the same
    	// shared factory do a single lookup.
    	synchronized (connectionFactories) {
	        long startTime = Utils.startTiming();
            TopicConnectionFactory connectionFactory = null;
	        String factory = connectionUser.getConnectionFactoryKey();
            connectionFactory = (TopicConnectionFactory) connectionFactories.get(factory);
            if (null == connectionFactory) {
				// JNDI lookup through the user's naming context; a NamingException propagates to
				// the caller and nothing is cached.
				connectionFactory = (TopicConnectionFactory)connectionUser.context.lookup(factory);
                if (connectionUser.isShareConnection()) {
                    if (log.isDebugEnabled()) log.debug(new StringBuffer().append("Created shared connection factory for ").append(factory).toString());
                    connectionFactories.put(factory, connectionFactory);
                } else {
                    if (log.isDebugEnabled()) log.debug(new StringBuffer().append("Created dedicated connection factory for ").append(factory).toString());
                }
            }
			Utils.endTiming(new StringBuffer().append("Looking up connectionFactory ").append(factory).append(" from context took").toString(), startTime, 2000);
	        return connectionFactory;
	    }
    	
    }

    /**
     * Forcibly disconnects every user of the connection mapped to this user's key and drops the
     * map entry. The loop walks a copy of the user set, so it is not disturbed if jmsDisconnect
     * removes users from it.
     */
    public static void removeConnection(JmsBase connectionUser) {
    	synchronized(connections) {
    		JmsConnection conn = (JmsConnection) connections.get(connectionUser.getConnectionKey());
    		if (null != conn) {
    			// disconnect other users
    			Iterator iter = new HashSet(conn.connectionUsers).iterator();
    			while (iter.hasNext()) {
    				JmsBase otherConnectionUser = (JmsBase)iter.next();
    				otherConnectionUser.jmsDisconnect();
    			}
    		}
    		// if we had to disconnect a group, there is something wrong anyway...
    		if (connections.containsKey(connectionUser.getConnectionKey())) {
    			log.warn("All connection users have been disconnected.  However there are still users of that connection left!  Closing the connection anyway.");
    			connections.remove(connectionUser.getConnectionKey());
    		}
    	}
    }

    /**
     * Increase the usage counter so it knows on how many objects are using it.
     */
    public void addConnectionUser(JmsBase connectionUser) {
        // Also called by getConnection for users joining an existing instance.
        connectionUsers.add(connectionUser);
        if (log.isDebugEnabled()) log.debug(new StringBuffer().append("usageCount incremented to ").append(connectionUsers.size()).append(" for ").append(connectionName).toString());
    }

    /**
     * Decrease the usage counter.
     */
    public int removeConnectionUser(JmsBase connectionUser) {
        connectionUsers.remove(connectionUser);
        if (log.isDebugEnabled()) log.debug(new StringBuffer().append("usageCount decremented to ").append(connectionUsers.size()).append(" for ").append(connectionName).toString());
        if (connectionUsers.isEmpty()) {
        	synchronized(connections) {
	        	JmsConnection conn = (JmsConnection) connections.get(connectionUser.getConnectionKey());
	        	try {
	        		if (log.isDebugEnabled()) log.debug(new StringBuffer().append("Closing connection ").append(connectionName).append(" as no users are left.").toString());
	        		conn.connection.close();
	        	} catch (JMSException ex) {
	        		log.warn("Failed to close connection cleanly.", ex);
	        	}
	        	connections.remove(connectionUser.getConnectionKey());
        	}
        }
        return connectionUsers.size();
    }

    /**
     * Pass-through to JMS TopicConnection.createSession()
     * @throws JMSException
     */
    public javax.jms.Session createSession(boolean transacted, int acknowledgeMode)
            throws JMSException {
    	Session s = null;
    	// Returns null rather than throwing when no connection exists.
    	if (connection != null) s = connection.createSession(transacted, acknowledgeMode);
    	return s;
    }

    public void setAutoRecover(boolean autoRecover) {
        this.autoRecover = autoRecover;
    }

    /**
     * The listener is also saved, so a successful recovery in onException installs it on the new
     * connection instead of this object.
     */
    public void setExceptionListener(ExceptionListener exceptionListener)
        throws JMSException
    {
        this.exceptionListener = exceptionListener;
        connection.setExceptionListener(exceptionListener);
    }

    /**
     * Only the first call starts the connection; the recovery path starts its new connection
     * directly and leaves this flag unchanged.
     */
    public void start() throws JMSException
    {
        if(!started)
        {
            connection.start();
            started = true;
        }
    }

    /**
     * The provider calls this on a connection failure. Users are copied first because the
     * disconnect and connect calls below may change connectionUsers, and the copy also keeps the
     * list of users to reconnect. Null entries are skipped.
     */
    public void onException(JMSException ex) {
        log.error(new StringBuffer().append("JMS Exception").append(autoRecover ? " - autorecovery in progress" : " - autorecover off!").toString(), ex);

        //Create a clone
        HashSet connectionUsersClone = new HashSet();
        Iterator iter = connectionUsers.iterator();
        while (iter.hasNext())
        	connectionUsersClone.add(iter.next());
        
        Iterator iter2 = connectionUsersClone.iterator();
        while (iter2.hasNext())
        {
            JmsBase connectionUser = (JmsBase)iter2.next();
            if(null != connectionUser )
            {
                if (log.isDebugEnabled()) log.debug("Disconnecting user...");
                connectionUser.jmsDisconnect();
            }
        }

        if (log.isDebugEnabled()) log.debug("Starting reconnect attempts...");

        if (autoRecover)
        {
            // retry until we reconnect
            boolean tryToConnect = true;
            int autoRecoveryAttempt = 0;
            // Defaults are a 30-second base sleep and increment factor 0 (constant sleep). The
            // attempt limit defaults to -1, meaning no limit, because the limit only applies when
            // it is above zero.
            int autoRecoverySleepTime = Configuration.getPropertyAsInt("autoRecoverySleepTime", 30);
            int autoRecoverySleepIncrementFactor = Configuration.getPropertyAsInt("autoRecoverySleepIncrementFactor", 0);
            int maxAutoRecoveryAttempts = Configuration.getPropertyAsInt("maxAutoRecoveryAttempts", -1);
            // Checked and thrown only inside the try that catches InterruptedException, so it
            // escapes the retry loop straight to the fatal exit below rather than being caught by
            // the reconnect catch.
            class AutoRecoveryException extends Exception {
                public AutoRecoveryException(String message) { super(message); }
            }
            try {
            while (tryToConnect)
            {
                try
                {
                    autoRecoveryAttempt++;
                    // Example: with maxAutoRecoveryAttempts 3, attempts 1 to 3 run and the fourth
                    // throws.
                    if (autoRecoveryAttempt > maxAutoRecoveryAttempts && maxAutoRecoveryAttempts > 0) throw new AutoRecoveryException("Maximum number of recovery attempts reached.");
                    // The first attempt reconnects at once; each retry sleeps base * (1 + attempt
                    // * factor) seconds. Base 30 and factor 1 give 90s before attempt 2 and 120s
                    // before attempt 3, while factor 0 gives 30s every time.
                    if (autoRecoveryAttempt > 1) 
                    {
                        // sleep before tring to reconnect
                        int sleepTime = autoRecoverySleepTime * (1 + (autoRecoveryAttempt * autoRecoverySleepIncrementFactor));
                        log.warn(new StringBuffer().append("JMS problem.  Sleeping for ").append(sleepTime).append("s before retrying.").toString(), ex);
                        // Converts seconds to milliseconds for Thread.sleep.
                        Thread.sleep(sleepTime * 1000);
                    }
                }
                catch (InterruptedException exIE)
                {
                    // if we are interrupted, we'll just continue and try to reconnect immediately
                    log.warn("Sleep before JMS reconnect was interrupted.  Attempting reconnect now.", exIE);
                }

                try
                {
                    // The new connection is built once, from the first user in the copy's
                    // iteration order, with that user's factory and credentials; every user is
                    // then reconnected on it. If the copy is empty, no connection is built and the
                    // loop ends after one pass.
                    boolean firstTime = true;
                    Iterator iter3 = connectionUsersClone.iterator();
                    while (iter3.hasNext())
                    {
                        JmsBase connectionUser = (JmsBase)iter3.next();
                        if(firstTime)
                        {
                            if (log.isDebugEnabled()) log.debug("Creating new connection.");
                            TopicConnectionFactory tcf = getConnectionFactory(connectionUser);
                            connection = tcf.createTopicConnection(connectionUser.getChannelUID(), connectionUser.getChannelPass());
                            connection.start();
                            // Re-registers this instance under the first user's key, without
                            // taking the map's lock.
                            connections.put(connectionUser.getConnectionKey(), this);
                            firstTime = false;
                        }
                        if (log.isDebugEnabled()) log.debug("Connecting user...");
                        connectionUser.jmsConnect();
                    }

                    // if we get here, we have connected OK and can now exit the loop
                    tryToConnect = false;
                    // Reached only after every user reconnected; the configured listener, or this
                    // object, is attached to the new connection so that later failures recover
                    // again.
                    connection.setExceptionListener(exceptionListener!=null?exceptionListener:this);
                }
                catch (Exception postConnectException)
                {
                    // Any failure, including a factory lookup or a user's jmsConnect, closes the
                    // connection and starts another round; jmsConnect is called again for users
                    // that succeeded in the failed round.
                    log.warn(new StringBuffer().append("Failed to reconnect after ").append(autoRecoveryAttempt).append(" attempts.").toString(), postConnectException);
                    try {
                        connection.close();
                    } catch (JMSException exClose) {
                        log.warn("Failed to close connection cleanly.", exClose);
                    }
                }
            }
            }
            catch (AutoRecoveryException exAR)
            {
                log.fatal(new StringBuffer().append("Failed to reconnect to JMS after ").append(autoRecoveryAttempt).append(" attempts.  Exiting.").toString(), exAR);
                // The attempt limit ends the whole JVM with status -1.
                System.exit(-1);
            }
        }
    }
}
