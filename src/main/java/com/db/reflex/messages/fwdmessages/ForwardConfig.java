/*
 * Holds one forward currency pair's settings: a reference rate, per-tenor overrides, tolerance,
 * display and scaling values, and trading and publishing flags. The overrides are kept sorted by
 * tenor so that getOverride can binary-search them by date. Each add*Override call either updates
 * the override already on the tenor's date or inserts a new one that sets only that field. clone
 * copies the reference and each override through their own clone methods.
 */
package com.db.reflex.messages.fwdmessages;

import com.db.reflex.messages.HeadedMessage;
import com.db.reflex.reflexIIutils.Utils;

import java.util.Arrays;
import java.util.Date;

/**
 * This contains the configuration of a forward currency pair. This config also contains the reference rate and
 * per-tenor overrides.
 */
public class ForwardConfig extends HeadedMessage {
    String ccyPair;

    NewForwardRate reference;

    /**
     * Sorted with the tenor comparator; stays null until set or until the first override is
     * inserted.
     */
    ForwardOverride[] overrides;

    double tolerance;

    double pointSize;

    int displayDecs;

    String book;

    double spreadMult;

    double limitDiv;

    boolean tradeable;

    boolean publish;

    /**
     * spreadMult and limitDiv start at 1.0; every other field keeps its default.
     */
    public ForwardConfig() {
        spreadMult = 1.0;
        limitDiv = 1.0;
    }

    public ForwardConfig(String ccyPair, NewForwardRate reference, double tolerance, double pointSize,
            int displayDecs, double spreadMult, double limitDiv, boolean tradeable, String book, boolean publish,
            ForwardOverride[] overrides) {
        super();
        this.ccyPair = ccyPair;
        this.reference = reference;
        this.tolerance = tolerance;
        this.pointSize = pointSize;
        this.displayDecs = displayDecs;
        this.spreadMult = spreadMult;
        this.limitDiv = limitDiv;
        this.tradeable = tradeable;
        this.book = book;
        this.publish = publish;
        this.overrides = overrides;
    }

    /**
     * Clones the reference and each override; strings are shared.
     */
    public Object clone() {
        ForwardOverride[] newOvers = null;
        if (overrides != null) {
            newOvers = new ForwardOverride[overrides.length];
            for (int i = 0; i < overrides.length; i++) {
                newOvers[i] = (ForwardOverride) overrides[i].clone();
            }
        }
        NewForwardRate newRef = null;
        if (reference != null) {
            newRef = (NewForwardRate) reference.clone();
        }
        return new ForwardConfig(ccyPair, newRef, tolerance, pointSize, displayDecs, spreadMult, limitDiv, tradeable,
                book, publish, newOvers);
    }

    /**
     * Casts without a type check; an argument of another type throws ClassCastException.
     */
    public boolean equals(Object o) {
        return equals((ForwardConfig) o);
    }

    /**
     * Doubles match within 1e-6; displayDecs is an int, so the same test means exact equality.
     * ccyPair must be non-null on this side, and overrides are compared pairwise in order.
     */
    public boolean equals(ForwardConfig conf) {
        return ccyPair.equals(conf.ccyPair) && Utils.equals(reference, conf.reference)
                && (Math.abs(tolerance - conf.tolerance) < 1e-6) && (Math.abs(pointSize - conf.pointSize) < 1e-6)
                && (Math.abs(displayDecs - conf.displayDecs) < 1e-6) && (Math.abs(spreadMult - conf.spreadMult) < 1e-6)
                && (Math.abs(limitDiv - conf.limitDiv) < 1e-6) && tradeable == conf.tradeable
                && Utils.equals(book, conf.book) && publish == conf.publish && Arrays.equals(overrides, conf.overrides);
    }

    public String getCcyPair() {
        return ccyPair;
    }

    /**
     * gets the reference rate
     * 
     * @return the reference rate which anchors this forward point
     */
    public NewForwardRate getReferenceRate() {
        return reference;
    }

    /**
     * sets the reference rate which is used to determine the forward points
     */
    public void setReferenceRate(NewForwardRate reference) {
        this.reference = reference;
    }

    public ForwardOverride[] getOverrides() {
        return overrides;
    }

    /**
     * returns the ForwardOverride which is exactly on the date
     * 
     * @param d
     *            The date to search for; null is returned if no override is exactly on it
     */
    public ForwardOverride getOverride(Date d) {
        if (overrides == null) {
            return null;
        }
        // Matches only an override whose date equals d exactly, and relies on overrides being
        // sorted by date.
        int pos = Arrays.binarySearch(overrides, d, ForwardOverride.getToDateComparator());
        if (pos >= 0) {
            return overrides[pos];
        }
        return null;
    }

    /**
     * E.g. if an override on that date holds spread 0.5, only its limit is set and the spread
     * stays 0.5; otherwise a new override carrying only the limit is inserted.
     */
    public void addLimitOverride(Tenor ten, Double limit) {
        ForwardOverride over = getOverride(ten.getDate());
        if (over != null) {
            over.setLimit(limit);
        } else {
            ForwardOverride lim = new ForwardOverride(ten, limit, null, null);
            insertOverride(lim);
        }
    }

    public void addSpreadOverride(Tenor ten, Double spread) {
        ForwardOverride over = getOverride(ten.getDate());
        if (over != null) {
            over.setSpread(spread);
        } else {
            ForwardOverride lim = new ForwardOverride(ten, null, spread, null);
            insertOverride(lim);
        }
    }

    public void addTradeableOverride(Tenor ten, Boolean Tradeable) {
        ForwardOverride over = getOverride(ten.getDate());
        if (over != null) {
            over.setTradeable(Tradeable);
        } else {
            ForwardOverride lim = new ForwardOverride(ten, null, null, Tradeable);
            insertOverride(lim);
        }
    }

    /**
     * The array is replaced, not changed in place: Utils.insert gets the new override, the current
     * array, an array one longer and the tenor comparator, and the longer array becomes overrides.
     */
    private void insertOverride(ForwardOverride lim) {
        if (overrides == null) {
            overrides = new ForwardOverride[] { lim };
        } else {
            ForwardOverride[] space = new ForwardOverride[overrides.length + 1];
            Utils.insert(lim, overrides, space, ForwardOverride.getTenorComparator());
            overrides = space;
        }
    }

    /**
     * row must be a valid index and overrides non-null; later overrides shift left.
     */
    public void removeOverride(int row) {
        ForwardOverride[] lims = new ForwardOverride[overrides.length - 1];
        System.arraycopy(overrides, 0, lims, 0, row);
        System.arraycopy(overrides, row + 1, lims, row, overrides.length - row - 1);
        overrides = lims;
    }

    public double getTolerance() {
        return tolerance;
    }

    public void setTolerance(double tolerance) {
        this.tolerance = tolerance;
    }

    public double getPointSize() {
        return pointSize;
    }

    public int getDisplayDecs() {
        return displayDecs;
    }

    public double getSpreadMult() {
        return spreadMult;
    }

    public double getLimitDiv() {
        return limitDiv;
    }

    public void setSpreadMult(double mult) {
        spreadMult = mult;
    }

    public void setLimitDiv(double div) {
        limitDiv = div;
    }

    public boolean isTradeable() {
        return tradeable;
    }

    public void setTradeable(boolean tradeable) {
        this.tradeable = tradeable;
    }

    public String getBook() {
        return book;
    }

    public void setBook(String book) {
        this.book = book;
    }

    public boolean isPublished() {
        return publish;
    }

    public void setPublished(boolean published) {
        this.publish = published;
    }

    /**
     * Sorts the caller's array in place and keeps it without copying; a null array throws
     * NullPointerException from Arrays.sort.
     */
    public void setOverrides(ForwardOverride[] overrides) {
        Arrays.sort(overrides, ForwardOverride.getTenorComparator());
        this.overrides = overrides;
    }
}
