/*
 * Evaluates a simple expression: a Term, optionally followed by an operator and another ExpSimple,
 * forming a linked chain. Numbers are added or subtracted, and a Long stays a Long unless either
 * side is a Double. Strings are concatenated, and a leading minus sign negates the final numeric
 * result. populateFigureSet and toString walk the same chain.
 */
package com.db.reflex.messages.rule;

import java.util.Set;

public class ExpSimple implements Factor {
	String factorSign;
	boolean enabled;
	Term t;
	String op;
	ExpSimple next;
	
	public ExpSimple(Term term) {
		t = term;
	}
	
	/**
	 * op and next are set together, and evaluation reads next whenever op is non-null.
	 */
	public void addExp(String oper, ExpSimple n) {
		op = oper;
		next = n;
	}
	
	public void setSign(String sign) {
		factorSign = sign;
	}
	
	public Comparable evaluate(Set news) throws NotEnoughDataException {
		Comparable c = t.evaluate(news);
		if (op != null) {
			// Only Long and Double values start arithmetic; a null or otherwise typed first value
			// skips the rest of the chain and is returned as it is.
			if (c instanceof Long || c instanceof Double) {
				return applySign(arith((Number) c, news));
			}
			else if (c instanceof String) {
				// With a String first value, any operator concatenates, and next must yield a
				// String or the cast fails.
				String s2 = (String) next.evaluate(news);
				if (s2 == null) throw new NotEnoughDataException();
				return ((String) c).concat(s2);
			}
		}
		return applySign(c);
	}
	
	public void populateFigureSet(Set s) {
		t.populateFigureSet(s);
		if (op != null) next.populateFigureSet(s);
	}
	
	private Comparable arith(Number n1, Set news) throws NotEnoughDataException {
		Number n2 = (Number) next.evaluate(news);
		if (n2 == null) throw new NotEnoughDataException(); 
		// One Double operand makes the result a Double, so Long 2 + Double 0.5 gives Double 2.5;
		// any op other than + subtracts.
		if (n1 instanceof Double || n2 instanceof Double) {
			return (op.equals("+")) ? (Comparable) new Double(n1.doubleValue() + n2.doubleValue())
									: (Comparable) new Double(n1.doubleValue() - n2.doubleValue());
		}
		else {
			return (op.equals("+")) ? (Comparable) new Long(n1.longValue() + n2.longValue())
									: (Comparable) new Long(n1.longValue() - n2.longValue());
		}
	}
	
	private Comparable applySign(Comparable unsigned) {
		// Only a sign of exactly - negates; non-numeric values such as strings are returned
		// unchanged.
		int sign = ((factorSign != null && factorSign.equals("-")) ? -1 : 1);
		if (sign == 1) return unsigned;
		if (unsigned instanceof Double) return new Double(sign * ((Double) unsigned).doubleValue());
		else if (unsigned instanceof Long) return new Long(sign * ((Long) unsigned).longValue());
		return unsigned;
	}
	
	public void toString(StringBuffer buff) {
		if (factorSign != null) { buff.append(factorSign); buff.append("("); }
		t.toString(buff);
		if (op != null) {
			buff.append(' ');
			buff.append(op);
			buff.append(' ');
			next.toString(buff);			
		}
		if (factorSign != null) { buff.append(")"); }
	}
	
	public String toString() {
		StringBuffer buff = new StringBuffer();
		toString(buff);
		return buff.toString();
	}
}
