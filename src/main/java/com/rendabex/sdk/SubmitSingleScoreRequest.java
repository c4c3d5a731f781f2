/*
 * Submits a single-player score and title for the current user, adding the price reported by the
 * charge service. After the superclass parses the response, it copies couponid into couponId.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

public final class SubmitSingleScoreRequest extends CountResponse {
	private String score;
	private String title;
	private String userId;
	public String couponId;
	public boolean hasCoupon = false;

	public SubmitSingleScoreRequest(String score, String title) {
		this.score = score;
		this.title = title;
		this.userId = Apis.getInstance().getUserService().getUserId();
	}

	@Override
	protected final void onParsed() {
		super.onParsed();
		if (values.containsKey("couponid")) {
			// couponId stays null when the response has no couponid value.
			couponId = values.get("couponid").toString();
		}

		if (values.containsKey("wkpzs")) {
			values.get("wkpzs").toString();
		}
		if (values.containsKey("wkpzb")) {
			values.get("wkpzb").toString();
		}
		if (values.containsKey("ucfg")) {
			ChallengeCheckSupplier.asInt(values.get("ucfg")
					.toString(), 0);
		}
		if (values.containsKey("ucg")) {
			ChallengeCheckSupplier.asInt(values.get("ucg").toString(),
					0);
		}
		if (values.containsKey("pkfg")) {
			ChallengeCheckSupplier.asInt(values.get("pkfg")
					.toString(), 0);
		}
		if (values.containsKey("pkg")) {
			ChallengeCheckSupplier.asInt(values.get("pkg").toString(),
					0);
		}
	}

	@Override
	public String toString() {
		// The gold price is fetched from the charge service each time toString runs, not at
		// construction, so it reflects the price at render time.
		return "<xml><a>submitsinglescorev03</a><cmd>submitsinglescorev03</cmd><uid>"
				+ userId
				+ "</uid><s>"
				+ score
				+ "</s><t>"
				+ title
				+ "</t>"
				+ "<gold>"
				+ Apis.getInstance().getChargeService().getPrice(1)
				+ "</gold></xml>";
	}
}
