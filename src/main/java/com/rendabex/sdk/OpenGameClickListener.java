/*
 * Dialog button listener that opens the RendaBex activity from the stored Activity.
 */
package com.rendabex.sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.norvavel.rendabex.RendaBex;

final class OpenGameClickListener implements android.content.DialogInterface.OnClickListener
{
    private final Activity activity;
    
    OpenGameClickListener(ScoreSubmitResultHandler result, Activity activity1)
    {
        super();
        activity = activity1;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int whichButton)
    {
        // The dialog is not closed here; the new activity is simply started on top of the current
        // one.
        Intent intent = new Intent(activity, RendaBex.class);
        activity.startActivity(intent);
    }
}
