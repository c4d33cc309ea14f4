/*
 * Adds one integer setting, oddPip, to the fields inherited from Shade.
 */
package com.db.reflex.messages.config;

public class ArmShade extends Shade {
	
	private int oddPip;

	public int getOddPip() {
		return oddPip;
	}
	public void setOddPip(int oddPip) {
		this.oddPip = oddPip;
	}
}
