/*
 * Callback with a single onFinish notification.
 */
package com.rendabex.sdk;

public interface Listener {
	void onFinish();
}
