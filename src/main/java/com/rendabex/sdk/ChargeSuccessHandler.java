/*
 * Shows a success alert that the back key cannot dismiss once a recharge completes, reaching the
 * game through the confirm listener's owner page. It then runs a DialogTimerTask with the same
 * config and dialog; the cancel listener gets that config and a BackNavigator tied to this
 * handler.
 */
package com.rendabex.sdk;

import android.app.AlertDialog;

import com.norvavel.rendabex.RendaBex;

final class ChargeSuccessHandler implements Notifier {
	final ChargeConfirmListener listener;
	ChargeSuccessHandler(ChargeConfirmListener thiz) {
		listener = thiz;
	}
	
	@Override
	public final void onComplete() {
		DialogConfig mDialog =
				new DialogConfig("充豆已成功，存在延时现象，稍后请打开个人资料查看结果", 3);
		RendaBex game = listener.owner.page.game;
		BackNavigator navigator = new BackNavigator(this);
		AlertDialog dialog = new AlertDialog.Builder(game).create();
		// The DialogConfig's title becomes the alert's message text.
		dialog.setMessage(mDialog.title);
		dialog.setOnCancelListener(new DialogCancelListener(mDialog, navigator));
		dialog.setCancelable(false);
		dialog.show();
		new DialogTimerTask(mDialog, dialog).execute();
	}
}
