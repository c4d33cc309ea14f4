/*
 * Tests whether a left expression equals any value in an InList. not inverts the outcome, and
 * outer lets a missing left value match.
 */
package com.db.reflex.messages.rule;

import java.util.Iterator;
import java.util.Set;

public class InTest implements LogicFactor {
	boolean not;
	ExpSimple left;
	boolean outer;
	InList list;
	
	public InTest(ExpSimple e, InList list) {
		this.left = e;
		this.list = list;
	}
	
	public void setNot(boolean not) {
		this.not = not;
	}
	
	public void setLeftOuter(boolean outer) {
		this.outer = outer;
	}
	
	public boolean getNot() {
		return not;
	}
	
	public boolean isOuter() {
		return outer;
	}
	
	public void setRightOuter(boolean outer) {
	}
	
	public boolean matches(Set news) throws NotEnoughDataException {
		Comparable c = left.evaluate(news);
		// A missing left value matches only with (+); otherwise the test cannot be decided.
		if (c == null) if (outer) return true; else throw new NotEnoughDataException();

		// Each value is checked with a fresh = Comparison, so numbers compare as doubles and a
		// missing list value throws; the first equal value ends the loop, and an empty list gives
		// not.
		for (Iterator i = list.values.iterator(); i.hasNext(); )
			if (new Comparison(left, "=", (ExpSimple) i.next()).matches(news)) return !not;
		return not;
	}
	
	/**
	 * Only the left side's figures are reported; list values are not walked.
	 */
	public void populateFigureSet(Set s) {
		left.populateFigureSet(s);
	}
	
	public void toString(StringBuffer buff) {
		left.toString(buff);
		if (outer) buff.append("(+)");
		if (not) {buff.append(' '); buff.append("not");}
		buff.append(" in (");
		list.toString(buff);
		buff.append(')');
	}
	
	public String toString() {
		StringBuffer buff = new StringBuffer();
		toString(buff);
		return buff.toString();
	}
	
	public String getName() {
		return "IN";
	}
}
