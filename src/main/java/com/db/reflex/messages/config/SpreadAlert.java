package com.db.reflex.messages.config;

import com.db.reflex.messages.rates.BasicSpotPrice;
import com.db.reflex.messages.streaming.ByteArrayDataInputStream;
import com.db.reflex.messages.streaming.ByteArrayDataOutputStream;
import com.db.reflex.messages.streaming.StreamingContext;
import com.db.reflex.reflexIIutils.Utils;

import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Spread alert: active when a price's spread exceeds the ladder's maximum rung spread plus factor.
 */
public class SpreadAlert extends LadderAlert {

    private static Logger log = Utils.getLogger(SpreadAlert.class);

    protected double factor;

    public SpreadAlert() {
    }

    /**
     * Create a new Spread Alert
     * @param factor the zeta (spreadFactor) for this alert
     * @param enabled <code>true</code> if this alert should be enabled, <code>false</code> otherwise
     */
    public SpreadAlert(double factor, boolean enabled) {
        super(enabled);

        this.factor = factor;
        alertType = "Spread";
    }

    public Object clone() {
        return new SpreadAlert(factor, enabled);
    }

    /**
     * Checks whether the price's spread exceeds the ladder's maximum spread plus the spread factor.
     * @param newPrice the spot price or summary swap price
     * @param subLadder the ladder supplying the maximum spread
     * @return <code>true</code> if the price is out of the spread limits
     */
    public boolean isActive(BasicSpotPrice newPrice, SubLadder subLadder) {
        // Both arguments must be non-null; there are no null checks here.
        double spread = newPrice.getAsk() - newPrice.getBid();

        double maxSpread = subLadder.getMaxSpread();
        boolean untradeable = checkTradeability(spread, maxSpread, factor);
        if (log.isDebugEnabled()) {
            log.debug(newPrice.getCcyPair() + " " + subLadder.getGroupName() + ": spread=" +
                    (Utils.round(spread * 1e13) / 1e13) + ", zeta=" + factor + ", maxSpread=" +
                    maxSpread + ", " + (untradeable ? "un" : "") + "tradeable");
        }

        return untradeable;
    }

    /**
     * Rounding error in spread values happens so we round to 13 decimal places.
     */
    public static boolean checkTradeability(double spread, double maxSpread, double zeta) {
        // Only a spread strictly above maxSpread + zeta counts. E.g. ask 1.1002 minus bid 1.1000
        // can yield a double a hair off 0.0002. Rounding restores 0.0002, so with maxSpread 0.0002
        // and zeta 0 it stays tradeable.
        return Utils.compareRates(Utils.round(spread * 1e13) / 1e13, maxSpread + zeta) > 0;
    }

    public double getSpreadFactor() {
        return factor;
    }

    /**
     * Compares type, enabled and factor within 1e-10.
     */
    public boolean equals(Object o) {
        SpreadAlert other = (SpreadAlert) o;
        if (other == null)
            return false;
        else
            return other.alertType.equals(alertType) && other.enabled == enabled
                    && Math.abs(other.factor - factor) < 1e-10;
    }

    public String toString(BasicSpotPrice p, SubLadder subLadder) {
        return new StringBuffer().append(getType()).append(", ").append(factor).append(", ")
                .append(isActive(p, subLadder) ? "" : "in").append("active, ")
                .append(isEnabled() ? "en" : "dis").append("abled").toString();
    }

    public String getParam() {
        return Double.toString(factor);
    }

    public String getClassName() {
        return "com.db.reflex.messages.config.SpreadAlert";
    }

    /**
     * Factor is sent as a full double, unlike MoveAlert's short encoding, and ctx is not used.
     * Order must match writeStream.
     */
    public void readStream(ByteArrayDataInputStream in, StreamingContext ctx) throws IOException {
        in.startRecord();
        alertType = "Spread";

        // factor -> double
        factor = in.readDouble();

        // enabled -> boolean
        enabled = in.readBoolean();

        in.endRecord();
    }

    public void writeStream(ByteArrayDataOutputStream out, StreamingContext ctx) throws IOException {
        out.startRecord();

        // factor -> double
        out.writeDouble(factor);

        // enabled -> boolean
        out.writeBoolean(enabled);

        out.endRecord();
    }
}
