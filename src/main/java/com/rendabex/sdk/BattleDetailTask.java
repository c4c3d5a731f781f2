/*
 * Fetches one battle's detail from the game-hall service, using the battleId of the ChallengerInfo
 * given at construction.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

final class BattleDetailTask implements Provider {
	private final ChallengerInfo battle;

	BattleDetailTask(HistoryItemClickListener listener, ChallengerInfo p) {
		this.battle = p;
	}

	@Override
	public final Object get() {
		return Apis.getInstance().getGamehallService().getBattleDetail(battle.battleId);
	}
}
