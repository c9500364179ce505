package org.huihoo.willow.session;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import workflow.wfmc.usermodel.Participant;

/**
 * Keeps the live sessions by id; a session unused for longer than maxInactiveInterval milliseconds has timed out.
 */
public class SessionManager {
    private Map sessions = new HashMap();
    private long maxInactiveInterval = 30 * 60 * 1000L;

    public void setMaxInactiveInterval(long maxInactiveInterval_) {
        this.maxInactiveInterval = maxInactiveInterval_;
    }

    /**
     * Opens a session for the participant under a new random id.
     */
    public synchronized WillowSession createSession(Participant participant_) {
        WillowSession session = new WillowSession(UUID.randomUUID().toString(), participant_);
        sessions.put(session.getId(), session);
        return session;
    }

    /**
     * Returns null for an unknown id and for an invalidated or timed-out session, which is dropped.
     */
    public synchronized WillowSession findSession(String id_) {
        WillowSession session = (WillowSession) sessions.get(id_);
        if ((session != null) && (!session.isValid()
                || (System.currentTimeMillis() - session.getLastAccessedTime() > maxInactiveInterval))) {
            sessions.remove(id_);
            return null;
        }
        return session;
    }
}
