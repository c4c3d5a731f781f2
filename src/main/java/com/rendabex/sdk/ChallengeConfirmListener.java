package com.rendabex.sdk;

import android.app.Activity;
import android.content.DialogInterface;

import java.util.List;

final class ChallengeConfirmListener implements DialogInterface.OnClickListener {
    private GameHallServiceImpl outerInstance;

    private final Activity activity;

    private final String opponent;

    private final List challengers;

    private final Listener callback;

    ChallengeConfirmListener(GameHallServiceImpl gameHallServiceImpl, Activity activity, String opponent, List list, Listener callback) {
        this.outerInstance = gameHallServiceImpl;
        this.activity = activity;
        this.opponent = opponent;
        this.challengers = list;
        this.callback = callback;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        this.outerInstance.confirmChallenge(this.activity, this.opponent, this.challengers, this.callback);
    }
}
