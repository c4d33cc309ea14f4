/*
 * Sets a value date, kept as a string, for one or more currency pairs. Clone copies the pair
 * array, so a copy does not share it with its source.
 */
package com.db.reflex.messages.command;

import java.util.Arrays;

public class ValueDateCommand extends Command implements Cloneable
{
	private static final long serialVersionUID = 1L;
	
	private String[] ccyPairs;
	private String valueDate;
	
	public ValueDateCommand()
	{
		super();
	}
	
	public ValueDateCommand(String ccyPair, String valueDate)
	{
		// Wraps a single pair in a one-element array, so both constructors store the same shape.
		this(new String[] {ccyPair}, valueDate);
	}
	
	public ValueDateCommand(String[] ccyPairs, String valueDate)
	{
		super();
		this.ccyPairs = ccyPairs;
		this.valueDate = valueDate;
	}
	
	public String[] getCcyPairs()
	{
		return ccyPairs;
	}
	
	public void setCcyPairs(String[] ccyPairs)
	{
		this.ccyPairs = ccyPairs;
	}
	
	public String getValueDate()
	{
		return valueDate;
	}

	public void setValueDate(String valueDate)
	{
		this.valueDate = valueDate;
	}

	@Override
	public Object clone() throws UnsupportedOperationException
	{
		// Copies only the array; the strings inside are shared, which is harmless because String
		// is immutable.
		String[] ccyPairsCopy = new String[ccyPairs.length];
		System.arraycopy(ccyPairs, 0, ccyPairsCopy, 0, ccyPairs.length);
		
		return new ValueDateCommand(ccyPairsCopy, valueDate);
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// Element order matters here: each pair's hash is folded in with factor 31, so {"A","B"}
		// and {"B","A"} usually hash differently, matching the order-sensitive Arrays.equals in
		// equals.
		for (int i = 0; i < ccyPairs.length; ++i)
		{
			result = prime * result + hash(ccyPairs[i]);
		}
		result = prime * result + hash(valueDate);
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null || !(obj instanceof ValueDateCommand))
			return false;
		ValueDateCommand other = (ValueDateCommand) obj;
		return Arrays.equals(ccyPairs, other.ccyPairs) && equal(valueDate, other.valueDate);
	}
}
