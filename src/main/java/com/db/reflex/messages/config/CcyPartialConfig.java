package com.db.reflex.messages.config;

import java.io.Serializable;

/**
 * <p/> Represents a partial CCY config: only the ccy pair, display decimals, tick size and rounding ticks. </p>
 * 
 */
public class CcyPartialConfig implements Serializable {
	private String ccyPair;
	private int displayDecimals;
	private double tickSize;
	private double roundingTicks;

	/**
	 * All four fields are set only here and have no setters, so an instance never changes after
	 * construction.
	 */
	public CcyPartialConfig(String ccyPair, int displayDecimals,
			double tickSize, double roundingTicks) {
		this.ccyPair = ccyPair;
		this.displayDecimals = displayDecimals;
		this.tickSize = tickSize;
		this.roundingTicks = roundingTicks;
	}

	public String getCcyPair() {
		return ccyPair;
	}

	public int getDisplayDecimals() {
		return displayDecimals;
	}

	public double getTickSize() {
		return tickSize;
	}

	public double getRoundingTicks() {
		return roundingTicks;
	}
}
