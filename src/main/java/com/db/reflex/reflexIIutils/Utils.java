package com.db.reflex.reflexIIutils;

import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;

public class Utils {
    /** rates carry up to 10 decimals */
    private static final double RATE_TOLERANCE = 1e-10;
    /**
     * Amounts are equal within a millionth.
     */
    private static final double AMOUNT_TOLERANCE = 1e-6;

    private static final Logger log = Logger.getLogger(Utils.class);

    public static Logger getLogger(Class c) {
        return Logger.getLogger(c);
    }

    public static int compareRates(double a, double b) {
        return compareDoubles(a, b, RATE_TOLERANCE);
    }

    public static int compareAmounts(double a, double b) {
        return compareDoubles(a, b, AMOUNT_TOLERANCE);
    }

    /**
     * @return 0 when a and b are within eps of each other, else -1 or 1
     */
    public static int compareDoubles(double a, double b, double eps) {
        // a == b comes first because two equal infinities differ by NaN, which is never below eps.
        // compareRates(1.10000000001, 1.1) is 0, since the difference of 1e-11 is under 1e-10.
        if (a == b || Math.abs(a - b) < eps) {
            return 0;
        }
        // With NaN on either side the result is 1.
        return a < b ? -1 : 1;
    }

    public static boolean equals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static int arrayHash(Object[] array) {
        return Arrays.hashCode(array);
    }

    public static long round(double d) {
        // Halves round up: 2.5 gives 3 and -2.5 gives -2.
        return Math.round(d);
    }

    public static boolean isNull(String s) {
        // Empty counts as null; a string of spaces does not.
        return s == null || s.length() == 0;
    }

    public static String nvl(String s, String defaultValue) {
        return isNull(s) ? defaultValue : s;
    }

    /**
     * Strips any of the given characters from the end of the string.
     */
    public static String stripEnd(String s, String chars) {
        if (s == null) {
            return null;
        }
        int end = s.length();
        // Stops at the first character not in chars: stripEnd("1.2300", "0") gives "1.23", and
        // stripEnd("1.000", "0.") gives "1".
        while (end > 0 && chars.indexOf(s.charAt(end - 1)) >= 0) {
            end--;
        }
        return s.substring(0, end);
    }

    /**
     * @return the time in epoch milliseconds
     */
    public static long time() {
        return System.currentTimeMillis();
    }

    /**
     * @return a difference of two time() values in milliseconds
     */
    public static long convertToMillis(long timeDifference) {
        // time() is already in milliseconds, so the difference is returned unchanged.
        return timeDifference;
    }

    public static long startTiming() {
        return time();
    }

    /**
     * Logs the time taken since start when it is over the threshold.
     */
    public static void endTiming(String message, long start, long thresholdMillis) {
        long elapsed = convertToMillis(time() - start);
        // Only a time strictly over the threshold is logged.
        if (elapsed > thresholdMillis) {
            log.warn(message + " " + elapsed + "ms");
        }
    }

    public static String getHostname() {
        try {
            // Any lookup failure gives "localhost" instead of an exception.
            return InetAddress.getLocalHost().getHostName();
        } catch (Exception e) {
            return "localhost";
        }
    }

    /**
     * Copies src into dest, which is one longer, with item at its sorted place.
     */
    public static void insert(Object item, Object[] src, Object[] dest, Comparator comparator) {
        int pos = 0;
        // src must already be sorted and dest must be one longer. Using <= puts item after the
        // elements equal to it: inserting 3 into [1, 3, 5] gives [1, 3, 3, 5], with the new 3
        // third.
        while (pos < src.length && comparator.compare(src[pos], item) <= 0) {
            pos++;
        }
        System.arraycopy(src, 0, dest, 0, pos);
        dest[pos] = item;
        System.arraycopy(src, pos, dest, pos + 1, src.length - pos);
    }

    /**
     * Configures log4j to log to the console when nothing configured it.
     */
    public static void initLoggingNoThrow() {
        try {
            // Only a root logger with no appenders gets the console setup, so an existing
            // configuration is kept.
            if (!Logger.getRootLogger().getAllAppenders().hasMoreElements()) {
                BasicConfigurator.configure();
            }
        } catch (Throwable t) {
            System.err.println("Failed to initialise logging: " + t);
        }
    }

    public static SimpleDateFormat createEnglishSimpleDateFormat(String pattern) {
        // A fixed English locale keeps month and day names the same whatever the JVM's default
        // locale.
        return new SimpleDateFormat(pattern, Locale.ENGLISH);
    }
}
