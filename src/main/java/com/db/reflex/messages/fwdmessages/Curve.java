/*
 * Rate curve for one currency from one publisher: an array of points sorted by tenor date, each
 * with a mid rate. getRate and getRateNonNan find the rate for any date by binary search. They
 * average points that share the exact date and interpolate linearly between neighbours, giving NaN
 * outside the first and last dates. parse and toString convert to and from a text form with header
 * lines and one pipe-separated line per point. getUncompoundedCurve derives a new curve of period
 * rates from compounded growth factors.
 */
package com.db.reflex.messages.fwdmessages;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The representation of a currency market curve.  Mainly a container for curve points
 */
public class Curve {
    public static final long curveStaleTime = 480000;
    
    /**
     * Must be in ascending date order, because both rate lookups binary-search it; unsorted points
     * give wrong rates without any error.
     */
    CurvePoint[] points;
    String ccy;
    String publisher;
    String type;
    long creationTime;
    
    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own formatter. Dates are
     * written as a two-digit day, a short English month and a four-digit year, in GMT.
     */
    static final ThreadLocal dateFormat = new ThreadLocal() {
        protected Object initialValue() {
            DateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.UK);
            df.setTimeZone(TimeZone.getTimeZone("GMT"));
            return df;
        }
    };
    
    private static PointDateComparator instance;
    
    public Curve() {
        // Used by parse
    }
    
    /**
     * @param ccy String the country currency of this curve
     * @param publisher String the entity that publishes prices on this curve
     * @param sortedPoints CurvePoint[] this is expected to to be in ascending order of date
     *
     */
    public Curve(String ccy, String publisher, String type, CurvePoint[] sortedPoints) {
        // Stamps the curve with the current time.
        this(ccy, publisher, type, System.currentTimeMillis(), sortedPoints);
    }
    
    
    public Curve(String ccy, String publisher, String type, long creationTime, CurvePoint[] sortedPoints) {
        this.ccy = ccy;
        this.publisher = publisher;
        this.creationTime = creationTime;
        this.points = sortedPoints;
        this.type = type;
    }
    
    /**
     * The ID leaves out type, so curves that differ only in type share an ID; getSource joins
     * publisher and type instead.
     */
    public String getID() {
        return ccy + "|" + publisher;
    }
    
    public String getCcy() {
        return ccy;
    }
    
    
    public String getPublisher(){
        return this.publisher;
    }
    
    public String getSource() {
        return publisher + "-" + type;
    }
    
    public String getType() {
        return type;
    }
    
    
    public long getCreationTime() {
        return creationTime;
    }
    
    public void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }
    
    public CurvePoint[] getPoints(){
        return this.points;
    }
    
    public double getRate(Date d) {
        // The comparator compares a point's tenor date with the Date key. A negative result
        // encodes the insertion point ip as -ip-1.
        int pos = Arrays.binarySearch(points, d, getComparator());
        if (pos>=0) {
		// Binary search may land on any of several points with the same date, so the range is
		// widened both ways and the non-NaN mids are averaged. Mids 1.0, NaN and 2.0 give 1.5. If
		// all are NaN, count is 0 and 0/0 returns NaN.
		int minPos = pos;
		while (minPos>=1 && points[minPos-1].getTenor().getDate().equals(d)) minPos--;
		int maxPos = pos;
		while (maxPos<=points.length-2 && points[maxPos+1].getTenor().getDate().equals(d)) maxPos++;
		double sum = 0.0;
		int count=0;
		for (int i=minPos; i<=maxPos; i++) {
			if (!Double.isNaN(points[i].mid)) {
				sum+=points[i].mid;
				count++;
			}
		}
		return sum/((double)count);
        } else if (pos==-1) {
            return Double.NaN;
        } else if (pos<-points.length) {
            return Double.NaN;
        } else {
            // With ip = -pos-1 the bracketing points are ip-1 and ip. For a date between indexes 1
            // and 2, pos is -3, so it uses points[1] and points[2]. A NaN mid in either one makes
            // the result NaN.
            CurvePoint before = points[-pos-2];
            CurvePoint after = points[-pos-1];
            return interpolate(before, after, d);
        }
    }
    
    public double getRateNonNan(Date d) {
        int pos = Arrays.binarySearch(points, d, getComparator());
        if (pos>=0) {
		int minPos = pos;
		while (minPos>=1 && points[minPos-1].getTenor().getDate().equals(d)) minPos--;
		int maxPos = pos;
		while (maxPos<=points.length-2 && points[maxPos+1].getTenor().getDate().equals(d)) maxPos++;
		double sum = 0.0;
		int count=0;
		for (int i=minPos; i<=maxPos; i++) {
			if (!Double.isNaN(points[i].mid)) {
				sum+=points[i].mid;
				count++;
			}
		}
		if (count!=0) return sum/((double)count);
		// Every point on this date has a NaN mid, so the hit is recoded as an insertion at pos.
		// Then the scans below start with the previous point and with the first NaN point itself,
		// which gets skipped. A hit at index 0 becomes -1 and returns NaN.
		pos=-pos-1;
        }
        if (pos==-1) {
            return Double.NaN;
        } else if (pos<-points.length) {
            return Double.NaN;
        } else {
            CurvePoint before;
            CurvePoint after;
            // Walks back from the point before the insertion point to the nearest non-NaN mid,
            // giving NaN if there is none.
            int beforePos = -pos-2;
            while(true) {
                if (beforePos<0) return Double.NaN;
                before = points[beforePos--];
                if (!Double.isNaN(before.mid)) break;
            }
            // Walks forward the same way from the insertion point.
            int afterPos = -pos-1;
            while(true) {
                if (afterPos>=points.length) return Double.NaN;
                after = points[afterPos++];
                if (!Double.isNaN(after.mid)) break;
            }
            return interpolate(before, after, d);
        }
    }
    
    /**
     * Linear in milliseconds. For a point on day 0 at rate 2.0, a point on day 10 at 3.0 and a
     * query on day 4, the result is 0.4 × 1.0 + 2.0 = 2.4.
     */
    private double interpolate(CurvePoint before, CurvePoint after, Date d) {
        double dateBefore = before.getTenor().getDate().getTime();
        double dateAfter = after.getTenor().getDate().getTime();
        double dateQ = d.getTime();
        double rateBefore = before.getMid();
        double rateAfter = after.getMid();
        return (dateQ-dateBefore)/(dateAfter-dateBefore)*(rateAfter-rateBefore)+rateBefore;
    }
    
    public boolean equals(Object o) {
        if (!(o instanceof Curve)) return false;
        return equals((Curve)o);
    }
    
    /**
     * Compares ccy, publisher and each point in order; type and creationTime are ignored.
     */
    public boolean equals(Curve c) {
        if(c==null) return false;
        if (ccy.equals(c.ccy) && publisher.equals(c.publisher) && points.length==c.points.length) {
            for (int i=0; i<points.length; i++) {
                if (!points[i].equals(c.points[i])) return false;
            }
            return true;
        }
        return false;
    }
    
    /**
     * Created lazily without locking. The comparator has no state, so any instance that gets
     * stored behaves the same.
     */
    public static PointDateComparator getComparator() {
        return instance == null
        ? (instance = new PointDateComparator())
                : instance;
    }
    
    /**
     * Compares a CurvePoint with a Date, so it only suits binarySearch with a Date key and cannot
     * sort points against each other.
     */
    static class PointDateComparator implements Comparator {
        
        public int compare(Object o1, Object o2) {
            return ((CurvePoint) o1).getTenor().getDate().compareTo((Date) o2);
        }
    }
    
    /**
     * Splits on newline or pipe into one token stream: ccy, publisher, type, creationTime, point
     * count, then four tokens per point (name, date, day count, mid). An empty day count becomes 0
     * and an empty mid becomes 0.0. Points are kept in text order, not sorted.
     */
    public static Curve parse(String text) throws ParseException {
        DateFormat df = (DateFormat)dateFormat.get();
        String toks[] = text.split("\\n|\\|");
        int i = 0;
        Curve c = new Curve();
        c.ccy = toks[i++];
        c.publisher = toks[i++];
        c.type = toks[i++];
        c.creationTime = Long.parseLong(toks[i++]);
        int pointCount = Integer.parseInt(toks[i++]);
        c.points = new CurvePoint[pointCount];
        for (int j=0; j<pointCount; j++) {
            String name = toks[i++];
            Date d = null;
            String dString = toks[i++];
            d = df.parse(dString);
            String dayCountS = toks[i++];
            int dayCount = dayCountS.length() > 0 ? Integer.parseInt(dayCountS) : 0;
            String midS = toks[i++];
            double mid = midS.length() > 0 ? Double.parseDouble(midS) : 0.0;
            c.points[j] = new CurvePoint(d, dayCount, name, mid);
        }
        return c;
    }
    
    /**
     * Writes the format parse reads. A NaN mid is written as "NaN", which Double.parseDouble reads
     * back.
     */
    public String toString() {
        StringBuffer buff = new StringBuffer(ccy);
        DateFormat df = (DateFormat)dateFormat.get();
        buff.append('\n');
        buff.append(publisher);
        buff.append('\n');
        buff.append(type);
        buff.append('\n');
        buff.append(creationTime);
        buff.append('\n');
        buff.append(points.length);
        buff.append('\n');
        for (int i=0; i<points.length; i++) {
            buff.append(points[i].tenor.name);
            buff.append('|');
            buff.append(df.format(points[i].tenor.date));
            buff.append('|');
            buff.append(points[i].tenor.dayCount);
            buff.append('|');
            buff.append(points[i].mid);
            buff.append('\n');
        }
        return buff.toString();
    }

    /**
     * Builds a growth factor per point, (1 + mid/100/basis)^dayCount. Each new mid is then the
     * rate that takes the factor of the comparison point to this point's factor over the days
     * between them.
     */
    public Curve getUncompoundedCurve(int basis, Date spot) {
		double[] df = new double[points.length];
		for (int i = 0; i < df.length; i++) {
			int dayCount = this.points[i].getTenor().getDayCount();
			// For TN and ON points, the stored day count is replaced by the whole days from spot
			// to the tenor date. Dividing the milliseconds by a day and rounding absorbs an hour
			// of clock shift.
			if (points[i].tenor.name != null
				&& (points[i].tenor.name.equalsIgnoreCase("TN")
					|| points[i].tenor.name.equalsIgnoreCase("ON"))) {
				Date ten  = points[i].getTenor().getDate();
				long diff = ten.getTime() - spot.getTime();
				dayCount = (int) Math.round(diff / (1000 * 60 * 60 * 24.0));
			}

			df[i] = Math.pow(1.0 + (this.points[i].mid / 100.0) / basis, dayCount);

		}
		CurvePoint[] newPoints = new CurvePoint[points.length];
		for (int i = 0; i < newPoints.length; i++) {
			newPoints[i] = new CurvePoint();
			// New points share the original Tenor objects, not copies. This loop calls
			// name.equalsIgnoreCase, so every tenor name must be non-null.
			newPoints[i].tenor = points[i].tenor;

			// Each point is normally compared with the one before it. ON is compared with the one
			// after it, and TN and SN are compared with spot, which has factor 1.
			int compareIndex = i - 1;
			if (points[i].tenor.name.equalsIgnoreCase("ON"))
				compareIndex = i + 1;

			if (points[i].tenor.name.equalsIgnoreCase("TN"))
				compareIndex = -1;

			if (points[i].tenor.name.equalsIgnoreCase("SN"))
				compareIndex = -1;

			long diff;
			int dayDif;
			double dfComp;
			if (compareIndex >= 0) {
				diff = points[i].tenor.date.getTime() - points[compareIndex].tenor.date.getTime();
				dayDif = (int) Math.round((diff / (1000 * 60 * 60 * 24.0)));

				dfComp = df[compareIndex];
			} else {
				diff = (points[i].tenor.date.getTime() - spot.getTime());
				dayDif = (int) Math.round(diff / (1000 * 60 * 60 * 24.0));
				dfComp = 1.0;
			}

			// Example with basis 360: a 3.6 mid over 30 days from spot gives factor 1.0001^30, and
			// the 30th root minus 1, times 360 and then 100, gives back 3.6.
			double rate = (Math.pow(df[i] / dfComp, 1.0 / (dayDif)) - 1.0) * basis;
			newPoints[i].mid = rate * 100.0;
		}

		return new Curve(ccy, publisher, type, creationTime, newPoints);
	}
   
}
