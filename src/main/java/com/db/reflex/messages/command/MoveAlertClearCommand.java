/*
 * A Command whose only own state is one ccyPair string, with its accessors.
 */
package com.db.reflex.messages.command;

public class MoveAlertClearCommand extends Command {
	
	private String ccyPair;

	public void setCcyPair(String ccyPair) {
		this.ccyPair = ccyPair;
	}

	public String getCcyPair() {
		return ccyPair;
	}

}
