/*
 * Serves each POST by reading the body through three layers: the carrier stream, then the data
 * stream, then the object stream. The first object names the command. Thread-local helpers hold
 * the current config, request and response while the command runs and are cleared afterwards. The
 * servlet also acts as the command info and the container services that commands receive. The
 * three providers are instance fields shared by every request on this servlet.
 */
package com.solvozo.container.servlet.server;

import com.solvozo.base.server.IContainerServices;
import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.DefaultCarrierStreamProvider;
import com.solvozo.base.shared.DefaultDataStreamProvider;
import com.solvozo.base.shared.ICarrierStreamProvider;
import com.solvozo.base.shared.IDataStreamProvider;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.internal.UlcObjectInputStream;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The servlet that serves the commands: the first object of a POST's body names the command, which then handles the
 * rest of the request and writes the response.
 */
public class ServletContainerAdapter extends HttpServlet implements ICommandInfo, IContainerServices {

    private static final long serialVersionUID = 1L;

    /**
     * The init parameter that holds the class name of the application whose sessions are created.
     */
    public static final String APPLICATION_CLASS_NAME_PARAM = "applicationClassName";

    /**
     * The providers and the registry are created once per servlet instance and used by all
     * concurrent requests.
     */
    private final ICarrierStreamProvider carrierStreamProvider = new DefaultCarrierStreamProvider();
    private final IDataStreamProvider dataStreamProvider = new DefaultDataStreamProvider();
    private final CoderRegistry coderRegistry = new CoderRegistry();

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        // Has to run before the command executes, because commands reach the request, response and
        // HTTP session only through ServletContainerAdapterHelper.
        ServletContainerAdapterHelper.setCurrent(getServletConfig(), request, response);
        try {
            InputStream carrierIn = getCarrierStreamProvider().getCarrierInputStream(request.getInputStream());
            IObjectInputStream in = new UlcObjectInputStream(getDataStreamProvider().getDataInputStream(carrierIn),
                    getCoderRegistry());
            // String.valueOf turns a null first object into "null", which matches no command. The
            // same object stream goes to the command, so it continues reading the body after the
            // name.
            createCommand(String.valueOf(in.readObject())).execute(in);
        } finally {
            // Clearing in finally keeps a pooled request thread from holding on to this request
            // after it ends, even when the command throws.
            ServletContainerAdapterHelper.setCurrent(null, null, null);
        }
    }

    /**
     * Matches the name against the commands' simple class names, such as "CreateSessionCommand".
     * It creates a new command for each request and throws ServletException for any other name.
     */
    private ContainerCommand createCommand(String name) throws ServletException {
        if (CreateSessionCommand.class.getSimpleName().equals(name)) {
            return new CreateSessionCommand(this);
        }
        if (AuthenticationCommand.class.getSimpleName().equals(name)) {
            return new AuthenticationCommand(this);
        }
        throw new ServletException("Unknown command: " + name);
    }

    @Override
    public ICarrierStreamProvider getCarrierStreamProvider() {
        return carrierStreamProvider;
    }

    @Override
    public IDataStreamProvider getDataStreamProvider() {
        return dataStreamProvider;
    }

    @Override
    public CoderRegistry getCoderRegistry() {
        return coderRegistry;
    }

    @Override
    public String getApplicationClassName() {
        // Returns null when the servlet has no such init parameter.
        return getInitParameter(APPLICATION_CLASS_NAME_PARAM);
    }

    @Override
    public IContainerServices getContainerServices() {
        // The inherited GenericServlet.getInitParameter satisfies IContainerServices, so the
        // servlet passes itself.
        return this;
    }
}
