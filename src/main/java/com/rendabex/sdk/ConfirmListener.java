package com.rendabex.sdk;

import android.content.DialogInterface;

import com.norvavel.rendabex.apis.Apis;

final class ConfirmListener implements DialogInterface.OnClickListener {

    private ChallengeDialog owner;
	private final String opponentId;
	private final String inviteCode;

	ConfirmListener(final ChallengeDialog owner, String opponentId, String inviteCode) {
        this.owner = owner;
		this.opponentId = opponentId;
		this.inviteCode = inviteCode;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The dialog closes first, then the hall returns to its first page, and only then is the
		// accept request sent.
		dialog.cancel();
		owner.game.popAllPages();
		Apis.getInstance().getGamehallService().respondToChallenge(opponentId, inviteCode, owner.game);
	}
}
