/*
 * Holds the static configuration of one currency pair as a headed message, with nested ladder
 * groups and an optional cross config, and moves it between processes in three encodings. The
 * binary record stream (writeStream and readStream) is used by send when the configmessage.format
 * property is "binary" and read back by decode. Otherwise send uses the inherited format, and
 * serializeABFX writes a separate byte layout that this class cannot read back. clone deep-copies
 * the ladders, the cross config and the header. The lookup methods walk each ladder group's active
 * sub ladder to find the core rung or ladder and to count damping.
 */
package com.db.reflex.messages.config;

import com.db.reflex.messages.HeadedMessage;
import com.db.reflex.messages.Header;
import com.db.reflex.messages.jms.JmsPublisher;
import com.db.reflex.messages.streaming.ByteArrayDataInputStream;
import com.db.reflex.messages.streaming.ByteArrayDataOutputStream;
import com.db.reflex.messages.streaming.Streamable;
import com.db.reflex.messages.streaming.StreamingContext;
import com.db.reflex.reflexIIutils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.TimeZone;

import javax.jms.BytesMessage;
import javax.jms.JMSException;

import org.apache.log4j.Logger;

/**
 * <p>
 * This class represents the static config for one ccy pair.  It is a headed message, so clone() copies the header
 * as well.
 * </p>
 */
public class CcyConfig extends HeadedMessage implements Streamable {
    /**
     * 0.0001 is ten to the power of minus PHI_PRECISION, so the two constants describe the same
     * four-decimal step.
     */
    public static final transient double PHI_DECIMAL_PLACES = 0.0001;
    public static final transient int PHI_PRECISION = 4;

    private static Logger log =
        Utils.getLogger(CcyConfig.class);

    /**
     * Only set and get here; it is streamed first after the header, but equals does not compare
     * it.
     */
    protected long configChangeID;
    protected String ccyPair; // GBPUSD
    protected String valueDate;
    protected String priceSource; // BARX
    protected String owner; // Owner
    protected boolean manualTradeable; // true or false
    protected double manualShade; // eg: 0.00014
    protected double tickSize; // minimum move, eg 0.00001;
    protected double roundingTicks; // minimum rounding, eg 0.00001;
    /**
     * Forward points are streamed at displayDecimals precision but are not compared by either
     * equals method.
     */
    private double minForwardPoints;
    private double maxForwardPoints;
    /**
     * Transient and never written by writeStream, so a config rebuilt by decode always has this
     * flag false.
     */
    private transient boolean forwardPointsSpecified;
    protected int displayDecimals; // how many decimals to show, also the precision used when streaming
    /**
     * May be null. writeStream writes a count of 0 for null and readStream always allocates an
     * array, so null comes back as an empty array after a round trip.
     */
    protected LadderGroup[] ladders;
    /**
     * Stays null unless a cross config is supplied or read; the stream carries a presence flag
     * before it.
     */
    protected CrossConfig cross;
    
    /**
     * Pattern is day, three-letter month, four-digit year, with English month names from
     * Locale.UK, and the instance is shared by every caller.
     */
    public static final transient DateFormat valueDateParse = new SimpleDateFormat("dd-MMM-yyyy", Locale.UK);
    static {
        // Fixing GMT makes parsed value dates fall at midnight GMT whatever the host's default
        // time zone is.
        valueDateParse.setTimeZone(TimeZone.getTimeZone("GMT"));
    }
    
    /**
     * Used by decode, which then fills every field, including the header, through readStream.
     */
    public CcyConfig() {
    }

    public CcyConfig(long configChangeID, String ccyPair, String enteredBy,
            String valueDate, String priceSource, String owner,
            boolean manualTradeable, double manualShade, double tickSize,
            double roundingTicks, int displayDecimals,
            double minForwardPoints, double maxForwardPoints,
            boolean forwardPointsSpecified) {
        // The entered-by name goes to the parent constructor; clone passes header.getSentBy() back
        // in through this path.
        super(enteredBy);
        this.configChangeID = configChangeID;
        this.ccyPair = ccyPair;
        this.valueDate = valueDate;
        this.priceSource = priceSource;
        this.owner = owner;
        this.manualTradeable = manualTradeable;
        this.manualShade = manualShade;
        this.tickSize = tickSize;
        this.roundingTicks = roundingTicks;
        this.displayDecimals = displayDecimals;
        this.minForwardPoints = minForwardPoints;
        this.maxForwardPoints = maxForwardPoints;
        this.forwardPointsSpecified = forwardPointsSpecified;
    }

    public CcyConfig(long configChangeID, String ccyPair, String enteredBy,
            String valueDate, String priceSource, String owner,
            boolean manualTradeable, double manualShade, double tickSize,
            double roundingTicks, int displayDecimals) {
        // Leaves forward points at 0 with the specified flag false, and leaves ladders and cross
        // null.
        this(configChangeID, ccyPair, enteredBy, valueDate, priceSource, owner,
                manualTradeable, manualShade, tickSize, roundingTicks,
                displayDecimals, 0, 0, false);
    }

    public CcyConfig(long configChangeID, String ccyPair, String enteredBy,
      String valueDate, String priceSource, String owner, boolean manualTradeable, double manualShade,
      double tickSize, double roundingTicks, int displayDecimals,
      double minForwardPoints, double maxForwardPoints, boolean forwardPointsSpecified, LadderGroup[] ladders, CrossConfig cross) {
        this(configChangeID, ccyPair, enteredBy, valueDate, priceSource, owner,
                manualTradeable, manualShade, tickSize, roundingTicks,
                displayDecimals, minForwardPoints, maxForwardPoints,
                forwardPointsSpecified);
        // The arrays and cross config are stored as given, not copied, so the caller still shares
        // them.
        this.ladders = ladders;
        this.cross = cross;
    }

    public Object clone() {
        CcyConfig conf = new CcyConfig(this.configChangeID, this.ccyPair,
                this.header.getSentBy(), this.valueDate, this.priceSource,
                this.owner, this.manualTradeable, this.manualShade,
                this.tickSize, this.roundingTicks, this.displayDecimals,
                this.minForwardPoints, this.maxForwardPoints,
                this.forwardPointsSpecified);

        // Each ladder group is cloned so edits to the copy's ladders do not reach this object; any
        // null element in the array would throw here.
        if (ladders != null) {
            conf.ladders = new LadderGroup[ladders.length];
            for (int ladder = 0; ladder < ladders.length; ladder++) {
                conf.ladders[ladder] = (LadderGroup) ladders[ladder].clone();
            }
        }
        if (cross != null) {
            conf.cross = (CrossConfig) cross.clone();
        }

        // Replaces the header the constructor built with a clone of this one, so the copy carries
        // every header field and not only the sender.
        if (header != null) {
            conf.header = (Header) header.clone();
        }
        return conf;
    }

    public void setConfigChangeID(long configChangeID) {
        this.configChangeID = configChangeID;
    }

    public long getConfigChangeID() {
        return configChangeID;
    }

    public String getSource() {
        return priceSource;
    }

    public boolean isCalculated() {
        // These two source names are the same ones serializeABFX maps to 'R' and 'C'; priceSource
        // must be non-null.
        return priceSource.equals("Cross") || priceSource.equals("Reciprocal");
    }

    public String getCcyPair() {
        return ccyPair;
    }

    public String getValueDate() {
        return valueDate;
    }

    public void setValueDate(String valueDate) {
        this.valueDate = valueDate;
    }

    public boolean getManualTradeable() {
        return manualTradeable;
    }

    public void setManualTradeable(boolean manualTradeable) {
        this.manualTradeable = manualTradeable;
    }

    public double getManualShade() {
        return manualShade;
    }

    public String getOwner() {
        return owner;
    }

    public int getDispayDecimals() {
        return displayDecimals;
    }

    public void setDislayDecimals(int displayDecimals) {
        this.displayDecimals = displayDecimals;
    }

    public double getTicksize() {
        return tickSize;
    }

    public double getRoundingTicks() {
        return roundingTicks;
    }

    public void setRoundingTicks(double roundingTicks) {
        this.roundingTicks = roundingTicks;
    }

    public double getMinForwardPoints() {
        return minForwardPoints;
    }

    public void setMinForwardPoints(double minForwardPoints) {
        this.minForwardPoints = minForwardPoints;
    }

    public double getMaxForwardPoints() {
        return maxForwardPoints;
    }

    public void setMaxForwardPoints(double maxForwardPoints) {
        this.maxForwardPoints = maxForwardPoints;
    }

    public boolean getForwardPointsSpecified() {
        return forwardPointsSpecified;
    }

    public void setForwardPointsSpecified(boolean forwardPointsSpecified) {
        this.forwardPointsSpecified = forwardPointsSpecified;
    }

    public LadderGroup[] getLadders() {
        return ladders;
    }

    public CrossConfig getCrossConfig() {
        return cross;
    }

    /**
     * Linear search that returns the first group whose name equals the argument, or null when
     * there are no ladders or no match.
     */
    public LadderGroup getLadder(String name) {
        if (ladders == null) {
            return null;
        }
        for (int i = 0; i < ladders.length; i++) {
            if (ladders[i].getName().equals(name)) {
                return ladders[i];
            }
        }
        return null;
    }

    /**
     * Searches groups in array order, and within each group the active sub ladder's rungs,
     * returning the first rung flagged as core. Every group reached must have an active sub ladder
     * here.
     */
    public LadderRung getCoreRung() {
        if (ladders == null) {
            return null;
        }

        for (int i = 0; i < ladders.length; i++) {
            SubLadder lad = ladders[i].getActiveSubLadder();
            for (int j = 0; j < lad.getRungCount(); j++) {
                if (lad.getRung(j).isCoreRung()) {
                    return lad.getRung(j);
                }
            }
        }
        return null;
    }

    public LadderGroup getCoreLadder() {
        if (ladders == null) {
            return null;
        }

        for (int i = 0; i < ladders.length; i++) {
            SubLadder lad = ladders[i].getActiveSubLadder();
            // A missing active sub ladder ends the whole search with null, even if a later group
            // holds the core rung.
            if (null == lad) {
                log.warn("No active sub ladder for " + ccyPair
                        + " - cannot get core ladder.");
                return null;
            }
            for (int j = 0; j < lad.getRungCount(); j++) {
                if (lad.getRung(j).isCoreRung()) {
                    return ladders[i];
                }
            }
        }
        return null;
    }

    public boolean equals(Object o) {
        // The argument must be a CcyConfig or the cast throws. Ladder arrays match only when they
        // have the same length and are element-wise equal in the same order. Tick size, rounding,
        // decimals, forward points, cross and configChangeID are not compared.
        CcyConfig o2 = (CcyConfig) o;
        return (o2.ccyPair.equals(ccyPair))
                && Arrays.equals(ladders, o2.ladders)
                && o2.priceSource.equals(priceSource)
                && (Utils.compareRates(o2.manualShade, manualShade) == 0)
                && (o2.manualTradeable == manualTradeable)
                && (o2.valueDate.equals(valueDate))
                && (o2.owner.equals(owner));
    }

    /*
     * Like equals() above, but the owner traders and value dates are not compared.
     */
    public boolean equalsExceptOwnerOrValueDate(CcyConfig ccyConfig) {
        // Same checks as equals minus the last two, so two configs that differ only in owner or
        // value date count as equal here.
        return (ccyConfig.ccyPair.equals(ccyPair))
                && Arrays.equals(ladders, ccyConfig.ladders)
                && ccyConfig.priceSource.equals(priceSource)
                && (Utils.compareRates(ccyConfig.manualShade, manualShade) == 0)
                && (ccyConfig.manualTradeable == manualTradeable);
    }

    public byte[] serializeABFX() {
        try {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            DataOutputStream dout = new DataOutputStream(bout);

            // Written raw with no length prefix, so a reader must know the pair's byte length;
            // getBytes uses the platform default charset.
            dout.write(ccyPair.getBytes());
            byte[] vdateData = valueDate.getBytes();
            // Unlike the pair, the value date is length-prefixed with a 4-byte int, so it may have
            // any length.
            dout.writeInt(vdateData.length);
            dout.write(vdateData);
            dout.writeBoolean(manualTradeable);
            dout.writeDouble(manualShade);
            dout.writeDouble(tickSize);
            dout.writeDouble(roundingTicks);
            dout.writeInt(displayDecimals);
            // A type character then selects the tail: 'R' writes nothing more and 'C' writes the
            // cross legs, which needs cross to be non-null. Any other source writes 'O', the
            // ladder count and two passes over the ladders, which needs ladders to be non-null.
            if (priceSource.equals("Reciprocal")) {
                dout.writeChar('R');
            } else if (priceSource.equals("Cross")) {
                dout.writeChar('C');
                cross.serializeABFX(dout);
            } else {
                dout.writeChar('O');
                dout.writeInt(ladders.length);
                for (int i = 0; i < ladders.length; i++) {
                    ladders[i].serializeABFX(dout);
                }
                // The second loop means all ABFX blocks come before all Zeta blocks; with 2
                // ladders the order is A0, A1, Z0, Z1, not A0, Z0, A1, Z1.
                for (int i = 0; i < ladders.length; i++) {
                    ladders[i].serializeZeta(dout);
                }
            }
            return bout.toByteArray();
        } catch (IOException ex) {
            // Callers get null instead of an exception when writing fails, so they must check for
            // it.
            return null;
        }
    }

    public static CcyConfig deserializeABFX(InputStream bin)
            throws IOException {
        // ABFX bytes can only be produced; reading them back always throws.
        throw new UnsupportedOperationException(
                "CcyConfig.deserializeABFX() is not supported starting from version 1.11.29");
    }

    public boolean isDampingActive() {
        return (countDampedLadders() != 0);
    }

    /* Returns the number of ladders for this quotepair whose active sub ladder has damping active */
    public int countDampedLadders() {
        // Groups without an active sub ladder are skipped and do not count; no ladders gives 0,
        // which makes isDampingActive false.
        if (ladders == null) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < ladders.length; i++) {
            SubLadder ladder = ladders[i].getActiveSubLadder();
            if (ladder != null && ladder.isDampingActive()) {
                count++;
            }
        }
        return count;
    }

    /**
     * With the "configmessage.format" system property set to "binary" the config is streamed into a bytes message,
     * otherwise it is sent in the old format.
     */
    public void send(JmsPublisher pub, Class c, boolean doPreSend, boolean allowedCompressMessage) throws JMSException {
        // Read on every call, so the format can change while the process runs; only the exact
        // lowercase "binary" selects the stream format.
        String messageFormat = System.getProperty("configmessage.format");
        if (messageFormat != null && messageFormat.equals("binary")) {
        	if (log.isDebugEnabled()) {
        		log.debug("Config message format is new binary.");
        	}
            final long start = System.currentTimeMillis();
            if (doPreSend) {
                // preSend runs before streaming so whatever it sets in the header is included in
                // the bytes.
                header.preSend();
            }
            BytesMessage msg = pub.getSession().createBytesMessage();
            // The JMS type carries the given class name so a receiver can choose decode for this
            // message.
            msg.setJMSType(c.getName());
            ByteArrayDataOutputStream out = null;
            try {
                // A null context is passed because writeStream always builds its own from this
                // pair's decimals and rounding.
                writeStream(out = new ByteArrayDataOutputStream(), null);
                byte[] bytes = out.getBytes();
                msg.writeBytes(bytes);
                pub.getProducer().send(msg);
                if (log.isDebugEnabled()) {
                    log.debug("CcyConfig for " + this.ccyPair + " (size = " + bytes.length
                            + " bytes) published within " + (System.currentTimeMillis() - start) + " ms.");
                }
            } catch (IOException e) {
                // A streaming failure is logged and not rethrown; nothing is sent, but
                // checkSendTime still runs afterwards.
                log.error("Error streaming config-message: " + e.getMessage(), e);
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        log.error("Error closing ByteArrayDataOutputStream: " + e.getMessage());
                    }
                }
            }
            checkSendTime(header);
        } else {
        	if (log.isDebugEnabled()) {
        		log.debug("Config message format is old reflex format.");
        	}
            // Any value other than "binary", including an unset property, takes the inherited send
            // path.
            super.send(pub, c, doPreSend, allowedCompressMessage);
        }
    }
    
    /**
     * Reads a config from a bytes message written by the binary format of send().
     */
    public final static CcyConfig decode(BytesMessage msg) throws IOException, JMSException {
        final long start = System.currentTimeMillis();
        // The whole body is read into one array; the long body length is cast to int.
        byte[] bytes = new byte[(int) msg.getBodyLength()];
        msg.readBytes(bytes);
        ByteArrayDataInputStream in = null;
        CcyConfig cfg = null;
        try {
            cfg = new CcyConfig();
            // A null context is passed; an IOException from readStream propagates to the caller
            // after the finally block closes the stream.
            cfg.readStream(in = new ByteArrayDataInputStream(bytes), null);
            if (log.isDebugEnabled()) {
                log.debug("CcyConfig for " + cfg.getCcyPair() + " (size = "
                        + bytes.length + " bytes) deserialized within "
                        + (System.currentTimeMillis() - start) + " ms.");
            }
        } finally {
            if (in != null) {
                in.close();
            }
        }
        return cfg;
    }
    
    /**
     * Fields must be read in exactly the order writeStream writes them, since the stream holds no
     * field names.
     */
    public void readStream(ByteArrayDataInputStream in, StreamingContext ctx) throws IOException {
        in.startRecord();

        // The header is read first and with the caller's context, which is null when called from
        // decode.
        super.readStream(in, ctx);

        configChangeID = in.readLong();
        ccyPair = in.readString();
        valueDate = in.readString();
        priceSource = in.readString();
        owner = in.readString();
        manualTradeable = in.readBoolean();
        displayDecimals = in.readInt();
        // displayDecimals, read just above, sets the precision for all five decimal fields, the
        // same value writeStream used to write them.
        manualShade = in.readDecimal16(displayDecimals);
        tickSize = in.readDecimal16(displayDecimals);
        roundingTicks = in.readDecimal16(displayDecimals);
        minForwardPoints = in.readDecimal16(displayDecimals);
        maxForwardPoints = in.readDecimal16(displayDecimals);
        // The passed context is replaced so nested ladders and the cross config decode with this
        // pair's precision and rounding ticks, matching what writeStream gave them.
        ctx = new StreamingContext();
        ctx.setPrecision(displayDecimals);
        ctx.setRoundingTicks(roundingTicks);

        // The ladder count is a 16-bit value, matching writeShort on the write side.
        short length = in.readShort();
        ladders = new LadderGroup[length];
        for (int i=0 ; i<length ; i++) {
            ladders[i] = new LadderGroup();
            ladders[i].readStream(in, ctx);
        }
        // Presence flag written by writeStream; when it is false, cross keeps whatever value it
        // had before this call.
        if (in.readBoolean()) {
            cross = new CrossConfig();
            cross.readStream(in, ctx);
        }
        in.endRecord();
    }

    public void writeStream(ByteArrayDataOutputStream out, StreamingContext ctx) throws IOException {
        out.startRecord();
        // The context is built before anything is written, so the header, ladders and cross are
        // all written with this pair's precision and rounding ticks.
        ctx = new StreamingContext();
        ctx.setPrecision(displayDecimals);
        ctx.setRoundingTicks(roundingTicks);
        super.writeStream(out, ctx);
        out.writeLong(configChangeID);
        out.writeString(ccyPair);
        out.writeString(valueDate);
        out.writeString(priceSource);
        out.writeString(owner);
        out.writeBoolean(manualTradeable);
        out.writeInt(displayDecimals);
        out.writeDecimal16(manualShade, displayDecimals);
        out.writeDecimal16(tickSize, displayDecimals);
        out.writeDecimal16(roundingTicks, displayDecimals);
        out.writeDecimal16(minForwardPoints, displayDecimals);
        out.writeDecimal16(maxForwardPoints, displayDecimals);
        // A null ladder array is written as a count of 0, so readStream still finds a count to
        // read.
        final int length = (ladders != null ? ladders.length : 0);
        // writeShort keeps only the low 16 bits of the length, so the count read back matches only
        // while it fits in a short.
        out.writeShort(length);
        for (int i=0 ; i<length ; i++) {
            ladders[i].writeStream(out, ctx);
        }
        // Writes the flag that readStream checks before it reads a cross config.
        out.writeBoolean(cross != null);
        if (cross != null)
            cross.writeStream(out, ctx);
        out.endRecord();
    }
}
