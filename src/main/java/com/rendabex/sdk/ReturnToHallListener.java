/*
 * Button handler on the game-over dialog. It cancels that dialog and starts the RendaBex activity,
 * which takes the player back to the hall.
 */
package com.rendabex.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.norvavel.rendabex.RendaBex;

final class ReturnToHallListener implements DialogInterface.OnClickListener {

    private final AlertDialog resultDialog;

    private final Activity activity;

    ReturnToHallListener(GameResultCallback resultListener, AlertDialog dialog, Activity activity) {
        this.resultDialog = dialog;
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        // Cancels the captured result dialog rather than using the dialog argument. Both are the
        // same dialog, because this listener is set as that dialog's button.
        this.resultDialog.cancel();
        Intent intent = new Intent(this.activity, RendaBex.class);
        this.activity.startActivity(intent);
    }
}
