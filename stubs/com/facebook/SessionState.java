/*
 * Stand-in for the Facebook SDK 3's SessionState: the stand-in's sessions are always open (see Session).
 */
package com.facebook;

public enum SessionState {
	OPENED;

	public boolean isOpened() {
		return this == OPENED;
	}
}
