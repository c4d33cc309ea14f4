/*
 * Heartbeat message carrying an application name and a uid on top of the HeadedMessage header;
 * both stay null when built with the no-argument constructor.
 */
package com.db.reflex.messages.remotecontrol.failover;

import com.db.reflex.messages.HeadedMessage;

public class FailoverHeartbeat extends HeadedMessage {
    private String application;
    private String uid;

    public FailoverHeartbeat() {
        super();
    }

    public FailoverHeartbeat(String application, String uid) {
        super("");
        this.uid = uid;
        this.application = application;
    }

    public String getApplication() {
        return application;
    }

    public String getUid() {
        return uid;
    }
}
