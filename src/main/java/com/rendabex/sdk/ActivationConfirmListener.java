/*
 * Confirm handler for the activation success dialog. It closes the dialog, stores the activated
 * flag and then starts a plain game through the hall.
 */
package com.rendabex.sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;

final class ActivationConfirmListener implements DialogInterface.OnClickListener {
    private ActivationCallback listener;

    private final Activity activity;

    ActivationConfirmListener(ActivationCallback activationCallback, Activity activity) {
        this.listener = activationCallback;
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // This is the same private preferences file and key that startSingleGame reads. Once the
        // flag is true, later single games past the free limit skip the activation SMS dialog.
        SharedPreferences prefs = this.listener.hall.context.getSharedPreferences("rendabex", 0);
        // commit() writes synchronously, so the flag is stored before startGame hands control to
        // the game.
        prefs.edit().putBoolean("activited", true).commit();
        this.listener.hall.startGame();
    }
}
