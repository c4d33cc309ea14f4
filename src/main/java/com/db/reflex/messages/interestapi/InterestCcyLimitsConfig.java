/*
 * Holds one currency's band of four limit values for a single TimeSlot: lower backstop, lower
 * threshold, upper threshold and upper backstop. It also holds a change id and tradeable and
 * active flags. The currency, category and slot name are not stored here but read through the
 * TimeSlot, so that field must be set before those getters, toString or clone are used. validate
 * requires a TimeSlot, delegates to the slot's own validate and rejects any NaN limit. clone
 * returns a copy whose TimeSlot is cloned as well.
 */
package com.db.reflex.messages.interestapi;

public class InterestCcyLimitsConfig implements Cloneable {
    private long changeId;
    private TimeSlot timeSlot;
    private double lowerBackstop;
    private double lowerThreshold;
    private double upperThreshold;
    private double upperBackstop;
    private boolean tradeable;
    private boolean active;

    /**
     * Delegates to the TimeSlot, so it throws NullPointerException while no slot has been set.
     */
    public String getCcy() {
        return timeSlot.getCcy();
    }

    public void setChangeId(long changeId) {
        this.changeId = changeId;
    }

    public long getChangeId() {
        return changeId;
    }

    public String getCategoryName() {
        return timeSlot.getCategory();
    }

    public String getTimeSlotName() {
        return timeSlot.getTimeSlotName();
    }

    public void setLowerBackstop(double lowerBackstop) {
        this.lowerBackstop = lowerBackstop;
    }

    public double getLowerBackstop() {
        return lowerBackstop;
    }

    public void setLowerThreshold(double lowerThreshold) {
        this.lowerThreshold = lowerThreshold;
    }

    public double getLowerThreshold() {
        return lowerThreshold;
    }

    public void setUpperThreshold(double upperThreshold) {
        this.upperThreshold = upperThreshold;
    }

    public double getUpperThreshold() {
        return upperThreshold;
    }

    public void setUpperBackstop(double upperBackstop) {
        this.upperBackstop = upperBackstop;
    }

    public double getUpperBackstop() {
        return upperBackstop;
    }

    public void setTradeable(boolean isTradable) {
        this.tradeable = isTradable;
    }

    public boolean isTradeable() {
        return tradeable;
    }

    /**
     * Leaves out the tradeable and active flags. Like getCcy, it dereferences timeSlot, so a
     * config without a slot throws here.
     */
    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer();
        sb.append("InterestCcyLimitsConfig{");
        sb.append("ccy='").append(getCcy()).append('\'');
        sb.append(", categoryName='").append(getCategoryName()).append('\'');
        sb.append(", timeSlotName='").append(getTimeSlotName()).append('\'');
        sb.append(", changeId=").append(changeId);
        sb.append(", lowerBackstop=").append(lowerBackstop);
        sb.append(", lowerThreshold=").append(lowerThreshold);
        sb.append(", upperThreshold=").append(upperThreshold);
        sb.append(", upperBackstop=").append(upperBackstop);
        sb.append('}');
        return sb.toString();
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
     * super.clone copies the primitive fields, and the TimeSlot is then replaced with its own
     * clone, so changing the copy's slot does not affect this object. A null timeSlot makes this
     * throw NullPointerException. CloneNotSupportedException cannot arise because the class is
     * Cloneable, so it is wrapped as an unchecked exception.
     */
    public Object clone() {
        InterestCcyLimitsConfig clone;
        try {
            clone = (InterestCcyLimitsConfig)super.clone();
            clone.setTimeSlot((TimeSlot)timeSlot.clone());
        }
        catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
        return clone;
    }

    /**
     * Either returns true or throws, so a normal return means every check passed. The slot is
     * checked first because each later message embeds its ccy, category and slot name. NaN checks
     * run in the order lower backstop, lower threshold, upper backstop, upper threshold, and only
     * the first NaN found is reported.
     */
    public boolean validate() {
        if (timeSlot == null) {
            throw new RuntimeException("time slot is null");
        }
        timeSlot.validate();
        String timeSlotStr = "ccy=" + timeSlot.getCcy() + ", category=" + timeSlot.getCategory() + ", timeslot=" + timeSlot.getTimeSlotName();
        String messageTail = "is NaN! " + timeSlotStr;
        if (Double.isNaN(getLowerBackstop())) throw new RuntimeException("Lower backstop " + messageTail);
        if (Double.isNaN(getLowerThreshold())) throw new RuntimeException("Lower threshold " + messageTail);
        if (Double.isNaN(getUpperBackstop())) throw new RuntimeException("Upper backstop " + messageTail);
        if (Double.isNaN(getUpperThreshold())) throw new RuntimeException("Upper threshold " + messageTail);
        return true;
    }
}
