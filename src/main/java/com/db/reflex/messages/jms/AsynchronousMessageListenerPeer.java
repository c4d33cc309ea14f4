package com.db.reflex.messages.jms;

import com.db.reflex.reflexIIutils.BlockingQueue;
import com.db.reflex.reflexIIutils.Utils;

import java.util.Timer;
import java.util.TimerTask;

import javax.jms.Message;
import javax.jms.MessageListener;

import org.apache.log4j.Logger;

/**
 * Class to make a sychronous MessageListener asynchronous. Incoming messages are queued and passed to the
 * delegate listener on a thread of its own.
 *
 * A statistics timer logs queue sizes and the average processing time every
 * {@link #STATISTICS_TIMEOUT} milliseconds at INFO level.
 */
public class AsynchronousMessageListenerPeer implements MessageListenerPeer, Runnable {
    private static Logger log = Utils.getLogger(AsynchronousMessageListenerPeer.class);

	private MessageListener delegate = null;

	private BlockingQueue queue;

	/**
	 * A daemon timer, so it never keeps the JVM alive. It is never cancelled.
	 */
	private Timer statisticTimer = new Timer(true);

	public static final int STATISTICS_TIMEOUT = 60 * 1000;

	/**
	 * Both counters hold totals for the current statistics interval, with time in milliseconds.
	 */
	private int totalTime = 0;
	private int messagesProcessed = 0;
    private String channelAlias;

	/**
	 * Creates a new AsynchronousMessageListenerPeer. Does start a thread.
	 */
	public AsynchronousMessageListenerPeer(String channelAlias) {
        this.channelAlias=channelAlias;
        queue = new BlockingQueue();
        // The first report comes one minute after construction, then one every minute.
        statisticTimer.scheduleAtFixedRate(new StatisticsTask(), STATISTICS_TIMEOUT, STATISTICS_TIMEOUT);
		Thread t = new Thread(this, channelAlias + " handler");
		t.setDaemon(true);
		t.start();
	}

	/** @see com.db.reflex.messages.jms.MessageListenerPeer#setDelegate(javax.jms.MessageListener) */
	public synchronized void setDelegate(MessageListener delegate) {
		this.delegate = delegate;
	}

	/** @see javax.jms.MessageListener#onMessage(javax.jms.Message) */
	public void onMessage(Message message) {
		// Returns at once, and processing happens on the handler thread.
		queue.enqueue(message);
	}

	/**
	 * Main thread body to do the processing.
	 */
	public void run() {
		while (true) {
			Message message = (Message) queue.dequeue();
			// A message taken while no delegate is set is discarded, not requeued.
			if (delegate != null) {
				long t1 = System.currentTimeMillis();
				try {
					delegate.onMessage(message);
				} catch (Exception e) {
                    log.error("Failed to process message: " + message, e);
				} finally {
					long t2 = System.currentTimeMillis();
					totalTime += (t2 - t1);
					messagesProcessed++;
				}
			}
		}
	}

	/** @see com.db.reflex.messages.jms.MessageListenerPeer#getQueueSize() */
	public int getQueueSize() {
		return queue.getSize();
	}

	private class StatisticsTask extends TimerTask {
		public void run() {

			int maxQueueSize = queue.getMaxSize();
			int minQueueSize = queue.getMinSize();
			// The values are read and then reset, so each interval starts from zero.
			int totalTime=AsynchronousMessageListenerPeer.this.totalTime;
			int messagesProcessed=AsynchronousMessageListenerPeer.this.messagesProcessed;
			queue.resetSize();
			AsynchronousMessageListenerPeer.this.totalTime = 0;
			AsynchronousMessageListenerPeer.this.messagesProcessed = 0;
	        // With no messages in an interval, 0.0/0.0 is logged as NaN.
	        log.info("Max. queue size " + maxQueueSize + ", min. queue size " + minQueueSize + ", " + "avg. time " + (double) totalTime/(double) messagesProcessed + "ms for " +channelAlias);

		}
	}
}
