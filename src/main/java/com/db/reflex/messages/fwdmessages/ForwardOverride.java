/*
 * A per-tenor override whose limit, spread and tradeable values may each be null on their own. Two
 * shared comparators work with arrays of overrides: one orders overrides against each other by
 * tenor, and the other compares an override with a Date key for binary search.
 */
package com.db.reflex.messages.fwdmessages;

import com.db.reflex.reflexIIutils.Utils;

import java.util.Comparator;
import java.util.Date;

public class ForwardOverride { 													

	Tenor t;

	Double limit;

	Double spread;

	Boolean tradeable;

	private static Comparator tenorComparator;

	private static Comparator toDateComparator;

	public ForwardOverride() { // bean
	}

	public ForwardOverride(Tenor t, Double limit, Double spread,
			Boolean tradeable) {
		this.t = t;
		this.limit = limit;
		this.spread = spread;
		this.tradeable = tradeable;
	}

	/**
	 * Copies each non-null boxed value and clones the tenor; null fields stay null.
	 */
	public Object clone() {
		Double newLimit = limit == null ? null : new Double(limit
				.doubleValue());
		Double newSpread = spread == null ? null : new Double(spread
				.doubleValue());
		Boolean newTradeable = tradeable == null ? null : new Boolean(tradeable
				.booleanValue());
		return new ForwardOverride(
			(Tenor) t.clone(), newLimit, newSpread, newTradeable);
	}

	public boolean equals(Object o) {
		return equals((ForwardOverride) o);
	}

	/**
	 * The nullable fields go through Utils.equals; the tenor must be non-null on this side.
	 */
	public boolean equals(ForwardOverride o) {
		return t.equals(o.t) && Utils.equals(limit, o.limit)
				&& Utils.equals(spread, o.spread)
				&& Utils.equals(tradeable, o.tradeable);

	}

	public Tenor getTenor() {
		return t;
	}

	public Double getLimit() {
		return limit;
	}

	public Double getSpread() {
		return spread;
	}

	public Boolean getTradeable() {
		return tradeable;
	}

	public void setLimit(Double limit) {
		this.limit = limit;
	}

	public void setSpread(Double spread) {
		this.spread = spread;
	}

	public void setTradeable(Boolean tradeable) {
		this.tradeable = tradeable;
	}

	private static class TenorComparator implements Comparator {
		public boolean equals(Object obj) {
			return this == obj;
		}

		public int compare(Object o1, Object o2) {
			ForwardOverride ov1 = (ForwardOverride) o1;
			ForwardOverride ov2 = (ForwardOverride) o2;
            // same tenor name counts as equal, otherwise compare on date
            if (ov1.t.name != null) {
                if (ov1.t.name.equals(ov2.t.name)) {
                   return 0;
                }
            }
            // Reached when the first override's name is null or the names differ, so the dates
            // decide.
            return ov1.t.date.compareTo(ov2.t.date);
		}
	}

	/**
	 * Created on the first call and reused afterwards; getToDateComparator works the same way.
	 */
	public static Comparator getTenorComparator() {
		return tenorComparator == null ? (tenorComparator = new TenorComparator())
				: tenorComparator;
	}

	/**
	 * Arrays.binarySearch passes the array element first and the Date key second, matching the
	 * casts below.
	 */
	private static class ToDateComparator implements Comparator {
		public boolean equals(Object obj) {
			return this == obj;
		}

		public int compare(Object o1, Object o2) {
			ForwardOverride ov1 = (ForwardOverride) o1;
			Date ov2 = (Date) o2;
            // A null element sorts before any date.
            if (ov1 == null) {
                return -1;
            }
			return ov1.t.date.compareTo(ov2);
		}
	}

	public static Comparator getToDateComparator() {
		return toDateComparator == null ? (toDateComparator = new ToDateComparator())
				: toDateComparator;
	}

	public String toString() {
		return "<" + t + ", " + limit + ", " + spread + "," + tradeable + ">";
	}
}
