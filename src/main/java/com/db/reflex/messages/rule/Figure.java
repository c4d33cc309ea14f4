/*
 * Looks up a named figure among news items and returns its value, negated when the sign is minus.
 * populateFigureSet contributes the name, so callers can see which figures a rule reads.
 */
package com.db.reflex.messages.rule;

import com.db.reflex.messages.news.NewsItem;

import java.util.Iterator;
import java.util.Set;

public class Figure implements Var {
	String sign;
	String name;
	
	public Figure(String name) {
		this.name = name; 
	}
	
	public void setSign(String sign) {
		this.sign = sign;
	}
	
	public Comparable evaluate(Set news) {
		Comparable value = null;
		for (Iterator i = news.iterator(); i.hasNext(); ) {
			NewsItem n = (NewsItem) i.next();
			// The first item whose key equals the name wins; with no such item the value stays
			// null, which callers treat as missing data.
			if (n.getKey().equals(name)) {
				value = (Comparable) n.getValue();
				break;
			}
		}
		if ("-".equals(sign)) {
			// Only Double and Long values are negated; others pass through unchanged.
			if (value instanceof Double) value = new Double(((Double) value).doubleValue() * -1);
			if (value instanceof Long) value = new Long(((Long) value).longValue() * -1);
		}
		return value;
	}
	
	public void populateFigureSet(Set s) {
		s.add(name);
	}
	
	public void toString(StringBuffer buff) {
		if ("-".equals(sign)) buff.append('-');
		buff.append(name);
	}
	
	public String toString() {
		StringBuffer buff = new StringBuffer();
		toString(buff);
		return buff.toString();
	}
}
