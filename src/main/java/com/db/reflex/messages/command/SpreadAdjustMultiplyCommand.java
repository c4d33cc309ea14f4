/*
 * Holds a multiplier for spreads and the currency pairs it targets, with cloning and value-based
 * equality.
 */
package com.db.reflex.messages.command;

import java.util.Arrays;

public class SpreadAdjustMultiplyCommand extends Command implements Cloneable{
	private double spreadAdjustmentMultiply;
	private String[] ccyPairs;

	public SpreadAdjustMultiplyCommand() {
		super();
		// Uses an empty array so getCcyPairs returns an array, not null, on a default instance.
		ccyPairs = new String[0];
	}
	
	public SpreadAdjustMultiplyCommand(double spreadAdjustmentMultiply, String[] ccyPairs) {
		super();
		this.spreadAdjustmentMultiply = spreadAdjustmentMultiply;
		this.ccyPairs = ccyPairs;
	}

	public String[] getCcyPairs() {
		return ccyPairs;
	}

	public double getSpreadAdjustmentMultiply() {
		return spreadAdjustmentMultiply;
	}

	public void setCcyPairs(String[] ccyPairs) {
		this.ccyPairs = ccyPairs;
	}

	public void setSpreadAdjustmentMultiply(double spreadAdjustmentMultiplier) {
		this.spreadAdjustmentMultiply = spreadAdjustmentMultiplier;
	}


	/**
	 * Shares the ccyPairs array with the copy rather than copying its elements.
	 */
	public Object clone() {
		return new SpreadAdjustMultiplyCommand(spreadAdjustmentMultiply, ccyPairs);
	}


	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof SpreadAdjustMultiplyCommand)) // includes null!
			return false;
		final SpreadAdjustMultiplyCommand other = (SpreadAdjustMultiplyCommand) obj;
		// Comparing bit patterns makes NaN equal to NaN, but 0.0 unequal to -0.0, unlike ==.
		if (Double.doubleToLongBits(spreadAdjustmentMultiply) != Double
				.doubleToLongBits(other.spreadAdjustmentMultiply))
			return false;
		if (!Arrays.equals(ccyPairs, other.ccyPairs))
			return false;
		return true;
	}
	
}
