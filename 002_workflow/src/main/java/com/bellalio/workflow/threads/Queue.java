/*
 * Head and tail references to a chain of EventQueueItem nodes; both start null.
 */
package com.bellalio.workflow.threads;

class Queue {
    EventQueueItem head = null;
    EventQueueItem tail = null;
}
