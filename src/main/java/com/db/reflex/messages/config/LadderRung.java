package com.db.reflex.messages.config;

import com.db.reflex.messages.ReflexMessage;
import com.db.reflex.messages.streaming.ByteArrayDataInputStream;
import com.db.reflex.messages.streaming.ByteArrayDataOutputStream;
import com.db.reflex.messages.streaming.CodecUtils;
import com.db.reflex.messages.streaming.ShortCodec;
import com.db.reflex.messages.streaming.Streamable;
import com.db.reflex.messages.streaming.StreamingContext;
import com.db.reflex.reflexIIutils.Utils;

import java.io.IOException;

/**
 * Class that holds a single rung of the ladder. This mainly holds the maximum
 * spread and the maximum limit for the rung.
 * 
 */
public class LadderRung extends ReflexMessage implements Comparable, Streamable {
    /**
     * Maximum trading limit
     */
    protected double maxTradingLimit;

    /**
     * Minimum spread we can show on
     */
    protected double minSpread;

    /**
     * Maximum spread we can show on
     */
    protected double maxSpread;

    /**
     * Book name
     */
    protected String book;

    /**
     * Rung enabled
     */
    protected boolean enabled;

    /**
     * Is this a core rung
     */
    protected boolean coreRung;

    public LadderRung() {
    }

    public LadderRung(double maxTradingLimit, double minSpread, double maxSpread, String book, boolean enabled,
            boolean coreRung) {
        this.maxTradingLimit = maxTradingLimit;
        this.minSpread = minSpread;
        this.maxSpread = maxSpread;
        this.book = book;
        this.enabled = enabled;
        this.coreRung = coreRung;
    }

    /**
     * 
     * @return a deep clone of the Rung
     */
    public Object clone() {
        // The book string is shared with the copy; the remaining fields are primitives.
        return new LadderRung(maxTradingLimit, minSpread, maxSpread, book, enabled, coreRung);
    }

    /**
     * 
     * @return the maximum trading limit for this rung
     */
    public double getMaxTradingLimit() {
        return maxTradingLimit;
    }

    /**
     * 
     * @return the maximum spread for this rung
     */
    public double getMaxSpread() {
        return maxSpread;
    }

    /**
     * 
     * @return the minimum spread for this rung
     */
    public double getMinSpread() {
        return minSpread;
    }

    /**
     * 
     * @return the bookname for this rung
     */
    public String getBook() {
        return book;
    }

    /**
     * 
     * @return true if enabled
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * 
     * @return whether it is a core rung
     */
    public boolean isCoreRung() {
        return coreRung;
    }

    public boolean equals(Object o) {
        // This casts without a check, so null or another type throws. Spreads and limits are
        // compared with the tolerances of Utils.compareRates and Utils.compareAmounts. A null book
        // in the other rung throws NullPointerException.
        LadderRung o2 = (LadderRung) o;
        boolean equal = o2.enabled == enabled && o2.book.equals(book)
                && Utils.compareRates(o2.maxSpread, maxSpread) == 0
                && Utils.compareRates(o2.minSpread, minSpread) == 0
                && Utils.compareAmounts(o2.maxTradingLimit, maxTradingLimit) == 0 && o2.coreRung == coreRung;
        return equal;
    }

    public int compareTo(Object o) {
        LadderRung r = (LadderRung) o;
        // This orders by trading limit only, so rungs with the same limit compare as 0 even when
        // their spreads or book differ.
        return Utils.compareAmounts(maxTradingLimit, r.maxTradingLimit);
    }

    /**
     * Deserialize the LadderRung from a stream.
     * 
     * @param in
     *            the input stream
     * @throws IOException
     */
    public void readStream(ByteArrayDataInputStream in, StreamingContext ctx) throws IOException {
        // Field order here must match writeStream exactly.
        in.startRecord();
        double roundingTicks = ctx.getRoundingTicks();
        // The limit travels as an int, so any fraction is lost on the round trip.
        this.maxTradingLimit = in.readInt();
        this.minSpread = CodecUtils.decodeSpread(in.readShort(), roundingTicks);
        this.maxSpread = CodecUtils.decodeSpread(in.readShort(), roundingTicks);
        this.book = ShortCodec.BOOK_CODEC.decodeString(in);
        // Both flags come back from one readBooleans call, enabled first, matching writeBooleans
        // in writeStream.
        boolean[] b = in.readBooleans();
        this.enabled = b[0];
        this.coreRung = b[1];
        in.endRecord();
    }

    /**
     * Serialize the class into a stream.
     * 
     * @param out
     *            the output stream
     * @throws IOException
     */
    public void writeStream(ByteArrayDataOutputStream out, StreamingContext ctx) throws IOException {
        out.startRecord();
        double roundingTicks = ctx.getRoundingTicks();
        // The cast drops the fraction and saturates, so 1500000.75 becomes 1500000 and 3e9 becomes
        // 2147483647.
        out.writeInt((int) maxTradingLimit);
        out.writeShort(CodecUtils.encodeSpread(minSpread, roundingTicks));
        out.writeShort(CodecUtils.encodeSpread(maxSpread, roundingTicks));
        ShortCodec.BOOK_CODEC.encodeString(book, out);
        out.writeBooleans(enabled, coreRung);
        out.endRecord();

    }
}
