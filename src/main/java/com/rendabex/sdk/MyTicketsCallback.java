/*
 * Shows the player's ticket summary once the coupon request succeeds. The response only decides
 * success. The counts and titles come from Apis.MYSELF's awards and prizeRecords, and the draw
 * time comes from the host's prizeInfo. The dialog's button loads the previous winners with
 * argument 1.
 */
package com.rendabex.sdk;

import android.app.AlertDialog;

import com.norvavel.rendabex.apis.Apis;

import java.util.Iterator;

final class MyTicketsCallback implements ResultCallback {
	final PrizePage host;

	MyTicketsCallback(PrizePage p) {
		this.host = p;
	}

	@Override
	public final void onResult(Object result) {
		MyCouponResponse request = (MyCouponResponse) result;
		if (request.isSuccess()) {
			String medalsText = "";
			int medals;
			// A null or empty list counts as 0 with empty text. Otherwise each title goes on its
			// own line and the count is the list size, so two awards give "(2)" followed by two
			// title lines.
			if (Apis.MYSELF.awards == null || Apis.MYSELF.awards.size() <= 0) {
				medals = 0;
			} else {

				for (Iterator i = Apis.MYSELF.awards.iterator(); i.hasNext();) {
					RecordInfo info = (RecordInfo) i.next();
					medalsText = new StringBuilder(String.valueOf(medalsText)).append(info.title).append("\n").toString();
				}
				medals = Apis.MYSELF.awards.size();
			}

			String tixText = "";
			int tickets;
			// Same rule as for awards, applied to prizeRecords for the standard ticket count.
			if (Apis.MYSELF.prizeRecords == null || Apis.MYSELF.prizeRecords.size() <= 0) {
				tickets = 0;
			} else {
				for (Iterator iterator = Apis.MYSELF.prizeRecords.iterator(); iterator.hasNext();) {
					RecordInfo info = (RecordInfo) iterator.next();
					tixText = new StringBuilder(String.valueOf(tixText)).append(info.title).append("\n").toString();
				}
				tickets = Apis.MYSELF.prizeRecords.size();
			}
			// host.prizeInfo.prizeInfo must already be set before this runs.
			String msg = "本周开奖时间: \n\n" + this.host.prizeInfo.prizeInfo.drawTime + "  敬请关注!\n\n本期抽奖券: \n\n●金牌奖券 (" + medals + ")\n" + medalsText
					+ "●标准奖券 (" + tickets + ")\n" + tixText;
			AlertDialog dialog = new AlertDialog.Builder(this.host.game).setTitle("我的抽奖券").setMessage(msg).setPositiveButton("上期中奖名单",
					new MyTicketsOkListener(this)).create();
			dialog.show();
		} else {
			this.host.showToast("暂没有奖券信息，敬请期待...");
		}

	}
}
