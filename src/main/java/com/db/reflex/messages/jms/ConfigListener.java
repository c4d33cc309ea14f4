/*
 * Receives currency configuration and move-alert-clear messages as a JmsListener;
 * BlendConfigListener extends it with blend configs.
 */
package com.db.reflex.messages.jms;

import com.db.reflex.messages.config.CcyConfig;
import com.db.reflex.messages.config.MoveAlertClear;

public interface ConfigListener extends JmsListener {
	void ccyConfigReceived(CcyConfig ccyConfig);
	void moveAlertClearReceived(MoveAlertClear moveAlertClear);
}
