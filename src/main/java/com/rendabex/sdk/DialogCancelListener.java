/*
 * Starts the game through the given launcher when a dialog is cancelled, whether by the user or by
 * code calling cancel(). A null launcher makes cancelling do nothing.
 */
package com.rendabex.sdk;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
	private final GameLauncher launcher;

	 DialogCancelListener(DialogConfig config,
			GameLauncher launcher) {
		this.launcher = launcher;
	}

	 @Override
	 public final void onCancel(DialogInterface dialog) {
		if (launcher != null) {
			launcher.launchGame();
		}
	}
}
