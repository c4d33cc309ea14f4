/*
 * Message carrying the interestPairs and spotPairs arrays and a flag that marks the last
 * heartbeat. The arrays are kept and returned as given, and the no-argument constructor leaves
 * every field at its default.
 */
package com.db.reflex.messages.heartbeat.scheduler;

import com.db.reflex.messages.ReflexMessage;

public class SchedulerHeartbeat extends ReflexMessage {

    private String[] interestPairs;
    private String[] spotPairs;
    private boolean last;

    public SchedulerHeartbeat() {
    }

    public SchedulerHeartbeat(String[] interestPairs, String[] spotPairs, boolean last) {
        this.interestPairs = interestPairs;
        this.spotPairs = spotPairs;
        this.last = last;
    }

    public String[] getInterestPairs() {
        return interestPairs;
    }

    public String[] getSpotPairs() {
        return spotPairs;
    }

    public boolean isLast() {
        return last;
    }
    
}
