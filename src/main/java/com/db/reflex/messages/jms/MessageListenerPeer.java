/*
 * JMS MessageListener that can also be given a delegate listener.
 */
package com.db.reflex.messages.jms;

import javax.jms.MessageListener;

public interface MessageListenerPeer extends MessageListener
{
	public void setDelegate(MessageListener messageListener );
}
