package com.solvozo.license.base.runtimecheck.subnetcheck;

import java.io.Serializable;

/**
 * A flag that one thread signals and others read.
 */
public class RunState implements Serializable {

	private static final long serialVersionUID = 1;
	private volatile boolean signaled;

	public void signal() {
		signaled = true;
	}

	public boolean isSignaled() {
		return signaled;
	}
}
