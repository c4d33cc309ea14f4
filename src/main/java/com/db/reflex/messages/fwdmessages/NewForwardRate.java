/*
 * Holds one source's forward curve for a currency pair as an array of forward points, and can diff
 * it, patch it and read prices from it. convert builds a curve from a ForwardRate. calcChanges
 * walks two curves in step to list added, changed and removed points, and update applies such a
 * list back onto this curve. getRate and setRate find a point by value date with a binary search.
 * update searches in ForwardPoint's natural order, so the points must stay sorted both that way
 * and by tenor date; update re-sorts after any insertion or removal.
 */
package com.db.reflex.messages.fwdmessages;

import com.db.reflex.messages.HeadedMessage;
import com.db.reflex.messages.rates.ForwardRate;
import com.db.reflex.messages.rates.ForwardTenor;
import com.db.reflex.messages.rates.SimplePrice;
import com.db.reflex.messages.rates.SimplePriceImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class NewForwardRate extends HeadedMessage {

    protected String ccyPair;

    /**
     * These are the curve points. The binary searches in update, getRate and setRate assume they
     * are sorted, and getPoints hands out this same array rather than a copy.
     */
    protected ForwardPoint[] points;

    protected String source;

    public NewForwardRate() {
    }

    public NewForwardRate(String ccyPair, String source, ForwardPoint[] points) {
        this.ccyPair = ccyPair;
        this.points = points;
        this.source = source;
    }

    /**
     * Scales each tenor's bid and ask by the rate's tick size, so a bid of 25 with a tick size of
     * 0.0001 becomes 0.0025. Each new Tenor keeps the value date and the name, with a day count of
     * 0, and the header is taken from the source rate.
     */
    public static NewForwardRate convert(ForwardRate r) {
        NewForwardRate result = new NewForwardRate();
        result.ccyPair = r.getCcyPair();
        result.source = r.getSource();
        result.header = r.getHeader();
        double tickSize = r.getTickSize();
        ForwardTenor[] tenors = r.getTenors();
        ForwardPoint[] points = new ForwardPoint[tenors.length];
        for (int i = 0; i < tenors.length; ++i) {
            Tenor ten = new Tenor(tenors[i].getValueDate(), 0, tenors[i].getTenorName());
            points[i] = new ForwardPoint(ten, tenors[i].getBid() * tickSize, tenors[i].getAsk() * tickSize,
                                         tenors[i].isTradeable());
        }
        result.points = points;
        return result;
    }
    /**
     * Deep-copies the points by cloning each one, so changes to the copy's points leave this curve
     * untouched; a null points array stays null.
     */
    public Object clone() {
        ForwardPoint[] newPoints = null;
        if (points != null) {
            newPoints = new ForwardPoint[points.length];
            for (int i = 0; i < points.length; ++i) {
                newPoints[i] = (ForwardPoint) points[i].clone();
            }
        }
        return new NewForwardRate(ccyPair, source, newPoints);
    }

    /**
     * Casts the argument and delegates to the typed overload, which compares pair, source and the
     * point arrays element by element.
     */
    public boolean equals(Object o) {
        return equals((NewForwardRate) o);
    }

    public boolean equals(NewForwardRate o) {
        return ccyPair.equals(o.ccyPair) && source.equals(o.source) && Arrays.equals(this.points, o.points);
    }

    public String getCcyPair() {
        return ccyPair;
    }

    public String getSource() {
        return source;
    }

    public ForwardPoint[] getPoints() {
        return points;
    }

    public void setPoints(ForwardPoint[] points) {
        this.points = points;
    }

    /**
     * Both arrays must be sorted by ForwardPoint.compareTo, because the loop moves i through the
     * new curve and j through this one like a merge, and this curve is left unchanged. Example:
     * old A,B,D against new A,C,D gives A matched; then C sorts after B, so B is removed; then C
     * sorts before D, so C is added; then D is matched. A and D go to changed only if hasMoved
     * reports a move under roundingSize.
     */
    public ForwardChanges calcChanges(NewForwardRate newRate, double roundingSize) {
        ForwardChanges result = new ForwardChanges();
        result.ccyPair = this.ccyPair;
        result.source = this.source;
        ArrayList changed = new ArrayList();
        ArrayList added = new ArrayList();
        ArrayList removed = new ArrayList();
        int j = 0;
        for (int i = 0; i < newRate.points.length; ) {
            ForwardPoint newPoint = newRate.points[i];
            // Once this curve runs out, every remaining new point counts as added.
            if (j >= points.length) {
                added.add(newPoint);
                ++i;
                continue;
            }
            // One comparison selects exactly one of the three branches below, so each pass
            // advances i, j or both.
            int comp = newPoint.compareTo(points[j]);
            if (comp == 0) {
                if (newPoint.hasMoved(points[j], roundingSize)) {
                    changed.add(newPoint);
                }
                ++j;
                ++i;
            }
            if (comp < 0) {
                // this values don't exist in points
                // need to add it. (it can be in foreword else where)
                added.add(newPoint);
                ++i;
            }
            if (comp > 0) {
                // need to check if there is value like this in forward.
                // if so need to remove it. OR it might be irrelevant
                removed.add(points[j]);
                ++j;
            }
        }
        // the points beyond the new rate's last one are gone too
        while (j < points.length) {
            removed.add(points[j++]);
        }
        result.changed = (ForwardPoint[]) changed.toArray(new ForwardPoint[changed.size()]);
        result.removed = (ForwardPoint[]) removed.toArray(new ForwardPoint[removed.size()]);
        result.added = (ForwardPoint[]) added.toArray(new ForwardPoint[added.size()]);
        return result;
    }

    /**
     * Applies a change set in three steps. Each changed point replaces its match, found by binary
     * search in natural order, or is kept aside if absent. Added points and unmatched changed
     * points are appended, and then any point equal to a removed one is filtered out. The array is
     * re-sorted only when its membership changed.
     */
    public void update(ForwardChanges changes) {
        List toAdd = new ArrayList();
        for (int i = 0; i < changes.changed.length; i++) {
            ForwardPoint change = changes.changed[i];
            int pos = Arrays.binarySearch(points, change);
            if (pos < 0) {
                toAdd.add(change);
            } else {
                // Writes into the existing array, which callers of getPoints may also hold.
                points[pos] = change;
            }
        }
        boolean needsSort = false;
        ForwardPoint[] resPoints = points;
        // The new array holds the old points, then changes.added, then changed points with no
        // match; the sort at the end restores the order.
        if (!toAdd.isEmpty() || changes.added.length != 0) {
            ForwardPoint[] newPoints = new ForwardPoint[resPoints.length + toAdd.size() +
                                                        changes.added.length];
            System.arraycopy(points, 0, newPoints, 0, resPoints.length);
            for (int i = 0; i < changes.added.length; i++) {
                newPoints[resPoints.length + i] = changes.added[i];
            }
            int addPos = 0;
            for (Iterator iter = toAdd.iterator(); iter.hasNext(); ) {
                ForwardPoint item = (ForwardPoint) iter.next();
                newPoints[resPoints.length + changes.added.length + addPos++] = item;
            }
            resPoints = newPoints;
            needsSort = true;
        }

        // Runs after the appends, so a point that is both added and removed does not survive. Each
        // point is checked with equals against every removed point.
        if (changes.removed.length != 0) {
            List newPointsList = new LinkedList();
            for (int i = 0; i < resPoints.length; i++) {
                boolean removed = false;
                for (int j = 0; j < changes.removed.length; ++j) {
                    if (changes.removed[j].equals(resPoints[i])) {
                        removed = true;
                        break;
                    }
                }
                if (!removed) {
                    newPointsList.add(resPoints[i]);
                }

            }
            resPoints = (ForwardPoint[]) newPointsList.toArray(new ForwardPoint[newPointsList.size()]);
            needsSort = true;
        }

        if (needsSort) {
            Arrays.sort(resPoints);
        }
        points = resPoints;
    }

    /**
     * Returns the matching point's price, or a linear interpolation between the neighbouring
     * points, or null when the date lies before the first point or after the last.
     */
    public SimplePrice getRate(Date d) {
        return getRate(d, false);
    }

    /**
     * Only an exact value-date match is updated, in place; any other date is ignored.
     */
    public void setRate(Date d, double bid, double ask) {
        int pos = findPos(d);
        if (pos >= 0) {
            ForwardPoint p = points[pos];
            p.setBid(bid);
            p.setAsk(ask);
        }
    }

    private SimplePrice getRate(Date d, boolean sumON) {
        int pos = findPos(d);
        if (pos >= 0) {
            if (sumON && points[pos].getTenor().getName().equals("ON")) {
                int tnPos = -1;
                for (int i = pos; i < points.length; i++) {
                    if (points[pos].getTenor().getName().equals("ON")) {
                        tnPos = i;
                        break;
                    }
                }
                if (tnPos != -1) {
                    double bid = points[pos].bid + points[tnPos].bid;
                    double ask = points[pos].ask + points[tnPos].ask;
                    return new SimplePriceImpl(bid, ask, points[pos].tradeable);
                }
            }
            return new SimplePriceImpl(points[pos].bid, points[pos].ask,
                                       points[pos].tradeable);
        } else {
            // binarySearch returns -(insertion point) - 1, so -1 means the date precedes every
            // point; an empty array also gives -1.
            if (pos == -1) {
                return null;
            } else {
                // An insertion point equal to points.length gives a value below -points.length,
                // meaning the date falls after the last point.
                if (pos < -points.length) {
                    //there is no following point
                    return null;
                }
                // With insertion point ip = -pos - 1, the neighbours are points[ip - 1] and
                // points[ip].
                ForwardPoint before = points[-pos - 2];
                ForwardPoint after = points[-pos - 1];
                long dateBefore = before.getTenor().getDate().getTime();
                long dateAfter = after.getTenor().getDate().getTime();
                long dateQ = d.getTime();
                double bidBefore = before.bid;
                double bidAfter = after.bid;
                double askBefore = before.ask;
                double askAfter = after.ask;
                // Interpolates linearly in milliseconds: neighbours ten days apart with bids 10
                // and 20 give a bid of 14 for a date four days after the first.
                double bid = (dateQ - dateBefore) /
                        (double) (dateAfter - dateBefore) * (bidAfter - bidBefore) +
                        bidBefore;
                double ask = (dateQ - dateBefore) /
                        (double) (dateAfter - dateBefore) * (askAfter - askBefore) +
                        askBefore;
                // An interpolated price is tradeable only if both neighbours are.
                boolean tradeable = before.isTradeable() && after.isTradeable();
                return new SimplePriceImpl(bid, ask, tradeable);
            }
        }
    }

    /**
     * Searches by tenor date with the shared comparator and returns the index, or -(insertion
     * point) - 1 as Arrays.binarySearch does.
     */
    int findPos(Date d) {
        return Arrays.binarySearch(this.points, d, getComparator());
    }

    private static PointDateComparator instance;

    /**
     * Creates the comparator on first use and reuses it afterwards; it holds no state.
     */
    public static PointDateComparator getComparator() {
        return instance == null ? (instance = new PointDateComparator()) : instance;
    }

    /**
     * The comparison is asymmetric: the first argument is an array element and the second is the
     * Date key, which matches the order in which Arrays.binarySearch passes them to compare.
     */
    static class PointDateComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            return ((ForwardPoint) o1).getTenor().getDate().compareTo( (Date) o2);
        }
    }
}
