package com.db.reflex.messages.config;

import com.db.reflex.messages.rates.BasicSpotPrice;
import com.db.reflex.messages.rates.SimplePrice;
import com.db.reflex.messages.streaming.ByteArrayDataInputStream;
import com.db.reflex.messages.streaming.ByteArrayDataOutputStream;
import com.db.reflex.messages.streaming.CodecUtils;
import com.db.reflex.messages.streaming.StreamingContext;
import com.db.reflex.reflexIIutils.Utils;

import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Move alert: trips when the mid moves by more than maxMove between two prices, then stays on
 * while recent mids keep straying from it.
 */
public class MoveAlert extends LadderAlert {

    /**
     * Size of the mid ring buffer; readStream rejects a history of any other length.
     */
    private final static transient int HISTORY_LIMIT = 3;

    private static transient Logger log = Utils.getLogger(MoveAlert.class);

    protected double maxMove;
    /**
     * Not written by writeStream, so an alert read from a stream starts inactive.
     */
    protected transient boolean active;
    protected double[] midHistory = new double[HISTORY_LIMIT];
    /**
     * Next write slot in midHistory, from 0 to HISTORY_LIMIT; HISTORY_LIMIT means full and is
     * wrapped to 0 on the next history check.
     */
    protected int historyPos = 0;
    protected boolean checkHistoricalPrices = false;

    public MoveAlert() {
    }

    /**
     * Create a new move alert with the given maximum move (in points).
     * @param maxMove the maximum allowed move
     * @param enabled <code>true</code> if this alert should be enabled, <code>false</code> otherwise
     */
    public MoveAlert(double maxMove, boolean enabled) {
        super(enabled);

        this.maxMove = maxMove;
        alertType = "Move";
    }

    /** Checks whether this move limit is violated by the new price.
     * @param lastPrice the last price (but one)
     * @param newPrice the new price
     * @param shade the shade subtracted from the last mid price
     * @return <code>true</code> if this move alert is active, <code>false</code> otherwise
     */
    public boolean checkPrice(SimplePrice lastPrice, SimplePrice newPrice, double shade) {
        // A null price returns the stored state unchanged; an all-zero last price below returns
        // false but also leaves active as it was.
        if (newPrice == null)
            return active;

        if (lastPrice == null)
            return active;

        // ignore unpriced prices
        if (Utils.compareRates(lastPrice.getBid(), 0) == 0
                && Utils.compareRates(lastPrice.getAsk(), 0) == 0)
            return false;

        if (active) {
            active = doHistoryCheck(newPrice);
        }
        else {
            // Shade applies only to the old mid. E.g. 1.1000/1.1002 with shade 0 gives oldMid
            // 1.1001; a new 1.1014/1.1016 gives newMid 1.1015, a move of 0.0014, which trips
            // maxMove 0.001.
            double oldMid = ((lastPrice.getBid() + lastPrice.getAsk()) / 2 - shade);
            double newMid = ((newPrice.getBid() + newPrice.getAsk()) / 2);
            if (Math.abs(oldMid - newMid) > maxMove) {
                // an alert read back is inactive but may still hold the history it was sent with
                clearHistory();
                midHistory[historyPos++] = newMid;
                active = true;
                if (log.isDebugEnabled())
                    log.debug("Move alert: from " + lastPrice.getBid() + "/" + lastPrice.getAsk()
                            + "to " + newPrice.getBid() + "/" + newPrice.getAsk());
            }

            if (!active) {
                clearHistory();
            }

        }

        return active;
    }

    private void clearHistory() {
        historyPos = 0;
        checkHistoricalPrices = false;
    }

    /**
     * While active, the next mids are recorded until the buffer holds HISTORY_LIMIT, staying
     * active. After that it stays active only while the new mid is more than maxMove from some
     * recorded mid.
     */
    private boolean doHistoryCheck(SimplePrice newPrice) {
        double newMid = ((newPrice.getBid() + newPrice.getAsk()) / 2);

        if (!checkHistoricalPrices) {
            midHistory[historyPos++] = newMid;
            checkHistoricalPrices = historyPos >= HISTORY_LIMIT;
            return active;
        }

        boolean isActive = false;
        for (int pos = 0; pos < HISTORY_LIMIT; pos++) {
            isActive |= (Math.abs(midHistory[pos] - newMid) > maxMove);
        }

        // Wraps the write position so the buffer keeps the latest HISTORY_LIMIT mids.
        if (historyPos == HISTORY_LIMIT)
            historyPos = 0;

        // active -> keep recording into the ring buffer
        if (isActive) {
            midHistory[historyPos++] = newMid;
        }
        // not active -> get ready for new history check next time around
        else {
            clearHistory();
        }

        return isActive && active;
    }

    /**
     * Ignores history and running state; maxMove is compared within 1e-10.
     */
    public boolean equals(Object o) {
        MoveAlert other = (MoveAlert) o;
        if (other == null)
            return false;
        else
            return other.alertType.equals(alertType) && other.enabled == enabled
                    && Math.abs(other.maxMove - maxMove) < 1e-10;
    }

    public double getMaxMove() {
        return maxMove;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * isActive(p, subLadder) always returns false here, so this always prints inactive.
     */
    public String toString(BasicSpotPrice p, SubLadder subLadder) {
        return new StringBuffer().append(getType()).append(", ").append(maxMove).append(", ")
                .append(isActive(p, subLadder) ? "" : "in").append("active, ")
                .append(isEnabled() ? "en" : "dis").append("abled").toString();
    }

    public String getParam() {
        return Double.toString(maxMove);
    }

    public String getClassName() {
        return "com.db.reflex.messages.config.MoveAlert";
    }

    /**
     * This implementation always reports the alert as inactive.
     * @return <code>false</code>
     */
    public boolean isActive(BasicSpotPrice p, SubLadder subLadder) {
        return false;
    }

    /**
     * Set the move alert's running state<br>
     * If state is set to <code>false</code> we clear any history<br>
     */
    public void setActive(boolean active) {
        this.active = active;
        if (!active) {
            clearHistory();
        }
    }

    /**
     * Warning: maxMove is not cloned -- this relies on the guarantee in Java that numeric
     * primitives are copied on assignment.
     */
    public Object clone() {
        // The copy keeps only maxMove and enabled; it starts inactive with empty history.
        return new MoveAlert(maxMove, enabled);
    }

    /**
     * Fields are read in exactly the order writeStream writes them. maxMove goes through a short
     * spread encoding at the context's rounding ticks, mids through 32-bit decimals at the
     * context's precision.
     */
    public void readStream(ByteArrayDataInputStream in, StreamingContext ctx) throws IOException {
        in.startRecord();
        alertType = "Move";

        // max move -> short
        maxMove = CodecUtils.decodeSpread(in.readShort(), ctx.getRoundingTicks());

        // midHistory -> int[]
        int[] array = in.readIntArray();
        if (array == null || array.length != HISTORY_LIMIT)
            throw new IOException("Invalid move alert history length");
        midHistory = new double[array.length];
        for (int i = 0; i < array.length; i++)
            midHistory[i] = CodecUtils.decodeDecimal32(array[i], ctx.getPrecision());

        // history position -> byte
        historyPos = in.readByte();
        // historyPos may equal the length, meaning a full buffer not yet wrapped.
        if (historyPos < 0 || historyPos > midHistory.length)
            throw new IOException("Invalid move alert history position: " + historyPos);

        // [0] enabled, [1] checkHistoricalPrices -> boolean
        boolean[] bools = in.readBooleans();
        enabled = bools[0];
        checkHistoricalPrices = bools[1];

        in.endRecord();
    }

    public void writeStream(ByteArrayDataOutputStream out, StreamingContext ctx) throws IOException {
        out.startRecord();

        // max move -> short
        out.writeShort(CodecUtils.encodeSpread(maxMove, ctx.getRoundingTicks()));

        // midHistory -> int[];
        int[] array = new int[midHistory.length];
        for (int i = 0; i < midHistory.length; i++)
            array[i] = CodecUtils.encodeDecimal32(midHistory[i], ctx.getPrecision());
        out.writeArray(array);

        // history position -> byte;
        out.writeByte(historyPos);

        // [0] enabled, [1] checkHistoricalPrices -> boolean[]
        out.writeBooleans(enabled, checkHistoricalPrices);

        out.endRecord();
    }
}
