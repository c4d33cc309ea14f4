/*
 * Exposes a command's currency pair lists, both the plain and the interest API ones, for reading
 * and for setting.
 */
package com.db.reflex.messages.scheduler;

public interface OwnershipRequired {
    public String[] getCcyPairs();
    public void setCcyPairs(String[] ccyPairs);

    public String[] getInterestApiCcyPairs();
    public void setInterestApiCcyPairs(String[] interestApiCcyPairs);
}
