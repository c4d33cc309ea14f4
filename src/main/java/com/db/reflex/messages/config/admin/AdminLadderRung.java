/*
 * Editable ladder rung: the copy constructor takes all six values from another rung, and each
 * setter changes one field in place.
 */
package com.db.reflex.messages.config.admin;

import com.db.reflex.messages.config.LadderRung;

public class AdminLadderRung extends LadderRung {

	public AdminLadderRung(double maxTradingLimit, double minSpread,
			double maxSpread, String book, boolean enabled, boolean coreRung) {
		super(maxTradingLimit, minSpread, maxSpread, book, enabled, coreRung);
	}
	
	public AdminLadderRung (LadderRung rung) {
		super (rung.getMaxTradingLimit(), rung.getMinSpread(), rung.getMaxSpread(), rung.getBook(), rung.isEnabled(), rung.isCoreRung());
	}
	
	/**
	 * Takes an AdminLadderRung, so it overloads rather than overrides equals(Object). It adds the
	 * enabled flag to the superclass comparison.
	 */
	public boolean equals (AdminLadderRung o) {
		return super.equals(o) && this.enabled == o.enabled;		
	}
	
	public void setMaxTradingLimit(double limit) {
		this.maxTradingLimit = limit;
	}
		
	
	public void setMinSpread(double min) {
		minSpread = min;
	}
	
	public void setMaxSpread(double max) {
		maxSpread = max;
	}
	
	public void setBook(String book) {
		this.book = book;
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public void setCoreRung(boolean value) {
		this.coreRung = value;
	}	

}
