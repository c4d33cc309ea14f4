package com.db.reflex.messages.jms;

import com.db.reflex.messages.config.BlendConfig;

/**
 * A listener for getting blend config messages.
 */
public interface BlendConfigListener extends ConfigListener {
	/**
	 * Implementers also receive the ConfigListener callbacks.
	 */
	void blendConfigReceived(BlendConfig blendConfig);
}
