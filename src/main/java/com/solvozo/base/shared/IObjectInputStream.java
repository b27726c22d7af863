package com.solvozo.base.shared;

import java.io.IOException;

/**
 * Reads the objects that an {@link IObjectOutputStream} wrote.
 */
public interface IObjectInputStream {

    Object readObject() throws IOException;
}
