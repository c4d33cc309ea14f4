/*
 * Holds one negotiation between a sales person and a customer over a currency pair, as a message
 * with a header. It carries the priced legs, a type, a status string and an optional cancel
 * reason. The full constructor gives each conversation a fresh unique ID and starts it in the OFF
 * status. Status, type and cancel reason are then changed through setters, with no check on which
 * transitions are allowed.
 */
package com.db.reflex.messages.conversation;

import com.db.reflex.messages.HeadedMessage;

import java.rmi.server.UID;

public class Conversation extends HeadedMessage {
    /**
     * Status values are plain strings, and setStatus stores any string it is given, not only these
     * constants.
     */
    public static final String NEW = "NEW";
    public static final String PICKEDUP = "PICKEDUP";
    public static final String OFF = "OFF";
    public static final String LIVE = "LIVE";
    
    public static final String TRADE = "TRADE";
    public static final String RISK = "RISK";
    public static final String NOW = "NOW";
    
    /**
     * CANCELLED is kept apart from the other statuses; the reason for it is stored separately
     * through setCancelReason.
     */
    public static final String CANCELLED = "CANCELLED";
    
    protected String conversationID;
    protected String ccyPair;
    protected String salesPerson;
    protected String customerName;
    
    protected String status;
    protected String cancelReason;
    protected String source;
    
    /**
     * One entry per priced leg. The array passed to the constructor is stored by reference, so
     * later changes to it show through getTrades.
     */
    protected ConversationPrice[] trades;
    protected ConversationType type;
    
    /**
     * Leaves every field null, including the ID and the status, so callers must fill them before
     * relying on them.
     */
    public Conversation() {
        
    }

    public Conversation(String ccyPair, String salesPerson, String customerName, String source, ConversationPrice[] t, ConversationType type) {
        // java.rmi.server.UID yields an identifier unique on the generating host, so two
        // conversations built here never share an ID.
        conversationID = new UID().toString();
        this.ccyPair = ccyPair;
        this.salesPerson = salesPerson;
        this.trades = t;
        this.type = type;
        this.customerName = customerName;
        status = OFF;
        this.source = source;
    }

    public String getConversationID() {
        return conversationID;
    }

    public String getCcyPair() {
        return ccyPair;
    }

    public String getSalesPerson() {
        return salesPerson;
    }

    public ConversationPrice[] getTrades() {
        return trades;
    }
    
    public ConversationType getType() {
        return type;
    }
    
    public void setType(ConversationType type) {
        this.type = type;
    }
    
    public String getCustomerName() {
        return customerName;
    }
    
    public String getStatus() {
        return status;
    }
    
    public String getSource() {
        return source;
    }
    
    public void setStatus(String status) {
        this.status = status;
    }
    
    public void setCancelReason(String reason) {
        this.cancelReason = reason;
    }
    
    public String getCancelReason() {
        return cancelReason;
    }
}
