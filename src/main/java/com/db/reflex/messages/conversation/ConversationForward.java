/*
 * Forward leg of a conversation. It adds a far value date, a flag for whether the near date is
 * spot, and the display decimals and tick size used for forward prices. The inherited value date
 * serves as the near date.
 */
package com.db.reflex.messages.conversation;

import java.util.Date;

public class ConversationForward extends ConversationPrice {
    Date farValueDate;
    boolean isNearSpot;
    int displayDecs;
    double fwdTickSize;
    
    public ConversationForward(String ccyPair, double amount, String amountCcy, double bid, double ask, Date nearDate, Date farDate, boolean isNearSpot, int decs, double tickSize) {
        // The near date goes into the inherited valueDate, so getValueDate returns the near date
        // and getFarValueDate the far one.
        super(ccyPair, amount, amountCcy, bid, ask, nearDate);
        
        this.farValueDate = farDate;
        this.isNearSpot = isNearSpot;
        this.displayDecs = decs;
        this.fwdTickSize = tickSize;        
    }
    
    /**
     * Leaves every field at its default, with null dates and zero decimals and tick size.
     */
    public ConversationForward() {
        
    }
    
    public boolean isNearSpot() {
        return isNearSpot;
    }
        
    public Date getFarValueDate() {
        return farValueDate;
    }
    
    public int getDisplayDecimals() {
        return displayDecs;
    }
    
    public double getTickSize() {
        return fwdTickSize;
    }
    
    /**
     * Set the far value date.
     * @param farValueDate Set the current far value date.
     */
    public void setFarValueDate(Date farValueDate) {
        this.farValueDate = farValueDate;
    }
}
