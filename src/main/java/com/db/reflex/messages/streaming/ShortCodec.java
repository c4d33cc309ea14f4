/*
 * Writes and reads strings as one 16-bit value when a codec knows them: a known string becomes a
 * code with high byte 0xFF and its index in the low byte, null becomes -1, and anything else is a
 * short length followed by the bytes. Each constant supplies encode and decode for one fixed
 * string set, and encodeString and decodeString add the shared framing. A reader must use the same
 * codec as the writer.
 */
package com.db.reflex.messages.streaming;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Generic mechanism for mapping a unique set of string data to a 16 (or less) bit short
 * 
 */
public abstract class ShortCodec {

    protected ShortCodec() {

    }

    public void encodeString(String str, ByteArrayDataOutputStream out) throws IOException {

        // encode returns 0 for null or an unknown string, so those cases fall through to the null
        // and literal branches.
        short code = encode(str);
        // A code is written only when its low byte is nonzero; a code of exactly 0xFF00, such as
        // the first timezone or "Ladder0", is written as the full string instead.
        if ((code & 0xFF) > 0) {
            out.writeShort(code);
        } else if (str == null) {
            out.writeShort(-1);
        } else {
            // Length and bytes both use the platform default charset, matching new String(bytes)
            // when reading.
            out.writeShort(str.getBytes().length);
            out.write(str.getBytes());
        }
    }

    public String decodeString(ByteArrayDataInputStream in) throws IOException {
        short code = in.readShort();
        // Masked to unsigned, 0xFF01 to 0xFFFE decode as codes; -1 is 0xFFFF, so it is excluded
        // first. Example: "GMT" is index 18, written as 0xFF12, and read back as index 0x12.
        if (code != -1 && (code & 0xFFFF) > 0xFF00) {
            return decode(code);
        } else if (code == -1) {
            return null;
        } else if (code < 0) {
            throw new IOException("Invalid string length: " + code);
        } else {
            byte[] bytes = new byte[code];
            in.read(bytes);
            return new String(bytes);
        }
    }

    protected abstract short encode(String str);

    protected abstract String decode(short s);

    public static final ShortCodec TIMEZONE_CODEC = new ShortCodec() {

        private final String[] TIMEZONES = new String[] { "America/Lima", "America/Louisville",
                "America/Montreal", "America/Nassau", "America/New_York", "Antarctica/Syowa",
                "Asia/Macau", "Asia/Makassar", "Asia/Manila", "Asia/Shanghai", "Asia/Singapore",
                "Australia/NSW", "Australia/Queensland", "Australia/Sydney", "Etc/GMT-5",
                "Europe/Jersey", "Europe/Lisbon", "Europe/London", "GMT" };

        private final Map TIMEZONE_CODES = new HashMap();

        {
            for (int i = 0; i < TIMEZONES.length; i++) {
                TIMEZONE_CODES.put(TIMEZONES[i], new Integer(i));
            }
        }

        protected String decode(short s) {
            // -256 is 0xFF00.
            if (s == -256) {
                return null;
            }
            // An index past the table gives null rather than an exception.
            int index = 0x00FF & s;
            return index < TIMEZONES.length ? TIMEZONES[index] : null;
        }

        protected short encode(String str) {
            Integer i = (Integer)TIMEZONE_CODES.get(str);
            return i == null ? (short)0 : (short)(0xFF00 + i.shortValue());
        }
    };

    public static final ShortCodec LADDER_NAME_CODEC = new ShortCodec() {

        private static final String LADDER_NAME_PREFIX = "Ladder";

        protected String decode(short s) {
            return LADDER_NAME_PREFIX + String.valueOf(s & 0x00FF);
        }

        protected short encode(String str) {
            if (str == null) {
                return 0;
            } else if (!str.startsWith(LADDER_NAME_PREFIX)) {
                return 0;
            } else {
                str = str.substring(LADDER_NAME_PREFIX.length());
                // Only "Ladder0" to "Ladder99" encode, and a two-digit index starting with 0, such
                // as "Ladder05", returns 0 and is written in full; "Ladder12" becomes 0xFF00 + 12.
                if (str.length() == 0 || str.length() > 2) return 0;
                char indexDigitOne = str.charAt(0);
                if (indexDigitOne < '0' || indexDigitOne > '9') return 0;
                if (str.length() == 1) return (short)(0xFF00 + (indexDigitOne - '0'));
                if (indexDigitOne == '0') return 0;
                char indexDigitTwo = str.charAt(1);
                if (indexDigitTwo < '0' || indexDigitTwo > '9') return 0;
                return (short)(0xFF00 + ((indexDigitOne - '0') * 10) + (indexDigitTwo - '0'));
            }
        }
    };

    public static final ShortCodec BOOK_CODEC = new ShortCodec() {

        protected String decode(short s) {
            
            // Only the low byte is compared; unknown values give null.
            if ((s & 0xFF) == 3) return "ARMSPT";
            if ((s & 0xFF) == 5) return "INDEX";
            if ((s & 0xFF) == 7) return "INDEXASIA";
            if ((s & 0xFF) == 9) return "LAMMKMXN";
            if ((s & 0xFF) == 11) return "ARMSALES";

            return null;
        }

        protected short encode(String str) {
            
            if (str == null) return 0;

            // Matching ignores case, so "armspt" encodes but decodes as "ARMSPT".
            if (str.equalsIgnoreCase("ARMSPT")) return (short)((0xFF00 + 3));
            if (str.equalsIgnoreCase("INDEX")) return (short)((0xFF00 + 5));
            if (str.equalsIgnoreCase("INDEXASIA")) return (short)((0xFF00 + 7));
            if (str.equalsIgnoreCase("LAMMKMXN")) return (short)((0xFF00 + 9));
            if (str.equalsIgnoreCase("ARMSALES")) return (short)((0xFF00 + 11));

            return 0;
        }
    };
}
