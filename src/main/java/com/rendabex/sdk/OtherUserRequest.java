/*
 * Requests another player's profile and copies the reply into otherUser. The constructor captures
 * the target ID, the local user ID and the charge service's price at index 5 as gold, and toString
 * sends all three. onParsed fills otherUser only when "ouid" is present, reading each field
 * through ChallengeCheckSupplier with "" or 0 as the default.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

/**
 * 其他用户的信息
 */
public final class OtherUserRequest extends BaseResponse {
	/**
	 * 对方玩家信息(“ouid”)
	 */
	public UserInfo otherUser;
	
	/**
	 * 对方用户的id(“ouid”)
	 */
	private String otherUid;
	
	/**
	 * 本地玩家的用户id(“uid”)
	 */
	private String userId;
	
	/**
	 * 金币数量
	 */
	private String gold;
	
	public OtherUserRequest(String otherUserId) {
		this.otherUid = otherUserId;
		userId = Apis.getInstance().getUserService().getUserId();
		// gold is fixed at construction, so a later price change is not sent by this request.
		gold = String.valueOf(Apis.getInstance().getChargeService().getPrice(5));
	}
	
	@Override
	protected final void onParsed() {
    	if (values.containsKey("ouid")) {
    		// An existing UserInfo is reused, so a second parse overwrites the same object's
    		// fields and anyone holding that reference sees the new values.
    		if (otherUser == null) {
    			otherUser = new UserInfo();
    		}
    		otherUser.userId = ChallengeCheckSupplier.asString(values.get("ouid"), "");
    		otherUser.displayName = ChallengeCheckSupplier.asString(values.get("on"), "");
    		otherUser.token = ChallengeCheckSupplier.asString(values.get("om"), "");
    		otherUser.avatarUrl = ChallengeCheckSupplier.asString(values.get("og"), "");
    		// medalCount is the only numeric field; "ofg" defaults to 0.
    		otherUser.medalCount = ChallengeCheckSupplier.asInt(values.get("ofg"), 0);
    		
    		otherUser.email = ChallengeCheckSupplier.asString(values.get("ob"), "");
    		otherUser.genderCode = ChallengeCheckSupplier.asString(values.get("os"), "");
    		otherUser.age = ChallengeCheckSupplier.asString(values.get("oa"), "");
    		otherUser.totalScore = ChallengeCheckSupplier.asString(values.get("ole"), "");
    		otherUser.signature = ChallengeCheckSupplier.asString(values.get("olen"), "");
    		otherUser.createdAt = ChallengeCheckSupplier.asString(values.get("ot"), "");
    		otherUser.isoFlag = ChallengeCheckSupplier.asString(values.get("oiso"), "");
    		otherUser.accountId = ChallengeCheckSupplier.asString(values.get("oqq"), "");
    		otherUser.region = ChallengeCheckSupplier.asString(values.get("oadd"), "");
    		// The online state comes from "of" through setOnline, as "f" does in the battle user
    		// list.
    		otherUser.setOnline(ChallengeCheckSupplier.asString(values.get("of"), ""));
    	}
	}

	@Override
	public final String toString() {
		// The three IDs and gold are placed in the XML as is, without escaping.
		return "<xml><a>getotherv03</a><cmd>getotherv03</cmd><uid>"+userId+"</uid><ouid>"+otherUid+"</ouid><gold>"+gold+"</gold></xml>";
	}
}
