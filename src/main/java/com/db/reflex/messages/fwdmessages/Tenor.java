/*
 * Identifies a point on a forward curve by value date, day count and name. Two tenors are equal
 * when their date and name match, and a comparator orders a tenor against a bare Date.
 */
package com.db.reflex.messages.fwdmessages;

import com.db.reflex.reflexIIutils.Utils;

import java.util.Comparator;
import java.util.Date;

public class Tenor {
    public Tenor() {
    }
    public Tenor(Date d, int dayCount, String name) {
        date = d;
        this.dayCount = dayCount;
        this.name = name;
    }
    /**
     * Copies the Date, so the clone's date can be changed without touching this one.
     */
    public Object clone() {
        return new Tenor((Date) date.clone(),dayCount,name);
    }
    public Date getDate() {
        return date;
    }
    public int getDayCount() {
        return dayCount;
    }
    public void setDate(Date d) {
        this.date = d;
    }
    public void setDayCount(int dayCount) {
        this.dayCount = dayCount;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public boolean equals(Object o) {
        if (!(o instanceof Tenor))
            return false;
        return equals((Tenor) o);
    }
    /**
     * Day count is ignored, so two tenors with the same date and name but different day counts are
     * equal.
     */
    public boolean equals(Tenor t) {
        return date.equals(t.date) && Utils.equals(name, t.name);
    }

    /**
     * Returns a new comparator on every call; it compares a Tenor's date with a Date key.
     */
    public static Comparator getDateComparator() {
        return new DateComparator();
    }

    private static class DateComparator implements Comparator {
        public boolean equals(Object obj) {
            return obj == this;
        }

        public int compare(Object o1, Object o2) {
            return ( (Tenor) o1).getDate().compareTo( (Date) o2);
        }
    }
    public String toString() {
        return new StringBuffer().append(name).append("(").append(date).append(")").toString();
    }

    Date date;
    int dayCount;
    String name;
}
