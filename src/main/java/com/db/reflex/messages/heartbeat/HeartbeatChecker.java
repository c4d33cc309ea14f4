/*
 * Watches a heartbeat stream on a timer. onHeartbeat records the sender and arrival time and marks
 * the checker active. run, scheduled periodically, reports skipped heartbeats once too long has
 * passed, which marks the checker inactive. Both events are forwarded to the listener when one is
 * set.
 */
package com.db.reflex.messages.heartbeat;

import com.db.reflex.reflexIIutils.Utils;

import java.util.Date;
import java.util.TimerTask;

public class HeartbeatChecker extends TimerTask implements HeartbeatListener {
   
    private long heartbeatLastReceivedTime;
    private HeartbeatListener heartbeatListener;
    private String lastSentFrom;
    private String lastSentBy;
    private boolean active;
    private long failoverHeartBeatPeriod;

    public HeartbeatChecker(long failoverHeartBeatPeriod) {
        this.failoverHeartBeatPeriod = failoverHeartBeatPeriod;
    }

    public void run() {
        long now = Utils.time();
        // The limit is two periods plus 1000 in Utils.time units, so with a period of 5000 a gap
        // of more than 11000 triggers it. It fires again on every run until a heartbeat arrives,
        // and before the first heartbeat the last received time is 0.
        if (now - heartbeatLastReceivedTime > failoverHeartBeatPeriod * 2 + 1000) {
            onSkippedHeartbeats(lastSentFrom, lastSentBy, new Date(heartbeatLastReceivedTime));
        }
    }

    public void onHeartbeat(String sentFrom, String sentBy) {
        this.active = true;
        this.lastSentFrom = sentFrom;
        this.lastSentBy = sentBy;
        this.heartbeatLastReceivedTime = Utils.time();

        if(heartbeatListener != null) {
            heartbeatListener.onHeartbeat(sentFrom, sentBy);
        }
    }

    public void onSkippedHeartbeats(String sentFrom, String sentBy, Date lastUpdate) {
        this.active = false;
        
        if(heartbeatListener != null) {
            // Passes on the stored sender values, not the arguments.
            heartbeatListener.onSkippedHeartbeats(lastSentFrom, lastSentBy, lastUpdate);
        }
    }

    public String getLastSentBy() {
        return lastSentBy;
    }

    public String getLastSentFrom() {
        return lastSentFrom;
    }
    
    public void setHeartbeatListener(HeartbeatListener heartbeatListener) {
        this.heartbeatListener = heartbeatListener;
    }
    
    public boolean isActive() {
        return active;
    }

    public long getHeartbeatLastReceivedTime() {
        return heartbeatLastReceivedTime;
    }
    
}
