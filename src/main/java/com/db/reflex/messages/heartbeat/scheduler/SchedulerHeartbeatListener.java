package com.db.reflex.messages.heartbeat.scheduler;

import java.util.Set;

/**
 * Gets the pair sets with each heartbeat, with the last one, and when heartbeats stop.
 */
public interface SchedulerHeartbeatListener {

    /**
     * a heartbeat received
     */
    void onHeartbeat(Set interestPairs, Set spotPairs);

    /**
     * the last heartbeat received
     */
    void onLastHeartbeat(Set interestPairs, Set spotPairs);

    /**
     * no heartbeat received for the certain period
     */
    void onExpired(Set interestPairs, Set spotPairs);
    
}
