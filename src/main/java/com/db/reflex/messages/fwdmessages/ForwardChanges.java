/*
 * Message listing a currency pair's changed, added and removed forward points from one source.
 */
package com.db.reflex.messages.fwdmessages;

import com.db.reflex.messages.HeadedMessage;

public class ForwardChanges extends HeadedMessage {
	String ccyPair;
	String source;
	ForwardPoint[] changed;
	ForwardPoint[] added;
	ForwardPoint[] removed;

	public String getCcyPair() {
		return ccyPair;
	}

	/**
	 * All three arrays must be non-null.
	 */
	public int getChangeCount() {
		return changed.length + added.length + removed.length;
	}

	public String getSource() {
		return source;
	}
}
