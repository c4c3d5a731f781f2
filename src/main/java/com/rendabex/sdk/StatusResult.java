/*
 * Holds a numeric status code and a success flag.
 */
package com.rendabex.sdk;

public final class StatusResult {
	public int code;
	public boolean success;
}
