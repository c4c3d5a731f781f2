/*
 * Confirm handler for the challenge dialog built in showChallengeDialog. It holds the declaration,
 * the chosen challengers and the completion listener captured there, and on click it passes them
 * on to confirmChallenge.
 */
package com.rendabex.sdk;

import android.app.Activity;
import android.content.DialogInterface;

import java.util.List;

final class ChallengeConfirmListener implements DialogInterface.OnClickListener {
    private GameHallServiceImpl hall;

    private final Activity activity;

    private final String declaration;

    private final List challengers;

    private final Listener callback;

    ChallengeConfirmListener(GameHallServiceImpl gameHallServiceImpl, Activity activity, String declaration, List challengers, Listener callback) {
        this.hall = gameHallServiceImpl;
        this.activity = activity;
        this.declaration = declaration;
        this.challengers = challengers;
        this.callback = callback;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        // The prompt is cancelled first, so it is already closed when confirmChallenge opens its
        // progress dialog on the same activity.
        dialog.cancel();
        this.hall.confirmChallenge(this.activity, this.declaration, this.challengers, this.callback);
    }
}
