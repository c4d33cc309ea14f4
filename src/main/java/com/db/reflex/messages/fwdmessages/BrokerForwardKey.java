/*
 * Map key made of a currency pair and a broker name; equality and hashing use both fields.
 */
package com.db.reflex.messages.fwdmessages;

public class BrokerForwardKey {
	String ccyPair;
	String broker;

	public BrokerForwardKey(String c, String b) {
		this.ccyPair = c;
		this.broker = b;
	}

	public boolean equals(Object o) {
		if (!(o instanceof BrokerForwardKey))
			return false;
		if (o == null)
			return false;
		BrokerForwardKey k = (BrokerForwardKey) o;
		return k.ccyPair.equals(ccyPair) && k.broker.equals(broker);
	}

	public int hashCode() {
		// XOR of the two field hashes; both fields must be non-null, or this throws
		// NullPointerException.
		return ccyPair.hashCode() ^ broker.hashCode();
	}
}
