/*
 * Sends a billtransaction command for the current uid and a mobile number, with card type "001"
 * and the fgSent amount. The reply fills exchange, money and fgReward, along with the SMS and
 * owed-gold counts from CountResponse; each stays 0 when its tag is missing.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

public final class BillTransactionRequest extends CountResponse {
	private String uid;
	private String mobile;
	private int fgSent;
	private String cardType = "001";
	
	public int exchange;
	public double money;
	public int fgReward;

	public BillTransactionRequest(String mobile, int fgSent) {
		this.mobile = mobile;
		this.fgSent = fgSent;

		uid = Apis.getInstance().getUserService().getUserId();
	}

	@Override
	protected final void onParsed() {
		// Called first so that smsCount and owedGold are set before the subclass fields.
		super.onParsed();
		if (values.containsKey("cardid"))
			ChallengeCheckSupplier.asString(values.get("cardid"), "");
		if (values.containsKey("exchange"))
			exchange = ChallengeCheckSupplier.asInt(values.get("exchange"), 0);
		if (values.containsKey("money"))
			money = ChallengeCheckSupplier.asDouble(values.get("money"), 0);
		if (values.containsKey("fgnum"))
			fgReward = ChallengeCheckSupplier.asInt(values.get("fgnum"), 0);
		// The rate is expected as two parts separated by ":"; any other shape is skipped.
		if (values.containsKey("rate")){
			if (values.get("rate")!=null){
				String[] parts = values.get("rate").toString().split(":");
				if (parts.length==2){
					ChallengeCheckSupplier.asInt(parts[0], 0);
					ChallengeCheckSupplier.asInt(parts[1], 0);
				}
					
			}
		}
		
	}


	@Override
	public final String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("<xml>")
			.append("<cmd>billtransaction</cmd>")
			.append("<uid>"+uid+"</uid>")
			.append("<mobile>"+mobile+"</mobile>")
			.append("<cardtype>"+cardType+"</cardtype>")
			.append("<fgnum>"+fgSent+"</fgnum>")
			.append("</xml>");
		
		return builder.toString();
		
	}
	
}
