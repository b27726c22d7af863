package com.solvozo.base.shared;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Provides the streams that carry the data over the transport.
 */
public interface ICarrierStreamProvider {

    OutputStream getCarrierOutputStream(OutputStream out);

    InputStream getCarrierInputStream(InputStream in);
}
