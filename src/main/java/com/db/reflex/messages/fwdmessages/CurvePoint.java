/*
 * A rate point made of a tenor and its mid value, ordered by tenor date and equal only when tenor
 * and mid match exactly.
 */
package com.db.reflex.messages.fwdmessages;

import java.util.Date;

/**
 * CurvePoint represents a point maturing on date on a curve. 
 */
public class CurvePoint implements Comparable  {
	Tenor tenor;
	double mid;

	public CurvePoint() {
        // bean
    }

	public CurvePoint(Date d, int dayCount, String name, double mid) {
		super();
		this.tenor = new Tenor(d, dayCount, name);
		this.mid = mid;
	}

	public CurvePoint(Tenor t, double mid) {
		tenor = t;
		this.mid = mid;
	}

	/**
	 * Clones the tenor rather than sharing it.
	 */
	public Object clone() {
		return new CurvePoint((Tenor) tenor.clone(), mid);
	}

	public Tenor getTenor() {
		return tenor;
	}

	public double getMid() {
		return mid;
	}

	public boolean equals(Object o) {
		if (!(o instanceof CurvePoint)) {
			return false;
        }
		return equals((CurvePoint) o);
	}

	public boolean equals(CurvePoint p) {
		return tenor.equals(p.tenor) && mid == p.mid;
	}

	/**
	 * Orders by tenor date alone, so two points on one date compare as 0 even when equals is
	 * false.
	 */
	public int compareTo(Object o) {
		CurvePoint c = (CurvePoint) o;
		return tenor.date.compareTo(c.tenor.date);
	}
}
