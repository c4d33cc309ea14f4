/*
 * Holds the quoting parameters for one currency pair in one TimeSlot. These are the rounding and
 * step sizes, the minimum spread, the phi and epsilon values, amount bounds, protection settings,
 * the book and owner, per-rung bid and ask amount overrides, and three tradeability inputs. The
 * pair, category and slot name are read through the TimeSlot, and isBasisLeft compares the basis
 * currency with the two three-letter halves of the pair code. validate checks the whole object and
 * throws on the first problem found. clone copies the slot and both override arrays so the copy
 * can be edited without touching the original.
 */
package com.db.reflex.messages.interestapi;

public class InterestCcyPairConfig implements Cloneable {
    private long changeId;
    /**
     * Source of the pair, category and slot name. It must be non-null before getCcyPair,
     * getCategoryName, getTimeSlotName, isBasisLeft or clone are called, because each of them
     * dereferences it.
     */
    private TimeSlot timeSlot;
    private double roundingAmount;
    private double stepPips;
    private double minSpread;
    private double phi;
    private double epsilon;
    private double minAmount;
    private double maxAmount;
    private double protectionAmount;
    private double protectionBandwidth;
    private double protectionPips;
    private String basisCcy;
    private String bookName;
    private String ownerUser;
    private boolean active;
    private String untradeableReason;
    /**
     * categoryTradeable, userOnline and ccyPairTradeable are stored separately and combined only
     * in isTradable.
     */
    private boolean categoryTradeable;
    private boolean userOnline;
    private boolean ccyPairTradeable;
    /**
     * Per-rung amount overrides, where index 0 is rung 1 as the validate messages show. validate
     * requires both arrays to be non-null and of equal length.
     */
    private double[] bidRungAmountOverrides;
    private double[] askRungAmountOverrides;
    
    public String getCcyPair() {
        return timeSlot.getCcyPair();
    }

    public String getCategoryName() {
        return timeSlot.getCategory();
    }

    public void setChangeId(long changeId) {
        this.changeId = changeId;
    }

    public long getChangeId() {
        return changeId;
    }

    public void setBasisCcy(String basisCcy) {
        this.basisCcy = basisCcy;
    }

    public String getBasisCcy() {
        return basisCcy;
    }

    /**
     * Reports whether the basis currency is the first currency of the pair by matching it against
     * characters 0-3 and then 3-6 of the pair code. For pair EURUSD, basis EUR returns true, basis
     * USD returns false and basis GBP throws. A pair code shorter than six characters makes
     * substring throw StringIndexOutOfBoundsException, and a null basisCcy throws
     * NullPointerException.
     */
    public boolean isBasisLeft() {
        String ccyPair = getCcyPair();
        if (basisCcy.equals(ccyPair.substring(0, 3))) {
            return true;
        } else if (basisCcy.equals(ccyPair.substring(3, 6))) {
            return false;
        } else {
            throw new RuntimeException("Invalid base ccy " + basisCcy + " for ccy pair " + ccyPair);
        }
    }
    

    public void setRoundingAmount(double roundingAmount) {
        this.roundingAmount = roundingAmount;
    }

    public double getRoundingAmount() {
        return roundingAmount;
    }

    public String getTimeSlotName() {
        return timeSlot.getTimeSlotName();
    }

    public void setStepPips(double stepPips) {
        this.stepPips = stepPips;
    }

    public double getStepPips() {
        return stepPips;
    }

    public void setMinSpread(double minSpread) {
        this.minSpread = minSpread;
    }

    public double getMinSpread() {
        return minSpread;
    }
    /**
     * Takes the count from the ask array alone; validate is what ensures the bid array has the
     * same length. A null ask array throws NullPointerException here.
     */
    public int getMaxRungCount(){
        return askRungAmountOverrides.length;
    }
    
    public void setPhi(double phi) {
        this.phi = phi;
    }

    public double getPhi() {
        return phi;
    }

    public void setEpsilon(double epsilon) {
        this.epsilon = epsilon;
    }

    public double getEpsilon() {
        return epsilon;
    }

    public void setMinAmount(double minAmount) {
        this.minAmount = minAmount;
    }

    public double getMinAmount() {
        return minAmount;
    }

    public double getMaxAmount() {
        return maxAmount;
    }

    public void setMaxAmount(double maxAmount) {
        this.maxAmount = maxAmount;
    }

    public void setProtectionAmount(double protectionAmount) {
        this.protectionAmount = protectionAmount;
    }

    public double getProtectionAmount() {
        return protectionAmount;
    }

    public void setProtectionBandwidth(double protectionBandwidth) {
        this.protectionBandwidth = protectionBandwidth;
    }

    public double getProtectionBandwidth() {
        return protectionBandwidth;
    }

    public void setProtectionPips(double protectionPips) {
        this.protectionPips = protectionPips;
    }

    public double getProtectionPips() {
        return protectionPips;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBidRungAmountOverrides(double[] bidRungAmountOverrides) {
        this.bidRungAmountOverrides = bidRungAmountOverrides;
    }

    public double[] getBidRungAmountOverrides() {
        return bidRungAmountOverrides;
    }

    public void setAskRungAmountOverrides(double[] askRungAmountOverrides) {
        this.askRungAmountOverrides = askRungAmountOverrides;
    }

    public double[] getAskRungAmountOverrides() {
        return askRungAmountOverrides;
    }

    public void setOwnerUser(String ownerUser) {
        this.ownerUser = ownerUser;
    }

    public String getOwnerUser() {
        return ownerUser;
    }


    /**
     * Checks run in a fixed order and the first failure throws, so each call reports at most one
     * problem, and a normal return is always true. The slot is validated first because every later
     * message includes its pair, category and slot name.
     */
    public boolean validate() {
        if (timeSlot == null) {
            throw new RuntimeException("time slot is null");
        }
        timeSlot.validate();
        String timeSlotStr = "ccyPair=" + timeSlot.getCcyPair() + ", category=" + timeSlot.getCategory() +
                ", timeslot=" + timeSlot.getTimeSlotName();
        String messageTail = "is NaN! " + timeSlotStr;
        if (Double.isNaN(getRoundingAmount())) throw new RuntimeException("Rounding amount " + messageTail);
        if (Double.isNaN(getStepPips())) throw new RuntimeException("Step pips " + messageTail);
        if (Double.isNaN(getMinSpread())) throw new RuntimeException("Min spread " + messageTail);
        if (Double.isNaN(getPhi())) throw new RuntimeException("Phi  " + messageTail);
        if (Double.isNaN(getEpsilon())) throw new RuntimeException("Epsilon " + messageTail);
        if (Double.isNaN(getMinAmount())) throw new RuntimeException("Min amount " + messageTail);
        if (Double.isNaN(getMaxAmount())) throw new RuntimeException("Max amount " + messageTail);
        if (Double.isNaN(getProtectionAmount())) throw new RuntimeException("Protection amount " + messageTail);
        if (Double.isNaN(getProtectionBandwidth())) throw new RuntimeException("Protection bandwidth " + messageTail);
        if (Double.isNaN(getProtectionPips())) throw new RuntimeException("Protection pips " + messageTail);
        if (Double.isNaN(getProtectionAmount())) throw new RuntimeException("Protection amount " + messageTail);
        // A name made only of whitespace counts as unset, because it is trimmed before the
        // comparison with the empty string.
        if (bookName == null || bookName.trim().equals("")) {
            throw new RuntimeException("Bookname is not set " + timeSlotStr);
        }
        // The floor is 0.0001: 0.0002 passes, while 0.00005, zero or any negative value throws.
        // This runs after the NaN checks, which matters because a NaN amount would pass this
        // comparison.
        if (getProtectionAmount() < 1*0.0001) {
            throw new RuntimeException("Protection amount should be positive number, " + timeSlotStr);
        }
        double[] askOverrides = getAskRungAmountOverrides();
        double[] bidOverrides = getBidRungAmountOverrides();
        // Both arrays are required even when there are no rungs; two zero-length arrays pass and
        // give a rung count of zero.
        if (askOverrides == null || bidOverrides == null) throw new RuntimeException("Overrides should not be null");
        // Lengths are compared before the loop because the loop indexes the bid array with the ask
        // array's indices; without this check, a shorter bid array would throw
        // ArrayIndexOutOfBoundsException.
        if (askOverrides.length != bidOverrides.length) throw new RuntimeException("Lengths of bid and ask overrides are different");
        // Rungs are reported one-based: a NaN at index 2 produces "rung3" in the message.
        for (int i = 0; i < askOverrides.length; i++) {
            if (Double.isNaN(askOverrides[i])) {
                throw new RuntimeException("Ask amount override (rung" + (i+1) + ") " + messageTail);
            }
            if (Double.isNaN(bidRungAmountOverrides[i])) {
                throw new RuntimeException("Bid amount override (rung" + (i+1) + ") " + messageTail);
            }
        }
        return true;
    }
    
    public void setCategoryTradeable(boolean isTradable) {
        this.categoryTradeable = isTradable;
    }

    public boolean isCategoryTradeable() {
        return categoryTradeable;
    }


    public void setUntradeableReason(String untradeableReason) {
        this.untradeableReason = untradeableReason;
    }

    public String getUntradeableReason() {
        return untradeableReason;
    }

    public void setTimeSlot(TimeSlot timeSlot) {
        this.timeSlot = timeSlot;
    }

    public TimeSlot getTimeSlot() {
        return timeSlot;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * True only when all three inputs are true; the active flag and untradeableReason play no
     * part. A freshly constructed config is untradable because boolean fields start as false.
     */
    public boolean isTradable() {
        return categoryTradeable && ccyPairTradeable && userOnline;
    }

    /**
     * Prints the TimeSlot through its own toString, which also works for a null slot. Both
     * override arrays must be non-null, or the loops throw.
     */
    @Override
    public String toString() {
        final StringBuffer ret = new StringBuffer("InterestCcyPairConfig[");
        ret.append("timeSlot = ").append(timeSlot);
        ret.append(", changeId = ").append(changeId);
        ret.append(", basisCcy = ").append(basisCcy);
        ret.append(", roundingAmount = ").append(roundingAmount);
        ret.append(", stepPips = ").append(stepPips);
        ret.append(", minSpread = ").append(minSpread);
        ret.append(", phi = ").append(phi);
        ret.append(", epsilon = ").append(epsilon);
        ret.append(", minAmount = ").append(minAmount);
        ret.append(", maxAmount = ").append(maxAmount);
        ret.append(", protectionAmount = ").append(protectionAmount);
        ret.append(", protectionBandwidth = ").append(protectionBandwidth);
        ret.append(", protectionPips = ").append(protectionPips);
        ret.append(", bookName = ").append(bookName);
        ret.append(", ownerUser = ").append(ownerUser);
        ret.append(", categoryTradeable = ").append(categoryTradeable);
        ret.append(", userOnline = ").append(userOnline);
        ret.append(", ccyPairTradeable = ").append(ccyPairTradeable);
        ret.append(", active = ").append(active);
        ret.append(", untradeableReason = ").append(untradeableReason);
        ret.append(", bidRungAmountOverrides = {");
        // Each element after the first is preceded by ", ", which gives {1.0, 2.0} for two rungs
        // and {} for an empty array.
        for (int i = 0; i < bidRungAmountOverrides.length; ++i) {
            if (i > 0) ret.append(", ");
            ret.append(bidRungAmountOverrides[i]);
        }
        ret.append("}, askRungAmountOverrides = {");
        for (int i = 0; i < askRungAmountOverrides.length; ++i) {
            if (i > 0) ret.append(", ");
            ret.append(askRungAmountOverrides[i]);
        }
        ret.append("}]");
        return ret.toString();
    }

    /**
     * super.clone copies primitives and String references but would share the TimeSlot and both
     * arrays, so those three are replaced with fresh copies. Edits to one config's slot or rungs
     * then never reach the other. A null slot or a null override array makes this throw
     * NullPointerException.
     */
    public Object clone() {
        InterestCcyPairConfig clone;
        try {
            clone = (InterestCcyPairConfig)super.clone();
            clone.setTimeSlot((TimeSlot)timeSlot.clone());
            double[] bidRungAmountOverrides = new double[this.bidRungAmountOverrides.length];
            double[] askRungAmountOverrides = new double[this.askRungAmountOverrides.length];
            System.arraycopy(this.bidRungAmountOverrides, 0, bidRungAmountOverrides, 0,
                    bidRungAmountOverrides.length);
            System.arraycopy(this.askRungAmountOverrides, 0, askRungAmountOverrides, 0,
                    askRungAmountOverrides.length);
            clone.setBidRungAmountOverrides(bidRungAmountOverrides);
            clone.setAskRungAmountOverrides(askRungAmountOverrides);
        }
        catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
        return clone;
    }

    public void setUserOnline(boolean userOnline) {
        this.userOnline = userOnline;
    }

    public boolean isUserOnline() {
        return userOnline;
    }

    public void setCcyPairTradeable(boolean ccyPairTradeable) {
        this.ccyPairTradeable = ccyPairTradeable;
    }

    public boolean isCcyPairTradeable() {
        return ccyPairTradeable;
    }

}
