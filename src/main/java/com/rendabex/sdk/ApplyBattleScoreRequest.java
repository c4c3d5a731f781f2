/*
 * Submits a score and timestamp for one battle entry (bbid) under the current uid, then reads a
 * StatusResult from the reply. A non-zero "w" means success, and "fg" gives the result code.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

public final class ApplyBattleScoreRequest extends BaseResponse {
	private String uid;
	private String bbid;
	private String score;
	private String timestamp;
	
	public StatusResult scoreResult;
	
	public ApplyBattleScoreRequest(String bbid, String score, String timestamp) {
		this.bbid = bbid;
		this.score = score;
		this.timestamp = timestamp;
		
		uid = Apis.getInstance().getUserService().getUserId();
	}

	@Override
	protected void onParsed() {
		// A new StatusResult is created on every parse, with false and 0 kept when the tags are
		// missing. For example, w="1" and fg="3" give success true and code 3.
		scoreResult = new StatusResult();
		
		if (values.containsKey("pks"))
			ChallengeCheckSupplier.asString(values.get("pks"), "");
		if (values.containsKey("w"))
			scoreResult.success = ChallengeCheckSupplier.asInt(values.get("w"), 0)!=0;
		if (values.containsKey("fg"))
			scoreResult.code = ChallengeCheckSupplier.asInt(values.get("fg"), 0);
		if (values.containsKey("c"))
			ChallengeCheckSupplier.asString(values.get("c"), "");
		if (values.containsKey("o"))
			ChallengeCheckSupplier.asString(values.get("o"), "");
		if (values.containsKey("vsuid"))
			ChallengeCheckSupplier.asString(values.get("vsuid"), "");
		if (values.containsKey("vsname"))
			ChallengeCheckSupplier.asString(values.get("vsname"), "");
		
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("<xml>")
			.append("<a>applybattlescorev03</a>")
			.append("<cmd>applybattlescorev03</cmd>")
			.append("<uid>"+uid+"</uid>")
			.append("<bbid>"+bbid+"</bbid>")
			.append("<s>"+score+"</s>")
			.append("<t>"+timestamp+"</t>")
			.append("</xml>");
		
		return builder.toString();
		
	}
}
