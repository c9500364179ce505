/*
 * Turns a session id into the Participant acting under it, using the global session manager. A
 * missing session, or one that has no participant, ends in a WorkflowException reporting a
 * timeout. The store wrappers call it first in every secured operation.
 */
package com.bellalio.workflow.security;

import org.huihoo.willow.naming.ContextFactory;
import org.huihoo.willow.naming.WillowContext;
import org.huihoo.willow.session.SessionManager;
import org.huihoo.willow.session.WillowSession;

import workflow.WorkflowException;
import workflow.wfmc.usermodel.Participant;

/**
 *  * 工作流安全检查工具类
 */
@SuppressWarnings("all")
public class SecurityUtils {
    static public Participant getParticipant(String session_) throws WorkflowException {
    	WillowContext ctx = ContextFactory.getWillowContext();
    	SessionManager sessionManager = ctx.getGlobalSessionManager();
        WillowSession s_ = sessionManager.findSession(session_);
        if (null == s_) {
            throw new WorkflowException("WorkflowSession timeOut");
        }
        // A session without a participant is invalidated before throwing, so later calls with the
        // same id find no session.
        if (s_.getParticipant() == null) {
            s_.invalidate();
            throw new WorkflowException("WorkflowSession timeOut");
        }
        // access() is called only on the success path, after both checks have passed.
        s_.access();
        return s_.getParticipant();
    }    
}
