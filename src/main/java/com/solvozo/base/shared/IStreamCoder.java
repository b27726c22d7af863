package com.solvozo.base.shared;

import java.io.IOException;

/**
 * Writes and reads one object of a class.
 */
public interface IStreamCoder {

    void writeObject(IDataOutputStream out, Object object) throws IOException;

    Object readObject(IDataInputStream in) throws IOException;
}
