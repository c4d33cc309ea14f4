package com.db.reflex.messages.conversation;

import java.util.Date;

/**
 * Spot leg, adding nothing to ConversationPrice beyond its type.
 */
public class ConversationSpot extends ConversationPrice {
    public ConversationSpot() {
        
    }
    
    public ConversationSpot(String ccyPair, double amount, String amountCcy, double bid, double ask, Date valueDate) {
        super(ccyPair, amount, amountCcy, bid, ask, valueDate);
    }

}
