/*
 * Plain state of one session: an id and participant fixed at construction, a last-use time stamped
 * at creation and by access, and a valid flag that invalidate clears for good.
 */
package org.huihoo.willow.session;

import workflow.wfmc.usermodel.Participant;

/**
 * The session of one logged-in participant; valid until invalidated or left unused longer than its manager allows.
 */
public class WillowSession {
    private String id;
    private Participant participant;
    private long lastAccessedTime = System.currentTimeMillis();
    private boolean valid = true;

    public WillowSession(String id_, Participant participant_) {
        this.id = id_;
        this.participant = participant_;
    }

    public String getId() {
        return id;
    }

    public Participant getParticipant() {
        return participant;
    }

    public long getLastAccessedTime() {
        return lastAccessedTime;
    }

    public boolean isValid() {
        return valid;
    }

    /**
     * Without calls to this method, the SessionManager timeout counts from creation.
     */
    public void access() {
        lastAccessedTime = System.currentTimeMillis();
    }

    public void invalidate() {
        valid = false;
    }
}
