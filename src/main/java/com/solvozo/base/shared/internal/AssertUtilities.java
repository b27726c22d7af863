package com.solvozo.base.shared.internal;

public final class AssertUtilities {

    private AssertUtilities() {
    }

    /**
     * @throws IllegalArgumentException with the given message when the object is null.
     */
    public static void assertNotNull(Object object, String message) {
        if (object == null) {
            throw new IllegalArgumentException(message);
        }
    }
}
