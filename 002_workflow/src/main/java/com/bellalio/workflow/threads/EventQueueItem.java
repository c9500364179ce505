/*
 * Singly linked queue node: holds one MonitorEvent and a link onward.
 */
package com.bellalio.workflow.threads;

class EventQueueItem {
    MonitorEvent event = null;
    EventQueueItem next = null;

    EventQueueItem(MonitorEvent evt) {
        event = evt;
    }
}
