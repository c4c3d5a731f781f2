/*
 * Reports the exchange result from the SubmitCouponRequest. Success shows a confirmation dialog.
 * Any failure, whatever its cause, shows one toast saying the weekly gold prize is already taken.
 */
package com.rendabex.sdk;

import android.app.AlertDialog;

final class ExchangeResultCallback implements ResultCallback {
	private ExchangeConfirmOkListener parent;

	ExchangeResultCallback(ExchangeConfirmOkListener p) {
		this.parent = p;
	}

	@Override
	public final void onResult(Object afterExchange) {
		SubmitCouponRequest request = (SubmitCouponRequest) afterExchange;
		if (request.isSuccess()) {
			String msg = "兑奖信息提交成功, 感谢你的参与, 我们工作人员将会与您联系！";
			AlertDialog ok = new AlertDialog.Builder(this.parent.parent.host.game).setTitle("兑奖结果").setMessage(msg)
					.setPositiveButton("确定", new ExchangeSuccessOkListener(this)).create();
			ok.show();
		} else {
			this.parent.parent.host.showToast("非常抱歉！\n本周金牌大奖已被其他玩家赢取！");
		}

	}
}
