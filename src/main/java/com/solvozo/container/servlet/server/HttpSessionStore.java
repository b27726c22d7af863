/*
 * Stores application sessions as attributes of one HTTP session, each under the attribute name
 * prefix plus id. get reads the attribute directly and returns null when it is missing or is not
 * an ISession. register and unregister lock the HTTP session object and update one static counter
 * shared by every instance. getSessionIds delegates the prefix and type filtering to a helper.
 */
package com.solvozo.container.servlet.server;

import com.solvozo.base.server.ISession;
import com.solvozo.base.shared.internal.AssertUtilities;
import com.solvozo.base.shared.logging.Level;
import com.solvozo.base.shared.logging.Logger;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.http.HttpSession;

public class HttpSessionStore extends SessionStore {

 
    /**
     * Every attribute this store writes starts with this prefix, which keeps them apart from other
     * HTTP session attributes.
     */
    private static final String sessionAttributePrefix = new StringBuilder(HttpSessionStore.class.getName()).append(decrypt(toChars(""))).toString();
    private static final Logger logger = Logger.getLogger(HttpSessionStore.class);
    /**
     * Static, so it counts registrations across all stores, not per HTTP session.
     */
    private static final AtomicInteger sessionCount = new AtomicInteger();
    /**
     * Index 3 is the message given to the null check, and the others are log messages.
     */
    private static final String[] strings = {decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars(""))};

    private final HttpSession session;

    public HttpSessionStore(HttpSession session) {
        // A null HTTP session is rejected here, so later methods do not check for it.
        AssertUtilities.assertNotNull(session, strings[3]);
        this.session = session;
    }

    private HttpSession getSession() {
        return session;
    }

    @Override
    public String[] getSessionIds() {
        return ServletContainerAdapterHelper.getIds(getSession(), sessionAttributePrefix, ISession.class);
    }

    @Override
    public void register(String key, ISession session) {
        logger.log(Level.INFO, strings[1], new Object[] { key, session });
        HttpSession httpSession = getSession();
        // Locking the HTTP session object serializes register and unregister calls on the same
        // session; get does not take this lock.
        synchronized (httpSession) {
            httpSession.setAttribute(new StringBuilder(sessionAttributePrefix).append(key).toString(), session);
            // A repeated key replaces the existing attribute but still increments the count.
            sessionCount.incrementAndGet();
        }
        logger.log(Level.INFO, strings[0]);
    }

    @Override
    public void unregister(ISession session) {
        logger.log(Level.INFO, strings[1], session);
        HttpSession httpSession = getSession();
        synchronized (httpSession) {
            // Collections.list copies the names first, so removing an attribute inside the loop
            // does not disturb the iteration.
            for (String attributeName : HttpSessionStore.<String>getAttributeNameList(httpSession)) {
                // Matches the stored value with equals, and the break means only the first
                // matching attribute is removed.
                if (attributeName.startsWith(sessionAttributePrefix) && httpSession.getAttribute(attributeName).equals(session)) {
                    logger.log(Level.FINE, strings[2], new Object[] { attributeName.substring(sessionAttributePrefix.length()), session });
                    httpSession.removeAttribute(attributeName);
                    break;
                }
            }
            // Decrements even when no attribute matched.
            sessionCount.decrementAndGet();
        }
        logger.log(Level.INFO, strings[0]);
    }

    @Override
    public ISession get(String key) {
        // Builds the same prefix plus key name that register uses, so only ids registered through
        // this class are found.
        Object result = getSession().getAttribute(new StringBuilder(sessionAttributePrefix).append(key).toString());
        if (result instanceof ISession) {
            return (ISession) result;
        }
        return null;
    }

    public static int getSessionCount() {
        return sessionCount.get();
    }

    /**
     * The cast is unchecked; callers choose T, and unregister uses String to match the attribute
     * names.
     */
    private static <T> List<T> getAttributeNameList(HttpSession httpSession) {
        return (List<T>) Collections.list(httpSession.getAttributeNames());
    }

    
    /**
     * Only a one-character input is XORed, here with 0x77; other lengths are returned as copied.
     */
    private static char[] toChars(String s) {
        char chars[] = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x77;
        }
        return chars;
    }

    
    /**
     * Masks cycle by index modulo 5 through 0x60, 0x14, 0x02, 0x66 and 0x77; for example, index 6
     * gives 6 % 5 = 1, so it uses mask 0x14.
     */
    private static String decrypt(char ca[]) {
        for (int i = 0, l = ca.length; i < l; i++) {
            char c = ca[i];
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 0x60;
                    break;
                case 1:
                    mask = 0x14;
                    break;
                case 2:
                    mask = 0x2;
                    break;
                case 3:
                    mask = 0x66;
                    break;
                default:
                    mask = 0x77;
                    break;
            }
            ca[i] = (char)(c ^ mask);
        }
        return new String(ca).intern();
    }
}
