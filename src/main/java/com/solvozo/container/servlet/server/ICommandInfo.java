package com.solvozo.container.servlet.server;

import com.solvozo.base.server.IContainerServices;
import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.ICarrierStreamProvider;
import com.solvozo.base.shared.IDataStreamProvider;

/**
 * The parameters and configuration details that a {@link ContainerCommand} uses.
 */
public interface ICommandInfo {

    ICarrierStreamProvider getCarrierStreamProvider();

    IDataStreamProvider getDataStreamProvider();

    CoderRegistry getCoderRegistry();

    /**
     * @return the class name of the application whose sessions are created.
     */
    String getApplicationClassName();

    IContainerServices getContainerServices();
}
