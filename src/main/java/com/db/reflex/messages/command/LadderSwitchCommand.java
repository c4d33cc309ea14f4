/*
 * Holds a currency pair, a ladder name, and the current and next active subladder names as four
 * strings, any of which may be null. clone, hashCode and equals all treat the four together as one
 * value.
 */
package com.db.reflex.messages.command;

/** Command used to switch a ladder's subladder
 * 
 */
public class LadderSwitchCommand extends Command implements Cloneable {
	
	private static final long serialVersionUID = 1L;
	
	private String ccyPair;
	private String ladder;
	private String currentActiveSubladder;
	private String nextActiveSubladder;
	
	public LadderSwitchCommand() {}
	public LadderSwitchCommand(String ccyPair,
			String ladder,
			String currentActiveSubladder,
			String nextActiveSubladder) {
		this.ccyPair = ccyPair;
		this.ladder = ladder;
		this.currentActiveSubladder = currentActiveSubladder;
		this.nextActiveSubladder = nextActiveSubladder;
	}
	
	public String getCcyPair() {
		return ccyPair;
	}
	public void setCcyPair(String ccyPair) {
		this.ccyPair = ccyPair;
	}
	public String getLadder() {
		return ladder;
	}
	public void setLadder(String ladder) {
		this.ladder = ladder;
	}
	public String getCurrentActiveSubladder() {
		return currentActiveSubladder;
	}
	public void setCurrentActiveSubladder(String currentActiveSubladder) {
		this.currentActiveSubladder = currentActiveSubladder;
	}
	public String getNextActiveSubladder() {
		return nextActiveSubladder;
	}
	public void setNextActiveSubladder(String nextActiveSubladder) {
		this.nextActiveSubladder = nextActiveSubladder;
	}
	public Object clone() throws UnsupportedOperationException {
		// Strings are immutable, so passing the same references gives an independent copy.
		return new LadderSwitchCommand(ccyPair, ladder, currentActiveSubladder, nextActiveSubladder);
	}
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Starting from 1, each field folds in as 31*result+hash. With all four fields null, the
		// result is 923521, that is 31 to the fourth power.
		result = prime * result + hash(ccyPair);
		result = prime * result + hash(currentActiveSubladder);
		result = prime * result + hash(ladder);
		result = prime * result + hash(nextActiveSubladder);
		return result;
	}
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// instanceof lets a subclass instance compare equal; each field is matched with the
		// null-tolerant equal helper.
		if (obj instanceof LadderSwitchCommand) {
			LadderSwitchCommand other = (LadderSwitchCommand) obj;
			return equal(this.ccyPair, other.ccyPair) &&
				equal(this.ladder, other.ladder) &&
				equal(this.currentActiveSubladder, other.currentActiveSubladder) &&
				equal(this.nextActiveSubladder, other.nextActiveSubladder);
		}
		return false;
	}
	
}
