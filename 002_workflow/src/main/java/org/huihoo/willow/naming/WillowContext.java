package org.huihoo.willow.naming;

import org.huihoo.willow.session.SessionManager;

/**
 * The server context the engine runs in.
 */
public class WillowContext {
    private SessionManager globalSessionManager = new SessionManager();

    public SessionManager getGlobalSessionManager() {
        return globalSessionManager;
    }
}
