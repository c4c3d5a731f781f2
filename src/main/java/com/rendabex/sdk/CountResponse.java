/*
 * Base for replies that carry an owed-gold count ("oweg") and an SMS count ("sms"), each left at 0
 * when absent; subclasses call super.onParsed() to keep them.
 */
package com.rendabex.sdk;

public abstract class CountResponse extends BaseResponse {
	public int smsCount;
	public int owedGold;
	
	@Override
	protected void onParsed() {
		if (values.containsKey("oweg"))
			owedGold = ChallengeCheckSupplier.asInt(values.get("oweg"), 0);
		if (values.containsKey("sms"))
			smsCount = ChallengeCheckSupplier.asInt(values.get("sms"), 0);
		
	}
}
