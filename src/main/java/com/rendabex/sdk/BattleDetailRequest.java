/*
 * Requests one page of a battle's details and builds a BattleInfo from the reply. The top-level
 * tags fill the initiator and the battle fields, and the "l" block gives the player count and one
 * nested map per player. The players are turned into UserInfo objects and sorted before being
 * attached to the detail.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class BattleDetailRequest extends BaseResponse {
	private String uid;
	private String page;
	private String battleId;
	private List players;
	
	public BattleInfo detail;
	
	public BattleDetailRequest(String battleId, String page) {
		this.uid = Apis.getInstance().getUserService().getUserId();
		this.page = page;
		this.battleId = battleId;
	}

	@Override
	protected final void onParsed() {
		detail = new BattleInfo();
		detail.initiator = new UserInfo();

		if (values.containsKey("nn"))
			detail.initiator.displayName = ChallengeCheckSupplier.asString(values.get("nn"), "");
		if (values.containsKey("nid"))
			detail.initiator.userId = ChallengeCheckSupplier.asString(values.get("nid"), "");
		// the creator's id, which a rematch sends as bbid
		detail.creator = detail.initiator.userId;
		if (values.containsKey("bid"))
			detail.battleId = ChallengeCheckSupplier.asString(values.get("bid"), "");
		if (values.containsKey("t"))
			detail.startTime = ChallengeCheckSupplier.asString(values.get("t"), "");
		if (values.containsKey("ns"))
			detail.endTime = ChallengeCheckSupplier.asString(values.get("ns"), "");
		if (values.containsKey("pks"))
			detail.score = ChallengeCheckSupplier.asString(values.get("pks"), "");
		if (values.containsKey("g"))
			detail.beans = ChallengeCheckSupplier.asString(values.get("g"), "");
		if (values.containsKey("c"))
			detail.declaration = ChallengeCheckSupplier.asString(values.get("c"), "");
		if (values.containsKey("fg"))
			detail.minPlayers = ChallengeCheckSupplier.asString(values.get("fg"), "");
		if (values.containsKey("gu"))
			detail.maxPlayers = ChallengeCheckSupplier.asString(values.get("gu"), "");
		if (values.containsKey("nh"))
			detail.ruleName = ChallengeCheckSupplier.asString(values.get("nh"), "");
		if (values.containsKey("ts"))
			detail.statusCode = ChallengeCheckSupplier.asString(values.get("ts"), "");

		
		if (values.containsKey("l")){
			HashMap playersData = (HashMap) values.get("l");
			
			// "ac" must be present and an integer. A missing "ac" throws a NullPointerException,
			// which parse logs, and the players are then not set.
			this.detail.playerCount = playersData.get("ac").toString();
			
			if (Integer.parseInt(this.detail.playerCount)>0){
				players = new ArrayList();
				
				for (Iterator it=playersData.entrySet().iterator();it.hasNext();){
					Map.Entry entry = (Map.Entry) it.next();
					// Player maps are the keys starting with "i": the first one is "i" and later
					// ones carry parseElement's index suffix, such as "i2". This test assumes no
					// other key in the block starts with "i".
					if (((String) entry.getKey()).startsWith("i")){
						HashMap aPlayer = (HashMap) entry.getValue();
						UserInfo player = new UserInfo();
						player.userId = (String) aPlayer.get("id");
						player.displayName = (String) aPlayer.get("n");
						player.totalScore = (String) aPlayer.get("s");
						player.pkScore = (String) aPlayer.get("pk");
						player.medalCount = ChallengeCheckSupplier.asInt(aPlayer.get("lfg"), 0);
						
						players.add(player);
					}
				}
				// Requires UserInfo to be Comparable, and orders the players by its compareTo.
				Collections.sort(players);
			}
			
			// Left null when the count is 0, because the list is created only for a positive
			// count.
			this.detail.players = players;
		}
	}

	@Override
	public final String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("<xml>")
			.append("<a>getbattledetailv03</a>")
			.append("<cmd>getbattledetailv03</cmd>")
			.append("<uid>"+uid+"</uid>")
			.append("<bid>"+battleId+"</bid>")
			.append("<pn>"+page+"</pn>")
			.append("</xml>");

		return builder.toString();

	}
}
