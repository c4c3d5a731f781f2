/*
 * Runs once a draw is confirmed and checks the player's medal count against the ticket's maxCount.
 * Too few medals shows a dialog. Otherwise the host page runs a DrawRequestTask, and
 * DrawResultCallback handles its result.
 */
package com.rendabex.sdk;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.norvavel.rendabex.apis.Apis;

final class DrawConfirmOkListener implements DialogInterface.OnClickListener {
	final DrawConfirmListener parent;
	private final RoomInfo ticket;

	DrawConfirmOkListener(DrawConfirmListener p, RoomInfo t) {
		this.parent = p;
		this.ticket = t;
	}

	@Override
	public final void onClick(DialogInterface di, int o) {
		// Equal counts pass: 5 medals against a cost of 5 goes on to the request, while 4 shows
		// the dialog.
		if (Apis.MYSELF.medalCount < ticket.maxCount) {
			AlertDialog d = new AlertDialog.Builder(this.parent.host.game).setTitle("抽奖结果").setMessage("很抱歉，您的金牌数不足以支付本次抽奖。")
					.setPositiveButton("确定", new InsufficientTokensOkListener(this)).create();
			d.show();
		} else {
			this.parent.host.runTask("正在获取抽奖信息", new DrawRequestTask(this, ticket), new DrawResultCallback(this));
		}

	}
}
