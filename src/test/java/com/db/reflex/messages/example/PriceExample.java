/*
 * Starts an embedded, non-persistent broker and points the Prices alias at it through system
 * properties. It then sends one ReflexSpotPrice carrying two ladders and prints what the
 * subscriber's listener hands back. The listener thread and main meet through a one-slot queue:
 * the listener adds the price, and main waits up to ten seconds to take it. Publisher and
 * subscriber are disconnected before the broker stops.
 */
package com.db.reflex.messages.example;

import com.db.reflex.messages.Header;
import com.db.reflex.messages.jms.JmsPublisher;
import com.db.reflex.messages.jms.PriceListener;
import com.db.reflex.messages.jms.PriceSubscriber;
import com.db.reflex.messages.rates.BasicSpotPrice;
import com.db.reflex.messages.rates.LadderPrice;
import com.db.reflex.messages.rates.ReflexSpotPrice;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.activemq.broker.BrokerService;

/**
 * The library's start: publishes a spot price on the Prices channel and receives it.
 * An embedded ActiveMQ broker stands in for the Nirvana JMS server; jndi.properties names the channel's
 * Prices:tcf and Prices:topic on it.
 */
public class PriceExample {

    public static void main(String[] args) throws Exception {
        BrokerService broker = new BrokerService();
        broker.setBrokerName("reflex");
        broker.setPersistent(false);
        broker.setUseJmx(false);
        broker.start();

        // the Prices channel alias
        System.setProperty("Prices.contextfactory", "org.apache.activemq.jndi.ActiveMQInitialContextFactory");
        // The VM transport with create=false joins the broker started above instead of starting a
        // new one, so that broker must already be running when the first connection is made.
        System.setProperty("Prices.server", "vm://reflex?create=false");
        System.setProperty("Prices.channel", "Prices");
        System.setProperty("Prices.channeluid", "reflex");
        System.setProperty("Prices.channelpass", "reflex");
        System.setProperty("Prices.user", "reflex");
        System.setProperty("Prices.password", "reflex");

        // One slot is enough because only one price is sent; add on a full ArrayBlockingQueue
        // would throw IllegalStateException rather than block.
        final BlockingQueue received = new ArrayBlockingQueue(1);
        PriceSubscriber subscriber = new PriceSubscriber("Prices");
        subscriber.addPriceListener(new PriceListener() {
            public void priceReceived(BasicSpotPrice price) {
                received.add(price);
            }
        });

        ReflexSpotPrice price = new ReflexSpotPrice("EURUSD", 1.08251, 1.08263, "Blend");
        price.setHeader(new Header("PriceExample"));
        LadderPrice core = new LadderPrice("Ladder1", true);
        core.setTradeable(true);
        LadderPrice wide = new LadderPrice("Ladder2", false);
        wide.setAddAlert("Spread");
        price.setLadders(new LadderPrice[] { core, wide });

        JmsPublisher publisher = new JmsPublisher("Prices");
        price.send(publisher);

        // poll returns null if no price arrives within ten seconds, and the branch below reports
        // that instead of dereferencing a null.
        ReflexSpotPrice arrived = (ReflexSpotPrice) received.poll(10, TimeUnit.SECONDS);
        if (arrived == null) {
            System.out.println("No price arrived");
        } else {
            System.out.println("Received " + arrived.getCcyPair() + " " + arrived.getBid() + "/" + arrived.getAsk()
                    + " from " + arrived.getSource() + ", sent by " + arrived.getHeader().getSentBy() + "@" + arrived.getHeader().getSentFrom()
                    + ", core ladder tradeable: " + arrived.coreLadderTradeable()
                    + ", alerts: " + java.util.Arrays.asList(arrived.getAlerts()));
            System.out.println(arrived);
        }
        // Both users are disconnected while the broker is still up, and the broker is stopped
        // last.
        publisher.jmsDisconnect();
        subscriber.jmsDisconnect();
        broker.stop();
    }
}
