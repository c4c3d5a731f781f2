/*
 * Shows the outcome of a battle score upload, ignoring the result object. It opens a dialog that
 * the user cannot cancel and starts DialogTimerTask with the dialog and its DialogConfig. When the
 * dialog is cancelled, DialogCancelListener receives the same config and a GameLauncher.
 */
package com.rendabex.sdk;

import android.app.Activity;
import android.app.AlertDialog;

final class ScoreUploadResultHandler implements com.rendabex.sdk.ResultCallback
{
    private final Activity activity;
    
    ScoreUploadResultHandler(GameEndSubmitListener gameEndSubmitListener, Activity activity)
    {
        super();
        this.activity = activity;
    }
    
    @Override
    public final void onResult(Object result)
    {
        DialogConfig dialogconfig = new DialogConfig("\u79EF\u5206\u4E0A\u4F20\u6210\u529F\uFF01\u8BF7\u7A0D\u5019\u5728\u6211\u7684\u6218\u529F\u4E2D\u67E5\u770B\u5BF9\u6218\u7ED3\u679C\uFF01", 3);
        GameLauncher pkgamelauncher = new GameLauncher(this, activity);
        AlertDialog alertdialog = (new android.app.AlertDialog.Builder(activity)).create();
        alertdialog.setMessage(dialogconfig.title);
        // The cancel listener is set before show so it is in place for the whole life of the
        // dialog.
        alertdialog.setOnCancelListener(new DialogCancelListener(dialogconfig, pkgamelauncher));
        alertdialog.show();
        // With cancelable false, Back and outside touches cannot close the dialog, so
        // DialogCancelListener only runs when code cancels it.
        alertdialog.setCancelable(false);
        new DialogTimerTask(dialogconfig, alertdialog).execute();
    }
}
