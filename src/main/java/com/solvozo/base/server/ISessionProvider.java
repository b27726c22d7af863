package com.solvozo.base.server;

/**
 * Creates the sessions of a configured application.
 */
public interface ISessionProvider {

    ISession createSession();
}
