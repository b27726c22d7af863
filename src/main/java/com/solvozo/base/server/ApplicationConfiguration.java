package com.solvozo.base.server;

/**
 * The application configuration in force. A deployment without one gets {@code null} from {@link #getInstance()}.
 */
public abstract class ApplicationConfiguration {

    private static ApplicationConfiguration instance;

    /**
     * @return the configuration in force, or null when the deployment has none.
     */
    public static ApplicationConfiguration getInstance() {
        return instance;
    }

    /**
     * @param containerServices the services of the container that hosts the sessions.
     * @return the provider of the configured application's sessions.
     */
    public abstract ISessionProvider getSessionProvider(IContainerServices containerServices);
}
