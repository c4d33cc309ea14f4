package com.db.reflex.messages.streaming;

import com.db.reflex.reflexIIutils.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * Contains various methods used by the streaming-codecs 
 *
 */
public class CodecUtils {

    private static final Logger log = Utils.getLogger(CodecUtils.class);

    /**
     * Indexed by precision, so only precisions 0 to 10 are accepted; anything else throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final double[] POWERS_OF_10_POS = { 1.0, 10.0, 100.0,
            1000.0, 10000.0, 100000.0, 1000000.0, 10000000.0, 100000000.0,
            1000000000.0, 10000000000.0 };

    /**
     * Same indexing as POWERS_OF_10_POS, so decoding with the same precision reverses encoding.
     */
    private static final double[] POWERS_OF_10_NEG = { 1.0, 0.1, 0.01, 0.001,
            0.0001, 0.00001, 0.000001, 0.0000001, 0.00000001, 0.000000001,
            0.0000000001 };

    /**
     * The order fixes the bit positions: Mon is bit 0 and Sun is bit 6.
     */
    private static final String[] DAYS_OF_WEEK = { "Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun" };

    /**
     * Keys are lower-case, so lookups are case-insensitive.
     */
    private static final Map DAYS_OF_WEEK_CODES = new HashMap();

    static {
        for (int i = 0; i < DAYS_OF_WEEK.length; i++) {
            DAYS_OF_WEEK_CODES.put(DAYS_OF_WEEK[i].toLowerCase(), new Integer(i));
        }
    }

    public static byte encodeBooleans(boolean b1, boolean b2) {

        return encodeBooleans(b1, b2, false, false, false, false, false, false);
    }

    public static byte encodeBooleans(boolean b1, boolean b2, boolean b3) {
        return encodeBooleans(b1, b2, b3, false, false, false, false, false);
    }

    public static byte encodeBooleans(boolean b1, boolean b2, boolean b3,
            boolean b4) {
        return encodeBooleans(b1, b2, b3, b4, false, false, false, false);
    }

    public static byte encodeBooleans(boolean b1, boolean b2, boolean b3,
            boolean b4, boolean b5) throws IOException {
        return encodeBooleans(b1, b2, b3, b4, b5, false, false, false);
    }

    public static byte encodeBooleans(boolean b1, boolean b2, boolean b3,
            boolean b4, boolean b5, boolean b6) {
        return encodeBooleans(b1, b2, b3, b4, b5, b6, false, false);
    }

    public static byte encodeBooleans(boolean b1, boolean b2, boolean b3,
            boolean b4, boolean b5, boolean b6, boolean b7) {
        return encodeBooleans(b1, b2, b3, b4, b5, b6, b7, false);
    }

    /**
     * b1 is the lowest bit and b8 the highest (128), which makes the byte negative as a Java byte.
     */
    public static byte encodeBooleans(boolean b1, boolean b2, boolean b3,
            boolean b4, boolean b5, boolean b6, boolean b7, boolean b8) {

        byte b = 0x00;

        if (b1)
            b |= 1;
        if (b2)
            b |= 2;
        if (b3)
            b |= 4;
        if (b4)
            b |= 8;

        if (b5)
            b |= 16;
        if (b6)
            b |= 32;
        if (b7)
            b |= 64;
        if (b8)
            b |= 128;

        return b;

    }

    public static boolean[] decodeBooleans(byte b) {

        boolean[] array = new boolean[8];
        // b is sign-extended to int, but each mask isolates a single bit, so the sign does not
        // affect the test.
        array[0] = (b & 1) > 0;
        array[1] = (b & 2) > 0;
        array[2] = (b & 4) > 0;
        array[3] = (b & 8) > 0;
        array[4] = (b & 16) > 0;
        array[5] = (b & 32) > 0;
        array[6] = (b & 64) > 0;
        array[7] = (b & 128) > 0;
        
        return array;
    }

    /**
     * Encode a decimal as an 8-bit signed value with N digits to the right of the decimal point.  Values outside the 8-bit range wrap around.
     * 
     * @param d The value to encode
     * @param precisision N number of digits to the right of the decimal point.
     * @return The encoded value
     */
    public static byte encodeDecimal8(double d, int precisision) {
        // Math.round returns a long, so the value is narrowed through int and the low 8 bits are
        // kept. For example, 1.25 at precision 1 gives 12.5, which rounds to 13, while a scaled
        // 200 comes out as -56.
        return (byte) (int) Math.round(d * POWERS_OF_10_POS[precisision]);
    }

    /**
     * Encode a decimal as a 16-bit signed value with N digits to the right of the decimal point.  Values outside the 16-bit range wrap around.
     * 
     * @param d The value to encode
     * @param precisision N number of digits to the right of the decimal point.
     * @return The encoded value
     */
    public static short encodeDecimal16(double d, int precisision) {
        return (short) (int) Math.round(d * POWERS_OF_10_POS[precisision]);
    }

    /**
     * Encode a decimal as a 32-bit signed value with N digits to the right of the decimal point.
     * 
     * @param d The value to encode
     * @param precisision N number of digits to the right of the decimal point.
     * @return The encoded value
     */
    public static int encodeDecimal32(double d, int precisision) {
        // Casting the long to int keeps only the low 32 bits when the scaled value is out of int
        // range.
        return (int) Math.round(d * POWERS_OF_10_POS[precisision]);
    }

    /**
     * Encode a decimal as a 64-bit signed value with N digits to the right of the decimal point.
     * 
     * @param d The value to encode
     * @param precisision N number of digits to the right of the decimal point.
     * @return The encoded value
     */   
    public static long encodeDecimal64(double d, int precisision) {
        return Math.round(d * POWERS_OF_10_POS[precisision]);
    }
   
    /* Decimal decoder methods */

    public static double decodeDecimal8(byte b, int precisision) {
        // Inverse of the encoder. For example, 13 at precision 1 decodes to about 1.3, since the
        // multiplication is in floating point.
        return b * POWERS_OF_10_NEG[precisision];
    }

    public static double decodeDecimal16(short s, int precisision) {
        return s * POWERS_OF_10_NEG[precisision];
    }

    public static double decodeDecimal32(int i, int precisision) {
        return i * POWERS_OF_10_NEG[precisision];
    }

    public static double decodeDecimal64(long l, int precisision) {
        return l * POWERS_OF_10_NEG[precisision];
    }

    /**
     * Encode a spread with a rounding factor
     * 
     * @param spread The unrounded spread
     * @param roundingTicks The increments to which spreads are rounded.  For example <code>roundingTicks</code> is set to 0.5 then the spread is rounded to the nearest 0.5. 
     * @return The encoded rounded spread.
     */    
    public static short encodeSpread(double spread, double roundingTicks) {
        // For example, a spread of 1.3 with roundingTicks 0.5 gives 2.6, which is sent as 3 and
        // decodes to 1.5.
        return (short) (int) Math.round(spread / roundingTicks);
    }

    /**
     * Decode a 16-bit signed spread
     * 
     * @param encodedSpread The spread as a number of rounding increments
     * @param roundingTicks The rounding increments
     * @return The decoded spread
     */
    public static double decodeSpread(short encodedSpread, double roundingTicks) {
        return encodedSpread * roundingTicks;
    }

    /**
     * Encode a set of end-days to a byte
     * 
     * @param endDays Comma separated days of week
     * @return One bit per recognised day, Monday being the lowest bit
     */
    public static byte encodeEndDays(String endDays) {

        byte b = 0;

        // A null input yields 0, meaning no days, after a warning is logged.
        if (endDays == null) {
            log.warn("No end-days supplied!");
            return b;
        }

        for (StringTokenizer tokenizer = new StringTokenizer(endDays, ","); tokenizer.hasMoreTokens();) {
        
            String day = tokenizer.nextToken().trim();
        
            // Only the first three letters are compared, so "Monday" and "MON" both match. Unknown
            // or shorter tokens are silently skipped.
            if (day.length() > 3) day = day.substring(0, 3);
        
            Integer i = (Integer) DAYS_OF_WEEK_CODES.get(day.toLowerCase());
            if (i != null) {
                b |= (1 << i.intValue());
            }
        }

        return b;

    }

    /**
     * Decode end-days from a byte
     * 
     * @param b The encoded end-days
     * @return The end days as comma separated 3-letter day of week abbreviations.
     */
    public static String decodeEndDays(byte b) {
        boolean[] array = decodeBooleans(b);
        StringBuffer buf = new StringBuffer();
        // Walks from the lowest bit up, so output is always in Monday-to-Sunday order. For
        // example, "Fri, mon" encodes to 0x11 and decodes as "Mon,Fri".
        for (int i = 0; i < array.length; i++) {
            if (array[i]) {
                if (buf.length() > 0) buf.append(',');
                buf.append(DAYS_OF_WEEK[i]);
            }
        }
       return buf.toString();
    }

}
