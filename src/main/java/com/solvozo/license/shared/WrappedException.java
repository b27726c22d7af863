/*
 * Turns checked exceptions into an unchecked wrapper so they can be thrown without declaring them;
 * wrap returns runtime exceptions unchanged, wrapThrowable rethrows Errors before wrapping, and
 * unwrap gets the wrapped cause back.
 */
package com.solvozo.license.shared;

public class WrappedException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public WrappedException(final Exception e) {
		super(e);
		// Null and runtime exceptions are rejected, so only checked exceptions ever become the
		// cause, as wrap expects.
		if (e == null) {
			throw new IllegalArgumentException(messages[0]);
		}
		if (e instanceof RuntimeException) {
			throw new IllegalArgumentException(messages[1]);
		}
	}

	public static final RuntimeException wrapThrowable(final Throwable e) throws Error {
		if (e instanceof Error) {
			throw (Error) e;
		}

		return wrap((Exception) e);
	}

	/**
	 * For example, an IOException comes back wrapped, while an IllegalStateException is returned
	 * as it is.
	 */
	public static final RuntimeException wrap(final Exception e) {
		if (e instanceof RuntimeException) {
			return (RuntimeException) e;
		}
		return new WrappedException(e);
	}

	public static final Exception unwrap(final Exception e) {
		if (e instanceof WrappedException) {
			return (Exception) e.getCause();
		}
		return e;
	}

	private static final String[] messages = {
			xorString("".toCharArray()),
			xorString("".toCharArray())};

	private static String xorString(char[] chars) {
		for (int i = 0, l = chars.length; i < l; i++) {
			chars[i] ^= "Cd`s\u0014".charAt(i % "Cd`s\u0014".length());
		}
		return new String(chars).intern();
	}

}
