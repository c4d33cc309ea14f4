/*
 * Holds currency pairs and a shade value for OwnershipRequired handling. Pairs are exposed only as
 * ordinary pairs. The interest API getter returns an empty array, and its setter throws
 * UnsupportedOperationException.
 */
package com.db.reflex.messages.command;

import com.db.reflex.messages.scheduler.OwnershipRequired;

public class ManualShadeCommand extends Command implements OwnershipRequired, Cloneable {

    private String[] ccyPairs;
    private double shade;

    public ManualShadeCommand() {
        // shade keeps its default of 0.0, and the pairs start as an empty array.
        this.ccyPairs = new String[0];
    }

    /**
     * @param ccyPairs
     * @param shade
     */
    public ManualShadeCommand(String[] ccyPairs, double shade) {
        this.ccyPairs = ccyPairs;
        this.shade = shade;
    }

    /**
     * @param ccyPair
     * @param shade
     */
    public ManualShadeCommand(String ccyPair, double shade) {
        // Wraps the single pair as a one-element array; a null pair yields an array holding one
        // null rather than a null array.
        this(new String[]{ccyPair}, shade);
    }

    /* (non-Javadoc)
     * @see com.db.reflex.messages.scheduler.OwnershipRequired#getCcyPairs()
     */
    public String[] getCcyPairs() {
        return ccyPairs;
    }

    /* (non-Javadoc)
     * @see com.db.reflex.messages.scheduler.OwnershipRequired#setCcyPairs(java.lang.String[])
     */
    public void setCcyPairs(String[] ccyPairs) {
        this.ccyPairs = ccyPairs;
    }

    public void setInterestApiCcyPairs(String[] ccyPairs) {
        throw new UnsupportedOperationException("ManualShadeCommand should not have interest API ccyPairs!");
    }

    public String[] getInterestApiCcyPairs() {
        return new String[0];
    }
    
    public double getShade(){
        return shade;
    }
    
    public void setShade(double shade){
        this.shade = shade;
    }

    
    public Object clone() throws UnsupportedOperationException{
        // The clone shares the ccyPairs array with this instance.
        return new ManualShadeCommand(ccyPairs,shade);
    }

}
