/*
 * Holds a lock flag, which defaults to true, with two separate arrays: ordinary currency pairs and
 * iAPICcyPairs. Neither array is checked or copied; getters return the stored references.
 */
package com.db.reflex.messages.command;

public class LockCcyPairCommand extends Command implements Cloneable {
   
    String iAPICcyPairs[];
    String ccyPairs[];
    boolean lock = true;
    
    /**
     * Both arrays stay null here, while lock keeps its default of true.
     */
    public LockCcyPairCommand() {
        
    }
    
    public LockCcyPairCommand(String ccyPairs[], String iAPICcyPairs[], boolean lock) {
        this.iAPICcyPairs = iAPICcyPairs;
        this.ccyPairs = ccyPairs;
        this.lock = lock;
    }
    
    public LockCcyPairCommand(int scheduleID, String ccyPairs[], String iAPICcyPairs[], boolean lock) {
    	// Writes the scheduleID field inherited from Command directly, so the schedule is set at
    	// construction.
    	this.scheduleID = scheduleID;
    	this.iAPICcyPairs = iAPICcyPairs;
    	this.ccyPairs = ccyPairs;
    	this.lock = lock;
    }
    
    public String[] getCcyPairs() {
        return ccyPairs;
    }
    public void setCcyPairs(String[] ccyPairs) {
        this.ccyPairs = ccyPairs;
    }
    public boolean isLock() {
        return lock;
    }
    public void setLock(boolean lock) {
        this.lock = lock;
    }
    /**
     * @return Returns the iAPICcyPairs.
     */
    public String[] getIAPICcyPairs() {
        return iAPICcyPairs;
    }
    /**
     * @param apiCcyPairs The iAPICcyPairs to set.
     */
    public void setIAPICcyPairs(String[] apiCcyPairs) {
        iAPICcyPairs = apiCcyPairs;
    }
}
