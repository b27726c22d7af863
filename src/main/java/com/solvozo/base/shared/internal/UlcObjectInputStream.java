/*
 * Reads each object as its class name, then the value that the coder registered for that name
 * decodes. This must mirror UlcObjectOutputStream's order exactly.
 */
package com.solvozo.base.shared.internal;

import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.IDataInputStream;
import com.solvozo.base.shared.IObjectInputStream;

import java.io.IOException;

/**
 * Reads the objects that an {@link UlcObjectOutputStream} wrote.
 */
public class UlcObjectInputStream implements IObjectInputStream {

    private final IDataInputStream in;
    private final CoderRegistry coderRegistry;

    public UlcObjectInputStream(IDataInputStream in, CoderRegistry coderRegistry) {
        this.in = in;
        this.coderRegistry = coderRegistry;
    }

    @Override
    public Object readObject() throws IOException {
        // The name read first selects the coder, and getCoder throws IOException for an
        // unregistered name. The coder then reads the value from the same stream.
        return coderRegistry.getCoder(in.readUTF()).readObject(in);
    }
}
