/*
 * Holds one price type's bid and ask with their sizes; with no setters, only the five-argument
 * constructor or code that can reach the protected fields sets them.
 */
package com.db.reflex.messages.rates;

/**
 * One of the prices of a platform carried by a MultiSpotPrice, named by its price type.
 */
public class ExtendedPrice {
    protected String priceType;
    protected double bid;
    protected double ask;
    protected double bidSize;
    protected double askSize;

    /**
     * Leaves priceType null and every number at 0.0.
     */
    public ExtendedPrice() {}

    public ExtendedPrice(String priceType, double bid, double ask, double bidSize, double askSize) {
        this.priceType = priceType;
        this.bid = bid;
        this.ask = ask;
        this.bidSize = bidSize;
        this.askSize = askSize;
    }

    public String getPriceType() {
        return priceType;
    }

    public double getBid() {
        return bid;
    }

    public double getAsk() {
        return ask;
    }

    public double getBidSize() {
        return bidSize;
    }

    public double getAskSize() {
        return askSize;
    }
}
