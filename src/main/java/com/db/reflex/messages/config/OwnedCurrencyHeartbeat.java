package com.db.reflex.messages.config;

import com.db.reflex.messages.ReflexMessage;

/**
 * Heartbeat naming the currency pairs held by an owner.
 */
public class OwnedCurrencyHeartbeat extends ReflexMessage {

    protected String[] ccyPairs;
    protected String owner;

    public OwnedCurrencyHeartbeat() {
    }

    /**
     * @param owner the identity of the owner of these Ccys
     */
    public OwnedCurrencyHeartbeat(String[] ccyPairs, String owner) {
        // The array is stored and returned by reference, so later changes by the caller or a
        // reader show through.
        this.ccyPairs = ccyPairs;
        this.owner = owner;
    }

    public String getOwner() {
        return owner;
    }

    public String[] getCcyPairs() {
        return ccyPairs;
    }
}
