package com.db.reflex.messages;

import org.apache.activemq.broker.BrokerService;

/**
 * The embedded ActiveMQ broker that stands in for the Nirvana JMS server in tests, started once per run,
 * and the properties of the channel aliases on it (jndi.properties names each channel's :tcf and :topic).
 */
public class EmbeddedBroker {
    private static BrokerService broker;

    public static synchronized void start() throws Exception {
        // Started once per JVM; later calls leave the running broker as it is.
        if (broker == null) {
            broker = new BrokerService();
            broker.setBrokerName("reflex");
            // Nothing is written to disk and no JMX is set up, so runs leave no state behind.
            broker.setPersistent(false);
            broker.setUseJmx(false);
            broker.start();
        }
    }

    /**
     * Sets the required properties of an alias for the given channel.
     */
    public static void alias(String alias, String channel) {
        String[][] settings = { { "contextfactory", "org.apache.activemq.jndi.ActiveMQInitialContextFactory" },
                { "server", "vm://reflex?create=false" }, { "channel", channel }, { "channeluid", "reflex" },
                { "channelpass", "reflex" }, { "user", "reflex" }, { "password", "reflex" } };
        for (int i = 0; i < settings.length; i++) {
            // Produces system properties such as "<alias>.server", which are read back as
            // configuration.
            System.setProperty(alias + "." + settings[i][0], settings[i][1]);
        }
    }
}
