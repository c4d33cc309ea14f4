package com.db.reflex.messages.rule;

import com.db.reflex.messages.ReflexMessage;
import com.db.reflex.messages.jms.JmsSubscriber;
import com.db.reflex.messages.jms.configuration.JMSChannelConfiguration;
import com.db.reflex.messages.jms.configuration.PropertyJMSChannelConfigurationFactoryImpl;
import com.db.reflex.reflexIIutils.ConfigurationException;
import com.db.reflex.reflexIIutils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.naming.NamingException;

import org.apache.log4j.Logger;

/**
 * Implements a subscriber interface to subscribe to a series of rules from
 * the central rules server.
 * 
 * Only changed rules and a list of removed rules are sent to update the
 * running system.
 */
public class RuleSubscriberImpl extends JmsSubscriber
	implements MessageListener, RuleSubscriber	{
	private static Logger log = Utils.getLogger(RuleSubscriberImpl.class);

	/**
	 * Listeners are called in the order they were added. Adding the same listener twice makes it
	 * receive each update twice, and removal drops only the first occurrence.
	 */
	private ArrayList ruleListeners = new ArrayList();
	
	/**
	 * Construct the RuleSubscriber, can manually call <code>start()</code> to initate
	 * a connection later
	 * 
	 * @param baseName Channel name to configure
	 * @param start Indicates wether to start the connection directly
	 * @throws JMSException Where JMS fails
	 * @throws NamingException Where resource location fails
	 * @throws ConfigurationException Where channel config missing or bad
	 */
	public RuleSubscriberImpl( String baseName, boolean start )
		throws JMSException, NamingException, ConfigurationException    {
		// Resolves the named channel through the property-based configuration factory before any
		// JMS setup happens, so a missing or bad channel fails with ConfigurationException.
		this( ( new PropertyJMSChannelConfigurationFactoryImpl() ).getConfiguration( baseName ),
			start	);
	}

	/**
	 * Construct the RuleSubscriber, can manually call <code>start()</code> to initate
	 * a connection later
	 * 
	 * @param channelConf The channel configuration
	 * @param start Indicates wether to start the connection directly
	 * @throws JMSException Where JMS fails
	 * @throws NamingException Where resource location fails
	 * @throws ConfigurationException Where channel config missing or bad
	 */
	public RuleSubscriberImpl( JMSChannelConfiguration channelConf, boolean start )
		throws JMSException, NamingException, ConfigurationException    {
		super( channelConf );
		// The subscriber registers itself as listener before the optional start() below, so it is
		// already in place when delivery can begin.
		setMessageListener(this);
		if (start) start();
	}
	
	/**
	 * Convenience construct that internally looks up the channel configuration using
	 * {@link com.db.reflex.messages.jms.configuration.JMSChannelConfigurationFactory
	 * 	JMSChannelConfigurationFactory} and starts a connection.
	 * 
	 * @param baseName The name of the channel to configure
	 * @throws JMSException Thrown by the JMS connection
	 * @throws NamingException Thrown by the JMS connection
	 * @throws ConfigurationException If configuration problem
	 */
	public RuleSubscriberImpl( String baseName )
		throws JMSException, NamingException, ConfigurationException {
		this( baseName, true );
	}

	/**
	 * Constructor that initializes and starts the connection and then registers
	 * the given listeners
	 * 
	 * @param baseName The name of the JMS configuration to use
	 * @param listeners A list of RuleListeners
	 * @throws JMSException Error setting up JMS stuff
	 * @throws NamingException Error setting up JMS stuff
	 * @throws ConfigurationException No config file found
	 */
	public RuleSubscriberImpl( String baseName, List listeners ) throws JMSException, NamingException, ConfigurationException {
		// The connection is started before the listeners below are added, so a carrier that
		// arrives in that gap reaches no RuleListener.
		this( baseName, true );

		Iterator iter = listeners.iterator();
		while (iter.hasNext()) {
			// Every element must be a RuleListener, otherwise the cast throws ClassCastException
			// out of the constructor.
			RuleListener listener =( RuleListener )iter.next();
			addRuleListener( listener );
		}

	}	

	/**
	 * Implements the MessageListener for RuleCarriers off a JMS queue.
	 */	
	public void onMessage( Message message ) {
		try {
			// The JMS type header must hold a fully qualified class name. An unknown name is
			// logged and the message dropped, and types other than RuleCarrier subtypes are
			// ignored.
			Class c = Class.forName( message.getJMSType());
			
			if( RuleCarrier.class.isAssignableFrom( c ) ) {
				RuleCarrier rc = ( RuleCarrier )ReflexMessage.parse( message, RuleCarrier.class  );
				
				Iterator iter = ruleListeners.iterator();
				while (iter.hasNext())	{
					RuleListener list =( RuleListener )iter.next();
					
					Rule changed[] = rc.getChangedRules();
					Integer removed[] = rc.getRemovedRules();

					// A null or empty array skips the callback, so listeners are never called with
					// nothing to apply.
					if( changed != null && changed.length > 0 )
			    		list.rulesChanged( changed );
					
					if( removed != null && removed.length > 0 )
			    		list.rulesRemoved( removed );
				}
			}
		}
		catch( java.text.ParseException ex ) {
			log.error( "Parse failed", ex );
		}
		catch( ClassNotFoundException ex ) {
			log.error( "Class not found", ex );			
		}
		catch( JMSException ex ) {
			log.error( "JMS error", ex );			
		}
		catch( ParseException e ) {
			log.error( "Parse failed", e );
		}
		catch( Exception e ) {
			// Any other exception, including one thrown by a listener, ends up here. Listeners
			// later in the list then miss that message.
			log.error( e, e );
		}
	}
	
	/**
	 * Adds a new instance of <code>RuleListener</code>
	 *
	 * @param l The given <code>RuleListener</code> instance
	 */
	public void addRuleListener( RuleListener l ) {
		ruleListeners.add( l );
	}

	/**
	 * Removes an instance of <code>RuleListener</code>
	 * 
	 * @param l The given <code>RuleListener</code> instance
	 */	
	public void removeRuleListener( RuleListener l ) {
		ruleListeners.remove( l );
	}
}
