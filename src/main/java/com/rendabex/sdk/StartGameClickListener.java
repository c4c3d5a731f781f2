/*
 * Dialog button listener that starts the RendaBex activity from the stored Activity, without
 * closing the dialog.
 */
package com.rendabex.sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.norvavel.rendabex.RendaBex;

final class StartGameClickListener implements android.content.DialogInterface.OnClickListener
{

    private final Activity activity;
    StartGameClickListener(ScoreSubmitResultHandler result, Activity activity2)
    {
        super();
        activity = activity2;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton)
    {
    	Intent intent = new Intent(activity, RendaBex.class);
        activity.startActivity(intent);
    }
}
