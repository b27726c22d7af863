package com.solvozo.container.servlet.shared;

import java.net.URL;

public final class UrlUtilities {

    private static final String SESSION_ID_PARAM = ";jsessionid=";

    private UrlUtilities() {
    }

    /**
     * @return {start, end} of the session id path parameter in the URL's external form, starting at its ';', or
     *         {0, 0} when the URL has none.
     */
    public static int[] getSessionIdParamRange(URL url) {
        String externalForm = url.toExternalForm();
        int start = externalForm.indexOf(SESSION_ID_PARAM);
        if (start == -1) {
            return new int[] { 0, 0 };
        }
        int end = start + SESSION_ID_PARAM.length();
        while (end < externalForm.length() && "/;?#".indexOf(externalForm.charAt(end)) == -1) {
            end++;
        }
        return new int[] { start, end };
    }
}
