/*
 * Defines a one-method callback through which a result is handed back.
 */
package com.rendabex.sdk;

public interface ResultCallback {
	/**
	 * The result arrives as a plain Object, so implementations must cast it.
	 */
	void onResult(Object result);
}
