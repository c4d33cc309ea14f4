/*
 * Evaluates one binary comparison between two ExpSimple expressions against a set of news items,
 * covering equality, ordering and SQL-style LIKE. matches applies the not flag to matchesNot.
 * matchesNot first settles missing values through the outer-join flags, then dispatches on the
 * operator string. Numbers of any Number type are compared as doubles, and other values use their
 * own compareTo. toString writes the comparison back as rule text, with (+) after an outer side.
 */
package com.db.reflex.messages.rule;

import com.db.reflex.reflexIIutils.Utils;

import java.awt.Point;
import java.util.Set;
import java.util.regex.Pattern;

public class Comparison implements LogicFactor {
	boolean not;
	ExpSimple left;
	String compareop;
	ExpSimple right;
	boolean leftOuter;
	boolean rightOuter;
	boolean disabled;
	boolean userDisabled;
	boolean drawn;
	int size;
	Point position;

	public Comparison(ExpSimple left, String compop, ExpSimple right) {
		this.left = left;
		this.compareop = compop;
		this.right = right;
	}

	public void setNot(boolean not) {
		this.not = not;
	}

	public void setLeftOuter(boolean outer) {
		this.leftOuter = true;
	}

	public void setRightOuter(boolean outer) {
		this.rightOuter = true;
	}

	public boolean isOuter() {
		return leftOuter || rightOuter;
	}

	public boolean getNot() {
		return not;
	}

	public boolean matches(Set news) throws NotEnoughDataException {
		return not ^ matchesNot(news);
	}

	public boolean matchesNot(Set news) throws NotEnoughDataException {
		Comparable leftVal = left.evaluate(news);
		Comparable rightVal = right.evaluate(news);
		// A null on either side is settled before the operator is looked at, so no operator, LIKE
		// included, ever sees a null.
		if (leftVal == null || rightVal == null) {
			return compareNull(leftVal, rightVal);
		}
		// The operator name is matched case-insensitively, and the right value serves as the
		// pattern.
		if (compareop.equalsIgnoreCase("LIKE")) {
			return compareLike(leftVal, rightVal);
		}
		int comparison = compare(leftVal, rightVal);
		if (compareop.equals("=")) {
			return comparison == 0;
		} else if (compareop.equals("!=")) {
			return comparison != 0;
		} else if (compareop.equals("<")) {
			return comparison < 0;
		} else if (compareop.equals("<=")) {
			return comparison <= 0;
		} else if (compareop.equals(">")) {
			return comparison > 0;
		} else if (compareop.equals(">=")) {
			return comparison >= 0;
		} else {
			return false;
		}
	}

	private boolean compareNull(Comparable leftVal, Comparable rightVal)
			throws NotEnoughDataException {
		// A null side passes only when that side carries (+): a null left with leftOuter gives
		// true, while a null left without it throws unless the right side is also null and outer.
		if (leftVal == null && leftOuter) {
			return true;
		}
		if (rightVal == null && rightOuter) {
			return true;
		}
		throw new NotEnoughDataException();
	}

	/* SQL LIKE: % matches any run of characters, _ any one character */
	private boolean compareLike(Comparable leftVal, Comparable rightVal) {
		StringBuffer regex = new StringBuffer();
		String pattern = rightVal.toString();
		for (int i = 0; i < pattern.length(); i++) {
			char ch = pattern.charAt(i);
			// Each character is mapped on its own: % becomes .*, _ becomes ., and anything else is
			// quoted literally, so A.% becomes a literal A, a literal dot, then .*.
			regex.append(ch == '%' ? ".*" : ch == '_' ? "." : Pattern.quote(String.valueOf(ch)));
		}
		// String.matches needs the whole string to match, so the pattern AB% matches ABC but not
		// XABC; both sides are compared through their toString.
		return leftVal.toString().matches(regex.toString());
	}

	private int compare(Comparable left, Comparable right) {
		// Mixed numeric types such as Long 3 and Double 3.0 both become doubles and compare
		// through Utils.compareAmounts; non-numeric values rely on the compareTo of the left
		// value's type.
		if (left instanceof Number && right instanceof Number) {
			double leftValue = ((Number) left).doubleValue();
			double rightValue = ((Number) right).doubleValue();
			return Utils.compareAmounts(leftValue, rightValue);
		}
		return left.compareTo(right);
	}

	public void populateFigureSet(Set s) {
		left.populateFigureSet(s);
		right.populateFigureSet(s);
	}

	public void toString(StringBuffer buff) {
		if (not) {
			buff.append("not");
			buff.append(' ');
		}
		left.toString(buff);
		if (leftOuter)
			buff.append("(+)");
		buff.append(' ').append(compareop).append(' ');
		right.toString(buff);
		if (rightOuter)
			buff.append("(+)");
	}

	public String toString() {
		StringBuffer buff = new StringBuffer();
		toString(buff);
		return buff.toString();
	}

	public String getName() {
		return compareop;
	}

	public ExpSimple getLeft() {
		return left;
	}

	public String getCompareop() {
		return compareop;
	}

	public ExpSimple getRight() {
		return right;
	}

	public boolean isLeftOuter() {
		return leftOuter;
	}

	public boolean isRightOuter() {
		return rightOuter;
	}
}
