package com.db.reflex.messages.jms;

import com.db.reflex.messages.config.ArmPosition;
import com.db.reflex.messages.config.ArmShade;

/**
 * A listener for getting arm shades.
 */
public interface ArmListener extends JmsListener {
	/**
	 * Called once per adjust element, before ArmListener2 gets the array.
	 */
	void armShadeReceived(ArmShade armShade);
	void armPositionReceived(ArmPosition armPosition);
}
