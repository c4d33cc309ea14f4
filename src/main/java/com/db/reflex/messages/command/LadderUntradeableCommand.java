/*
 * Carries a tradeable flag with ladder names and currency pairs for OwnershipRequired handling.
 * Its currency pairs are reported only through getCcyPairs. getInterestApiCcyPairs always yields
 * an empty array, and setInterestApiCcyPairs always throws UnsupportedOperationException. Equality
 * compares both arrays element by element, and the flag.
 */
package com.db.reflex.messages.command;

import com.db.reflex.messages.scheduler.OwnershipRequired;
import com.db.reflex.reflexIIutils.Utils;

import java.util.Arrays;

/**
 * Like the CategoryTradeableCommand, but with ladders
 * rather than categories specified
 * 
 */
public class LadderUntradeableCommand extends Command implements OwnershipRequired, Cloneable {

    boolean tradeable;
    String[] ladders;
    String[] ccyPairs;

    /**
     * Starts with empty arrays rather than null.
     */
    public LadderUntradeableCommand() {
    	this.ladders = new String[0];
    	this.ccyPairs = new String[0];
    }
    
    /**
     * Constructor
     * 
     * @param tradeable
     * @param ladders
     * @param ccyPairs
     */
    public LadderUntradeableCommand(boolean tradeable, String[] ladders, String[] ccyPairs) {
        this.tradeable = tradeable;
        this.ladders = ladders;
        this.ccyPairs = ccyPairs;
    }

    /*
     * (non-Javadoc)
     * @see com.db.reflex.messages.command.Command#clone()
     */
    public Object clone() {
        // The new instance shares the ladders and ccyPairs arrays with this one.
        return new LadderUntradeableCommand(tradeable, ladders, ccyPairs);
    }

    public String[] getInterestApiCcyPairs() {
        // A new empty array on each call, whatever ccyPairs holds.
        return new String[0];
    }

    /*
     * (non-Javadoc)
     * @see com.db.reflex.messages.scheduler.OwnershipRequired#getCcyPairs()
     */
    public String[] getCcyPairs() {
        return ccyPairs;
    }
    
    public String[] getLadders() {
    	return ladders;
    }
    
    public boolean getTradeable() {
        return tradeable;
    }
    
    public int hashCode() {
    	// tradeable is left out, so commands differing only in that flag share a hash; equals
    	// still tells them apart.
    	return Utils.arrayHash(ladders) ^ Utils.arrayHash(ccyPairs); 
    }
    
    public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// An exact class check, so a subclass instance never equals this type.
		if (getClass() != obj.getClass())
			return false;
		final LadderUntradeableCommand other = (LadderUntradeableCommand) obj;
		if (!Arrays.equals(ccyPairs, other.ccyPairs))
			return false;
		if (!Arrays.equals(ladders, other.ladders))
			return false;
		if (tradeable != other.tradeable)
			return false;
		return true;
	}
    
    /* (non-Javadoc)
     * @see com.db.reflex.messages.scheduler.OwnershipRequired#setInterestApiCcyPairs(java.lang.String[])
     */
    public void setInterestApiCcyPairs(String[] ccyPairs) {
    	// Any call fails, so pairs can only be stored with setCcyPairs.
    	throw new UnsupportedOperationException("LadderUntradeableCommand should not have interest API ccyPairs!");
    }

    /* (non-Javadoc)
     * @see com.db.reflex.messages.scheduler.OwnershipRequired#setCcyPairs(java.lang.String[])
     */
    public void setCcyPairs(String[] ccyPairs) {
        // Accepts null or empty arrays as given.
        this.ccyPairs = ccyPairs;
    }
    
    public void setLadders(String[] ladders) {
    	this.ladders = ladders;
    }
    
    public void setTradeable(boolean tradeable) {
        this.tradeable = tradeable;
    }

}
