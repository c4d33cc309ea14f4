/*
 * Holds a forward price matrix for one currency pair as an array of ForwardTenor rows, plus
 * source, tick size, display decimals and a tradeable flag. Adds and removes build a new array
 * under the object lock and swap the field, so an array returned earlier by getTenors is unchanged
 * by them. setTenor, by contrast, writes into the current array in place. Lookups go by position,
 * exact value date or tenor name, and return the first match or null.
 */
package com.db.reflex.messages.rates;

import com.db.reflex.messages.HeadedMessage;
import com.db.reflex.reflexIIutils.Utils;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class ForwardRate
    extends HeadedMessage {

    protected String source;
    protected String ccyPair;
    protected double tickSize;
    protected int displayDecimals;

    /**
     * Starts empty rather than null, so length-based methods work before any tenor is added.
     */
    protected ForwardTenor[] tenors = {};

    // Is this instrument tradeable?
    protected boolean tradeable = true;

    /** the spot is stored in the tenors array also, but we'd like to have it in both*/
    protected boolean hasSpot = false;


    /**
     * Empty constructor for JAVABEANS.
     */
    public  ForwardRate() {

    }


    public String getSource() {
        return source;
    }
    public void setSource(String source) {
        this.source = source;
    }

    public String getCcyPair() {
        return ccyPair;
    }
    public void setCcyPair(String ccyPair) {
        this.ccyPair = ccyPair;
    }

    public double getTickSize() {
        return tickSize;
    }
    public void setTickSize(double tickSize) {
        this.tickSize = tickSize;
    }

    public int getDecimals() {
        return displayDecimals;
    }
    public void setDecimals(int dec) {
        this.displayDecimals = dec;
    }

    /**
     * Replaces all tenors with size null slots. Fill them with setTenor before using the date or
     * name lookups, which call methods on every slot.
     */
    public void initTenors(int size) {
        tenors = new ForwardTenor[size];
    }

    public int getNoTenors() {
        return tenors == null ? 0 : tenors.length;
    }

    public final ForwardTenor[] getTenors() {
        return tenors;
    }

    /**
     * An index past the end gives null, but a negative index throws
     * ArrayIndexOutOfBoundsException.
     */
    public ForwardTenor getTenor(int i) {
        if (tenors != null && tenors.length > i) {
            return tenors[i];
        } else
        {return null;}
    }

    // Given a valueDate will return a tenor if there is one present with the
    // a valueDate that is equal.
    // like 12Apr2002 00:00:00:000 equals 12Apr2002 00:00:00:000
    public ForwardTenor getTenor(Date valueDate) {
        if (null == this.tenors) {
            return null;
        }
        if (null == valueDate) {
            return null;
        }

        for (int tenor = 0; tenor < this.tenors.length; tenor++) {
            Date tenorValueDate = this.tenors[tenor].getValueDate();
            if (null != tenorValueDate) {
                if (tenorValueDate.equals(valueDate)) {
                    return this.tenors[tenor];
                }
            }
        }

        return null;
    }

    /**
     * An index at or past the end is ignored silently rather than growing the array.
     */
    public void setTenor(int i, ForwardTenor ft) {
        if (tenors != null && tenors.length > i) {
            tenors[i] = ft;
        }
    }

    /**
     * Appends a zero bid and ask row dated spotDate at most once; hasSpot stays true even if that
     * row is later removed.
     */
    public synchronized void addFakeSpot(Date spotDate) {
        if (!hasSpot) {
            ForwardTenor ft = new ForwardTenor();
            ft.setBid(0);
            ft.setAsk(0);
            ft.setValueDate(spotDate);
            addTenor(ft);
            hasSpot = true;
        }
    }

    /**
     * For three tenors this allocates a four-slot array, copies indexes 0 to 2 and puts ft at 3;
     * the row is appended, not sorted by date.
     */
    public synchronized void addTenor(ForwardTenor ft) {
        ForwardTenor[] n;
        if (tenors == null) {
            n = new ForwardTenor[] {ft};
        } else {
            n = new ForwardTenor[tenors.length + 1];
            for (int i = 0; i < tenors.length; i++) {
                n[i] = tenors[i];
            }
            n[tenors.length] = ft;
        }
        tenors = n;
    }

    /**
     * indexOf uses ForwardTenor.equals, so this removes the first row equal in value, not
     * necessarily the same object. No match gives -1, which the index overload treats as a no-op.
     */
    public synchronized void removeTenor(ForwardTenor remTenor) {
        List tenorsList = Arrays.asList(tenors);

        int iRem = tenorsList.indexOf(remTenor);

        // remove the tenor
        removeTenor(iRem);
    }

    public synchronized void removeTenor(int iRem) {


        // if there's no such tenor then do nothing
        if (iRem == -1) {
            return;
        }

        // With five tenors and iRem 2, indexes 0-1 are copied to 0-1 and indexes 3-4 to 2-3,
        // leaving four.
        ForwardTenor[] updatedTenors = new ForwardTenor[tenors.length - 1];

        System.arraycopy(tenors, 0, updatedTenors, 0, iRem);
        System.arraycopy(tenors, iRem + 1, updatedTenors, iRem,
            tenors.length - iRem - 1);

        this.tenors = updatedTenors;

    }


    public synchronized void removeTenor(String tenorName) {
        for (int i = 0; i < this.tenors.length; i++) {
            if (Utils.equals(this.tenors[i].getTenorName(), tenorName)) {
                this.removeTenor(i);
                return;
            }
        }
    }

    public ForwardTenor getTenor(String tenorName) {
        for (int i = 0; i < tenors.length; i++) {
            if (Utils.equals(tenors[i].getTenorName(), tenorName)) {
                return tenors[i];
            }
        }
        return null;
    }


    public boolean isTradeable() {
        return tradeable;
    }

    public void setTradeable(boolean tradeable) {
        this.tradeable = tradeable;
    }

}
