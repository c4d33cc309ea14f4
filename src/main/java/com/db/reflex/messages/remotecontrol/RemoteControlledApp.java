/*
 * Operations an application exposes to remote control: its name and state, an abort that may throw
 * AbortVetoException, emergency stop, messages, and log sending.
 */
package com.db.reflex.messages.remotecontrol;

import javax.swing.JFrame;

public interface RemoteControlledApp {
	
	public String getApplicationName();
	public boolean isActive();
	public boolean isGUI();
	public void abort(long abortDelay) throws AbortVetoException;
	public boolean emergencyStop();
	public void runningServer(String res);
	public void message(String title, String message, int type);
	public void sendLogs(String msg);
	/**
	 * Provides access to a UI mainframe.
	 */
	public JFrame getMainframe();
}
