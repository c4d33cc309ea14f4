/*
 * One row of a forward matrix: bid, ask, size, tradeable flag, value date, tenor name and three
 * labelling strings. Rows sort by value date. Equality and hashing cover all nine fields, which
 * lets ForwardRate find rows by value through Arrays.asList(...).indexOf.
 */
package com.db.reflex.messages.rates;

import com.db.reflex.reflexIIutils.Utils;

import java.util.Date;

/** The "line" in a forward rate matrix.

*/
public class ForwardTenor implements SimplePrice, Comparable {
    protected double bid;
    protected double ask;
    protected double size;
    protected boolean tradeable;

    protected Date valueDate;
    protected String tenorName;


    /**  Fields used for the HugeIg matrix*/
    protected String area;
    protected String book;
    protected String trader;

    public double getSize() {
        return size;
    }

    public void setSize(double size) {
        this.size = size;
    }

    public String getTenorName() {
        return this.tenorName;
    }

    public void setTenorName(String name) {
        this.tenorName = name;
    }

    public double getAsk() {
        return ask;
    }

    public void setAsk(double ask) {
        this.ask = ask;
    }

    public double getBid() {
        return bid;
    }

    public void setBid(double bid) {
        this.bid = bid;
    }

    public boolean isTradeable() {
        return tradeable;
    }

    public void setTradeable(boolean tradeable) {
        this.tradeable = tradeable;
    }

    public Date getValueDate() {
        return valueDate;
    }

    public void setValueDate(Date valueDate) {
        this.valueDate = valueDate;
    }



        public String getBook() {
            return book;
        }

        public void setBook(String book) {
            this.book = book;
        }

    public String getTrader() {
        return trader;
    }

    public String getArea() {
        return area;
    }


    public void setTrader(String trader) {
        this.trader = trader;
    }

    public void setArea(String Area) {
        this.area = Area;
    }


    /**
     * Orders by value date only. Both dates must be non-null and the argument must be a
     * ForwardTenor, otherwise NullPointerException or ClassCastException is thrown. Two rows on
     * the same date compare as 0 even when equals is false.
     */
    public int compareTo(Object o) {
        return valueDate.compareTo( ((ForwardTenor)o).valueDate );
    }

    /**
     * Hashes the string built by concatenating the same nine fields that equals compares, so a
     * field added to one must be added to the other.
     */
    public int hashCode() {
        String temp = ""+bid+ask+size+tradeable+valueDate+tenorName;
        temp += area+book+trader;

        return temp.hashCode();
    }


    public boolean equals(Object obj) {

        // check for type
        if (obj == null || ! (obj instanceof ForwardTenor)) {
            return false;
        }

        if (obj == this) {
            return true;
        }

        // obj can be cast to ForwardTenor
        ForwardTenor objTenor = (ForwardTenor)obj;

        // Prices and size use exact == on the doubles, so two values that differ only in their
        // last bit are unequal; the object fields go through Utils.equals.
        if ( (bid == objTenor.getBid()) &&
             (ask == objTenor.getAsk()) &&
             (size == objTenor.getSize()) &&
             (tradeable == objTenor.isTradeable()) &&
             (Utils.equals(valueDate, objTenor.getValueDate())) &&
             (Utils.equals(tenorName, objTenor.getTenorName())) &&
             (Utils.equals(area, objTenor.getArea())) &&
             (Utils.equals(book, objTenor.getBook())) &&
             (Utils.equals(trader, objTenor.getTrader()))

           )  {
            return true;
        }
        else {
            return false;
        }
    }
}
