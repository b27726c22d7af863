/*
 * Wraps the java.util.logging logger of the given name in a new Logger on each call.
 */
package com.solvozo.base.shared.logging;

public final class LogManager {

    private LogManager() {
    }

    public static Logger getLogger(String name) {
        return new Logger(java.util.logging.Logger.getLogger(name));
    }
}
