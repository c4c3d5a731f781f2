/*
 * Runs a Provider's get() on an AsyncTask worker thread and passes its return value to a
 * ResultCallback on the UI thread, dismissing the optional progress dialog first. Any exception
 * thrown by the Provider is logged and becomes a null result, so the callback gets either the
 * Provider's value or null.
 */
package com.rendabex.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

final class BackgroundTask extends AsyncTask
{
    private final Provider work;
    private final Activity activity;
    private final ProgressDialog progressDialog;
    private final ResultCallback resultHandler;

    BackgroundTask(GameHallServiceImpl manager, Provider work, Activity activity, ProgressDialog progressDialog, ResultCallback resultHandler)
    {
        super();
        this.work = work;
        this.activity = activity;
        this.progressDialog = progressDialog;
        this.resultHandler = resultHandler;
    }

    @Override
    protected final Object doInBackground(Object params[])
    {
        Object result = null;
        // With no Provider the task cancels itself, and a cancelled AsyncTask runs onCancelled
        // instead of onPostExecute, so resultHandler is never called in this case.
        if (work == null)
        {
            Toast.makeText(activity, "\u56DE\u8C03\u4E0D\u80FD\u4E3A\u7A7A", Toast.LENGTH_SHORT);
            cancel(true);
            result = null;
            return result;
        }
        try
        {
            result = work.get();
        }
        catch (Exception e)
        {
            result = null;
            Log.d("GameHallServiceImpl_doAsync", e.toString());
        }
        return result;
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        // progressDialog may be null for tasks started without one; when present it is closed
        // before resultHandler runs, so anything the handler shows is not left under a spinner.
        if (progressDialog != null)
        {
            progressDialog.dismiss();
        }
        resultHandler.onResult(result);
    }
}
