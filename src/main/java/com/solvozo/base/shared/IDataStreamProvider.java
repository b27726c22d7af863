package com.solvozo.base.shared;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Provides the data streams that the coders write to and read from.
 */
public interface IDataStreamProvider {

    IDataOutputStream getDataOutputStream(OutputStream out);

    IDataInputStream getDataInputStream(InputStream in);
}
