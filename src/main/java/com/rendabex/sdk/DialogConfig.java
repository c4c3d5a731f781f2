/*
 * Holds a dialog title and the delay in seconds that DialogTimerTask waits.
 */
package com.rendabex.sdk;

public final class DialogConfig {
	String title;
	int seconds;

	DialogConfig(String title, int seconds) {
		this.title = title;
		this.seconds = 3;
	}
}
