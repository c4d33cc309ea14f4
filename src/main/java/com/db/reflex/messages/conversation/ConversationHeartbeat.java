/*
 * Keep-alive message tied to one conversation by its ID. The response flag marks a reply to a
 * received heartbeat and is false unless set.
 */
package com.db.reflex.messages.conversation;

import com.db.reflex.messages.HeadedMessage;

public class ConversationHeartbeat extends HeadedMessage {
    protected String conversationID;
    boolean response;	// Whether this is a 'response' message
    
    /**
     * Public constant for senders of heartbeats; this class does not schedule or check anything
     * with it.
     */
    public static final long heatbeatInterval = 2000;
    
    /**
     * Leaves conversationID null; callers must set it with setConversationID.
     */
    public ConversationHeartbeat() {
        
    }
    
    public ConversationHeartbeat(String conversationID) {
        this.conversationID = conversationID;
    }
    
    public boolean isResponse() {
        return response;
    }
    
    public void setResponse(boolean response) {
        this.response = response;
    }
    
    public String getConversationID() {
        return conversationID;
    }
    
    public void setConversationID(String conversationID) {
        this.conversationID = conversationID;
    }
}
