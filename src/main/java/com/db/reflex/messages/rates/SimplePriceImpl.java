/*
 * Holds a bid, ask and tradeable flag as plain fields behind the SimplePrice getters and setters.
 */
package com.db.reflex.messages.rates;

import com.db.reflex.reflexIIutils.Utils;

public class SimplePriceImpl implements SimplePrice {
	double bid;
	double ask;
	boolean tradable;
	
	public SimplePriceImpl(){
		
	}
	
	public SimplePriceImpl(double bid, double ask, boolean tradable){
		this.bid = bid;
		this.ask = ask;
		this.tradable = tradable;
	}
	
	public double getAsk() {
		return ask;
	}
	public void setAsk(double ask) {
		this.ask = ask;
	}
	public double getBid() {
		return bid;
	}
	public void setBid(double bid) {
		this.bid = bid;
	}
	public boolean isTradeable() {
		return tradable;
	}
	public void setTradeable(boolean tradable) {
		this.tradable = tradable;
	}
	
	/**
	 * Equality uses Utils.compareRates on bid and ask plus the flag; the argument must be a
	 * SimplePrice, or the cast throws ClassCastException.
	 */
	public boolean equals(Object o){
		SimplePrice p = (SimplePrice) o;
		return (Utils.compareRates(bid, p.getBid()) == 0 
				&& Utils.compareRates(ask, p.getAsk()) == 0
				&& tradable == p.isTradeable());
	}

}
