/*
 * A singly linked FIFO guarded by this object's monitor: sendEvent appends at the tail and wakes
 * the waiters, and getNextEvent blocks until head is non-null and then unlinks it.
 */
package com.bellalio.workflow.threads;

/**
 * First-in first-out queue of MonitorEvents; getNextEvent waits until one is sent.
 */
class EventQueue {
    private Queue queue = new Queue();

    synchronized void sendEvent(MonitorEvent event) {
        EventQueueItem item = new EventQueueItem(event);
        if (queue.tail == null) {
            queue.head = item;
        } else {
            queue.tail.next = item;
        }
        queue.tail = item;
        notifyAll();
    }

    synchronized MonitorEvent getNextEvent() throws InterruptedException {
        while (queue.head == null) {
            wait();
        }
        EventQueueItem item = queue.head;
        queue.head = item.next;
        // Emptying the queue also clears tail, so the next sendEvent sets head again.
        if (queue.head == null) {
            queue.tail = null;
        }
        return item.event;
    }
}
