/*
 * Final class with no members.
 */
package com.rendabex.sdk;

public final class SdkStub {
}
