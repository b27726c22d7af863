package com.solvozo.container.servlet.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Gives the commands the servlet call that they serve: set by {@link ServletContainerAdapter} for each call.
 */
public final class ServletContainerAdapterHelper {

    private static final ThreadLocal<ServletConfig> currentConfig = new ThreadLocal<ServletConfig>();
    private static final ThreadLocal<HttpServletRequest> currentRequest = new ThreadLocal<HttpServletRequest>();
    private static final ThreadLocal<HttpServletResponse> currentResponse = new ThreadLocal<HttpServletResponse>();

    private ServletContainerAdapterHelper() {
    }

    static void setCurrent(ServletConfig config, HttpServletRequest request, HttpServletResponse response) {
        currentConfig.set(config);
        currentRequest.set(request);
        currentResponse.set(response);
    }

    public static HttpServletRequest currentHttpServletRequest() {
        return currentRequest.get();
    }

    public static HttpServletResponse currentHttpServletResponse() {
        return currentResponse.get();
    }

    public static ServletConfig currentServletConfig() {
        return currentConfig.get();
    }

    /**
     * @return the HTTP session of the current request, made when it has none.
     */
    public static HttpSession currentHttpSession() {
        return currentHttpServletRequest().getSession(true);
    }

    public static SessionStore getSessionStore() {
        return getSessionStore(currentHttpSession());
    }

    /**
     * @return the store of the sessions kept in the given HTTP session, or null for null.
     */
    public static SessionStore getSessionStore(HttpSession session) {
        return session == null ? null : new HttpSessionStore(session);
    }

    /**
     * @return the next number of the counter that the current HTTP session keeps under the key: 1, 2, 3, ...
     */
    public static int nextSequenceId(String key) {
        HttpSession session = currentHttpSession();
        synchronized (session) {
            Object last = session.getAttribute(key);
            int next = last instanceof Integer ? (Integer) last + 1 : 1;
            session.setAttribute(key, next);
            return next;
        }
    }

    /**
     * @return the names of the session's attributes that start with the prefix and hold a value of the type, without
     *         the prefix.
     */
    public static String[] getIds(HttpSession session, String prefix, Class<?> type) {
        List<String> ids = new ArrayList<String>();
        for (String name : Collections.list(session.getAttributeNames())) {
            if (name.startsWith(prefix) && type.isInstance(session.getAttribute(name))) {
                ids.add(name.substring(prefix.length()));
            }
        }
        return ids.toArray(new String[ids.size()]);
    }
}
