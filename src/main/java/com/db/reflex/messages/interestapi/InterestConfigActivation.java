/*
 * Identifies the target of a config activation: either a single currency or a currency pair,
 * together with a category, a time slot name and a change id. The kind depends only on whether
 * ccyPair is non-null. The two kind-specific getters throw when asked for the wrong kind, so
 * callers branch on isCcyPairActivation first. Here the time slot is a plain String, and the class
 * is not Cloneable.
 */
package com.db.reflex.messages.interestapi;

public class InterestConfigActivation {
    private long changeId;
    private String ccy;
    private String ccyPair;
    private String category;
    private String timeSlot;

    public void setCcy(String ccy) {
        this.ccy = ccy;
    }

    /**
     * Throws once a pair is set, even if ccy was also set, so an object with both fields behaves
     * as a pair activation.
     */
    public String getCcy() {
        if (isCcyPairActivation()) {
            throw new RuntimeException("it's ccyPair activation, not ccy");
        }
        return ccy;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    public void setTimeSlot(String timeSlot) {
        this.timeSlot = timeSlot;
    }

    public String getTimeSlot() {
        return timeSlot;
    }

    public void setCcyPair(String ccyPair) {
        this.ccyPair = ccyPair;
    }

    public String getCcyPair() {
        if (!isCcyPairActivation()) {
            throw new RuntimeException("it's ccy activation, not ccyPair");
        }
        return ccyPair;
    }

    /**
     * Setting ccyPair back to null turns the object into a currency activation again.
     */
    public boolean isCcyPairActivation() {
        return ccyPair != null;
    }

    /**
     * Reads the fields directly, so it prints both ccy and ccyPair without the kind checks that
     * the getters apply.
     */
    public String toString() {
        final StringBuffer sb = new StringBuffer();
        sb.append("InterestConfigActivation{");
        sb.append("ccy='").append(ccy).append('\'');
        sb.append(", ccyPair='").append(ccyPair).append('\'');
        sb.append(", category='").append(category).append('\'');
        sb.append(", timeSlot='").append(timeSlot).append('\'');
        sb.append('}');
        return sb.toString();
    }

    public void setChangeId(long changeId) {
        this.changeId = changeId;
    }

    public long getChangeId() {
        return changeId;
    }
}
