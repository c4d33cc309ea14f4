package com.db.reflex.messages.jms;

import com.db.reflex.messages.config.ArmPosition;
import com.db.reflex.messages.config.ArmShade;

/**
 * A listener for getting lists/arrays of 1 or more arm shades.
 */
public interface ArmListener2 extends JmsListener {
	/**
	 * Called once per message with all shades, possibly an empty array.
	 */
	void armShadesReceived(ArmShade[] armShade);
	void armPositionsReceived(ArmPosition[] armPosition);
}
