/*
 * Fetches full battle details by battleId and copies the creator from the list item onto the
 * result, so the opened detail carries the same creator.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

final class BattleDetailLoadTask implements Provider {

	private final BattleInfo challenge;

	BattleDetailLoadTask(BattleItemClickListener listener, BattleInfo challenge) {
		this.challenge = challenge;
	}
	
	public Object get() {
		BattleInfo ret = Apis.getInstance().getGamehallService().getBattleDetail(challenge.battleId);
		ret.creator = challenge.creator;
		return ret;
	}

}
