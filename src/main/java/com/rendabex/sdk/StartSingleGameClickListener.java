/*
 * Dialog button listener that closes its dialog and then asks the owner of the
 * ChargeResultDialogBuilder to start a single-player game in the stored Activity.
 */
package com.rendabex.sdk;

import android.app.Activity;
import android.content.DialogInterface;

final class StartSingleGameClickListener implements android.content.DialogInterface.OnClickListener
{
    private ChargeResultDialogBuilder gameManager;
    private final Activity activity;

    StartSingleGameClickListener(ChargeResultDialogBuilder rendaBexInitializer, Activity activity)
    {
        super();
        gameManager = rendaBexInitializer;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton)
    {
        // The dialog is cancelled first so it is gone before the game starts.
        dialog.cancel();
        gameManager.owner.startSingleGame(activity);
    }    
}
