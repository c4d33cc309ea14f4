/*
 * Operand contract: evaluate against news items, report the figures read, and render as rule text.
 */
package com.db.reflex.messages.rule;

import java.util.Set;

public interface Factor {
	public void setSign(String sign);
	
	Comparable evaluate(Set news) throws NotEnoughDataException;
	
	void populateFigureSet(Set s);
	
	public void toString(StringBuffer buff);
}
