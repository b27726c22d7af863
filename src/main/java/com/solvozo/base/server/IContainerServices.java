package com.solvozo.base.server;

/**
 * The services that the container hosting the sessions offers to them.
 */
public interface IContainerServices {

    /**
     * @param name the name of the parameter.
     * @return the value of the container's init parameter, or null when it is not set.
     */
    String getInitParameter(String name);
}
