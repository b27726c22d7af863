/*
 * Implements a container command whose request and response steps only log two FINE messages each;
 * it never reads from the request stream, so the only reply content is what the base execute
 * writes before calling writeResponseContent.
 */
package com.solvozo.container.servlet.server;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.logging.Level;

import java.io.IOException;

import javax.servlet.ServletException;

/**
 * {@link AuthenticationCommand} is a no-op command that only logs its invocation.
 */
public class AuthenticationCommand extends ContainerCommand {

    /**
     * Both log messages are fixed at class load, and each method logs index 1 before index 0.
     */
    private static final String[] strings = {"".intern(), "".intern()};

    public AuthenticationCommand(ICommandInfo commandInfo) {
        super(commandInfo);
    }

    /**
     * @see ContainerCommand#handleRequestContent(IObjectInputStream)
     */
    @Override
    protected void handleRequestContent(IObjectInputStream in) throws ServletException, IOException {
        // The input stream is left unread here, so any request payload after the command is
        // ignored.
        fLog.log(Level.FINE, strings[1]);
        fLog.log(Level.FINE, strings[0]);
    }

    /**
     * @see ContainerCommand#writeResponseContent(IObjectOutputStream)
     */
    @Override
    protected void writeResponseContent(IObjectOutputStream out) throws ServletException, IOException {
        fLog.log(Level.FINE, strings[1]);
        fLog.log(Level.FINE, strings[0]);
    }

}
