package com.db.reflex.messages.streaming;

/**
 * Context object that works in conjunction with "streamable" objects.  This context object can hold state necessary to help encode and decode an object.
 */
public class StreamingContext {

    /**
     * Both fields start at zero until set. As an argument to CodecUtils, precision must lie
     * between 0 and 10.
     */
    private int precision;
    private double roundingTicks;

    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public double getRoundingTicks() {
        return roundingTicks;
    }

    public void setRoundingTicks(double roundingTicks) {
        this.roundingTicks = roundingTicks;
    }

}
