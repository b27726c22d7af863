package com.solvozo.container.servlet.server;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the response containers of the sessions.
 */
public class SendRequestsCommand {

    private static final Map<String, Object> responseContainers = new ConcurrentHashMap<String, Object>();

    private SendRequestsCommand() {
    }

    /**
     * Drops the response container of the session with the given id.
     */
    public static void removeResponseContainerForSession(String sessionId) {
        responseContainers.remove(sessionId);
    }
}
