/*
 * Provider that submits a challenge: get() converts the stored challenger list to a String array
 * and returns the manager's submitChallenge result for it and the declaration text.
 */
package com.rendabex.sdk;

import android.app.Activity;

import java.util.List;

final class ParamArrayTask implements Provider {
    private GameHallServiceImpl manager;
    private final List challengers;
    private final String declaration;
    private final Activity activity;

    ParamArrayTask(GameHallServiceImpl manager, List challengers, String declaration, Activity activity) {
        super();
        this.manager = manager;
        this.challengers = challengers;
        this.declaration = declaration;
        this.activity = activity;
    }

    @Override
    public final Object get() {
        // Every element must be a String, because toArray into a String[] throws
        // ArrayStoreException for any other type.
        return manager.submitChallenge(((String[]) challengers.toArray(new String[0])), declaration);
    }
}
