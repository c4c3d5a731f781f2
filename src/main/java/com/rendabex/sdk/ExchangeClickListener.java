/*
 * Opens a confirmation dialog for a prize exchange when a view is clicked. It takes the RoomInfo
 * from that view's tag and shows its status field as the medal cost.
 */
package com.rendabex.sdk;

import android.app.AlertDialog;
import android.view.View;

final class ExchangeClickListener implements View.OnClickListener {
	PrizePage host;

	ExchangeClickListener(PrizePage p) {
		this.host = p;
	}

	@Override
	public final void onClick(View v) {
		RoomInfo info = (RoomInfo) v.getTag();
		AlertDialog dialog = new AlertDialog.Builder(host.game).setTitle("兑奖提示").setMessage("兑奖需要消耗" + info.status + "块金牌")
				.setPositiveButton("确定", new ExchangeConfirmOkListener(this, info)).setNegativeButton("取消",
						new ExchangeCancelListener(this)).create();
		dialog.show();
	}
}
