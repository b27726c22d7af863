package com.solvozo.base.shared;

import java.io.IOException;

/**
 * What the coders read from.
 */
public interface IDataInputStream {

    String readUTF() throws IOException;
}
