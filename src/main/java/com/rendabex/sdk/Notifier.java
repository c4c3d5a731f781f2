/*
 * Callback with a single onComplete notification.
 */
package com.rendabex.sdk;

public interface Notifier {
	void onComplete();
}
