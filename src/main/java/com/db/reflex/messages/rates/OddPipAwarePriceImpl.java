package com.db.reflex.messages.rates;

/**
 * Extension of the Simple Price Object class.
 * Allows for an odd pip in the bid or ask price.
 * An odd pip price has a fractional size to a tick of the underlying price.
 *
 */
public class OddPipAwarePriceImpl extends SimplePriceImpl implements OddPipAwarePrice {
    /**
     * 0 means no odd pip until set.
     */
    protected int oddPipPlacement = 0;

    public OddPipAwarePriceImpl () {

    }

    public OddPipAwarePriceImpl(double bid, double ask, boolean tradeable) {
		super(bid,ask,tradeable);
	}

    /**
     * Get the bid/ask price which is the odd pip.
     * @return The odd pip placement -1 is bid +1 is ask or 0 for none
     */
    public int getOddPipPlacement() {
        return oddPipPlacement;
    }

    /**
     * Set which price is the odd pip. Possible values are -1 is bid
     * +1 is ask or 0 for no odd pip.
     * @param oddPipPlacement Can be -1, 0 or +1
     */
    public void setOddPipPlacement(int oddPipPlacement) {
        // There is no range check; values outside -1..+1 are stored as given.
        this.oddPipPlacement = oddPipPlacement;
    }

    public String toString() {
        // Any negative value prints Bid and any positive value prints Ask, so out-of-range
        // placements still format.
        String oddPip = (getOddPipPlacement() < 0) ? "Bid" : (getOddPipPlacement() > 0 ? "Ask" : "Neutral");
        double scale = com.db.reflex.reflexIIutils.Utils.round(10000000000.0);
        return ""+com.db.reflex.reflexIIutils.Utils.round(getBid()*scale)/scale+"/"
            +com.db.reflex.reflexIIutils.Utils.round(getAsk()*scale)/scale+"/"
            +(isTradeable() ? "Tradeable" : "Untradeable")+"/"+oddPip;
    }
}
