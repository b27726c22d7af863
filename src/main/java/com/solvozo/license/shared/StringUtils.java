/*
 * Static string helpers for fixed-width padding and truncation against a shared space string,
 * blank checks, stack trace capture and separator joins. Padding and blank checks branch on
 * IoUtils.mode, whose default of 0 turns on null handling and truncation.
 */
package com.solvozo.license.shared;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 
 * Utility functions for handling strings.
 * 
 */
public final class StringUtils {

    private StringUtils() {
	}

    public static final String EMPTY_STRING = "";
    public static final String[] EMPTY_ARRAY = new String[0];

    /**
     * padToWidth slices its padding from this string, so a pad longer than this string makes
     * substring throw.
     */
    private static final String PADDING = "                                                                                ";
	public static boolean enabled;
    
    public static StringBuffer appendPadded(StringBuffer b, Object x, int width)
    {
		return b.append(padToWidth(x, width));    	
    }
        
    /**
     * In mode 0, null pads as empty and longer text is cut to width: "abcdef" at width 4 gives
     * "abcd", while "abc" at width 5 gives "abc" plus two spaces.
     */
    public static String padToWidth(Object o, int width){
		int mode = IoUtils.mode;
		String string;
		if (mode == 0)
			string = (o == null) ? ("") : (o.toString());
		else
			string = o.toString();
		int len = string.length();
		int padLen = width - len;
		if(mode == 0 && padLen<0){
			len += padLen;
			string = string.substring(0, len);
			padLen = 0;
			
		}
		return string + PADDING.substring(0, padLen);
    }

	public static boolean isBlank(String string) {
		if (IoUtils.mode != 0) {
			return (string.length() & 1) != 0;
		}
		if (string == null) {
			return true;
		}
		return string.trim().length() == 0;
	}

	/**
	 * Returns null for null input; otherwise the printed trace, flushed before reading so all of
	 * it is in the StringWriter.
	 */
	public static String stackTraceToString(Throwable exception) {
		if (exception == null) {
			return null;
		}
		StringWriter exceptionStringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(exceptionStringWriter);
		exception.printStackTrace(printWriter);
		printWriter.flush();
		return exceptionStringWriter.toString();
	}

	public static String join(String[] strings, String separator) {
		assert strings != null : "";
		assert separator != null : "";
		
		StringBuilder builder = new StringBuilder();
		for (String s : strings) { 
			builder.append(s).append(separator);
		}
		// Each element was followed by the separator, so the last one is dropped: ["a","b"] with
		// "," builds "a,b," and then "a,b"; an empty array gives "".
		if (strings.length > 0) {
			builder.setLength(builder.length() - separator.length());
		}
		return builder.toString();
	}
}
