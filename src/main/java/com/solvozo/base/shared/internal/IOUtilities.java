package com.solvozo.base.shared.internal;

import java.io.Closeable;
import java.io.IOException;

public final class IOUtilities {

    private IOUtilities() {
    }

    /**
     * Closes the given stream, if any, and ignores an {@link IOException}.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // ignore
        }
    }
}
