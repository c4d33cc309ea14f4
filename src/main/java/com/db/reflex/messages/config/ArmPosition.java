/*
 * Plain bean pairing a currency code with a double amount; both are set and read through accessors
 * with no checks.
 */
package com.db.reflex.messages.config;

/**
 * A currency position received from ARM.
 */
public class ArmPosition {
	private String ccy;
	private double amount;

	public String getCcy() {
		return ccy;
	}
	public void setCcy(String ccy) {
		this.ccy = ccy;
	}
	public double getAmount() {
		return amount;
	}
	public void setAmount(double amount) {
		this.amount = amount;
	}
}
