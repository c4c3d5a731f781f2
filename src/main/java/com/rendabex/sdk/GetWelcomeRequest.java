/*
 * Fetches the welcome data for the current user. Once parsed, it keeps the fee locally and pushes
 * the s, c and fac values into the game hall service's free-play info, so other code sees them
 * through that shared object.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

public final class GetWelcomeRequest extends BaseResponse {
	private String userId;
	public String fee;
	private String sourceTag;
	private String channel;

	public GetWelcomeRequest() {
		this.userId = Apis.getInstance().getUserService().getUserId();
	}

	@Override
	protected final void onParsed() {
		// Each key is applied only when present, so a missing key leaves the earlier free-play
		// value untouched.
		if (values.containsKey("fee")) {
			fee = values.get("fee").toString();
		}
		if (values.containsKey("greet")) {
			ChallengeCheckSupplier.asString(values.get("greet"), "");
		}
		if (values.containsKey("s")) {
			sourceTag = ChallengeCheckSupplier.asString(values
					.get("s"), "");
			Apis.getInstance().getGamehallService()
					.getFreePlayInfo().code = sourceTag;
		}
		if (values.containsKey("c")) {
			channel = ChallengeCheckSupplier.asString(values.get("c"),
					"");
			Apis.getInstance().getGamehallService()
					.getFreePlayInfo().extra = channel;
		}
		if (values.containsKey("fac")) {
			int freeCount = ChallengeCheckSupplier.asInt(values.get("fac"),
					Apis.mFreeCount);
			Apis.getInstance().getGamehallService()
					.getFreePlayInfo().freeCount = freeCount;
		}
	}

	@Override
	public String toString() {
		return "<xml><a>getwelcome</a><cmd>getwelcome</cmd><uid>" + userId
				+ "</uid></xml>";
	}
}
