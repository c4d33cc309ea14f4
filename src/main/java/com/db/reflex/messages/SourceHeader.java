/*
 * Keeps a read-only snapshot of a Header's ID, sender, host, sent time and receive time, exposed
 * through HeaderInt with no setters; the no-argument constructor leaves every field null or zero.
 */
package com.db.reflex.messages;

public class SourceHeader implements HeaderInt {
	protected String id;
	protected String sentBy;
	protected String sentFrom;
	protected long sentTime;
	protected long receivedTime;

	public SourceHeader() {
	}

	public SourceHeader(Header m) {
		id = m.getID();
		sentBy = m.getSentBy();
		sentFrom = m.getSentFrom();
		sentTime = m.getSentTime();
		receivedTime = m.getReceivedTime();
	}

	public String getID() {
		return id;
	}

	public String getSentBy() {
		return sentBy;
	}

	public String getSentFrom() {
		return sentFrom;
	}

	public long getSentTime() {
		return sentTime;
	}

	public long getReceivedTime() {
		return receivedTime;
	}

}
