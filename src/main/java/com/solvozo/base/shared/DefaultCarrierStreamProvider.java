/*
 * Passes the transport's streams through unchanged, so the data layer reads and writes the raw
 * request and response bytes with nothing in between.
 */
package com.solvozo.base.shared;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Hands the transport's streams through as they are.
 */
public class DefaultCarrierStreamProvider implements ICarrierStreamProvider {

    @Override
    public OutputStream getCarrierOutputStream(OutputStream out) {
        return out;
    }

    @Override
    public InputStream getCarrierInputStream(InputStream in) {
        return in;
    }
}
