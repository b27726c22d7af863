/*
 * Builds the data layer that the object streams use on top of the carrier streams. Both directions
 * use the java.io modified UTF-8 format: a two-byte length followed by the encoded characters. A
 * string over 65535 encoded bytes therefore fails on writing.
 */
package com.solvozo.base.shared;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Provides data streams over {@link DataOutputStream} and {@link DataInputStream}.
 */
public class DefaultDataStreamProvider implements IDataStreamProvider {

    @Override
    public IDataOutputStream getDataOutputStream(OutputStream out) {
        final DataOutputStream data = new DataOutputStream(out);
        // The returned stream's close() closes the DataOutputStream and, with it, the stream
        // passed in.
        return new IDataOutputStream() {
            @Override
            public void writeUTF(String value) throws IOException {
                data.writeUTF(value);
            }

            @Override
            public void close() throws IOException {
                data.close();
            }
        };
    }

    @Override
    public IDataInputStream getDataInputStream(InputStream in) {
        // The method reference is bound to one DataInputStream created here, and its readUTF
        // serves as the single method of IDataInputStream.
        return new DataInputStream(in)::readUTF;
    }
}
