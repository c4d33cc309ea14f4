/*
 * Callback told when a set of currency pairs is locked or unlocked.
 */
package com.db.reflex.messages.jms;

public interface CcyPairLocksListener {
public void ccyPairsLockChanged(String[] ccyPairs, boolean locked);
}
