/*
 * Holds one time slot's end settings (days, time and time zone) for either a single currency or a
 * currency pair, within a category and under a slot name. Identity comes from getPK, which joins
 * the currency or pair, the category and the slot name, and both equals and hashCode use it, so
 * the end settings and the removed flag never affect equality. The static key builders make the
 * same strings from raw values or from an InterestConfigActivation, so callers can look up a slot
 * without building one.
 */
package com.db.reflex.messages.interestapi;

public class TimeSlot implements Cloneable{
  private String endDays;
  private String endTime;
  private String endTimeZone;
  private String ccy;
  private String ccyPair;

  private String category;
  private String timeSlotName;
  /**
   * Marks the slot as removed; it is not part of the key, so a removed slot and a live slot with
   * the same key are equal.
   */
  private boolean isRemoved = false;
  
  public TimeSlot() {
  }

  public boolean isCcyTimeSlot(){
    return ccy!=null;
  }
  
  public boolean isCcyPairTimeSlot(){
    return ccyPair!=null;
  }
  
  public void setEndDays(String endDays) {
    this.endDays = endDays;
  }

  public String getEndDays() {
    return endDays;
  }

  public void setEndTime(String endTime) {
    this.endTime = endTime;
  }
  
  public String getEndTime() {
    return endTime;
  }

  public void setEndTimeZone(String endTimezone) {
    this.endTimeZone = endTimezone;
  }

  public String getEndTimeZone() {
    return endTimeZone;
  }

  public void setTimeSlotName(String timeSlotName) {
    this.timeSlotName = timeSlotName;
  }

  public String getTimeSlotName() {
    return timeSlotName;
  }

  public void setCcy(String ccy) {
    this.ccy = ccy;
  }

  /**
   * Throws when a pair is set, so a slot with both ccy and ccyPair fails here and in getCcyPair;
   * returns null when neither is set.
   */
  public String getCcy() {
    if (isCcyPairTimeSlot()) {
      throw new RuntimeException("it's ccyPair time slot, not ccy");
    }
    return ccy;
  }

  public void setCcyPair(String ccyPair) {
    this.ccyPair = ccyPair;
  }

  public String getCcyPair() {
    if (isCcyTimeSlot()) {
      throw new RuntimeException("it's ccy time slot, not ccyPair");
    }
    return ccyPair;
  }

  public void setCategory(String category) {
    this.category = category;
  }

  public String getCategory() {
    return category;
  }

  /**
   * Compares only the keys, which are joined with no separator: ccyPair EURUSD, category A and
   * name NY give EURUSDANY, whatever the end settings.
   */
  public boolean equals(Object obj) {
    if (!(obj instanceof TimeSlot)) {
      return false;
    }
    TimeSlot another = (TimeSlot) obj;
    return another.getPK().equals(getPK());
  }

  public int hashCode() {
    return getPK().hashCode();
  }

  /**
   * Object.clone makes a shallow field-by-field copy; the fields are strings and a boolean, so the
   * copy shares no mutable state.
   */
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  /**
   * Requires a ccy or ccyPair and all three end fields, while category and slot name may still be
   * null.
   */
  public void validate() {
    if (ccy == null && ccyPair == null) {
      throw new RuntimeException("Both ccy and ccyPair are null!!");
    }
    if (this.endTime == null) {
      throw new RuntimeException("end time is null!!");
    }
    if (this.endDays == null) {
      throw new RuntimeException("end days is null!!");
    }
    if (this.endTimeZone == null) {
      throw new RuntimeException("end time zone is null!!");
    }

  }

  /**
   * Throws NullPointerException if the argument's end fields are null, so both slots should pass
   * validate first.
   */
  public boolean eqTimeSettings(TimeSlot slot) {

    return slot.endDays.equals(this.endDays) && slot.endTime.equals(
        this.endTime) && slot.endTimeZone.equals(this.endTimeZone);
  }

  public String getCategoryPK() {
    return isCcyPairTimeSlot() ?
        new StringBuffer().append(ccyPair).append(category).toString() :
        new StringBuffer().append(ccy).append(category).toString();
  }

  /**
   * The pair wins when it is set, as in the static variants below; null parts appear as the text
   * null, so a missing category gives EURUSDnullNY.
   */
  public String getPK() {
    return isCcyPairTimeSlot() ?
           getPK(ccyPair, category, timeSlotName) :
           getPK(ccy, category, timeSlotName);
  }

  public static String getPK(String ccyOrCcyPair, String category,
                             String timeSlotName) {
    return new StringBuffer().append(ccyOrCcyPair).append(category).append(
        timeSlotName).toString();
  }

  public static String getCategoryPK(String ccyOrCcyPair, String category) {
    return new StringBuffer().append(ccyOrCcyPair).append(category).toString();
  }

  /**
   * Builds the same key as getPK on a slot with the activation's pair or currency, category and
   * slot name, so the result can locate that slot.
   */
  public static String getTimeSlotPKForActivation(InterestConfigActivation
                                                  activation) {
    if (activation.isCcyPairActivation()) {
      return getPK(activation.getCcyPair(), activation.getCategory(),
                   activation.getTimeSlot());
    } else {
      return getPK(activation.getCcy(), activation.getCategory(),
                   activation.getTimeSlot());
    }

  }

  public static String getCategoryPKForActivation(InterestConfigActivation activation) {
    return activation.isCcyPairActivation()
        ?  new StringBuffer().append(activation.getCcyPair()).append(activation.getCategory()).toString()
        : new StringBuffer().append(activation.getCcy()).append(activation.getCategory()).toString();
    }


  public void setRemoved(boolean isRemoved) {
    this.isRemoved = isRemoved;
  }

  public boolean isRemoved() {
    return isRemoved;
  }

  public String toString() {
    return new StringBuffer().append("TimeSlot{endDays='").append(this.endDays).append('\'').append(
        ", endTime='").append(this.endTime).append('\'').append(
        ", endTimeZone='").append(this.endTimeZone).append('\'').append(
        ", ccy='").append(this.ccy).append('\'').append(
        ", ccyPair='").append(this.ccyPair).append('\'').append(
        ", category='").append(this.category).append('\'').append(
        ", timeSlotName='").append(this.timeSlotName).append('\'').append(
        ", isRemoved=").append(this.isRemoved).append('}').toString();
  }

}
