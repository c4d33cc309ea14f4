/*
 * Checked signal that a rule operand is missing from the news set, so the test cannot be decided.
 */
package com.db.reflex.messages.rule;

public class NotEnoughDataException extends Exception {
	
	public NotEnoughDataException() {
		super();
	}

}
