/*
 * Editable spread alert, built empty, from a factor and enabled flag, or copied from another
 * alert; setSpreadFactor changes the factor in place.
 */
package com.db.reflex.messages.config.admin;

import com.db.reflex.messages.config.SpreadAlert;

public class AdminSpreadAlert extends SpreadAlert {

	public AdminSpreadAlert () {
	}
	
	public AdminSpreadAlert (double factor, boolean enabled) {
		super (factor, enabled);
	}

	public AdminSpreadAlert (SpreadAlert alert) {
		super (alert.getSpreadFactor(), alert.isEnabled());
	}
	
	public void setSpreadFactor (double spreadFactor) {
		this.factor = spreadFactor;
	}
	
}
