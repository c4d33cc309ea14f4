/*
 * Holds a spread adjustment amount with the ladders and currency pairs it applies to, and declares
 * OwnershipRequired. Clone, equals and hashCode all work from these three fields.
 */
package com.db.reflex.messages.command;

import com.db.reflex.messages.scheduler.OwnershipRequired;
import com.db.reflex.reflexIIutils.Utils;

import java.util.Arrays;

public class SpreadAdjustCommand extends Command
												implements OwnershipRequired,
															Cloneable {
	private double spreadAdjustment;
	private String[] ladders,
					ccyPairs;
	
	/**
	 * Starts with empty arrays so the getters return arrays, not null, before any setter runs.
	 */
	public SpreadAdjustCommand() {
		super();
		ladders = new String[0];
		ccyPairs = new String[0];
	}
	
	public SpreadAdjustCommand(double spreadAdjustment, String[] ladders, String[] ccyPairs) {
		super();
		this.spreadAdjustment = spreadAdjustment;
		this.ladders = ladders;
		this.ccyPairs = ccyPairs;
	}
	
	/**
	 * Passes the same array references, so a clone and its source share ladders and ccyPairs;
	 * changing an element in place shows in both.
	 */
	public Object clone() {
		return new SpreadAdjustCommand(spreadAdjustment, ladders, ccyPairs);
	}

	public String[] getCcyPairs() {
		return ccyPairs;
	}

	/**
	 * Interest API pairs are not kept for this command: this getter returns a new empty array and
	 * the setter below throws.
	 */
	public String[] getInterestApiCcyPairs() {
		return new String[0];
	}

	public String[] getLadders() {
		return ladders;
	}

	public double getSpreadAdjustment() {
		return spreadAdjustment;
	}

	public void setCcyPairs(String[] ccyPairs) {
		this.ccyPairs = ccyPairs;
	}

	public void setInterestApiCcyPairs(String[] ccyPairs) {
		throw new UnsupportedOperationException(
			"SpreadAjustCommand should not have interest API ccyPairs!");
	}
	
	public void setLadders(String[] ladders) {
		this.ladders = ladders;
	}

	public void setSpreadAdjustment(double spreadAdjustment) {
		this.spreadAdjustment = spreadAdjustment;
	}

	public int hashCode() {
		// Truncating spreadAdjustment to int keeps the hash consistent with equals. For example,
		// 0.3 and 0.7 both contribute 0, so only equals tells them apart.
		return Utils.arrayHash(ladders) ^
				Utils.arrayHash(ccyPairs) ^ (int)spreadAdjustment;
	}
	
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final SpreadAdjustCommand other = (SpreadAdjustCommand) obj;
		if (!Arrays.equals(ccyPairs, other.ccyPairs))
			return false;
		if (!Arrays.equals(ladders, other.ladders))
			return false;
		if (Double.doubleToLongBits(spreadAdjustment) != Double
				.doubleToLongBits(other.spreadAdjustment))
			return false;
		return true;
	}

}
