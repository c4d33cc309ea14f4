/*
 * Holds the settings for one currency's curve: config points in ascending tenor-date order, a
 * reference curve, and scaling and tolerance values. findPos binary-searches the points by date.
 * getLimit and isTradeable turn its exact-match or insertion result into a per-date answer, so
 * each insert has to keep the points sorted. The two isInRef methods check rates against the
 * reference curve, either on an exact date or by linear interpolation between reference points,
 * and let dates outside the reference span pass.
 */
package com.db.reflex.messages.fwdmessages;

import com.db.reflex.messages.HeadedMessage;
import com.db.reflex.reflexIIutils.Utils;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

/**
 * This is the detailed configuration of a curve.
 *
 */
public class CurveConfig extends HeadedMessage {
	String ccy;
	int basis;
	/**
	 * Must stay in ascending tenor-date order for findPos; the constructor replaces null with an
	 * empty array.
	 */
	ConfigPoint[] points;

	String source;
	double spreadMultiplier;
	double limitDivisor;
	/**
	 * Reference points, searched by date or walked in step with a curve in isInRef; null makes
	 * every isInRef check pass.
	 */
	CurvePoint[] reference;
	/**
	 * Maximum allowed distance from the reference; zero turns off both isInRef checks.
	 */
	double moveTolerance;

	public CurveConfig() {}// bean

	/**
	 * Deep-copies points and reference by cloning each element, so the copy's arrays hold their
	 * own point objects.
	 */
	public Object clone() {
		ConfigPoint[] newPoints = null;
		if (points != null) {
			newPoints = new ConfigPoint[points.length];
			for (int i = 0; i < points.length; i++)
				newPoints[i] = (ConfigPoint) points[i].clone();
		}
		CurvePoint[] newRef = null;
		if (reference != null) {
			newRef = new CurvePoint[reference.length];
			for (int i = 0; i < reference.length; i++)
				newRef[i] = (CurvePoint) reference[i].clone();
		}

		return new CurveConfig(ccy, basis, source, spreadMultiplier,
				limitDivisor, moveTolerance, newPoints, newRef);
	}

	/**
	 * Keeps both arrays as given without copying; only points gets a null replaced by an empty
	 * array.
	 */
	public CurveConfig(String ccy, int basis, String source,
			double spreadMult, double limitDiv, double moveTolerance,
			ConfigPoint[] points, CurvePoint[] reference) {
		this.ccy = ccy;
		this.basis = basis;
		this.source = source;
		this.points = points;
		this.spreadMultiplier = spreadMult;
		this.limitDivisor = limitDiv;
		this.moveTolerance = moveTolerance;
		if (points == null) {
			this.points = new ConfigPoint[0];
		}
		this.reference = reference;
	}

	/**
	 * Casts without a type check, so an argument of another type throws ClassCastException.
	 */
	public boolean equals(Object o) {
		CurveConfig c = (CurveConfig) o;
		return equals(c);
	}

	/**
	 * Compares doubles exactly and both arrays element by element in order; ccy must be non-null
	 * on this side.
	 */
	public boolean equals(CurveConfig c) {
		boolean b = this.ccy.equals(c.ccy);
		b &= this.basis == c.basis;
		b &= Utils.equals(this.source, c.source);
		b &= this.spreadMultiplier == c.spreadMultiplier;
		b &= this.limitDivisor == c.limitDivisor;
		b &= this.moveTolerance == c.moveTolerance;
		b &= Arrays.equals(this.points, c.points);
		b &= Arrays.equals(this.reference, c.reference);
		return b;
	}

	public String getCcy() {
		return ccy;
	}

	public int getBasis() {
		return basis;
	}

	/**
	 * Returns the live array, so edits to its elements change this config.
	 */
	public ConfigPoint[] getPoints() {
		return points;
	}

	/**
	 * When findPos lands on an existing point with the same date, the new point goes in at that
	 * index, ahead of it.
	 */
	public void insertConfigPoint(ConfigPoint point) {
		Date d = point.getTenor().getDate();
		int pos = findPos(d);
		if (pos < 0) {
			// Turns binarySearch's -(insertion point)-1 back into the insertion point, e.g. -3
			// becomes 2.
			pos = -pos - 1;
		}
		insertConfigPoint(pos, point);
	}

	/**
	 * pos must lie in 0..points.length; the array is rebuilt one longer, holding the elements
	 * before pos, then the new point, then the rest shifted right.
	 */
	public void insertConfigPoint(int pos, ConfigPoint point) {
		ConfigPoint[] newPoints = new ConfigPoint[points.length + 1];
		System.arraycopy(points, 0, newPoints, 0, pos);
		newPoints[pos] = point;
		System.arraycopy(points, pos, newPoints, pos + 1, points.length - pos);
		points = newPoints;
	}

	/**
	 * pos must be a valid index; the array is rebuilt one shorter, with later elements shifted
	 * left.
	 */
	public void removeConfigPoint(int pos) {
		ConfigPoint[] newPoints = new ConfigPoint[points.length - 1];
		System.arraycopy(points, 0, newPoints, 0, pos);
		System.arraycopy(points, pos + 1, newPoints, pos, points.length - pos
				- 1);
		points = newPoints;
	}

	public void setReferenceCurve(CurvePoint[] ref) {
		reference = ref; // note does not take copy
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public double getSpreadMultiplier() {
		return spreadMultiplier;
	}

	public void setSpreadMultiplier(double spreadMult) {
		this.spreadMultiplier = spreadMult;
	}

	public double getLimitDivisor() {
		return limitDivisor;
	}

	public void setLimitDivisor(double limitDiv) {
		this.limitDivisor = limitDiv;
	}

	public double getTolerance() {
		return moveTolerance;
	}

	public void setTolerance(double tolerance) {
		this.moveTolerance = tolerance;
	}

	/**
	 * Every limit is divided by limitDivisor, e.g. a date between points with limits 10 and 20 and
	 * a divisor of 2 gives 20 / 2 = 10; dates before the first point, after the last, or with no
	 * points give NaN.
	 */
	public double getLimit(Date d) {
		// lowest limit of the points on the date; between points, the next point's limit
		int pos = findPos(d);
		if (pos >= 0) {
			int minPos = pos;
			// binarySearch may land on any of several points sharing the date, so the range is
			// widened left and right to cover all of them.
			for (; minPos >= 1; minPos--) {
				if (points[minPos - 1].getTenor().getDate().equals(d)) {
					continue;
				} else {
					break;
				}
			}
			int maxPos = pos;
			for (; maxPos <= points.length - 2; maxPos++) {
				if (points[maxPos + 1].getTenor().getDate().equals(d)) {
					continue;
				} else {
					break;
				}
			}
			double limit = Double.POSITIVE_INFINITY;
			for (int i = minPos; i <= maxPos; i++) {
				limit = Math.min(limit, points[i].getLimit());
			}
			// Only reached when every limit in the range is positive infinity; 0 is used instead.
			if (limit == Double.POSITIVE_INFINITY) {
				limit = 0;
			}
			return limit / limitDivisor;
		} else if (pos == -1) {
			return Double.NaN;
		} else if (pos < -points.length) {
			// Reached when the insertion point equals points.length, meaning the date is after the
			// last point.
			return Double.NaN;
		} else {
			ConfigPoint after = points[-pos - 1];
			return after.getLimit() / limitDivisor;
		}

	}

	/**
	 * On an exact date that point's flag decides; between two points both neighbours must be
	 * enabled; outside the points, or with none, the result is false.
	 */
	public boolean isTradeable(Date d) {
		int pos = findPos(d);
		if (pos >= 0) {
			return points[pos].isEnabled();
		} else if (pos == -1) {
			return false;
		} else if (pos < -points.length) {
			return false;
		} else {
			ConfigPoint before = points[-pos - 2];
			ConfigPoint after = points[-pos - 1];
			return after.isEnabled() && before.isEnabled();
		}
	}

	/**
	 * Shared comparator, created on the first getComparator call.
	 */
	private static PointDateComparator instance;

	/**
	 * Checks rate r against the reference at date d; dates before the first or after the last
	 * reference point pass.
	 */
	public boolean isInRef(Date d, double r) {
		if (reference == null) {
			return true;
        }
		double tol = getTolerance();
		if (tol == 0)
			return true;
        
		int pos = Arrays.binarySearch(this.reference, d, Curve
				.getComparator());
		if (pos >= 0) {
			double diff = Math.abs(reference[pos].getMid() - r);
			// The test is strictly less than tol, so a difference equal to the tolerance fails
			// here.
			return diff < tol;
		} else if (pos == -1) {
			return true;
		} else if (pos < -reference.length) {
			return true;
		} else {
			// do linear interp on the reference curve
			CurvePoint before = reference[-pos - 2];
			CurvePoint after = reference[-pos - 1];
			double dateBefore = before.getTenor().getDate().getTime();
			double dateAfter = after.getTenor().getDate().getTime();
			double dateQ = d.getTime();
			double rateBefore = before.getMid();
			double rateAfter = after.getMid();
			// E.g. reference mids 1.0 and 2.0 ten days apart, with d five days after the first,
			// give 0.5 * 1.0 + 1.0 = 1.5.
			double interpRef = ((dateQ - dateBefore) / (dateAfter - dateBefore))
					* (rateAfter - rateBefore) + rateBefore;
			// A NaN rate passes only in this interpolated branch.
			if (Double.isNaN(r)) {
				return true;
			}
			return Math.abs(interpRef - r) < tol;
		}
	}

	/**
	 * Is the whole curve in ref with the reference curve. requires a sorted
	 * c
	 */
	public boolean isInRef(Curve c) {
		// No reference, zero tolerance or no curve all pass without any point being checked.
		if (reference == null || reference.length == 0) {
			return true;
		}
		if (moveTolerance == 0) {
			return true;
        }
		if (c == null) {
			return true;
        }
		boolean allTradeable = true;
		double tol = getTolerance();
		CurvePoint[] curvePoints = c.getPoints();
		// Cursor into reference that only moves forward as the curve points are walked.
		int refPos = 0; 
        
		for (int i = 0; i < curvePoints.length; i++) {
			CurvePoint cpoint = curvePoints[i];
			long cTime = cpoint.getTenor().getDate().getTime();
			long refTime = reference[refPos].getTenor().getDate().getTime();
			if (cTime == refTime) {
				double diff = Math.abs(reference[refPos].getMid()
						- cpoint.getMid());
				// Uses > tol, so unlike the single-date check a difference equal to the tolerance
				// passes.
				if (diff > tol) {
                    return false;
                }
			}
			// Points earlier than the current reference date, which can only occur before
			// reference[0], are skipped unchecked.
			if (cTime >= refTime) {
                // gone past
                if (refPos + 1 >= reference.length) {
                    // Once the cursor is on the last reference point, no later curve point is
                    // checked.
                    return true;
                }
                long nextRefTime = reference[refPos + 1].getTenor()
                        .getDate().getTime();
                if (cTime < nextRefTime) {
                    // haven't gone past, interpolate on ref
                    double rateBefore = reference[refPos].getMid();
                    double rateAfter = reference[refPos + 1].getMid();
                    double interpRef = ((double) (cTime - refTime) / (nextRefTime - refTime))
                            * (rateAfter - rateBefore) + rateBefore;
                    if (Math.abs(interpRef - cpoint.getMid()) > tol) {
                        return false;
                    }
                } else {
                    // curve point has gone past, move the ref curve
                    i--;
                    // Together with the i-- above, this re-examines the same curve point against
                    // the next reference segment, e.g. with reference days 0, 10, 20 and a point
                    // on day 15 the first pass advances refPos to 1 and the second interpolates
                    // between days 10 and 20.
                    refPos++;
                }
            }
		}
		// allTradeable is never changed, so reaching here returns true.
		return allTradeable;
	}

	/**
	 * Gives an index on a date match, else -(insertion point)-1; a null or empty array and dates
	 * before the first point give -1.
	 */
	public int findPos(Date d) {
		if (points == null) {
			return -1;
		}
		return Arrays.binarySearch(points, d, CurveConfig.getComparator());
	}

	/**
	 * Compares an array element, the first argument, with the Date key, the second, the order
	 * Arrays.binarySearch passes them in.
	 */
	static class PointDateComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			return ((ConfigPoint) o1).getTenor().getDate().compareTo(
					((Date) o2));
		}
	}

	public static PointDateComparator getComparator() {
		return instance == null ? (instance = new PointDateComparator())
				: instance;
	}

	/**
	 * @return Returns the reference.
	 */
	public CurvePoint[] getReference() {
		return reference;
	}
}
