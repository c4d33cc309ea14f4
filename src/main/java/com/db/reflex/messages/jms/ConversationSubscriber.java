/*
 * Receives conversation messages from a JMS channel and parses each one, by its JMS type, into one
 * of four message classes. Each parsed message goes to every registered ConversationListener in
 * the order they were added. The listeners are kept in this class's own list, which
 * addConversationListener and removeConversationListener change. The subscriber registers itself
 * as the JMS message listener and starts only when asked. Its default channel base name is
 * Conversation.
 */
package com.db.reflex.messages.jms;

import com.db.reflex.messages.ReflexMessage;
import com.db.reflex.messages.conversation.Conversation;
import com.db.reflex.messages.conversation.ConversationChat;
import com.db.reflex.messages.conversation.ConversationHeartbeat;
import com.db.reflex.messages.conversation.PriceRequest;
import com.db.reflex.messages.jms.configuration.JMSChannelConfiguration;
import com.db.reflex.messages.jms.configuration.PropertyJMSChannelConfigurationFactoryImpl;
import com.db.reflex.reflexIIutils.ConfigurationException;
import com.db.reflex.reflexIIutils.Utils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.TextMessage;
import javax.naming.NamingException;

import org.apache.log4j.Logger;

public class ConversationSubscriber extends JmsSubscriber
implements MessageListener
{
    /**
     * Walked by onMessage in insertion order, so a listener added twice is called twice per
     * message.
     */
    private ArrayList listeners = new ArrayList();
    private static Logger log = Utils.getLogger(ConversationSubscriber.class);

    public ConversationSubscriber(String baseName, boolean start)
    throws JMSException, NamingException, ConfigurationException
	{
		// Builds the channel configuration from properties under the given base name, then
		// delegates.
		this(new PropertyJMSChannelConfigurationFactoryImpl().getConfiguration(baseName),start);
	}
	
	public ConversationSubscriber(JMSChannelConfiguration channelConf, boolean start)
	throws JMSException, NamingException, ConfigurationException
	{
		super(channelConf);
		// Registered as its own message listener before the optional start.
		setMessageListener(this);
		if(start)
            start();
	}

    public ConversationSubscriber()
    throws JMSException, NamingException, ConfigurationException
    {
        this("Conversation",true);
    }

    public ConversationSubscriber(boolean start)
    throws JMSException, NamingException, ConfigurationException
    {
        this("Conversation", start);
    }
        
    public ConversationSubscriber(String baseName)
    throws JMSException, NamingException, ConfigurationException
    {
        this(baseName,true);
    }
    
    public void addConversationListener(ConversationListener listener)
    {
        listeners.add(listener);
    }
    
    public void removeConversationListener(ConversationListener listener)
    {
        // When a listener was added more than once, only its first entry is removed.
        listeners.remove(listener);
    }
       
    public void onMessage(Message msg)
    {
        try{
            
                // Every message on this channel is treated as a TextMessage.
                TextMessage tMsg = (TextMessage) msg;
                
                String messageType = msg.getJMSType();
                
                // Types are matched by exact fully qualified name, unlike the subclass test in
                // ConfigSubscriber. Any other name, including a subclass name, falls through to
                // the error log.
                if(messageType.equals("com.db.reflex.messages.conversation.Conversation")) {
                                    
                    // One parsed instance is shared by every listener.
                    Conversation r = (Conversation)ReflexMessage.parse(tMsg, Conversation.class);
                    Iterator i = listeners.iterator();
                    while(i.hasNext()) {
                        ConversationListener cl = (ConversationListener)i.next();
                        cl.conversationReceived(r);
                    }
                }
                else if(messageType.equals("com.db.reflex.messages.conversation.ConversationHeartbeat")) {
                    
                    ConversationHeartbeat hb = (ConversationHeartbeat)ConversationHeartbeat.parse(tMsg, ConversationHeartbeat.class);
                    Iterator i = listeners.iterator();
                    while(i.hasNext()) {
                        ConversationListener cl = (ConversationListener)i.next();
                        cl.conversationHeartbeatReceived(hb);
                    }
                
                }
                else if(messageType.equals("com.db.reflex.messages.conversation.PriceRequest")) {
                    
                    PriceRequest pr = (PriceRequest)PriceRequest.parse(tMsg, PriceRequest.class);
                    Iterator i = listeners.iterator();
                    while(i.hasNext()) {
                        ConversationListener cl = (ConversationListener)i.next();
                        cl.priceRequestReceived(pr);
                    }
                
                }
                else if(messageType.equals("com.db.reflex.messages.conversation.ConversationChat")) {

                    ConversationChat pr = (ConversationChat)ConversationChat.parse(tMsg, ConversationChat.class);
                    Iterator i = listeners.iterator();
                    while(i.hasNext()) {
                        ConversationListener cl = (ConversationListener)i.next();
                        cl.conversationChatReceived(pr);
                    }

                }
                else log.error("Unexpected message type on conversation channel "+messageType);
            }
            catch(ParseException ex){ log.error("Parse exception",ex);}
            catch(JMSException ex){ log.error("JMS exception",ex);}
        }
}
