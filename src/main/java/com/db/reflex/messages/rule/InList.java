/*
 * Holds the value list of an IN test and writes it as comma-separated rule text, with each element
 * read as an ExpSimple.
 */
package com.db.reflex.messages.rule;

import java.util.ArrayList;
import java.util.Iterator;

public class InList {
	ArrayList values;
	
	public InList(ArrayList list) {
		values = list;
	}
	
	public void toString(StringBuffer buff) {
		boolean first = true;
		for (Iterator iter = values.iterator(); iter.hasNext(); ) {
			ExpSimple e = (ExpSimple) iter.next();
			if (!first) buff.append(',');
			// Appends the expression through its toString.
			buff.append(e);
			first = false;
		}
	}
	
	public String toString() {
		StringBuffer buff = new StringBuffer();
		toString(buff);
		return buff.toString();
	}
}
