/*
 * Opens a confirmation dialog for a prize draw when a view is clicked. It reads the RoomInfo from
 * that view's tag and shows its maxCount as the medal cost, so the view must carry a RoomInfo tag.
 */
package com.rendabex.sdk;

import android.app.AlertDialog;
import android.view.View;

final class DrawConfirmListener implements View.OnClickListener {
	PrizePage host;

	DrawConfirmListener(PrizePage p) {
		this.host = p;
	}

	@Override
	public final void onClick(View v) {
		RoomInfo info = (RoomInfo) v.getTag();
		AlertDialog dialog = new AlertDialog.Builder(host.game).setTitle("抽奖提示").setMessage("抽奖需要消耗" + info.maxCount + "块金牌")
				.setPositiveButton("确定", new DrawConfirmOkListener(this, info)).setNegativeButton("取消",
						new DrawCancelListener(this)).create();
		dialog.show();
	}
}
