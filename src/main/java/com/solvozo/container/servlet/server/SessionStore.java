package com.solvozo.container.servlet.server;

import com.solvozo.base.server.ISession;

/**
 * Keeps the sessions by their ids.
 */
public abstract class SessionStore {

    public abstract String[] getSessionIds();

    public abstract void register(String key, ISession session);

    public abstract void unregister(ISession session);

    /**
     * @return the session registered under the key, or null.
     */
    public abstract ISession get(String key);
}
