/*
 * Frames each object as its class name followed by the coder's output, so the reader can pick the
 * matching coder. Only classes with a coder in the registry can be written, which by default means
 * String.
 */
package com.solvozo.base.shared.internal;

import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.IDataOutputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;

/**
 * Writes each object as its class name followed by what the class's coder writes.
 */
public class UlcObjectOutputStream implements IObjectOutputStream {

    private final IDataOutputStream out;
    private final CoderRegistry coderRegistry;

    public UlcObjectOutputStream(IDataOutputStream out, CoderRegistry coderRegistry) {
        this.out = out;
        this.coderRegistry = coderRegistry;
    }

    @Override
    public void writeObject(Object object) throws IOException {
        // A null object throws NullPointerException here, since it has no class to name.
        String className = object.getClass().getName();
        // The coder is looked up before anything is written, so an unregistered class fails
        // without leaving a half-written record in the stream.
        IStreamCoder coder = coderRegistry.getCoder(className);
        out.writeUTF(className);
        coder.writeObject(out, object);
    }

    @Override
    public void close() throws IOException {
        out.close();
    }
}
