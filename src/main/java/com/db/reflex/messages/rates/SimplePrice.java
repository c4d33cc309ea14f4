package com.db.reflex.messages.rates;

/**
 * Interface for a simple price type object: bid,ask and tradeable flag
 */
public interface SimplePrice {
	public double getAsk();
	public void setAsk(double ask);
	public double getBid();
	public void setBid(double bid);
	public boolean isTradeable();
	public void setTradeable(boolean tradeable);
}
