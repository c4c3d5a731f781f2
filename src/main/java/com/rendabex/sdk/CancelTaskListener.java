/*
 * Cancel listener for a progress dialog: when cancelable was true at construction, cancelling the
 * dialog also cancels the linked AsyncTask; otherwise the task keeps running after the dialog
 * closes.
 */
package com.rendabex.sdk;

import android.content.DialogInterface;
import android.os.AsyncTask;

final class CancelTaskListener implements android.content.DialogInterface.OnCancelListener
{
    private final boolean cancelable;
    private final AsyncTask task;

    CancelTaskListener(GameHallServiceImpl manager, boolean cancelable, AsyncTask task)
    {
        super();
        this.cancelable = cancelable;
        this.task = task;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        if (cancelable)
        {
            // cancel(true) may interrupt the worker thread and makes AsyncTask skip onPostExecute,
            // so the task's result callback is not delivered.
            task.cancel(true);
        }
    }
}
