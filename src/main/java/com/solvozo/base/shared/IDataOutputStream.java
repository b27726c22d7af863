package com.solvozo.base.shared;

import java.io.Closeable;
import java.io.IOException;

/**
 * What the coders write to.
 */
public interface IDataOutputStream extends Closeable {

    void writeUTF(String value) throws IOException;
}
