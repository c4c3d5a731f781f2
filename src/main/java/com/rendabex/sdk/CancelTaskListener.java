package com.rendabex.sdk;

import android.content.DialogInterface;
import android.os.AsyncTask;

final class CancelTaskListener implements android.content.DialogInterface.OnCancelListener
{
    private final boolean cancelable;
    private final AsyncTask task;

    CancelTaskListener(GameHallServiceImpl manager, boolean cancelable1, AsyncTask asynctask)
    {
        super();
        cancelable = cancelable1;
        task = asynctask;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        if (cancelable)
        {
            task.cancel(true);
        }
    }
}
