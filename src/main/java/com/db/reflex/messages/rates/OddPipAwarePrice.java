package com.db.reflex.messages.rates;

/**
 * Allows for an odd pip in the bid or ask
 * price. An odd pip price has a fractional size to a tick of the underlying price.
 *
 */
public interface OddPipAwarePrice extends SimplePrice {
    /**
     * Get the bid/ask price which is the odd pip.
     * @return The odd pip placement -1 is bid +1 is ask or 0 for none
     */
    public int getOddPipPlacement();

    /**
     * Set which price is the odd pip. Possible values are -1 is bid
     * +1 is ask or 0 for no odd pip.
     * @param oddPipPlacement Can be -1, 0 or +1
     */
    public void setOddPipPlacement(int oddPipPlacement);
}
