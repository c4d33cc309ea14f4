/*
 * A bid/ask forward point on a tenor with a tradeable flag, ordered by tenor date and equal when
 * the tenors match and bid and ask each lie within 1e-6.
 */
package com.db.reflex.messages.fwdmessages;

import com.db.reflex.reflexIIutils.Utils;

public class ForwardPoint implements Comparable {
	Tenor tenor;
	double bid;
	double ask;
	boolean tradeable;

	public ForwardPoint() {}// bean

	public ForwardPoint(Tenor ten, double bid, double ask, boolean tradeable) {
		this.tenor = ten;
		this.bid = bid;
		this.ask = ask;
		this.tradeable = tradeable;
    }

	public Object clone() {
		return new ForwardPoint((Tenor) tenor.clone(), bid, ask, tradeable);
    }

	public boolean equals(Object o) {
		if (!(o instanceof ForwardPoint))
			return false;
		return equals((ForwardPoint) o);
    }

	public boolean equals(ForwardPoint o) {
		return tenor.equals(o.tenor)
				&& Math.abs(bid - o.bid) < 1E-6
				&& Math.abs(ask - o.ask) < 1E-6
				&& tradeable == o.tradeable;
    }

	public Tenor getTenor() {
		return tenor;
    }

	public void setTenor(Tenor t) {
		tenor = t;
    }

	public double getBid() {
		return bid;
    }

	public double getAsk() {
		return ask;
    }

	public void setBid(double bid) {
		this.bid = bid;
    }

	public void setAsk(double ask) {
		this.ask = ask;
    }

	public boolean isTradeable() {
		return tradeable;
    }

	/**
	 * Two points on one date compare as 0 even when bid or ask differ.
	 */
	public int compareTo(Object o) {
		return tenor.date.compareTo(((ForwardPoint) o).tenor.date);
    }

	/**
	 * Counts as moved when tenor names differ or bid or ask rounds to a different multiple of
	 * roundingSize; the tradeable flag is ignored. E.g. with roundingSize 0.5, bids 1.2 and 1.3
	 * round to 2 and 3 and count as moved, while 1.1 and 1.2 both round to 2 and do not.
	 */
	public boolean hasMoved(ForwardPoint point, double roundingSize)  {
        
        if (!Utils.equals(tenor.getName(), point.tenor.getName())) {
            return true;
        }
        
        if (Math.round(bid / roundingSize) != Math.round(point.bid / roundingSize)) {
            return true;
        }
        
        if (Math.round(ask / roundingSize) != Math.round(point.ask / roundingSize)) {
            return true;
        }
        return false;
    }
}
