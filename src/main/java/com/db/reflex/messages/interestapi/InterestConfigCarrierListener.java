/*
 * Callback that receives an InterestAPIConfigCarrier.
 */
package com.db.reflex.messages.interestapi;

public interface InterestConfigCarrierListener {
    public void onConfigUpdate(InterestAPIConfigCarrier carrier);
}
