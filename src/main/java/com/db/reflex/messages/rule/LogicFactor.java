/*
 * Contract shared by the comparison, BETWEEN, IN and bracketed-condition factors held in a
 * LogicTerm.
 */
package com.db.reflex.messages.rule;

import java.util.Set;

public interface LogicFactor {
	void setNot(boolean n);
	void setLeftOuter(boolean outer);
	void setRightOuter(boolean outer);
	boolean isOuter();
	boolean getNot();
	boolean matches(Set news) throws NotEnoughDataException;
	void populateFigureSet(Set s);
	public void toString(StringBuffer buff);
	String getName();
}
