/*
 * Request for a price on an amount of a currency pair for a client group. A unique ID is made at
 * construction. After setPrice, the request keeps its own copy of the quote, records when it was
 * priced and reports itself as priced.
 */
package com.db.reflex.messages.conversation;

import com.db.reflex.messages.HeadedMessage;
import com.db.reflex.messages.rates.SimplePrice;
import com.db.reflex.messages.rates.SimplePriceImpl;

import java.rmi.server.UID;
import java.util.Date;

public class PriceRequest extends HeadedMessage {
    protected String requestID;
    protected String ccyPair;
    protected double amount;
    
    protected String clientGroupID;
    
    protected Date priceMade;
    protected boolean priced;
    
    /**
     * Stays null, and priceMade stays null, until setPrice is called.
     */
    protected SimplePrice p = null;
    
    public PriceRequest() {
        
    }
    
    public PriceRequest(String ccyPair, double amount, String clientGroup) {
        requestID = new UID().toString();
        this.ccyPair = ccyPair;
        this.amount = amount;
        clientGroupID = clientGroup;
    }
    
    public String getRequestID() {
        return requestID;
    }
    
    public String getCcyPair() {
        return ccyPair;
    }
    
    public double getAmount() { 
        return amount;
    }
    
    public String getClientGroupID() {
        return clientGroupID;
    }
    
    public void setPrice(SimplePrice p) {
        // Each call overwrites the earlier quote and timestamp.
        priceMade = new Date();
        // Copies bid, ask and the tradeable flag into a new object, so later changes to the
        // caller's price do not alter the stored quote.
        this.p = new SimplePriceImpl(p.getBid(), p.getAsk(), p.isTradeable());
        priced = true;
    }
    
    public boolean isPriced() {
        return priced;
    }
    
    public Date getPriceTime() {
        return priceMade;
    }
    
    public SimplePrice getPrice() {
        return p;
    }
}
