/*
 * Represents a disjunction: a list of LogicTerm alternatives joined by or, optionally negated, and
 * evaluated against a set of news items. matches stops at the first term that holds and tolerates
 * missing data in the other terms. It raises NotEnoughDataException only when no term holds and at
 * least one term could not be decided. toString writes the terms back as rule text, bracketing
 * them when negated or nested.
 */
package com.db.reflex.messages.rule;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class Condition implements LogicFactor {
	boolean not;
	ArrayList terms = new ArrayList();
	
	public void add(LogicTerm t) {
		terms.add(t);
	}
	
	public boolean getNot() {
		return not;
	}
	
	public boolean isOuter() {
		return false;
	}
	
	public void setLeftOuter(boolean outer) {}
	
	public void setNot(boolean not) {
		this.not = not;
	}
	
	public void setRightOuter(boolean outer) {}
	
	public boolean matches(Set news) throws NotEnoughDataException {
		boolean matches = false;
		boolean exceptionThrown = false;
		// Suppose the terms are A and B, where A throws and B is true: the exception is noted, B
		// sets matches, the loop breaks and the result is true.
		for (Iterator iter = terms.iterator(); iter.hasNext(); ) {
			LogicTerm term = (LogicTerm) iter.next();
			try {
				matches |= term.matches(news);
			} catch (NotEnoughDataException e) {
				exceptionThrown = true;
			}
			if (matches) break;
		}
		// With no terms the loop never runs, so an empty condition gives false, or true when
		// negated.
		if (!matches && exceptionThrown) throw new NotEnoughDataException(); 
		
		return not ^ matches;
	}

	public void populateFigureSet(Set s) {
		for (Iterator iter = terms.iterator(); iter.hasNext(); ) {
			LogicTerm term = (LogicTerm) iter.next();
			term.populateFigureSet(s);
		}
	}
	
	/**
	 * Returns the field itself, so changes made through the list alter this condition.
	 */
	public List getTerms() {
		return terms;
	}
	
	public String toString() {
		StringBuffer buff = new StringBuffer();
		// At top level, brackets appear only when negated, as in not (a = 1 or b = 2); otherwise
		// the terms are written bare.
		toString(buff, not);
		return buff.toString();
	}
	
	public void toString(StringBuffer buff) {
		// When nested inside a term, the or-list is always bracketed so the surrounding and cannot
		// split it.
		toString(buff, true);
	}

	/* nested in a term, the condition needs its brackets */
	private void toString(StringBuffer buff, boolean brackets) {
		if (brackets) buff.append(not ? "not (" : "(");
		boolean first = true;
		for (Iterator iter = terms.iterator(); iter.hasNext(); ) {
			if (!first) buff.append(" or ");
			LogicTerm term = (LogicTerm) iter.next();
			term.toString(buff);
			first = false;
		}
		if (brackets) buff.append(")");
	}
	
	public String getName() {
		return "CONDITION";
	}
}
