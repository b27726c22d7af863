/*
 * Starts Jetty on loopback with the web app under src/main/webapp and posts commands to the
 * servlet at /adapter. The requests use the same class-name-then-value framing that the servlet's
 * object stream reads. A StatisticsHandler in front of the web app lets readAnswer wait until the
 * server has finished each request. Some checks inspect the server side directly by looking up the
 * HttpSession from the cookie's id.
 */
package com.solvozo.container.servlet.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.servlet.http.HttpSession;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.StatisticsHandler;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs the commands through the servlet as src/main/webapp/WEB-INF/web.xml deploys it in Jetty.
 */
public class ServletContainerAdapterTest {

    private static Server server;
    private static WebAppContext context;
    private static StatisticsHandler statistics;
    private static String adapterUrl;

    @BeforeClass
    public static void startJetty() throws Exception {
        // Port 0 lets the operating system pick a free port, which is read back from the connector
        // below.
        server = new Server(new InetSocketAddress("127.0.0.1", 0));
        context = new WebAppContext("src/main/webapp", "/");
        // Loads classes from the test's class path first, so the test's own calls into
        // ServletContainerAdapterHelper and the objects stored in the session share the same
        // classes.
        context.setParentLoaderPriority(true);
        statistics = new StatisticsHandler();
        statistics.setHandler(context);
        server.setHandler(statistics);
        server.start();
        adapterUrl = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/adapter";
    }

    @AfterClass
    public static void stopJetty() throws Exception {
        server.stop();
    }

    @Test
    public void createSessionTwiceInOneHttpSessionRegistersBoth() throws Exception {
        HttpURLConnection first = post(adapterUrl, "CreateSessionCommand", null);
        // Keeps only the "name=value" part of the Set-Cookie header and drops attributes such as
        // Path, so the value can be sent back as a Cookie header.
        String cookie = first.getHeaderField("Set-Cookie").split(";")[0];
        String[] firstAnswer = readAnswer(first);
        HttpSession httpSession = httpSession(cookie);
        // The first create in a fresh HTTP session answers the session id path parameter and the
        // HTTP session id with counter value 1. For example, the answer is
        // {";jsessionid=node0abc.node0", "node0abc1"}.
        assertArrayEquals(new String[] { ";jsessionid=" + extendedId(cookie), httpSession.getId() + "1" }, firstAnswer);

        String[] secondAnswer = readAnswer(post(adapterUrl, "CreateSessionCommand", cookie));
        // Within the same HTTP session the path parameter is answered as empty and the counter
        // moves on to 2.
        assertArrayEquals(new String[] { "", httpSession.getId() + "2" }, secondAnswer);

        // Sorting makes the comparison independent of attribute order, because the store lists ids
        // in whatever order the session returns its attribute names.
        String[] ids = ServletContainerAdapterHelper.getSessionStore(httpSession).getSessionIds();
        Arrays.sort(ids);
        assertArrayEquals(new String[] { firstAnswer[1], secondAnswer[1] }, ids);
    }

    @Test
    public void authenticationAnswersTheSessionIdParameterWithNoCacheHeaders() throws Exception {
        String extendedId = extendedId(post(adapterUrl, "CreateSessionCommand", null).getHeaderField("Set-Cookie"));
        // Sends the id as a ;jsessionid path parameter in the URL and no cookie, and expects the
        // same parameter back as the only string.
        HttpURLConnection connection = post(adapterUrl + ";jsessionid=" + extendedId, "AuthenticationCommand", null);
        assertEquals("application/octet-stream", connection.getContentType());
        assertEquals("no-cache", connection.getHeaderField("Cache-Control"));
        assertEquals("no-cache", connection.getHeaderField("Pragma"));
        assertArrayEquals(new String[] { ";jsessionid=" + extendedId }, readAnswer(connection));
    }

    @Test
    public void endOfHttpSessionKillsItsSessions() throws Exception {
        HttpURLConnection first = post(adapterUrl, "CreateSessionCommand", null);
        String cookie = first.getHeaderField("Set-Cookie").split(";")[0];
        readAnswer(first);
        readAnswer(post(adapterUrl, "CreateSessionCommand", cookie));

        final List<LogRecord> records = new ArrayList<LogRecord>();
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                records.add(record);
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        // Uses the class's fully qualified name, which is the name that
        // Logger.getLogger(ULCSession.class) passes to java.util.logging, so the handler sees the
        // records of ULCSession.kill.
        Logger logger = Logger.getLogger("com.solvozo.base.server.ULCSession");
        logger.addHandler(handler);
        try {
            // Invalidating on the server side ends the HTTP session directly, without another
            // request.
            httpSession(cookie).invalidate();
        } finally {
            logger.removeHandler(handler);
        }
        // Expects one record per session created above, two in all, each carrying the application
        // class name as its first parameter.
        assertEquals(2, records.size());
        assertEquals("com.example.DemoApplication", records.get(0).getParameters()[0]);
    }

    @Test
    public void unknownCommandIsAnErrorAndMakesNoHttpSession() throws IOException {
        HttpURLConnection connection = post(adapterUrl, "NoSuchCommand", null);
        // createCommand throws ServletException before any command runs, which Jetty answers with
        // 500. Nothing asks for an HTTP session, so no cookie is set.
        assertEquals(500, connection.getResponseCode());
        assertNull(connection.getHeaderField("Set-Cookie"));
    }

    private static String extendedId(String cookie) {
        // Splitting on '=' or ';' and taking the second part works both for a full Set-Cookie
        // header and for a trimmed "JSESSIONID=value" cookie.
        return cookie.split("[=;]")[1];
    }

    private static HttpSession httpSession(String cookie) {
        // The cookie carries the extended id with its node suffix, and the session handler looks
        // sessions up by the plain id that the id manager derives from it.
        return context.getSessionHandler().getSession(context.getSessionHandler().getSessionIdManager().getId(extendedId(cookie)));
    }

    private static HttpURLConnection post(String url, String command, String cookie) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        if (cookie != null) {
            connection.setRequestProperty("Cookie", cookie);
        }
        DataOutputStream out = new DataOutputStream(connection.getOutputStream());
        // The class name comes first so that the servlet's UlcObjectInputStream finds the String
        // coder, then the command name follows as its value.
        out.writeUTF("java.lang.String");
        out.writeUTF(command);
        // Closing the stream completes the body; setDoOutput(true) makes the connection send it as
        // a POST.
        out.close();
        return connection;
    }

    /** Reads the strings of the answer, each written as its class name and its value. */
    private static String[] readAnswer(HttpURLConnection connection) throws Exception {
        DataInputStream in = new DataInputStream(connection.getInputStream());
        List<String> answer = new ArrayList<String>();
        try {
            // Reads pairs until the server closes the body; EOFException marks the end of the
            // answer, not an error.
            while (true) {
                String className = in.readUTF();
                assertEquals("java.lang.String", className);
                answer.add(in.readUTF());
            }
        } catch (EOFException end) {
            in.close();
        }
        // the command registers the session again after its answer is complete: wait until it has returned
        for (int i = 0; i < 200 && statistics.getRequestsActive() > 0; i++) {
            // Waits at most 200 times 10 ms, about 2 seconds.
            Thread.sleep(10);
        }
        return answer.toArray(new String[answer.size()]);
    }
}
