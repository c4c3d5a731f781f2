/*
 * Shows the outcome of the card-password recovery in a dialog built on the page's activity. The
 * Boolean result picks the success or failure texts, and RecoverPasswordOkListener is attached to
 * the confirm button.
 */
package com.rendabex.sdk;

import android.app.AlertDialog;

final class RecoverPasswordResultHandler implements ResultCallback {
	private RecoverPasswordClickListener parent;

	RecoverPasswordResultHandler( RecoverPasswordClickListener parent ) {
		this.parent = parent;
	}

	public final void onResult(Object obj) {
		Boolean result = (Boolean) obj;

		// 弹出密码找回结果的对话框
		AlertDialog dialog = new AlertDialog.Builder(parent.page.game).create();

		if (result == null || result.booleanValue()) {
			dialog.setTitle("密码找回成功");
			dialog.setMessage("恭喜您！密码找回成功,请注意查收短信");
		} else {
			dialog.setTitle("金牌兑换失败");
			dialog.setMessage("很抱歉，密码找回失败，请重试！");
		}

		dialog.setButton("确定", new RecoverPasswordOkListener(this));
		dialog.show();
	}
}
