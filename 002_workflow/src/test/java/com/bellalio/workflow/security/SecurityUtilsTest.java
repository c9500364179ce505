package com.bellalio.workflow.security;

import static org.junit.Assert.*;

import com.bellalio.workflow.wfmc.usermodel.ParticipantImpl;

import org.huihoo.willow.naming.ContextFactory;
import org.huihoo.willow.session.SessionManager;
import org.huihoo.willow.session.WillowSession;
import org.junit.Test;

import workflow.WorkflowException;
import workflow.wfmc.usermodel.Participant;

public class SecurityUtilsTest {
    static boolean refused(String sessionId) {
        try {
            SecurityUtils.getParticipant(sessionId);
            return false;
        } catch (WorkflowException e) {
            return true;
        }
    }

    @Test
    public void sessionGivesItsParticipantUntilInvalidatedOrTimedOut() throws Exception {
        SessionManager sessions = ContextFactory.getWillowContext().getGlobalSessionManager();
        Participant alice = new ParticipantImpl(null, "alice", "Alice", null, null);
        WillowSession session = sessions.createSession(alice);
        assertSame(alice, SecurityUtils.getParticipant(session.getId()));
        assertTrue(refused("no-such-session"));

        session.invalidate();
        assertTrue(refused(session.getId()));

        String idle = sessions.createSession(alice).getId();
        sessions.setMaxInactiveInterval(1);
        try {
            Thread.sleep(20);
            assertTrue(refused(idle));
        } finally {
            sessions.setMaxInactiveInterval(30 * 60 * 1000L);
        }
    }
}
