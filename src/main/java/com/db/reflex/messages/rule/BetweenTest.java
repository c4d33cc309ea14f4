/*
 * Evaluates an inclusive numeric range test, left between low and high, against a set of news
 * items, and writes it back as rule text. All three parts are ExpSimple expressions evaluated
 * against the same set. not inverts the result, and outer lets a missing left value count as a
 * match.
 */
package com.db.reflex.messages.rule;

import com.db.reflex.reflexIIutils.Utils;

import java.util.Set;

public class BetweenTest implements LogicFactor {
	boolean not;
	ExpSimple left;
	ExpSimple low;
	ExpSimple high;
	boolean outer;
	
	public BetweenTest(ExpSimple left, ExpSimple low, ExpSimple high) {
		this.left = left;
		this.low = low;
		this.high = high;
	}
	
	public boolean getNot() {
		return not;
	}
	
	public boolean isOuter() {
		return outer;
	}
	
	public boolean matches(Set news) throws NotEnoughDataException {
		Comparable compVal = left.evaluate(news);
		Comparable lowVal = low.evaluate(news);
		Comparable highVal = high.evaluate(news);
		// The outer check runs before the null check, so with outer set a null left value returns
		// true even when a bound is also null.
		if (outer && compVal == null) return true;
		if (compVal == null || lowVal == null || highVal == null) throw new NotEnoughDataException();
		
		// Every value is cast to Number, so a non-numeric operand fails with ClassCastException.
		double compValue = ((Number) compVal).doubleValue(); 
		double lowValue = ((Number) lowVal).doubleValue(); 
		double highValue = ((Number) highVal).doubleValue();
		int lowComp = Utils.compareAmounts(compValue, lowValue);
		int highComp = Utils.compareAmounts(compValue, highValue);
		// Both ends are inclusive, because a compare result of 0 passes either check; not flips
		// the outcome through XOR, so not with a value inside the range gives false.
		return not ^ (lowComp >= 0 && highComp <= 0); 
	}
	
	public void setLeftOuter(boolean outer) {
		this.outer = outer;
		
	}
	
	public void setNot(boolean not) {
		this.not = not;
	}
	
	public void setRightOuter(boolean outer) {
	}

	public void populateFigureSet(Set s) {
		left.populateFigureSet(s);
		low.populateFigureSet(s);
		high.populateFigureSet(s);
	}
	
	public void toString(StringBuffer buff) {
		if (not) buff.append("not ");
		left.toString(buff);
		if (outer) buff.append("(+)");
		buff.append(" between ");
		low.toString(buff);
		buff.append(" and ");
		high.toString(buff);
	}
	
	public String toString() {
		StringBuffer buff = new StringBuffer();
		toString(buff);
		return buff.toString();
	}
	
	public String getName() {
		return "BETWEEN";
	}
}
