package com.db.reflex.messages.jms;

import javax.jms.Message;
import javax.jms.MessageListener;

/**
 * An implementation of the MessageListenerPeer that synchronously forwards messages
 * to some delegate MessageListener. Allows registration/de-registration of a delegate, and
 * drops all messages if there is no delegate.
 */
public class SynchronousMessageListenerPeer implements MessageListenerPeer{

    //the peer to forward messages to
    private MessageListener delegate = null;

    /**
     * Set the delegate to forward messages to
     */
    public synchronized void setDelegate(MessageListener delegate){
        this.delegate = delegate;
    }

    /**
     * onMessage method that just forwards messages to the delegate if it exists.
     * @param message the incoming message
     */
    public void onMessage(Message message){
        // Messages that arrive while no delegate is set are dropped, not queued. Delivery runs on
        // the caller's thread.
        if(delegate != null){
            delegate.onMessage(message);
        }
    }
}
