package com.solvozo.base.shared;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the {@link IStreamCoder} of each class that is sent, by class name.
 */
public class CoderRegistry {

    private final Map<String, IStreamCoder> coders = new HashMap<String, IStreamCoder>();

    public CoderRegistry() {
        coders.put(String.class.getName(), new IStreamCoder() {
            @Override
            public void writeObject(IDataOutputStream out, Object object) throws IOException {
                out.writeUTF((String) object);
            }

            @Override
            public Object readObject(IDataInputStream in) throws IOException {
                return in.readUTF();
            }
        });
    }

    /**
     * @param className the name of the class.
     * @return the coder for the class.
     * @throws IOException when the registry holds no coder for it.
     */
    public IStreamCoder getCoder(String className) throws IOException {
        IStreamCoder coder = coders.get(className);
        if (coder == null) {
            throw new IOException("No coder for " + className);
        }
        return coder;
    }
}
