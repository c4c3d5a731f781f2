/*
 * Opens the challenge dialog for the battle captured at construction, using the detail page's
 * current game and container.
 */
package com.rendabex.sdk;

import android.view.View;

final class ChallengeAcceptListener implements View.OnClickListener {

	private final BattleInfo challenge;
	private ChallengeDetailView page;
	
	ChallengeAcceptListener(ChallengeDetailView page, BattleInfo challenge) {
		this.page = page;
		this.challenge = challenge;
	}

	public void onClick(View v) {
		ChallengeDialog.bind(page.game, page.container).showChallengeDialog(challenge.battleId, challenge.creator);
	}

}
