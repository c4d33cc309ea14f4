/*
 * Holds a non-empty array of currency pairs and an interestApiChange flag that chooses which
 * getter exposes it. For pairs {"EURUSD"} with the flag true, getCcyPairs returns an empty array
 * and getInterestApiCcyPairs returns {"EURUSD"}; with the flag false it is the other way round.
 */
package com.db.reflex.messages.command;

import com.db.reflex.messages.scheduler.OwnershipRequired;

import java.util.Arrays;

public class ReloadDefaultsCommand extends Command implements Cloneable, OwnershipRequired {

    private String ccyPairs[];
    private  boolean interestApiChange = false;
    /**
     * Leaves ccyPairs null, bypassing the non-empty check of setCcyPairs.
     */
    public ReloadDefaultsCommand() {}

    public ReloadDefaultsCommand(String[] ccyPairs) {
        this.setCcyPairs(ccyPairs);
        this.interestApiChange = false;
    }

    public ReloadDefaultsCommand(String[] ccyPairs, boolean interestApiChange) {
        this.setCcyPairs(ccyPairs);
        this.interestApiChange = interestApiChange;
    }

    public void setCcyPairs(String[] ccyPairs) {
        if (ccyPairs == null)
            throw new IllegalArgumentException("ccyPairs parameter is null");
        if (ccyPairs.length == 0)
            throw new IllegalArgumentException("ccyPairs array is empty");
        this.ccyPairs = ccyPairs;
    }

    public void setInterestApiCcyPairs(String[] ccyPairs) {
        // Always throws, so pairs enter only through setCcyPairs.
        throw new UnsupportedOperationException("ReloadDefaulsCommand should not have interest API ccyPairs!");
    }

    public String[] getCcyPairs() {
        return interestApiChange ? new String[0] : ccyPairs;
    }

    public String[] getInterestApiCcyPairs() {
        return interestApiChange ? ccyPairs : new String[0];
    }

    public Object clone() throws UnsupportedOperationException {
        // Copies the array so the clone owns its own pair list; the strings are shared.
        String[] clonedCcyPairs = new String[ccyPairs.length];
        System.arraycopy(ccyPairs, 0, clonedCcyPairs, 0, ccyPairs.length);
        return new ReloadDefaultsCommand(clonedCcyPairs, interestApiChange);
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof ReloadDefaultsCommand))
            return false;
        if (obj == null)
            return false;
        if (obj == this)
            return true;
        ReloadDefaultsCommand com1 = (ReloadDefaultsCommand) obj;
        // Equality needs the same pairs in the same order and the same flag.
        return Arrays.equals(ccyPairs, com1.ccyPairs)&& (interestApiChange == com1.interestApiChange);
    }
    
}
