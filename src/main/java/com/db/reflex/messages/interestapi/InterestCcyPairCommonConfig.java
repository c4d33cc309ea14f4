/*
 * Carries settings that apply to a currency pair as a whole rather than per time slot: basis
 * currency, rounding amount, owner user, owner-online and tradeable flags, and a change id.
 * Setters store values with no cross-checks. validate enforces only the rounding-amount floor.
 * clone is a shallow field copy, which is enough because every field is a primitive or a String.
 */
package com.db.reflex.messages.interestapi;

public class InterestCcyPairCommonConfig implements Cloneable{
    private String ccyPair;
    private String basisCcy;
    private double roundingAmount;
    private boolean tradeable;
    private boolean userOnline;
    private long changeId;
    private String ownerUser;
    
    public void setCcyPair(String ccyPair) {
        this.ccyPair = ccyPair;
    }

    public String getCcyPair() {
        return ccyPair;
    }

    public void setBasisCcy(String basisCcy) {
        this.basisCcy = basisCcy;
    }

    public String getBasisCcy() {
        return basisCcy;
    }

    public void setRoundingAmount(double roundingAmount) {
        this.roundingAmount = roundingAmount;
    }

    public double getRoundingAmount() {
        return roundingAmount;
    }
    public void setChangeId(long changeId) {
        this.changeId = changeId;
    }

    public long getChangeId() {
        return changeId;
    }


    /**
     * Labels ownerUser as owner and userOnline as ownerOnline in the output.
     */
    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer();
        sb.append("InterestCcyPairCommonConfig{");
        sb.append("ccyPair='").append(ccyPair).append('\'');
        sb.append(", basisCcy='").append(basisCcy).append('\'');
        sb.append(", roundingAmount=").append(roundingAmount);
        sb.append(", owner=").append(ownerUser);
        sb.append(", ownerOnline=").append(userOnline);
        sb.append(", tradeable=").append(tradeable);
        sb.append(", changeId=").append(changeId);
        sb.append('}');
        return sb.toString();
    }

    public void setOwnerUser(String ownerUser) {
        this.ownerUser = ownerUser;
    }

    public String getOwnerUser() {
        return ownerUser;
    }
    
    /**
     * Only the rounding amount is checked: 0.1 passes and 0.05 throws. A NaN rounding amount
     * passes, because NaN < 0.1 is false.
     */
    public void validate() {
        if (roundingAmount < 0.1) {
            throw new RuntimeException("Rounding amount less than 0.1!!");
        }
    }

    public void setTradeable(boolean tradeable) {
        this.tradeable = tradeable;
    }

    public boolean isTradeable() {
        return tradeable;
    }

    public void setUserOnline(boolean userOnline) {
        this.userOnline = userOnline;
    }

    public boolean isUserOnline() {
        return userOnline;
    }

    /**
     * CloneNotSupportedException cannot occur because the class implements Cloneable, so it is
     * rethrown as an unchecked exception instead of being declared.
     */
    public Object clone() {
        InterestCcyPairCommonConfig result = null;

        try {
            result = (InterestCcyPairCommonConfig) super.clone();
        }
        catch (CloneNotSupportedException ex) {
            throw new RuntimeException(ex);
        }
        return result;
    }
}
