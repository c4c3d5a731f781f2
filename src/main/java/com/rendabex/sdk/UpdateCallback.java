/*
 * Callback interface with a single no-argument invoke method returning nothing.
 */
package com.rendabex.sdk;

public interface UpdateCallback
{

    void invoke();
}
