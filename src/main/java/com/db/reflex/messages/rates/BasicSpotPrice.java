/*
 * Holds one spot quote for a currency pair: bid and ask with their sizes, the source stream, a
 * source time, a last value and three processing timestamps. These sit on top of the header fields
 * of HeadedMessage. Every field is a plain mutable value, set through the constructor or a setter,
 * with no checks or derived state. Equality is value-based and hands the header part to the
 * superclass before comparing the quote fields.
 */
package com.db.reflex.messages.rates;

import com.db.reflex.messages.HeadedMessage;

public class BasicSpotPrice extends HeadedMessage
    implements SimplePrice {


    protected String ccyPair;

    // Orientated to the selling currency
    protected double bid;
    protected double ask;

    // Sizes are in the selling currency
    protected double bidSize;
    protected double askSize;

    protected long processingStartTime;

    protected long receivedByFeedTime;

    protected long processingEndTime;

    // Which stream this comes from
    protected String source;

    /** Current source time of price*/
    protected long srcTime;

    protected double last;

    public BasicSpotPrice() {}
    /**
     * Leaves sizes, timestamps, srcTime and last at zero; callers fill them through setters
     * afterwards.
     */
    public BasicSpotPrice(String ccyPair, double bid, double ask, String source) {
        this.ccyPair = ccyPair;
        this.bid = bid;
        this.ask = ask;
        this.source = source;
    }


    public long getProcessingEndTime() {
        return processingEndTime;
    }
    public void setProcessingEndTime(long processingEndTime) {
        this.processingEndTime = processingEndTime;
    }

    public long getReceivedByFeedTime() {
        return receivedByFeedTime;
    }
    public void setReceivedByFeedTime(long receivedByFeedTime) {
        this.receivedByFeedTime = receivedByFeedTime;
    }

    public String getCcyPair() {
        return ccyPair;
    }
    public void setCcyPair(String currencyPair) {
        this.ccyPair = currencyPair;
    }

    public double getBid() {
        return bid;
    }
    public void setBid(double bid) {
        this.bid = bid;
    }

    public double getBidSize() {
        return bidSize;
    }
    public void setBidSize(double bidSize) {
        this.bidSize = bidSize;
    }

    public double getAsk() {
        return ask;
    }
    public void setAsk(double ask) {
        this.ask = ask;
    }

    public double getAskSize() {
        return askSize;
    }
    public void setAskSize(double askSize) {
        this.askSize = askSize;
    }

    public String getSource() {
        return source;
    }
    public void setSource(String source) {
        this.source = source;
    }

    public long getProcessingStartTime() {
        return processingStartTime;
    }
    public void setProcessingStartTime(long time) {
        this.processingStartTime = time;
    }


    public void setTradeable(boolean value) {

    }
    public boolean isTradeable() {
        return true;
    }


    /**
     * Routes any BasicSpotPrice, subclasses included, to the typed overload; null and other types
     * give false because instanceof fails.
     */
    public boolean equals(Object o) {
        if( o instanceof BasicSpotPrice ) {
            return equals( (BasicSpotPrice)o );
        }
        return false;
    }
    /**
     * Checks the header first, then the pair, the rates and sizes through the Utils comparators,
     * the source and the three processing timestamps, returning at the first difference. ccyPair
     * and source of this object must be non-null, since equals is called on them directly. srcTime
     * and last take no part, so two prices that differ only there are equal.
     */
    public boolean equals(BasicSpotPrice p) {
        if( !super.equals( p ) ) return false;
        if( !ccyPair.equals(p.ccyPair) ) return false;
        if( com.db.reflex.reflexIIutils.Utils.compareRates(ask,p.ask) != 0 )return false;
        if( com.db.reflex.reflexIIutils.Utils.compareRates(bid,p.bid) != 0 )return false;
        if( com.db.reflex.reflexIIutils.Utils.compareAmounts(askSize,p.askSize) != 0 )return false;
        if( com.db.reflex.reflexIIutils.Utils.compareAmounts(bidSize,p.bidSize) != 0 )return false;
        if( !source.equals(p.source) ) return false;
        if( processingStartTime != p.processingStartTime ) return false;
        if( processingEndTime != p.processingEndTime ) return false;
        if( receivedByFeedTime != p.receivedByFeedTime ) return false;
        return true;
    }

    public long getSrcTime() {
        return srcTime;
    }

    public void setSrcTime(long srcTime) {
        this.srcTime = srcTime;
    }
    public void setLast( double last ) {
        this.last = last;
    }

    public double getLast() {
        return last;
    }
}
