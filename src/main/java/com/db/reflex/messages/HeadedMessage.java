/*
 * Adds a Header to ReflexMessage and wraps its send path. Header.preSend stamps the header values,
 * the base class serializes and publishes, and then the time since the stamped sent time is
 * checked against a configured threshold and logged if it is exceeded. The header is written and
 * read as a nested record for the binary streaming form, and parseHeader rebuilds a message from
 * the name/value text form.
 */
package com.db.reflex.messages;

import com.db.reflex.messages.jms.JmsPublisher;
import com.db.reflex.messages.serialize.NVPairSerialize;
import com.db.reflex.messages.streaming.ByteArrayDataInputStream;
import com.db.reflex.messages.streaming.ByteArrayDataOutputStream;
import com.db.reflex.messages.streaming.Streamable;
import com.db.reflex.messages.streaming.StreamingContext;
import com.db.reflex.reflexIIutils.Configuration;
import com.db.reflex.reflexIIutils.Utils;

import java.io.IOException;
import java.text.ParseException;

import javax.jms.JMSException;

import org.apache.log4j.Logger;

/**
 * Base class for messages that carry a Header object.
 */
public class HeadedMessage extends ReflexMessage implements Streamable {
	protected Header header;
	/**
	 * Read once at class load from the messageSendTimeWarningThreshold property, defaulting to
	 * 100, and compared with the millisecond value from Utils.convertToMillis.
	 */
	private static final transient long threshold = Configuration
			.getProperty("messageSendTimeWarningThreshold", 100L);
	private static transient Logger log = Utils.getLogger(HeadedMessage.class);

	public HeadedMessage() {
		header = new Header();
	}

	public HeadedMessage(String sentBy) {
		header = new Header(sentBy);
	}

	static public HeadedMessage parseHeader(String str) throws ParseException {
		HeadedMessage hm = (HeadedMessage) NVPairSerialize.parse(str,
				HeadedMessage.class);
		// Overwrites whatever receive time the parse produced with the local time of parsing.
		hm.header.receivedTime = Utils.time();
		return hm;
	}

	public Header getHeader() {
		return header;
	}

	public void setHeader(Header header) {
		this.header = header;
	}

	public void send(JmsPublisher jp) throws JMSException {
		send(jp, true);
	}

	public void send(JmsPublisher jp, boolean setHeaderValues)
			throws JMSException {
		if (setHeaderValues) {
			header.preSend();
		}
		// Passes false so preSend does not run a second time, which would replace the ID and sent
		// time just stamped.
		send(jp, getClass(), false, true);
	}

	public void send(JmsPublisher jp, Class clazz) throws JMSException {
		send(jp, clazz, true, true);
	}

	public void send(boolean allowedCompressMessage, JmsPublisher jp,
			Class clazz) throws JMSException {
		send(jp, clazz, true, allowedCompressMessage);
	}

	public void send(JmsPublisher jp, Class clazz, boolean setHeaderValues,
			boolean allowedCompressMessage) throws JMSException {
		if (setHeaderValues) {
			header.preSend();
		}
		super.send(jp, clazz, allowedCompressMessage);
		// Runs after publishing, so the measured span covers serialization, compression and the
		// producer call; when setHeaderValues is false it measures from whatever sent time the
		// header already held.
		checkSendTime(header);
	}

	protected void checkSendTime(Header header) {
		long now = Utils.time();
		if (Utils.convertToMillis(now - header.getSentTime()) > threshold) {
			log.warn("Took " + Utils.convertToMillis(now - header.getSentTime())
					+ "ms (>" + threshold + ") to send "
					+ getClass().getName() + " message with id "
					+ header.getID());
		}
	}

	public boolean equals(Object m) {
		return equals((HeadedMessage) m);
	}

	public boolean equals(HeadedMessage m) {
		if (m.header == null) {
			return false;
		}
		return m.header.equals(this.header);
	}

	public void readStream(ByteArrayDataInputStream in, StreamingContext ctx)
			throws IOException {
		in.startRecord();
		// A fresh Header takes the current time as its receive time, and because the stream
		// carries no receive time that value is kept; the header record is nested inside this one,
		// so the order must match writeStream.
		header = new Header();
		header.readStream(in, ctx);
		in.endRecord();
	}

	public void writeStream(ByteArrayDataOutputStream out, StreamingContext ctx)
			throws IOException {
		out.startRecord();
		header.writeStream(out, ctx);
		out.endRecord();
	}

}
