/*
 * Confirmation button listener for sending SMS. On click it closes the confirmation dialog and
 * runs SendSmsTask under a progress message. SendSmsResultHandler then calls the success or
 * failure Notifier.
 */
package com.rendabex.sdk;

import android.app.Activity;
import android.content.DialogInterface;

final class SendSmsClickListener implements android.content.DialogInterface.OnClickListener
{
    private GameHallServiceImpl manager;
    private final Activity activity;
    private final String message;
    private final int smsType;
    private final int channel;
    private final boolean resultValue;
    private final Notifier successCallback;
    private final Notifier failCallback;

    SendSmsClickListener(GameHallServiceImpl rendaBexInitializer, Activity activity, String s, int i, int j, boolean flag,
            Notifier notity, Notifier notity1)
    {
        super();
        manager = rendaBexInitializer;
        this.activity = activity;
        message = s;
        // smsType is passed as SendSmsTask's count, so it sets how many times the send loop runs;
        // channel picks the message format and number.
        smsType = i;
        channel = j;
        resultValue = flag;
        successCallback = notity;
        failCallback = notity1;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton)
    {
        // The confirmation dialog is closed before the work starts, so only the progress dialog
        // stays on screen while messages are sent.
        dialog.cancel();
        manager.runWithProgress(activity, message, new SendSmsTask(this, smsType, channel, activity, resultValue),
                new SendSmsResultHandler(this, activity, successCallback, failCallback), false);
    }
}
