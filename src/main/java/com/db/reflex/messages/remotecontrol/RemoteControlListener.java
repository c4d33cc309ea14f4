/*
 * Callbacks a RemoteControlSubscriber invokes for each parsed command or response.
 */
package com.db.reflex.messages.remotecontrol;

import com.db.reflex.messages.jms.JmsListener;

public interface RemoteControlListener
	extends JmsListener
{
	public void onCommand(RemoteControlCommand message);
	public void onResponse(RemoteControlResponse message);
}
