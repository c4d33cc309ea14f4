package com.db.reflex.messages;

/**
 * The fields that represent a message's initial 'forwarding header'.
 */
public interface HeaderInt {
	/**
	 * Implemented by Header and by the SourceHeader snapshot.
	 */
	public String getID();

	public String getSentBy();

	public String getSentFrom();

	public long getSentTime();

	public long getReceivedTime();
}
