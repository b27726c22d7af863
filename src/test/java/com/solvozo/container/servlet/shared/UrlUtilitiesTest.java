/*
 * Checks the range that getSessionIdParamRange reports for a URL with a session id path parameter
 * and for one without.
 */
package com.solvozo.container.servlet.shared;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.net.URL;

import org.junit.Test;

public class UrlUtilitiesTest {

    @Test
    public void sessionIdParamRange() throws Exception {
        URL withParam = new URL("http://localhost:8080/adapter;jsessionid=node0abc.node0?x=1");
        int[] range = UrlUtilities.getSessionIdParamRange(withParam);
        // The range starts at ';' and stops before '?'. The '.' in the id is not a stop character,
        // so the whole "node0abc.node0" value is included.
        assertEquals(";jsessionid=node0abc.node0", withParam.toExternalForm().substring(range[0], range[1]));

        assertArrayEquals(new int[] { 0, 0 }, UrlUtilities.getSessionIdParamRange(new URL("http://localhost:8080/adapter")));
    }
}
