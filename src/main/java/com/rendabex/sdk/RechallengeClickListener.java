/*
 * Leaves the detail page and answers the same battle again. It pops the current page first, then
 * calls respondToChallenge with the stored battleId, creator and game.
 */
package com.rendabex.sdk;

import android.view.View;

import com.norvavel.rendabex.apis.Apis;

final class RechallengeClickListener implements View.OnClickListener {

	private final BattleInfo challenge;
	private BattleDetailView page;
	
	RechallengeClickListener(BattleDetailView page, BattleInfo challenge) {
		this.page = page;
		this.challenge = challenge;
	}

	public void onClick(View v) {
		page.game.popPage();
		Apis.getInstance().getGamehallService().respondToChallenge(challenge.battleId, challenge.creator, page.game);
	}

}
