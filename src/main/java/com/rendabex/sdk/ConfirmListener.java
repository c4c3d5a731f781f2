package com.rendabex.sdk;

import android.content.DialogInterface;

import com.norvavel.rendabex.apis.Apis;

final class ConfirmListener implements DialogInterface.OnClickListener {

    private ChallengeDialog owner;
	private final String battleId;
	private final String creator;

	ConfirmListener(final ChallengeDialog owner, String battleId, String creator) {
        this.owner = owner;
		this.battleId = battleId;
		this.creator = creator;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The dialog closes first, then the hall returns to its first page, and only then is the
		// accept request sent.
		dialog.cancel();
		owner.game.popAllPages();
		Apis.getInstance().getGamehallService().respondToChallenge(battleId, creator, owner.game);
	}
}
