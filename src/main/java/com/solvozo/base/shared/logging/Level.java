package com.solvozo.base.shared.logging;

/**
 * The levels of the log messages, each standing for a {@link java.util.logging.Level}.
 */
public enum Level {
    FINE(java.util.logging.Level.FINE),
    INFO(java.util.logging.Level.INFO),
    WARNING(java.util.logging.Level.WARNING);

    private final java.util.logging.Level level;

    Level(java.util.logging.Level level) {
        this.level = level;
    }

    java.util.logging.Level toJavaLevel() {
        return level;
    }
}
