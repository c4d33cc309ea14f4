/*
 * Message pairing a currency pair with a shade amount, both filled in through setters after the
 * no-argument constructor.
 */
package com.db.reflex.messages.config;

import com.db.reflex.messages.ReflexMessage;

public class Shade extends ReflexMessage {

	protected String ccyPair;
	/**
	 * Stays 0 until setShade is called, which stores any value unchecked.
	 */
	protected double shade;

	public Shade() {

	}

	public String getCcyPair() {
		return ccyPair;
	}

	public void setCcyPair(String ccyPair) {
		this.ccyPair = ccyPair;
	}

	public void setShade(double shade) {
		this.shade = shade;
	}

	public double getShade() {
		return shade;
	}
}
