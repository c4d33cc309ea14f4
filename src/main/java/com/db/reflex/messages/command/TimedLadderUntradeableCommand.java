/*
 * Wraps a LadderUntradeableCommand with a duration in seconds. The tradeable flag, ladders and
 * pairs live only in the wrapped command, and the getters and setters here forward to it.
 */
package com.db.reflex.messages.command;

public class TimedLadderUntradeableCommand extends Command implements Cloneable {
	
	private LadderUntradeableCommand	command;
	private int seconds;
	
	/**
	 * Creates the wrapped command up front so the forwarding setters have a target; seconds stays
	 * 0.
	 */
	public TimedLadderUntradeableCommand() {
		command = new LadderUntradeableCommand();
	}
	
	public TimedLadderUntradeableCommand(boolean isTradeable, String[] ladders, String[] ccyPairs, int seconds) {
		this.seconds = seconds;
		command = new LadderUntradeableCommand(isTradeable, ladders, ccyPairs);
	}

	public LadderUntradeableCommand getLadderUntradeableCommand() {
		return command;
	}
	
	public Object clone() {
		// Rebuilds from the wrapped command's values. This makes a new wrapped command, but it
		// still receives the same ladder and pair arrays.
		return new TimedLadderUntradeableCommand(getTradeable(), getLadders(), getCcyPairs(), seconds);
	}

	public String[] getCcyPairs() {
		return command.getCcyPairs();
	}

	public String[] getLadders() {
		return command.getLadders();
	}

	public boolean getTradeable() {
		return command.getTradeable();
	}
	
	public int getSeconds() {
		return seconds;
	}
	
	public void setSeconds(int seconds) {
		this.seconds = seconds;
	}

	public void setCcyPairs(String[] ccyPairs) {
		command.setCcyPairs(ccyPairs);
	}

	public void setLadders(String[] ladders) {
		command.setLadders(ladders);
	}

	public void setTradeable(boolean tradeable) {
		command.setTradeable(tradeable);
	}

	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof TimedLadderUntradeableCommand))
			return false;
		TimedLadderUntradeableCommand other = (TimedLadderUntradeableCommand)obj;
		// Two instances are equal when their seconds match and their wrapped commands are equal by
		// their own equals.
		return (getSeconds() == other.getSeconds()) && getLadderUntradeableCommand().equals(other.getLadderUntradeableCommand());
	}
	
}
