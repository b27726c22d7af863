package com.solvozo.container.servlet.server;

import com.solvozo.base.server.ISession;
import com.solvozo.base.shared.IDataOutputStream;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.internal.IOUtilities;
import com.solvozo.base.shared.internal.UlcObjectOutputStream;
import com.solvozo.base.shared.logging.Level;
import com.solvozo.base.shared.logging.LogManager;
import com.solvozo.base.shared.logging.Logger;
import com.solvozo.container.servlet.shared.UrlUtilities;

import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * The base class for all commands handled by the servlet container adapter.
 */
public abstract class ContainerCommand {

    protected final Logger fLog = LogManager.getLogger(getClass().getName());
    private static final String initParamName = "".intern();

    private final ICommandInfo commandInfo;
    private String sessionId;

    private static final String[] strings = { "Cache-Control".intern(), "no-cache".intern(), "Pragma".intern(), "application/octet-stream".intern(), "".intern(),
                                              "".intern(), "".intern(), "".intern() };

    /**
     * Instantiates a new container command.
     *
     * @param commandInfo the useful parameters and configuration details used by the command.
     */
    protected ContainerCommand(ICommandInfo commandInfo) {
        this.commandInfo = commandInfo;
        sessionId = null;
    }

    protected ICommandInfo getCommandInfo() {
        return commandInfo;
    }

    /**
     * @see ServletContainerAdapterHelper#currentHttpServletResponse()
     */
    protected static HttpServletResponse currentServletResponse() {
        return ServletContainerAdapterHelper.currentHttpServletResponse();
    }

    /**
     * @see ServletContainerAdapterHelper#currentHttpServletRequest()
     */
    protected static HttpServletRequest currentServletRequest() {
        return ServletContainerAdapterHelper.currentHttpServletRequest();
    }

    /**
     * @see ServletContainerAdapterHelper#currentServletConfig()
     */
    protected static ServletConfig currentServletConfig() {
        return ServletContainerAdapterHelper.currentServletConfig();
    }

    /**
     * @see ServletContainerAdapterHelper#currentHttpSession()
     */
    protected static HttpSession currentHttpSession() {
        return ServletContainerAdapterHelper.currentHttpSession();
    }

    /**
     * @see ServletContainerAdapterHelper#getSessionStore()
     */
    protected static SessionStore getSessionStore() {
        return ServletContainerAdapterHelper.getSessionStore();
    }

    /**
     * Gets the ULC session for the given session id.
     *
     * @param sessionId the id of the session.
     * @return the ULC session corresponding to the session id.
     */
    protected static ISession getUlcSession(String sessionId) throws ServletException {
        ISession session = getSessionStore().get(sessionId);
        if (session == null) {
            throw new ServletException(strings[4]);
        }

        return session;
    }

    /**
     * Handles the given request by sending the session url to the client and calling
     * {@link #handleRequestContent(IObjectInputStream)} and
     * {@link #writeResponseContent(IObjectOutputStream)} to handle the actual request. Also does some
     * housekeeping by setting the content type and standard headers.
     *
     * @param request the request to be executed.
     * @throws ServletException in case of a servlet exception.
     * @throws IOException in case of an IO exception.
     */
    public final void execute(IObjectInputStream request) throws ServletException, IOException {
        currentServletResponse().setContentType(strings[3]);
        currentServletResponse().setHeader(strings[0], strings[1]);
        currentServletResponse().setHeader(strings[2], strings[1]);

        handleRequestContent(request);

        IObjectOutputStream out = null;
        try {
            ServletOutputStream response = currentServletResponse().getOutputStream();
            OutputStream carrierOut = getCommandInfo().getCarrierStreamProvider().getCarrierOutputStream(response);
            IDataOutputStream dataOut = getCommandInfo().getDataStreamProvider().getDataOutputStream(carrierOut);
            out = new UlcObjectOutputStream(dataOut, getCommandInfo().getCoderRegistry());
            out.writeObject(getUrlWithSessionId());
            writeResponseContent(out);
        } finally {
            IOUtilities.closeQuietly(out);
            if (currentHttpSession() != null) {
                refreshSession();
            }
        }
    }

    private void refreshSession() {
        String id = getSessionId();
        if (id != null) {
            // re-register the ULC session under its id
            SessionStore store = getSessionStore();
            ISession session = store.get(id);
            if (session == null) {
                return;
            }
            store.unregister(session);
            store.register(id, session);
        }
    }

    private static String requestUrl(HttpServletRequest request) throws MalformedURLException {
        String scheme = request.getScheme();
        String serverName = request.getServerName();
        int serverPort = request.getServerPort();
        String serverPath = request.getRequestURI(); // path of the requested servlet

        return new URL(scheme, serverName, serverPort, serverPath).toExternalForm();
    }

    private String getUrlWithSessionId() throws MalformedURLException {
        String url = strings[6];
        if (!url.equals(getCommandInfo().getContainerServices().getInitParameter(initParamName))) {
            try {
                url = requestUrl(currentServletRequest());
            } catch (MalformedURLException e) {
                fLog.log(Level.WARNING, strings[5], e);
                url = strings[7];
            }

            URL requestURL = new URL(currentServletResponse().encodeURL(url));
            int[] range = UrlUtilities.getSessionIdParamRange(requestURL);
            return requestURL.toExternalForm().substring(range[0], range[1]);
        }

        return "";
    }

    /**
     * Reads and handles the request. This method should read a request and handle it. Each subclass must implement
     * this method.
     *
     * @param in the request input stream.
     * @throws ServletException in case of a servlet exception.
     * @throws IOException in case of an IO exception.
     */
    protected abstract void handleRequestContent(IObjectInputStream in) throws ServletException, IOException;

    /**
     * Writes the servlets response. This method should write the response to the client. Each subclass must
     * implement this method.
     *
     * @param out the response output stream.
     * @throws ServletException in case of a servlet exception.
     * @throws IOException in case of an IO exception.
     */
    protected abstract void writeResponseContent(IObjectOutputStream out) throws ServletException, IOException;

    /**
     * Get the session id.
     *
     * @return the session id.
     */
    protected String getSessionId() {
        return sessionId;
    }

    /**
     * Set the session id.
     *
     * @param newSessionId the new session id.
     */
    protected void setSessionId(String newSessionId) {
        sessionId = newSessionId;
    }
}
