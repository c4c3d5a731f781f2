/*
 * Chooses what follows loading card info. A missing result or a blank address shows a failure
 * dialog. A paid result opens GoldExchangeView with the ProductInfo. Anything else shows a toast.
 */
package com.rendabex.sdk;

import android.app.AlertDialog;

final class MailCardResultCallback implements ResultCallback {
	private PrizePage host;

	MailCardResultCallback(PrizePage p) {
		this.host = p;
	}

	@Override
	public final void onResult(Object result) {
		ProductInfo p = (ProductInfo) result;
		// The null check must come first, since both later conditions read from p.
		if (p == null || p.address == null || p.address.trim().length() == 0) {
			AlertDialog dialog = new AlertDialog.Builder(this.host.game).create();
			dialog.setButton("确定", new MailCardDialogOkListener(this));
			dialog.setTitle("金牌兑换失败");
			dialog.setMessage("您尚为成为我们的会员，请先激活游戏或充值游戏豆！");
			dialog.show();
		} else if (p.paid) {
			this.host.openPage(GoldExchangeView.class, true, p);
		} else {
			this.host.showToast("很抱歉，获取邮乐卡信息失败，请重试!");
		}

	}
}
