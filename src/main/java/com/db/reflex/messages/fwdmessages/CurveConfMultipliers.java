/*
 * Per-currency settings: a spread multiplier, a limit divisor, an end day, time and time zone kept
 * as strings, and a current flag. The class only stores these values; it does not parse the end
 * strings or apply the multiplier and divisor.
 */
package com.db.reflex.messages.fwdmessages;

public class CurveConfMultipliers {
	String ccy;
	double spreadMultiplier;
	double limitDivisor;
	/**
	 * End day, time and zone are kept as raw strings, with no parsing or validation in this class.
	 */
	String endDays;
	String endTime;
	String endTimeZone;
	boolean current;
	
	/**
	 * Leaves ccy null. With no setter for ccy, only the full constructor can set it.
	 */
	public CurveConfMultipliers() {
	}
	
	public CurveConfMultipliers(String ccy, double spreadMult, double limitDiv, String endDays, String endTime, String endTZ, boolean current) {
		this.ccy = ccy;
		spreadMultiplier = spreadMult;
		limitDivisor = limitDiv;
		this.endDays = endDays;
		this.endTime = endTime;
		endTimeZone = endTZ;
		this.current = current;
	}
	
	public String getCcy() {
		return ccy;
	}
	public double getSpreadMult() {
		return spreadMultiplier;
	}
	public double getLimitDiv() {
		return limitDivisor;
	}
	public String getEndDays() {
		return endDays;
	}
	public String getEndTime() {
		return endTime;
	}
	public String getEndTimeZone() {
		return endTimeZone;
	}
	public boolean isCurrent() {
		return current;		
	}
	
	public void setSpreadMult(double mult) {
		spreadMultiplier = mult;
	}
	
	/**
	 * Updates the value read back through getLimitDiv; there is no check against zero.
	 */
	public void setLimitDivisor(double div) {
		limitDivisor = div;
	}
	
	public void setEndDays(String endDays) {
		this.endDays = endDays;
	}
	
	public void setEndTime(String time) {
		this.endTime = time;
	}
	
	public void setEndTimeZone(String timeZone) {
		this.endTimeZone = timeZone;
	}
	
	public void setCurrent(boolean current) {
		this.current = current;
	}
}
