/*
 * Parses current prize information into one BattleRecord plus a rate string, and sends the card
 * type and user ID in toString. onParsed always creates a fresh prizeInfo, reads "rat", fills
 * goldPrizes from "pli" and then standardPrizes from "stadapz" through parseStadaPrizes. Both
 * lists take RoomInfo items only from entries whose key starts with "lu", gated by a positive
 * "aic" count. Both loops write drawTime, so it ends with the last value written.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class PrizeInfoResponse extends BaseResponse {
	/**
	 * 奖品信息
	 */
	public BattleRecord prizeInfo;
	
	/**
	 * 比率(“rat”)
	 */
	public String rate;
	
	/**
	 * 卡片类型(“cardtype”)
	 */
	private String cardType;
	
	/**
	 * 用户的ID
	 */
	private String userId;
	
	public PrizeInfoResponse(String cardtype) {
		cardType = cardtype;
		userId = Apis.getInstance().getUserService().getUserId();
	}
	
	/**
	 * 解析“stadapz”奖品列表
	 */
	private void parseStadaPrizes(String key) {
		HashMap p = (HashMap) values.get(key);
		// With "aic" below 1, standardPrizes stays null and drawTime keeps whatever the "pli" step
		// set.
		if (ChallengeCheckSupplier.asInt(p.get("aic").toString(), 0) < 1) {
			return;
		}
		
		prizeInfo.standardPrizes = new ArrayList();
		Set entry = p.entrySet();
		for (Iterator i = entry.iterator(); i.hasNext(); ) {
			Map.Entry e = (Map.Entry)i.next();
			
			if (((String)e.getKey()).startsWith("lu")) {
				HashMap h = (HashMap)e.getValue();
				RoomInfo wonRoomInfo = new RoomInfo();
				// id falls back to 0 when "pzid" is missing.
				wonRoomInfo.id = ChallengeCheckSupplier.asInt(h.get("pzid"), 0);
				wonRoomInfo.title = (String)h.get("pzname");
				ChallengeCheckSupplier.asInt(h.get("pznum"), 0);
				ChallengeCheckSupplier.asInt(h.get("pzc"), 0);
				ChallengeCheckSupplier.asInt(h.get("pztype"), 0);
				// Every item overwrites prizeInfo.drawTime, so it ends with the last item's pztime in
				// HashMap order.
				prizeInfo.drawTime = (String)h.get("pztime");
				int pzcst = ChallengeCheckSupplier.asInt(h.get("pzcst"), 0);
				
				prizeInfo.standardPrizes.add(wonRoomInfo);
			}
		}
	}

	@Override
	protected final void onParsed() {
		// Created before the "stadapz" step, which writes standardPrizes and drawTime into this
		// object.
		prizeInfo = new BattleRecord();
    	if (values.containsKey("rat")) {
    		// rate stays null when "rat" is absent.
    		rate = ChallengeCheckSupplier.asString(values.get("rat"), "");
    	}

    	if (values.containsKey("pli")) {
	    	HashMap p = (HashMap)values.get("pli");
	    	// An "aic" of zero or less leaves goldPrizes null.
	    	if (ChallengeCheckSupplier.asInt(p.get("aic").toString(), 0) > 0) {
	    		prizeInfo.goldPrizes = new ArrayList();
	        	Set entry = p.entrySet();
	        	for (Iterator i = entry.iterator(); i.hasNext(); ) {
	        		Map.Entry e = (Map.Entry)i.next();
	        		
	        		if (((String)e.getKey()).startsWith("lu")) {
		        		HashMap h = (HashMap)e.getValue();
		        		RoomInfo roomInfo = new RoomInfo();
		        		roomInfo.id = ChallengeCheckSupplier.asInt(h.get("pzid"), 0);
		        		roomInfo.title = (String)h.get("pzname");
		        		ChallengeCheckSupplier.asInt(h.get("pznum"), 0);
		        		ChallengeCheckSupplier.asInt(h.get("pzc"), 0);
		        		ChallengeCheckSupplier.asInt(h.get("pztype"), 0);
		        		// Because "stadapz" is parsed later, its pztime replaces the drawTime set here
		        		// when that list has items.
		        		prizeInfo.drawTime = (String)h.get("pztime");
		        		// Only gold prizes carry maxCount and status, from "pzcopncst" and
		        		// "pzrechagcst", each defaulting to 0.
		        		roomInfo.maxCount = ChallengeCheckSupplier.asInt(h.get("pzcopncst"), 0);
		        		roomInfo.status = ChallengeCheckSupplier.asInt(h.get("pzrechagcst"), 0);
		        		
		        		prizeInfo.goldPrizes.add(roomInfo);
	        		}
	        	}
	    	}
    	}

    	if (values.containsKey("stadapz")) {
    		this.parseStadaPrizes("stadapz");
    	}
	}

	@Override
	public final String toString() {
		// userId and cardType are placed in the XML as is, without escaping.
		return "<xml><a>getprizeinfov05</a><cmd>getprizeinfov05</cmd><uid>"+userId+"</uid><cardtype>"+cardType+"</cardtype></xml>";
	}
}
