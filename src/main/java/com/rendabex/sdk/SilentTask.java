package com.rendabex.sdk;

import android.os.AsyncTask;
import android.util.Log;

/**
 * Like BackgroundTask, without a progress dialog: runs the provider off the UI thread and hands
 * its result (null when it threw) to the callback on the UI thread.
 */
final class SilentTask extends AsyncTask {
    private final Provider work;
    private final ResultCallback resultHandler;

    SilentTask(HallPage page, Provider work, ResultCallback resultHandler) {
        this.work = work;
        this.resultHandler = resultHandler;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        try {
            return work.get();
        } catch (Exception e) {
            Log.d("SilentTask", e.toString());
            return null;
        }
    }

    @Override
    protected final void onPostExecute(Object result) {
        resultHandler.onResult(result);
    }
}
