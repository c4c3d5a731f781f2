/*
 * Closes a dialog automatically. The background step sleeps for the configured seconds, then the
 * UI-thread step cancels the dialog if it is still showing, which also fires any cancel listener.
 */
package com.rendabex.sdk;

import android.app.AlertDialog;
import android.os.AsyncTask;

final class DialogTimerTask extends AsyncTask {
	private DialogConfig config;
	private final AlertDialog dialog;

	DialogTimerTask(DialogConfig config, AlertDialog dialog) {
		super();
		this.config = config;
		this.dialog = dialog;
	}

	@Override
	protected final Object doInBackground(Object... args) {
		try {
			// An interrupt only prints the trace, so the dialog is still cancelled, just earlier.
			Thread.sleep(config.seconds*1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		if (dialog.isShowing()) {
			dialog.cancel();
		}
	}
}
