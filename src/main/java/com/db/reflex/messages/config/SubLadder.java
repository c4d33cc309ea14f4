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
import java.util.Arrays;

/**
 * Used to specify limits for swaps and spot
 */
public class SubLadder extends ReflexMessage implements Comparable, Streamable {

    protected String ladderName;
    protected String ladderSubName;
    protected MoveAlert moveAlert;
    protected SpreadAlert spreadAlert;
    /**
     * Starts empty, not null; readStream and the sorting constructor replace it.
     */
    protected LadderRung[] rungs = new LadderRung[0];
    protected boolean alwaysTradeable;
    protected String endDays;
    protected String endTime;
    protected String endTimeZone;
    protected boolean active;
    protected double phi;
    /**
     * Lazy cache built by getAlerts; transient, so not streamed.
     */
    protected transient LadderAlert[] alertSet;

    public Object clone() {
        SubLadder copy = new SubLadder(ladderName, ladderSubName, active, alwaysTradeable, endDays,
                endTime, endTimeZone, phi);
        // The alert fields are shared with the original, while alertSet entries below are cloned.
        // So getMoveAlert and getAlerts on the copy can return different objects.
        copy.moveAlert = moveAlert;
        copy.spreadAlert = spreadAlert;

        // Each rung must be non-null to be cloned.
        if (rungs != null) {
            LadderRung[] newRungs = new LadderRung[rungs.length];
            for (int i = 0; i < rungs.length; i++) {
                newRungs[i] = (LadderRung) rungs[i].clone();
            }
            copy.rungs = newRungs;
        }
        if (alertSet != null) {
            LadderAlert[] newAlerts = new LadderAlert[alertSet.length];
            for (int i = 0; i < alertSet.length; i++) {
                newAlerts[i] = alertSet[i] == null ? null : (LadderAlert) alertSet[i].clone();
            }
            copy.alertSet = newAlerts;
        }
        return copy;
    }

    public SubLadder() {
    }

    /**
     * Creates SubLadder
     * @param ladderName the group name
     * @param ladderSubName the subname
     * @param active is the ladder active
     * @param alwaysTradeable is this ladder always tradeable
     * @param endDays the days of the week during which this ladder is not tradable
     * @param endTime the time (in endTimeZone timezone) after which this ladder is not tradeable
     * @param endTimeZone the timezone for endTime
     * @param phi expected bias in priced levels
     * @param alerts array with alerts, can be <code>null</code>
     * @param rungs the rungs to apply to this ladder; sorted in place
     */
    public SubLadder(String ladderName, String ladderSubName, boolean active,
            boolean alwaysTradeable, String endDays, String endTime, String endTimeZone,
            double phi, LadderAlert[] alerts, LadderRung[] rungs) {
        this(ladderName, ladderSubName, active, alwaysTradeable, endDays, endTime, endTimeZone, phi);
        if (alerts != null)
            initAlerts(alerts);

        // the given array is sorted and kept without a protective copy
        if (rungs != null) {
            // Sorted by LadderRung's own ordering; getLimitRung returns the first match in this
            // order.
            Arrays.sort(rungs, 0, rungs.length);
            this.rungs = rungs;
        }
    }

    /**
     * Assigns the move and spread alerts found in the given array.
     * @param alerts new alerts array
     */
    protected void initAlerts(LadderAlert[] alerts) {
        // Elements must be non-null. A later alert of the same type replaces an earlier one, and
        // other types are ignored. A "Move" type must be a MoveAlert instance or the cast fails.
        for (int i = 0; i < alerts.length; i++) {
            if (alerts[i].getType().equals("Move")) {
                moveAlert = (MoveAlert) alerts[i];
            }
            else
                if (alerts[i].getType().equals("Spread")) {
                    spreadAlert = (SpreadAlert) alerts[i];
                }
        }
    }

    /**
     * Creates SubLadder without rungs or alerts
     * @param ladderName the group name
     * @param ladderSubName the subname
     * @param active is the ladder active
     * @param alwaysTradeable is this ladder always tradeable
     * @param endDays the days of the week during which this ladder is not tradable
     * @param endTime the time (in endTimeZone timezone) after which this ladder is not tradeable
     * @param endTimeZone the timezone for endTime
     * @param phi expected bias in priced levels
     */
    public SubLadder(String ladderName, String ladderSubName, boolean active,
            boolean alwaysTradeable, String endDays, String endTime, String endTimeZone, double phi) {
        this.ladderName = ladderName;
        this.ladderSubName = ladderSubName;
        this.active = active;
        this.alwaysTradeable = alwaysTradeable;
        this.endDays = endDays;
        this.endTime = endTime;
        this.endTimeZone = endTimeZone;
        this.phi = phi;
    }

    /**
     *
     * @return the group name/name of the ladder
     */
    public String getGroupName() {
        return ladderName;
    }

    /**
     *
     * @return the sub name of the ladder
     */
    public String getSubName() {
        return ladderSubName;
    }

    /**
     *
     * @return the number of rungs
     */
    public int getRungCount() {
        return rungs.length;
    }

    /**
     *
     * @param i the rung index
     * @return the i-th rung
     */
    public LadderRung getRung(int i) {
        return rungs[i];
    }

    /**
     *
     * @return the rungs
     */
    public LadderRung[] getRungs() {
        return rungs;
    }

    /**
     *
     * @return the rung with given maxTradingLimit, or <code>null</code> if it
     *         doesn't exist
     */
    public LadderRung getRung(double maxTrading) {
        // Exact limit match as judged by Utils.compareAmounts; the first in array order wins.
        for (int i = 0; i < rungs.length; i++) {
            if (Utils.compareAmounts(rungs[i].getMaxTradingLimit(), maxTrading) == 0)
                return rungs[i];
        }
        return null;
    }

    /**
     *
     * @return the first enabled rung whose limit covers a trade of given size, or <code>null</code> if
     *         that this size is too large for any rung
     */
    public LadderRung getLimitRung(double tradeAmount) {
        // Scans in array order, so the result depends on how rungs were ordered: sorted by the
        // array constructor, stream order after readStream.
        for (int i = 0; i < rungs.length; i++) {
            if (rungs[i].getMaxTradingLimit() >= tradeAmount && rungs[i].isEnabled())
                return rungs[i];
        }
        return null;
    }

    /**
     *
     * @return days during which this ladder is closed
     */
    public String getEndDays() {
        return endDays;
    }

    /**
     *
     * @return the time in endTimeZone after which this ladder is closed
     */
    public String getEndTime() {
        return endTime;
    }

    /**
     *
     * @return the timezone for the end Time
     */
    public String getEndTimeZone() {
        return endTimeZone;
    }

    /**
     * Returns whether this ladder is currently running
     */
    public boolean isActive() {
        return active;
    }

    /**
     * Set active status of ladder by hand
     * @param active the new status
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * @param child a rung object
     * @return the rung's index, or -1 if the rung is not found as a child of this node
     */
    public int getRungIndex(LadderRung child) {
        for (int i = 0; i < rungs.length; i++) {
            // Identity match, not equals.
            if (child == rungs[i])
                return i;
        }
        return -1;
    }

    /**
     * @return <code>true</code> iff this ladder is always tradeable
     */
    public boolean isAlwaysTradeable() {
        return alwaysTradeable;
    }

    /**
     * @return the alert set
     */
    public LadderAlert[] getAlerts() {
        // Built once from the alerts held at that moment and then reused. Later changes to
        // moveAlert or spreadAlert, such as those readStream makes, are not picked up. Entries may
        // be null.
        if (alertSet == null)
            alertSet = new LadderAlert[] {
                    moveAlert, spreadAlert
            };

        return alertSet;
    }

    public MoveAlert getMoveAlert() {
        return moveAlert;
    }

    public SpreadAlert getSpreadAlert() {
        return spreadAlert;
    }

    public boolean equals(Object o) {
        // A non-SubLadder argument fails the cast; null passes through to equals(SubLadder) and
        // gives false.
        SubLadder that = (SubLadder) o;

        return equals(that);
    }

    public boolean equals(SubLadder o) {
        // The other ladder's names are dereferenced, so both must be non-null. Phi is compared
        // within 1e-5, and alerts and rungs elementwise; getAlerts fills each side's cache.
        if (o == null)
            return false;
        else
            return o.ladderName.equals(ladderName)
                    && o.ladderSubName.equals(ladderSubName)
                    && o.alwaysTradeable == alwaysTradeable
                    && o.active == active
                    && (endDays == null ? o.endDays == null : endDays.equals(o.endDays))
                    && (endTime == null ? o.endTime == null : endTime.equals(o.endTime))
                    && (endTimeZone == null ? o.endTimeZone == null : endTimeZone
                            .equals(o.endTimeZone)) && Utils.compareDoubles(phi, o.phi, 1e-5) == 0
                    && Arrays.equals(getAlerts(), o.getAlerts()) && Arrays.equals(rungs, o.rungs);
    }

    public int compareTo(Object o) {
        // Orders by sub name only, unlike equals.
        return ladderSubName.compareTo(((SubLadder) o).ladderSubName);
    }

    /**
     * @return the expected bias in priced levels
     */
    public double getPhi() {
        return phi;
    }

    /**
     * @return <code>true</code> iff phi is non-zero
     */
    public boolean isDampingActive() {
        // A phi within 1e-5 of zero counts as no damping.
        return Utils.compareDoubles(0, phi, 1e-5) != 0;
    }

    /**
     * @return the maximum spread of any rung
     */
    public double getMaxSpread() {
        // -1 marks no rung seen. With no rungs, or all rung spreads negative, the spread of the
        // first enabled rung covering a zero trade is used instead.
        double maxSpread = -1;
        for (int j = 0; j < getRungCount(); ++j) {
            if (getRung(j).getMaxSpread() > maxSpread)
                maxSpread = getRung(j).getMaxSpread();
        }
        if (maxSpread < 0) {
            // use the zeroth one to get the spread
            maxSpread = getLimitRung(0).getMaxSpread();
        }
        return maxSpread;
    }

    /**
     * Field order must change together with writeStream. Phi keeps only 4 decimal places, so a
     * round trip can move it by more than the 1e-5 equals allows.
     */
    public void readStream(ByteArrayDataInputStream in, StreamingContext ctx) throws IOException {
        in.startRecord();

        // ladder name -> short code
        ladderName = ShortCodec.LADDER_NAME_CODEC.decodeString(in);

        // ladder sub name -> String
        ladderSubName = in.readString();

        // end days -> byte
        endDays = CodecUtils.decodeEndDays(in.readByte());

        // end time -> String
        endTime = in.readString();

        // end time zone -> short code
        endTimeZone = ShortCodec.TIMEZONE_CODEC.decodeString(in);

        // [0] alwaysTradable, [1] active -> boolean[]
        boolean[] bools = in.readBooleans();
        alwaysTradeable = bools[0];
        active = bools[1];

        // phi -> reduced precision (4 places) decimalized short
        phi = in.readDecimal16(4);

        // move alert -> optional
        if (in.readBoolean()) {
            // A fresh instance each time; when the flag is false, any moveAlert already held is
            // kept.
            moveAlert = new MoveAlert();
            moveAlert.readStream(in, ctx);
        }

        // spread alert -> optional
        if (in.readBoolean()) {
            spreadAlert = new SpreadAlert();
            spreadAlert.readStream(in, ctx);
        }

        // ladder rungs
        int length = in.readShort();
        // The count is a short, so only up to 32767 rungs round-trip.
        if (length < 0)
            throw new IOException("Invalid ladder rung count: " + length);
        rungs = new LadderRung[length];
        for (int i = 0; i < length; i++) {
            rungs[i] = new LadderRung();
            rungs[i].readStream(in, ctx);
        }

        in.endRecord();
    }

    public void writeStream(ByteArrayDataOutputStream out, StreamingContext ctx) throws IOException {
        out.startRecord();

        // ladder name -> short code
        ShortCodec.LADDER_NAME_CODEC.encodeString(ladderName, out);

        // ladder sub name -> String
        out.writeString(ladderSubName);

        // end days -> byte
        out.writeByte(CodecUtils.encodeEndDays(endDays));

        // end time -> String
        out.writeString(endTime);

        // end time zone -> short code
        ShortCodec.TIMEZONE_CODEC.encodeString(endTimeZone, out);

        // [0] alwaysTradable, [1] active -> boolean[]
        out.writeBooleans(alwaysTradeable, active);

        // phi - reduced precision (4 places) decimalized short
        out.writeDecimal16(phi, 4);

        // optional Move/Spread fields
        out.writeBoolean(moveAlert != null);
        // Each alert is preceded by a presence flag read by readStream.
        if (moveAlert != null)
            moveAlert.writeStream(out, ctx);
        out.writeBoolean(spreadAlert != null);
        if (spreadAlert != null)
            spreadAlert.writeStream(out, ctx);

        // ladder rungs
        int length = rungs != null ? rungs.length : 0;
        // Null rungs are written as zero, which reads back as an empty array.
        out.writeShort(length);
        for (int i = 0; i < length; i++) {
            rungs[i].writeStream(out, ctx);
        }

        out.endRecord();
    }

    public double getZeta() {
        // With no spread alert, infinite zeta makes maxSpread + zeta unreachable in
        // checkTradeability, so the ladder never goes untradeable on spread.
        double zeta = Double.POSITIVE_INFINITY;
        if (spreadAlert != null)
            zeta = spreadAlert.getSpreadFactor();
        return zeta;
    }
}
