package com.db.reflex.reflexIIutils;

import java.util.LinkedList;

/**
 * Thread-safe FIFO queue whose dequeue() waits while the queue is empty. It keeps the
 * highest and lowest size seen since the last resetSize().
 */
public class BlockingQueue {
    private LinkedList items = new LinkedList();
    private int maxSize;
    /**
     * minSize starts at 0 and only moves down, so it stays 0 until resetSize() sets it from the
     * current size.
     */
    private int minSize;

    public synchronized void enqueue(Object item) {
        items.addLast(item);
        maxSize = Math.max(maxSize, items.size());
        // Wakes every waiting dequeue(); each one rechecks for emptiness in its loop.
        notifyAll();
    }

    public synchronized Object dequeue() {
        while (items.isEmpty()) {
            try {
                wait();
            } catch (InterruptedException e) {
                // keep waiting for an item
            }
        }
        Object item = items.removeFirst();
        minSize = Math.min(minSize, items.size());
        return item;
    }

    public synchronized int getSize() {
        return items.size();
    }

    public synchronized int getMaxSize() {
        return maxSize;
    }

    public synchronized int getMinSize() {
        return minSize;
    }

    public synchronized void resetSize() {
        // Both marks restart from the current size: with 3 items queued, max and min are both 3.
        maxSize = minSize = items.size();
    }
}
