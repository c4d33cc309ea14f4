/*
 * Carries a request to switch a set of currency pairs from one named source to another, tagged
 * with a switch type. The four fields are plain data, filled in by the constructor or the setters
 * and compared in equals.
 */
package com.db.reflex.messages.command;

import java.util.Arrays;

public class SourceSwitchCommand extends Command implements Cloneable {
	protected String[] ccyPairs;
	protected String sourceTo;
	protected String sourceFrom;
	protected String switchType;
	
	public SourceSwitchCommand() {
		
	}
	
	public SourceSwitchCommand(String[] ccyPairs, String sourceFrom, String sourceTo, String switchType) {
		this.ccyPairs = ccyPairs;
		this.sourceFrom = sourceFrom;
		this.sourceTo = sourceTo;
		this.switchType = switchType;
	}

	public String[] getCcyPairs() {
		return ccyPairs;
	}

	public void setCcyPairs(String[] ccyPairs) {
		this.ccyPairs = ccyPairs;
	}

	public String getSourceTo() {
		return sourceTo;
	}

	public void setSourceTo(String sourceTo) {
		this.sourceTo = sourceTo;
	}

	public String getSourceFrom() {
		return sourceFrom;
	}

	public void setSourceFrom(String sourceFrom) {
		this.sourceFrom = sourceFrom;
	}

	public String getSwitchType() {
		return switchType;
	}

	public void setSwitchType(String switchType) {
		this.switchType = switchType;
	}
	
	/**
	 * These are declared next to switchType, but nothing in this class checks switchType against
	 * these values.
	 */
	public static final String PRICESOURCE = "PRICESOURCE";
	public static final String BLENDS = "BLENDS";
	public static final String CROSSES = "CROSSES";
	
	public boolean equals(Object o) {
		if (!(o instanceof SourceSwitchCommand))
			return false;
		SourceSwitchCommand com1 = (SourceSwitchCommand) o;
		// Arrays.equals matches ccyPairs element by element in order, so {"A","B"} and {"B","A"}
		// differ. The string comparisons call equals on this object's own fields, so those fields
		// must be set before comparing.
		return Arrays.equals(ccyPairs, com1.ccyPairs) &&
			   sourceFrom.equals(com1.sourceFrom) &&
			   sourceTo.equals(com1.sourceTo) &&
			   switchType.equals(com1.switchType);
	}
}
