/*
 * Callbacks for an arriving heartbeat and for a run of heartbeats that failed to arrive.
 */
package com.db.reflex.messages.heartbeat;

import com.db.reflex.messages.jms.JmsListener;

import java.util.Date;

public interface HeartbeatListener extends JmsListener {

    void onHeartbeat(String sentFrom, String sentBy);

    void onSkippedHeartbeats(String sentFrom, String sentBy, Date lastUpdate);

}
