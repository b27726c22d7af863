/*
 * Creates a new application session for the client and returns its id. The base execute calls
 * handleRequestContent first, which builds the id, creates the session and registers it in the
 * session store; writeResponseContent then sends that id. The order matters because the id exists
 * only after the first step, and the base class's session refresh also reads it. The two private
 * helpers build the log and key strings when the class loads.
 */
package com.solvozo.container.servlet.server;

import com.solvozo.base.server.ApplicationConfiguration;
import com.solvozo.base.server.IContainerServices;
import com.solvozo.base.server.ISession;
import com.solvozo.base.server.ULCSession;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.logging.Level;

import java.io.IOException;

import javax.servlet.ServletException;

/**
 * {@link CreateSessionCommand} is responsible for creating a new ULC session and providing a handle to the client in
 * form of an id.
 */
public class CreateSessionCommand extends ContainerCommand {

    /**
     * Used as the key for nextSequenceId, so all sessions created by this command draw from one
     * counter.
     */
    private static final String sessionKeyPrefix = new StringBuilder(CreateSessionCommand.class.getName()).append(decrypt(toChars(""))).toString();
    /**
     * Built once at class load: index 0 and 1 mark the start and end of each step, and index 2
     * prefixes the logged id.
     */
    private static final String[] strings = {decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars(""))};

    public CreateSessionCommand(ICommandInfo commandInfo) {
        super(commandInfo);
    }

    @Override
    protected void handleRequestContent(IObjectInputStream in) throws ServletException, IOException {
        fLog.log(Level.FINE, strings[0]);

        // Needs a current HTTP session; if currentHttpSession returns null, getId throws
        // NullPointerException.
        String servletSessionId = ServletContainerAdapterHelper.currentHttpSession().getId();
        int seqId = ServletContainerAdapterHelper.nextSequenceId(sessionKeyPrefix);
        // The id joins the servlet session id and the sequence number, so several application
        // sessions in one HTTP session get distinct ids.
        setSessionId(new StringBuilder(String.valueOf(servletSessionId)).append("").append(seqId).toString());
        ISession session = createSession(getCommandInfo().getApplicationClassName(), getCommandInfo().getContainerServices());
        // The store holds the ActivationSession wrapper, not the raw session, so later get calls
        // with this id return the wrapper.
        getSessionStore().register(getSessionId(), new ActivationSession(session));

        fLog.fine(new StringBuilder(strings[2]).append(getSessionId()).toString());
        fLog.log(Level.FINE, strings[1]);
    }

    @Override
    protected void writeResponseContent(IObjectOutputStream out) throws ServletException, IOException {
        fLog.log(Level.FINE, strings[0]);
        // Written after the base has already written the URL, so the client reads the URL first
        // and the session id second.
        out.writeObject(getSessionId());
        fLog.log(Level.FINE, strings[1]);
    }

    protected ISession createSession(String applicationClassName, IContainerServices containerServices) {
        // If a global configuration exists, its session provider decides the session type;
        // otherwise a plain ULCSession is built from the class name.
        if (ApplicationConfiguration.getInstance() == null) {
            return new ULCSession(applicationClassName, containerServices);
        } else {
            return ApplicationConfiguration.getInstance().getSessionProvider(containerServices).createSession();
        }
    }

    
    /**
     * Only a one-character input is XORed with 0x6c; longer inputs are copied unchanged, and an
     * empty input gives an empty array.
     */
    private static char[] toChars(String s) {
        char chars[] = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x6c;
        }
        return chars;
    }

    
    /**
     * Each character is XORed in place with a mask chosen by its index modulo 5, and the result is
     * interned; for example, index 7 gives 7 % 5 = 2, so it uses mask 0x1d.
     */
    private static String decrypt(char ca[]) {
        for (int i = 0, l = ca.length; i < l; i++) {
            char c = ca[i];
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 0x5e;
                    break;
                case 1:
                    mask = 0x1e;
                    break;
                case 2:
                    mask = 0x1d;
                    break;
                case 3:
                    mask = 0x23;
                    break;
                default:
                    mask = 0x6c;
                    break;
            }
            ca[i] = (char)(c ^ mask);
        }
        return new String(ca).intern();
    }
}
