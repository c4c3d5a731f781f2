/*
 * Receives the loaded battle details for a challenger entry: a null result shows a retry toast,
 * otherwise the entry's battleId is copied into the battle's note before BattleDetailView is
 * opened with it.
 */
package com.rendabex.sdk;

final class DetailResultHandler implements ResultCallback {
	private HistoryItemClickListener host;
	private final ChallengerInfo info;

	DetailResultHandler(HistoryItemClickListener host, ChallengerInfo info) {
		this.host = host;
		this.info = info;
	}

	public final void onResult(Object result) {
		BattleInfo battle = (BattleInfo) result;
		if (battle == null) {
			host.page.showToast("获取战功详情失败,请重试!");
		} else {
			battle.note = info.battleId;
			host.page.openPage(BattleDetailView.class, true, battle);
		}

	}
}
