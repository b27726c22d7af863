package com.solvozo.base.shared;

import java.io.Closeable;
import java.io.IOException;

/**
 * Writes objects, each with the coder that the {@link CoderRegistry} holds for its class.
 */
public interface IObjectOutputStream extends Closeable {

    void writeObject(Object object) throws IOException;
}
