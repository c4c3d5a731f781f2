package com.rendabex.sdk;

public interface Callback {
	void onResult(Object result);
}
