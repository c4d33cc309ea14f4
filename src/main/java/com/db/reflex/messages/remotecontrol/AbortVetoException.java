/*
 * Checked exception that RemoteControlledApp.abort may throw, carrying a message.
 */
package com.db.reflex.messages.remotecontrol;

public class AbortVetoException extends Exception {

	public AbortVetoException(String message) {
		super(message);
	}
}
