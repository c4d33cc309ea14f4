/*
 * Carries a manual tradeable flag and a change id plus a category, for either a currency pair or a
 * single currency. The kind depends only on whether ccyPair is non-null, and getCcyPair and getCcy
 * each throw when called for the other kind, so isCcyPairTradeability should be checked first.
 * clone is a shallow copy, which is enough because every field is a String or a primitive.
 */
package com.db.reflex.messages.interestapi;

/**
 * Manual tradeability for either a ccy pair or a ccy.
 * 
 * When set for ccy pair, ccy pair name should not be null.
 */
public class InterestTradeability implements Cloneable {
    private String ccyPair;
    private String category;
    private String ccy;
    private boolean manualTradeable;
    private long changeId;

    public boolean isCcyPairTradeability() {
        return ccyPair != null;
    }

    public void setCcyPair(String ccyPair) {
        this.ccyPair = ccyPair;
    }

    public String getCcyPair() {
        if (!isCcyPairTradeability()) {
            throw new RuntimeException("it's ccy tradeability, not ccyPair");
        }
        return ccyPair;
    }
    
    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    public void setCcy(String ccy) {
        this.ccy = ccy;
    }

    /**
     * A value set through setCcy becomes unreachable once a pair is also set, because the getter
     * then throws instead of returning it.
     */
    public String getCcy() {
        if (isCcyPairTradeability()) {
            throw new RuntimeException("it's ccyPair tradeability, not ccy");
        }
        return ccy;
    }

    public void setChangeId (long changeId) {
        this.changeId = changeId;
    }
    public long getChangeId() {
        return changeId;
    }

    public void setManualTradeable(boolean manualTradeable) {
        this.manualTradeable = manualTradeable;
    }

    public boolean isManualTradeable() {
        return manualTradeable;
    }

    /**
     * CloneNotSupportedException cannot occur because the class implements Cloneable, so it is
     * wrapped as unchecked.
     */
    public Object clone() {
        InterestTradeability result = null;

        try {
            result = (InterestTradeability) super.clone();
        }
        catch (CloneNotSupportedException ex) {
            throw new RuntimeException(ex);
        }
        return result;
    }
}
