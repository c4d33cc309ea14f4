/*
 * One priced leg of a conversation. It holds a currency pair, an amount and the currency of that
 * amount, a bid/ask quote and a value date. Book, trader and buy side are filled in later through
 * setters. Subclasses add spot or forward details.
 */
package com.db.reflex.messages.conversation;

import java.util.Date;

public class ConversationPrice {
    protected String ccyPair;
    protected String book;
    protected String trader;
    protected boolean buy;
    
    protected double amount;
    protected String amountCcy;
    protected double bid;
    protected double ask;
    protected Date valueDate;
    
    public ConversationPrice(String ccyPair, double amount, String amountCcy, double bid, double ask, Date valueDate) {
        // Delegates the pair to the one-argument constructor, then fills in the quote, amount and
        // value date.
        this(ccyPair);
        
        this.bid = bid;
        this.ask = ask;
        this.amount = amount;
        this.amountCcy = amountCcy;
        this.valueDate = valueDate;
    }
    
    public boolean isBuy() {
        return buy;
    }
    
    public void setBuy(boolean buy) {
        this.buy = buy;
    }
    
    public ConversationPrice(String ccyPair) {
        this.ccyPair = ccyPair;
    }
    
    public ConversationPrice() {
        
    }

    public String getCcyPair() {
        return ccyPair;
    }
    
    public String getBook() {
        return book;
    }
    
    public String getTrader() {
        return trader;
    }
    
    public void setBook(String book) {
        this.book = book;
    }
    
    public void setTrader(String trader) {
        this.trader = trader;
    }
    
    public double getAmount() {
        return amount;
    }
    
    public String getAmountCcy() {
        return amountCcy;
    }
    
    public double getBid() {
        return bid;
    }
    
    public double getAsk() {
        return ask;
    }
    
    public void setBidAsk(double bid, double ask) {
        this.bid = bid;
        this.ask = ask;
    }
    
    public Date getValueDate() {
        return valueDate;
    }
    
    /**
     * Sets the ask, and if the current bid is above it, raises the ask by d once. For example,
     * with bid 1.2510, new ask 1.2505 and d 0.0010, the ask becomes 1.2515. Only one step is
     * taken, so a d smaller than the gap leaves the ask still below the bid.
     */
    public void setAsk(double ask, double d) {
        this.ask = ask;
        if(bid > this.ask)
            this.ask+=d;
    }
    
    /**
     * Mirror of setAsk: with ask 1.2515, new bid 1.2520 and d 0.0010, the bid drops once to
     * 1.2510.
     */
    public void setBid(double bid, double d) {
        this.bid = bid;
        if(this.bid > ask)
            this.bid-=d;
    }
    
    /**
     * Sets the bid alone, with no check against the ask.
     */
    public void setBid(double d) {
        this.bid = d;
    }
    
    public void setAsk(double d) {
        this.ask = d;
    }
    
    /**
     * Joins bid, ask and amount with slashes using Double's default formatting, for example
     * "1.25/1.26/1000000.0". The 25 is only the buffer's starting capacity.
     */
    public String toCustomString() {
    	StringBuffer buf  = new StringBuffer(25);
    	buf.append(bid);
    	buf.append('/');
    	buf.append(ask);
    	buf.append('/');
    	buf.append(amount);
    	return buf.toString();
    }
}
