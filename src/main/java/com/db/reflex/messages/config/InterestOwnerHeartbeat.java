/*
 * Reports an owner name and the currency pairs it holds, plus a flag marking the heartbeat as
 * finishing; fields are plain state set and read through accessors.
 */
package com.db.reflex.messages.config;

import com.db.reflex.messages.ReflexMessage;

public class InterestOwnerHeartbeat extends ReflexMessage
{
    private String owner;
    private String[] ownedCcyPairs;
    private boolean finishingHeartbeat;

    public void setOwner(String owner)
    {
        this.owner = owner;
    }

    public String getOwner()
    {
        return owner;
    }

    public void setFinishingHeartbeat(boolean finishingHeartbeat)
    {
        this.finishingHeartbeat = finishingHeartbeat;
    }

    public boolean isFinishingHeartbeat()
    {
        return finishingHeartbeat;
    }

    /**
     * Stores the caller's array itself, so later changes to it show through the getter.
     */
    public void setOwnedCcyPairs(String[] ownedCcyPairs)
    {
        this.ownedCcyPairs = ownedCcyPairs;
    }

    public String[] getOwnedCcyPairs()
    {
        return ownedCcyPairs;
    }
}
