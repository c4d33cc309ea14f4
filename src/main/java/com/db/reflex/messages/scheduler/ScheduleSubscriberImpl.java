/*
 * Receives scheduler messages over JMS and passes their contents on to the registered
 * ScheduleListener objects. The constructor makes this object the JMS message listener and starts
 * the connection, so the two-argument constructor adds its listener only after delivery has begun,
 * and a message that arrives first reaches no listener. onMessage chooses the carrier class from
 * the message's JMS type: a ScheduleCarrier yields changed, removed and status-changed schedules,
 * and a TemplateCarrier yields changed templates.
 */
package com.db.reflex.messages.scheduler;

import com.db.reflex.messages.ReflexMessage;
import com.db.reflex.messages.jms.JmsSubscriber;
import com.db.reflex.reflexIIutils.ConfigurationException;
import com.db.reflex.reflexIIutils.Utils;

import java.text.ParseException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.naming.NamingException;

import org.apache.log4j.Logger;

    /**
     * Subscriber that provides Schedule and Template information to clients.
     * 
     */
    public class ScheduleSubscriberImpl extends JmsSubscriber implements ScheduleSubscriber, MessageListener {
        private final static Logger log = Utils.getLogger( ScheduleSubscriberImpl.class );
        
        private List scheduleListeners;

        public ScheduleSubscriberImpl( String channel ) throws SchedulerSubscriberException, JMSException, ConfigurationException, NamingException {
            super( channel );
            setMessageListener(this);
            // Copy-on-write list: each loop in onMessage walks a snapshot, so adding or removing a
            // listener during dispatch does not throw and does not change the loop already
            // running.
            scheduleListeners = new CopyOnWriteArrayList();
            // Called only after the list exists, because onMessage iterates it.
            start();
        }
        
        public ScheduleSubscriberImpl( String channel, ScheduleListener listener ) throws SchedulerSubscriberException, JMSException, ConfigurationException, NamingException {
            this( channel );
   	        addScheduleListener( listener );
        }
        
        /**
         * Receives carrier messages through the JMS connections.
         * 
         * @param message The message received
         */
        public void onMessage( Message message ) {
        	try {
        		// The JMS type header must name a class; an unknown name throws
        		// ClassNotFoundException, which is logged, and the message is dropped.
        		Class c = Class.forName( message.getJMSType() );
            
        		// isAssignableFrom also accepts subclasses of the carrier. A type that matches
        		// neither carrier is ignored without any log entry.
        		if( ScheduleCarrier.class.isAssignableFrom( c ) ) {
                
        			ScheduleCarrier carrier = ( ScheduleCarrier )ReflexMessage.parse( message, ScheduleCarrier.class );
                
        			Schedule [] changed = carrier.getSchedulesChanged();
        			Integer [] removed = carrier.getSchedulesRemoved();
                ScheduleStatus[] statusChanged = carrier.getScheduleStatusChanged();

        			// A null array counts as zero: 2 changed schedules and no removed array log "2
        			// updated, 0 removed schedules".
        			if( log.isInfoEnabled() )
        			    log.info( "Processing schedule carrier: " +
        			            ( changed == null ? 0 : changed.length ) + " updated, " +
        			            ( removed == null ? 0 : removed.length ) + " removed schedules, " +
        			            ( statusChanged == null ? 0 : statusChanged.length ) + " schedules with changed status" );
        			            
        			Iterator iter = scheduleListeners.iterator();
        			while (iter.hasNext()) {
        				ScheduleListener list =( ScheduleListener )iter.next();
                    
        				// Each listener, in the order it was added, gets every changed schedule,
        				// then every removal, then every status change, one call per element. A
        				// runtime exception thrown by a listener is not caught here, so it leaves
        				// onMessage and later listeners miss the message.
        				if( changed != null ) {
        					for( int i = 0; i < changed.length; i++ )
        						list.scheduleChanged( changed[ i ] );
        				}
        				if( removed != null ) {    
        					for( int i = 0; i < removed.length; i++ )
        						list.scheduleRemoved( removed[ i ] );
                    }
                    if( statusChanged != null ) {
                        for( int i = 0; i < statusChanged.length; i++ )
                            list.scheduleStatusChanged( statusChanged[ i ] );
                    }
        			}
        		}
        		else if( TemplateCarrier.class.isAssignableFrom( c ) ) {
                
        			TemplateCarrier carrier = ( TemplateCarrier )ReflexMessage.parse( message, TemplateCarrier.class );
                
        			Iterator iter = scheduleListeners.iterator();
        			while (iter.hasNext())	{
        				ScheduleListener list =( ScheduleListener )iter.next();
                    
        				Template [] changed = carrier.getTemplatesChanged();
        				// A null template array makes no calls for that listener.
        				if( changed != null )
        				for( int i = 0; i < changed.length; i++ )
        					list.templateChanged( changed[ i ] );
        			}
        		}
        	}
        	catch( ParseException e ) {
        		log.error( "Parsing failed", e );
        	}
        	catch( ClassNotFoundException e ) {
        		log.error( "Class not found", e );
        	}
        	catch( JMSException e ) {
        		log.error( "JMS error", e );
        	}
        }
        
        /**
         * Duplicates are kept: a listener added twice is called twice for each message, and one
         * remove call takes out only its first occurrence.
         */
        public void addScheduleListener( ScheduleListener l ) {
        	scheduleListeners.add( l );
        }
        
        public void removeScheduleListener( ScheduleListener l ) {
        	scheduleListeners.remove( l );
        }
    }
