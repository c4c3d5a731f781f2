/*
 * Submits the current user's score for a battle against a target and reads back the pks value as
 * pkScore.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

public final class SubmitBattleScoreRequest extends BaseResponse {
	private String userId;
	private String battleId;
	private String score;
	private String target;
	public String pkScore;

	public SubmitBattleScoreRequest(String battleId, String score, String target) {
		this.battleId = battleId;
		this.score = score;
		this.target = target;
		this.userId = Apis.getInstance().getUserService().getUserId();
	}

	@Override
	protected final void onParsed() {
		// Reads pks without a presence check, so the parsed response is expected to always contain
		// it.
		pkScore = values.get("pks").toString();
	}

	@Override
	public String toString() {
		return "<xml><a>submitbattlescorev03</a><cmd>submitbattlescorev03</cmd><uid>"
				+ userId
				+ "</uid><bid>"
				+ battleId
				+ "</bid>"
				+ "<s>"
				+ score + "</s><t>" + target + "</t></xml>";
	}
}
