package com.solvozo.container.servlet.server;

import com.solvozo.base.server.ISession;

/**
 * The session that a store holds for a created session.
 */
public class ActivationSession implements ISession {

    private final ISession session;

    public ActivationSession(ISession session) {
        this.session = session;
    }

    @Override
    public void kill() {
        session.kill();
    }
}
