/*
 * Opens the challenge dialog when a row's accept button is tapped, using the BattleInfo stored in
 * the button's tag. A view without a tag is ignored.
 */
package com.rendabex.sdk;

import android.view.View;

final class BattleAcceptListener implements View.OnClickListener {

	private BattleListView page;

	BattleAcceptListener(BattleListView page) {
		this.page = page;
	}
	
	public void onClick(View v) {
		if (v.getTag() != null) {
			BattleInfo challenge = (BattleInfo) v.getTag();
			ChallengeDialog.bind(page.game, page.container).showChallengeDialog(challenge.battleId, challenge.creator);
		}
	}

}
