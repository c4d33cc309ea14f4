/*
 * Holds one currency pair and a cross adjustment value. Equality compares the pair with the
 * null-tolerant equal helper and the adjustments with Utils.compareRates. The hash combines the
 * pair's hash with that of the boxed double.
 */
package com.db.reflex.messages.command;

import com.db.reflex.reflexIIutils.Utils;

public class CrossAdjustCommand extends Command implements Cloneable {

    private static final long serialVersionUID = 1L;

    private String ccyPair;
    private double crossAdjustment;

    public CrossAdjustCommand() {}
    public CrossAdjustCommand(String ccyPair, double adj) {
        this.ccyPair = ccyPair;
        this.crossAdjustment = adj;
    }

    public String getCcyPair() {
        return ccyPair;
    }
    public void setCcyPair(String ccyPair) {
        this.ccyPair = ccyPair;
    }
    public double getCrossAdjustment() {
        return crossAdjustment;
    }
    public void setCrossAdjustment(double adjust) {
        this.crossAdjustment = adjust;
    }
    
    public Object clone() throws UnsupportedOperationException{
        // Both fields are immutable values, so a new instance is a full copy.
        return new CrossAdjustCommand(ccyPair,crossAdjustment);
    }
    public boolean equals(Object obj) {
        if(this == obj)
            return true;

        if(obj != null && obj instanceof CrossAdjustCommand) {
            CrossAdjustCommand other = (CrossAdjustCommand) obj;
            return equal(this.ccyPair,other.ccyPair) && Utils.compareRates(this.crossAdjustment, other.crossAdjustment) == 0;
        }
        return false;
    }
    public int hashCode() {
    	final int prime = 31;
    	int result = 1;
    	result = prime * result + hash(ccyPair);
    	// Hashes the exact double bits through Double.hashCode; with a null pair and 0.0, the
    	// result is (31*1+0)*31+0 = 961.
    	result = prime * result + hash(new Double(crossAdjustment));
    	return result;
    }
    
    
}
