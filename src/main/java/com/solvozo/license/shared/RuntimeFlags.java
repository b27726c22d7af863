/*
 * Holds one global switch: a plain static field, not volatile, that is false until some code
 * assigns it.
 */
package com.solvozo.license.shared;

public final class RuntimeFlags {

	private RuntimeFlags() {
	}

	public static boolean enabled;
}
