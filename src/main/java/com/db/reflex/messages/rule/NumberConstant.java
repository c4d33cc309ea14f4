/*
 * Numeric literal in a rule: the text is parsed once into a double, and the original text is kept
 * for rendering.
 */
package com.db.reflex.messages.rule;

import java.util.Set;

public class NumberConstant implements Var {
	double d;
	String s;
	
	public NumberConstant(String n) {
		d = Double.parseDouble(n);
		s = n;
	}
	
	public void setSign(String sign) {
		d = -d;
		s = new StringBuffer().append(sign).append(s).toString();
	}
	
	/**
	 * Always returns a Double, even for integral text such as 5, so comparisons with Long figures
	 * take the numeric path.
	 */
	public Comparable evaluate(Set news) {
		return new Double(d);
	}

	/**
	 * A literal reads no figures.
	 */
	public void populateFigureSet(Set s) {
	}
	
	public void toString(StringBuffer buff) {
		buff.append(s);
	}
	
	public String toString() {
		StringBuffer buff = new StringBuffer();
		toString(buff);
		return buff.toString();
	}
}
