package com.solvozo.base.server;

/**
 * An application session that runs on the server.
 */
public interface ISession {

    /**
     * Ends the session.
     */
    void kill();
}
