package com.solvozo.container.servlet.server;

import com.solvozo.base.server.ISession;

import javax.servlet.http.HttpSessionEvent;

/**
 * A listener class for {@link javax.servlet.http.HttpSession} events. Kills the ULC sessions of a destroyed
 * HTTP session.
 */
public class HttpSessionListener implements javax.servlet.http.HttpSessionListener {

    @Override
    public void sessionCreated(HttpSessionEvent se) {
        // do nothing
    }

    @Override
    public void sessionDestroyed(HttpSessionEvent se) {
        SessionStore store = ServletContainerAdapterHelper.getSessionStore(se.getSession());
        if (store != null) {
            for (String sessionId : store.getSessionIds()) {
                ISession session = store.get(sessionId);
                SendRequestsCommand.removeResponseContainerForSession(sessionId);
                session.kill();
            }

        }
    }
}
