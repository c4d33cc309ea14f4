/*
 * Bundles up to five kinds of interest configuration payload into one message that extends
 * HeadedMessage, so they share a single header: currency limits, currency-pair settings, pair-wide
 * common settings, an activation and a manual tradeability. Each payload is an independent field
 * that starts as null and has a plain getter and setter. Nothing here checks which combination is
 * set, so a receiver such as an InterestConfigCarrierListener has to test each getter for null
 * before using it.
 */
package com.db.reflex.messages.interestapi;

import com.db.reflex.messages.HeadedMessage;

public class InterestAPIConfigCarrier extends HeadedMessage {
    /**
     * The fields are protected, so subclasses can read or assign them directly without going
     * through the setters.
     */
    protected InterestCcyLimitsConfig ccyLimitsConfigUpdate;
    protected InterestCcyPairConfig ccyPairConfigUpdate;
    protected InterestCcyPairCommonConfig ccyPairCommonConfig;
    protected InterestConfigActivation configActivation;
    protected InterestTradeability tradeability;

    public void setConfigActivation(InterestConfigActivation ccyLimitsActivation) {
        this.configActivation = ccyLimitsActivation;
    }

    public InterestConfigActivation getConfigActivation() {
        return configActivation;
    }

    public void setCcyLimitsConfigUpdate(InterestCcyLimitsConfig ccyLimitsConfigUpdate) {
        this.ccyLimitsConfigUpdate = ccyLimitsConfigUpdate;
    }

    public InterestCcyLimitsConfig getCcyLimitsConfigUpdate() {
        return ccyLimitsConfigUpdate;
    }

    public void setCcyPairConfigUpdate(InterestCcyPairConfig ccyPairConfigUpdate) {
        this.ccyPairConfigUpdate = ccyPairConfigUpdate;
    }

    public InterestCcyPairConfig getCcyPairConfigUpdate() {
        return ccyPairConfigUpdate;
    }

    public InterestCcyPairCommonConfig getCcyPairCommonConfig() {
        return ccyPairCommonConfig;
    }

    public void setCcyPairCommonConfig(InterestCcyPairCommonConfig ccyPairCommonConfig) {
        this.ccyPairCommonConfig = ccyPairCommonConfig;
    }

    public void setTradeability(InterestTradeability tradeability) {
        this.tradeability = tradeability;
    }

    public InterestTradeability getTradeability() {
        return tradeability;
    }

}
