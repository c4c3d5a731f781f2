/*
 * Supplier interface returning one untyped value from get().
 */
package com.rendabex.sdk;

public interface Provider {
	Object get();
}
