/*
 * A stand-in for the application session: it keeps the class name of the application and logs its end; running
 * the application belongs to the host that deploys this component.
 */
package com.solvozo.base.server;

import com.solvozo.base.shared.logging.Level;
import com.solvozo.base.shared.logging.Logger;

public class ULCSession implements ISession {

    private static final Logger logger = Logger.getLogger(ULCSession.class);

    private final String applicationClassName;
    private final IContainerServices containerServices;

    public ULCSession(String applicationClassName, IContainerServices containerServices) {
        this.applicationClassName = applicationClassName;
        this.containerServices = containerServices;
    }

    @Override
    public void kill() {
        logger.log(Level.INFO, "Session of application {0} ended", applicationClassName);
    }
}
