/*
 * Runs once an exchange is confirmed and uses the ticket's status value as the medal cost. Too few
 * medals shows a dialog. Otherwise the host runs an ExchangeRequestTask, and
 * ExchangeResultCallback shows the outcome.
 */
package com.rendabex.sdk;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.norvavel.rendabex.apis.Apis;

final class ExchangeConfirmOkListener implements DialogInterface.OnClickListener {
	ExchangeClickListener parent;
	private final RoomInfo ticket;

	ExchangeConfirmOkListener(ExchangeClickListener p, RoomInfo t) {
		this.parent = p;
		this.ticket = t;
	}

	@Override
	public final void onClick(DialogInterface di, int w) {
		// A medal count equal to the cost is enough; only a strictly smaller count is refused.
		if (Apis.MYSELF.medalCount < ticket.status) {
			AlertDialog insufficient = new AlertDialog.Builder(this.parent.host.game).setTitle("兑奖结果").setMessage("很抱歉，您的金牌数不足以支付本次兑奖。")
					.setPositiveButton("确定", new ExchangeInsufficientOkListener(this)).create();
			insufficient.show();
		} else {
			this.parent.host.runTask("正在获取兑奖信息", new ExchangeRequestTask(this, this.ticket), new ExchangeResultCallback(this));
		}

	}
}
