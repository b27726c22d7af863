/*
 * Holds the shared license format version constant, currently 1.
 */
package com.solvozo.license.shared;

public final class LicenseConstants {
	
	private LicenseConstants() {
	}

	public static final long VERSION = 1;
}
