/*
 * Holds LogicFactor elements joined by and; matches is true only if every factor matches.
 */
package com.db.reflex.messages.rule;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public class LogicTerm extends ArrayList {
	
	public boolean matches(Set news) throws NotEnoughDataException {
		// Starts at true, so an empty term matches. Every factor is evaluated without
		// short-circuit, and the first NotEnoughDataException leaves the term undecided.
		boolean matches = true;
		for (Iterator iter = iterator(); iter.hasNext(); ) {
			LogicFactor factor = (LogicFactor) iter.next();
			matches &= factor.matches(news);
		}
		return matches;
	}
	
	public void populateFigureSet(Set s) {
		for (Iterator iter = iterator(); iter.hasNext(); ) {
			LogicFactor factor = (LogicFactor) iter.next();
			factor.populateFigureSet(s);
		}
	}

	public String toString() {
		StringBuffer buff = new StringBuffer();
		toString(buff);
		return buff.toString();
	}

	public void toString(StringBuffer buff) {
		boolean first = true;
		for (Iterator iter = iterator(); iter.hasNext(); ) {
			if (!first) buff.append(" and ");
			LogicFactor factor = (LogicFactor) iter.next();
			factor.toString(buff);
			first = false;
		}
	}
}
