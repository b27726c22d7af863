/*
 * Forwards each message to a java.util.logging logger. It passes the logger's name as the source
 * class and no method name, so the records do not depend on caller inference.
 */
package com.solvozo.base.shared.logging;

/**
 * A logger that hands its messages on to java.util.logging, which formats the {0} parameters.
 */
public class Logger {

    private final java.util.logging.Logger logger;

    /**
     * Package-private, so instances come only through LogManager.getLogger or getLogger(Class).
     */
    Logger(java.util.logging.Logger logger) {
        this.logger = logger;
    }

    public static Logger getLogger(Class<?> clazz) {
        return LogManager.getLogger(clazz.getName());
    }

    public void log(Level level, String message) {
        logger.logp(level.toJavaLevel(), logger.getName(), null, message);
    }

    public void log(Level level, String message, Object parameter) {
        logger.logp(level.toJavaLevel(), logger.getName(), null, message, parameter);
    }

    /**
     * Passing an Object[] selects this overload, so its elements fill {0}, {1}, and so on. A
     * single non-array argument goes to the Object overload and fills {0}.
     */
    public void log(Level level, String message, Object[] parameters) {
        logger.logp(level.toJavaLevel(), logger.getName(), null, message, parameters);
    }

    /**
     * A Throwable argument selects this overload over the Object one, so it is attached as the
     * record's thrown and is not used as a format parameter.
     */
    public void log(Level level, String message, Throwable thrown) {
        logger.logp(level.toJavaLevel(), logger.getName(), null, message, thrown);
    }

    public void fine(String message) {
        logger.logp(java.util.logging.Level.FINE, logger.getName(), null, message);
    }
}
