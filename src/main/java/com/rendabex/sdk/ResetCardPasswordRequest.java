/*
 * Builds the resetcardpassword command for the current uid, a mobile number and card type "001";
 * the reply's "cardid" and "pwd" tags are read in onParsed.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

public final class ResetCardPasswordRequest extends BaseResponse {
	private String uid;
	private String command = "resetcardpassword";
	private String mobile;
	private String cardType = "001";
	
	public ResetCardPasswordRequest(String mobile){
		this.mobile = mobile;
		// The uid is read when the object is built, so login must already have set it.
		this.uid = Apis.getInstance().getUserService().getUserId();
	}

	@Override
	protected void onParsed() {
		if (values.containsKey("cardid"))
			ChallengeCheckSupplier.asString(values.get("cardid"), "");
		if (values.containsKey("pwd"))
			ChallengeCheckSupplier.asString(values.get("pwd"), "");
	}


	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("<xml>")
			.append("<cmd>"+command+"</cmd>")
			.append("<uid>"+uid+"</uid>")
			.append("<mobile>"+mobile+"</mobile>")
			.append("<cardtype>"+cardType+"</cardtype>")
			.append("</xml>");
		
		return builder.toString();
	}
}
