/*
 * Holds the per-message ID, sender, host and sent time, plus a local receive time. preSend stamps
 * a fresh ID and sent time before publishing. readStream and writeStream move the four sent fields
 * as one record in a fixed order, and equality compares sender, host and sent time only.
 */
package com.db.reflex.messages;

import com.db.reflex.messages.streaming.ByteArrayDataInputStream;
import com.db.reflex.messages.streaming.ByteArrayDataOutputStream;
import com.db.reflex.messages.streaming.Streamable;
import com.db.reflex.messages.streaming.StreamingContext;
import com.db.reflex.reflexIIutils.Utils;

import java.io.IOException;
import java.rmi.server.UID;

/**
 * This is contained in HeadedMessage. Contains the default data required by all
 * messages: the ID, the sender, the sending host and the sent time.
 */

public class Header implements HeaderInt, Streamable {
	protected String id = new String();
	protected String sentBy;
	protected String sentFrom;
	protected long sentTime;
	/**
	 * Not part of the stream record and excluded from Java serialization, so it is set locally
	 * rather than carried from the sender.
	 */
	protected transient long receivedTime;
	/**
	 * Looked up once at class load and lowercased, so every call to setHost in this process gives
	 * the same host.
	 */
	private static final String HOSTNAME = Utils.getHostname().toLowerCase();

	public Header() {
		receivedTime = Utils.time();
	}

	public Header(String sentBy) {
		setSentBy(sentBy);
		setHost();
	}
	
	public Header(Header anotherHeader) {
		this.id = anotherHeader.id;
		this.sentBy = anotherHeader.sentBy;
		this.sentFrom = anotherHeader.sentFrom;
		this.sentTime = anotherHeader.sentTime;
		this.receivedTime = anotherHeader.receivedTime;
	}
	
	public Object clone() {
		return new Header(this);
	}

	/*
	 * Sets sentBy and sentFrom
	 */
	public Header(String sentBy, long timezoneOffset) {
		setSentBy(sentBy);
		setHost();
	}

	/**
	 * Generates a new ID from a java.rmi.server.UID.
	 */
	public void setID() {
		UID uid = new UID();
		id = uid.toString();
	}

	public void setID(String id) {
		this.id = id;
	}

	public void setSentBy(String str) {
		// The lowercased user.name system property is computed on every call and passed to
		// Utils.nvl as the alternative to str.
		sentBy = Utils.nvl(str, System.getProperty("user.name")
				.toLowerCase());
	}

	/**
	 * Sets sentFrom to the hostname
	 */
	public void setHost() {
		sentFrom = HOSTNAME;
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

	public boolean equals(Object m) {
		return equals((Header) m);
	}

	public boolean equals(Header m) {
		if (m == null) {
			return false;
		}
		// Receive time and ID are not compared, so for example a header read back from the stream
		// equals the one written even though its receive time differs.
		return Utils.equals(sentBy, m.sentBy)
				&& Utils.equals(m.sentFrom, this.sentFrom)
				&& m.sentTime == this.sentTime;
	}

	public void preSend() {
		setID();
		sentTime = Utils.time();
		// Clears the receive time so an outgoing header carries no stale receipt value.
		receivedTime = 0;
	}

	public void readStream(ByteArrayDataInputStream in, StreamingContext ctx)
			throws IOException {
		in.startRecord();
		id = in.readString();
		sentBy = in.readString();
		sentFrom = in.readString();
		this.sentTime = in.readLong();
		in.endRecord();
	}

	public void writeStream(ByteArrayDataOutputStream out, StreamingContext ctx)
			throws IOException {
		out.startRecord();
		out.writeString(this.id);
		out.writeString(this.sentBy);
		out.writeString(this.sentFrom);
		out.writeLong(this.sentTime);
		out.endRecord();
	}

}
