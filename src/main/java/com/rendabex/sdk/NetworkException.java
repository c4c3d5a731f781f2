/*
 * Checked Throwable whose toString returns the stored message. Throwable's own message is never
 * set, so getMessage gives null.
 */
package com.rendabex.sdk;

/**
 * 网络异常
 */
public final class NetworkException extends Throwable {

	private String message;

	public NetworkException(String message) {
		this.message = message;
	}

	@Override
	public final String toString() {
		return message;
	}
}
