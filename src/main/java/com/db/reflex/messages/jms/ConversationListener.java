/*
 * Callbacks that ConversationSubscriber calls, one per conversation message type it parses.
 */
package com.db.reflex.messages.jms;

import com.db.reflex.messages.conversation.Conversation;
import com.db.reflex.messages.conversation.ConversationChat;
import com.db.reflex.messages.conversation.ConversationHeartbeat;
import com.db.reflex.messages.conversation.PriceRequest;

public interface ConversationListener
{
    public void conversationReceived(Conversation r);
    public void conversationHeartbeatReceived(ConversationHeartbeat hb);
    public void priceRequestReceived(PriceRequest pr);
    public void conversationChatReceived(ConversationChat hb);
}
