/*
 * Holds a non-empty array of currency pairs with a tradeable flag, plus an interestApiChange flag
 * that decides which accessor reveals the pairs. With the flag false, getCcyPairs returns the
 * array and getInterestApiCcyPairs an empty one; with it true the roles swap. The flag is read at
 * call time, so toggling it after construction moves the pairs from one getter to the other.
 */
package com.db.reflex.messages.command;

import com.db.reflex.messages.scheduler.OwnershipRequired;

import java.util.Arrays;

public class CcyPairManualTradeableCommand extends Command implements Cloneable, OwnershipRequired {
    private String[] ccyPairs;
    private boolean tradeable;
    private boolean interestApiChange = false;

    /**
     * Leaves ccyPairs null; the validating setter is bypassed until setCcyPairs is called.
     */
    public CcyPairManualTradeableCommand() {
    }

    public CcyPairManualTradeableCommand(String[] ccyPairs, boolean tradeable) {
        this(ccyPairs, tradeable, false);
    }

    public CcyPairManualTradeableCommand(String[] ccyPairs, boolean tradeable, boolean interestApi) {
        // Going through setCcyPairs makes construction reject a null or empty array with
        // IllegalArgumentException.
        setCcyPairs(ccyPairs);
        setTradeable(tradeable);
        this.interestApiChange = interestApi;
    }

    public Object clone() {
        // Copies the array so the clone's pair list is separate from this one; the strings
        // themselves are shared.
        String[] ccyPairs = new String[this.ccyPairs.length];
        System.arraycopy(this.ccyPairs, 0, ccyPairs, 0, ccyPairs.length);
        return new CcyPairManualTradeableCommand(ccyPairs, this.tradeable, interestApiChange);
    }

    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        CcyPairManualTradeableCommand that = (CcyPairManualTradeableCommand) o;

        if (interestApiChange != that.interestApiChange)
            return false;
        if (tradeable != that.tradeable)
            return false;
        if (!Arrays.equals(ccyPairs, that.ccyPairs))
            return false;

        return true;
    }

    public int hashCode() {
        // Example: for array hash h, tradeable true and interestApiChange false, the result is
        // (31*h+1)*31 = 961*h+31.
        int result = ccyPairs != null ? Arrays.hashCode(ccyPairs) : 0;
        result = 31 * result + (tradeable ? 1 : 0);
        result = 31 * result + (interestApiChange ? 1 : 0);
        return result;
    }

    public String[] getCcyPairs() {
        return interestApiChange ? new String[0] : ccyPairs;
    }

    public void setCcyPairs(String[] ccyPairs) {
        if (ccyPairs == null)
            throw new IllegalArgumentException("ccyPairs parameter is null");
        if (ccyPairs.length == 0)
            throw new IllegalArgumentException("ccyPairs array is empty");
        this.ccyPairs = ccyPairs;
    }

    public void setInterestApiCcyPairs(String[] ccyPairs) {
        // Stores into the same field as setCcyPairs, so the interestApiChange flag, not this
        // method, decides which getter returns the pairs.
        setCcyPairs(ccyPairs);
    }

    public boolean getTradeable() {
        return tradeable;
    }

    public void setTradeable(boolean tradeable) {
        this.tradeable = tradeable;
    }

    public boolean isInterestApiChange() {
        return interestApiChange;
    }

    public void setInterestApiChange(boolean interestApiChange) {
        this.interestApiChange = interestApiChange;
    }

    public String[] getInterestApiCcyPairs() {
        return interestApiChange ? ccyPairs : new String[0];
    }

}
