/*
 * Editable move alert, built empty, from a limit and enabled flag, or from another alert;
 * setMaxMove then changes the limit in place.
 */
package com.db.reflex.messages.config.admin;

import com.db.reflex.messages.config.MoveAlert;

public class AdminMoveAlert extends MoveAlert {


	public AdminMoveAlert () {	
	}

	
	public AdminMoveAlert (double maxMove, boolean enabled) {
		super (maxMove, enabled);
	}
	
	public AdminMoveAlert (MoveAlert alert) {
		super (alert.getMaxMove (), alert.isEnabled ());
	}
	
	public void setMaxMove(double maxMove) {
		this.maxMove = maxMove;
	}
	
}
