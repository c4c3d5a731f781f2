/*
 * Renders a PrizeHistoryResponse as one dialog text. Each past draw gets its date, then its gold
 * prizes, its standard prizes and the player's own tickets. Each prize line prints a RoomInfo's
 * title and members. A null or empty section prints its own placeholder line, so every draw keeps
 * all three headings. A failed response shows a toast.
 */
package com.rendabex.sdk;

import android.app.AlertDialog;

import java.util.Iterator;
import java.util.List;

final class PreviousWinnersCallback implements ResultCallback {
	private PrizePage host;

	PreviousWinnersCallback(PrizePage p) {
		this.host = p;
	}

	@Override
	public final void onResult(Object result) {
		PrizeHistoryResponse response = (PrizeHistoryResponse) result;
		if (response.isSuccess()) {
			StringBuilder sb = new StringBuilder();
			// prizeList is empty when the response names no past draw.
			List list = response.prizeList;
			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				BattleRecord record = (BattleRecord) iterator.next();
				sb.append("开奖日期:").append(record.drawTime).append("\n");
				sb.append("●金牌奖").append("\n");
				List<RoomInfo> gold = record.goldPrizes;
				// The null check comes before size, so a missing list and an empty one print the
				// same placeholder.
				if (gold == null || gold.size() == 0) {
					sb.append("暂无金牌奖信息").append("\n");
				} else {
					for (Iterator iterator5 = gold.iterator(); iterator5.hasNext();) {
						RoomInfo roominfo = (RoomInfo) iterator5.next();
						sb.append(roominfo.title).append(":").append(roominfo.members).append("\n");
					}
				}
				sb.append("●标准奖").append("\n");
				List<RoomInfo> award = record.standardPrizes;
				if (award == null || award.size() == 0) {
					sb.append("暂无标准奖信息").append("\n");
				} else {
					for (Iterator iterator9 = award.iterator(); iterator9.hasNext();) {
						RoomInfo prize = (RoomInfo) iterator9.next();
						sb.append(prize.title).append(":").append(prize.members).append("\n");
					}
				}

				sb.append("上一期我的抽奖券：").append("\n");
				List<RecordInfo> my = record.myTickets;
				if (my == null || my.size() == 0) {
					sb.append("暂无相关数据").append("\n");
				} else {
					for (Iterator iterator13 = my.iterator(); iterator13.hasNext();) {
						// For example, description D with typeCode 1, prizeName P and winCount 2
						// gives "D中了 PX2". A losing ticket D gives "D(没中) " with a trailing space.
						RecordInfo ticket = (RecordInfo) iterator13.next();
						// typeCode 1 appends "中了", prizeName and "X" followed by winCount. Any other
						// code prints "(没中)" with nothing after it.
						sb.append(ticket.description).append(ticket.typeCode == 1 ? "中了" : "(没中)").append(" ").append(
								ticket.typeCode == 1 ? ticket.prizeName : "").append(ticket.typeCode == 1 ? "X" + ticket.winCount
								: "").append("\n");
					}
				}
			}

			AlertDialog dialog = new AlertDialog.Builder(this.host.game).setTitle("上期中奖名单").setMessage(sb).setPositiveButton("确定",
					new PreviousWinnersOkListener(this)).create();
			dialog.show();
		} else {
			this.host.showToast("暂没有上期中奖名单，敬请期待...");
		}

	}
}
