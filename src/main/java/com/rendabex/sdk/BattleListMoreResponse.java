/*
 * Parses a more-battles reply into win and fight counts for two groups plus five lists, and builds
 * the request XML in toString using the user ID captured at construction. onParsed reads the four
 * counts unconditionally. It then fills lpList from "lp" and each invitation list through
 * loadBattles, each only when its key is present. lpList stays null when "lp" is missing or its
 * "ac" count is zero or less, while an invitation list whose key is present is created first and
 * so ends empty rather than null.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 更多对战列表
 */
public final class BattleListMoreResponse extends BaseResponse {
	/**
	 * 胜场数(“w1”)
	 */
	public int winCount1;
	
	/**
	 * 战斗数(“f1”)
	 */
	public int fightCount1;
	
	/**
	 * 胜场数(“w2”)
	 */
	public int winCount2;
	
	/**
	 * 战斗数(“f2”)
	 */
	public int fightCount2;
	
	/**
	 * 列表(“lp”)
	 */
	public List lpList;
	
	/**
	 * 对战邀请列表(“l1inv”)
	 */
	public List inviteList1;
	
	/**
	 * 对战邀请列表(“l1byinv”)
	 */
	public List inviteByList1;
	
	/**
	 * 对战邀请列表(“l2inv”)
	 */
	public List inviteList2;
	
	/**
	 * 对战邀请列表(“l2byinv”)
	 */
	public List inviteByList2;
	
	/**
	 * 用户的ID
	 */
	private String userId;
	
	/**
	 * The user ID is read once here, so toString sends the ID that was current when this response
	 * was built.
	 */
	public BattleListMoreResponse() {
		userId = Apis.getInstance().getUserService().getUserId();
	}
	
	@Override
	protected final void onParsed() {
		// These four counts have no default: each value's text must be a decimal integer, or
		// Integer.parseInt throws NumberFormatException and the remaining lists are not parsed.
		winCount1 = Integer.parseInt(values.get("w1").toString());
		fightCount1 = Integer.parseInt(values.get("f1").toString());
		winCount2 = Integer.parseInt(values.get("w2").toString());
		fightCount2 = Integer.parseInt(values.get("f2").toString());

		if (values.containsKey("lp")) {
	    	HashMap p = (HashMap)values.get("lp");
	    	// An "ac" of zero or less leaves lpList null instead of an empty list.
	    	if (Integer.parseInt(p.get("ac").toString()) > 0) {
				lpList = new ArrayList();
	        	Set entry = p.entrySet();
	        	for (Iterator i = entry.iterator(); i.hasNext(); ) {
	        		Map.Entry e = (Map.Entry)i.next();
	        		
	        		// Only entries whose key starts with "i" are items, so the "ac" entry in the
	        		// same map is skipped.
	        		if (((String)e.getKey()).startsWith("i")) {
		        		HashMap h = (HashMap)e.getValue();
		        		
		        		// One SdkStub is added per "i" entry, so lpList.size() equals the number
		        		// of such keys.
		        		SdkStub x = new SdkStub();
		        		h.get("nm");
		        		h.get("tm");
		        		h.get("img");
		        		lpList.add(x);
	        		}
	        	}
	    	}
		}

		if (values.containsKey("l1inv")) {
			inviteList1 = new ArrayList();
			loadBattles("l1inv", inviteList1);
		}

		if (values.containsKey("l1byinv")) {
			inviteByList1 = new ArrayList();
			loadBattles("l1byinv", inviteByList1);
		}

		if (values.containsKey("l2inv")) {
			inviteList2 = new ArrayList();
			loadBattles("l2inv", inviteList2);
		}

		if (values.containsKey("l2byinv")) {
			inviteByList2 = new ArrayList();
			loadBattles("l2byinv", inviteByList2);
		}
	}

	/**
	 * Adds one ChallengerInfo per entry of values[key] whose key starts with "i", in HashMap
	 * iteration order, which need not match the server's order. The caller has already created
	 * list, so an early return here leaves it empty.
	 */
	private void loadBattles(String key, List list) {
		HashMap p = (HashMap) values.get(key);
		if (Integer.parseInt(p.get("ac").toString()) <= 0) {
			return;
		}
		Set entry = p.entrySet();
		for (Iterator i = entry.iterator(); i.hasNext(); ) {
			Map.Entry e = (Map.Entry)i.next();
			
			if (((String)e.getKey()).startsWith("i")) {
				HashMap h = (HashMap)e.getValue();
				
				ChallengerInfo challengerInfo = new ChallengerInfo();
				challengerInfo.battleId = (String)h.get("bid");
				challengerInfo.outcome = (String)h.get("wl");
				// "selffg" must be present as integer text: Integer.parseInt(null) also throws
				// NumberFormatException.
				int selffg = Integer.parseInt((String)h.get("selffg"));
				
				// The prefix checks below override this flag, so for the four keys used, "l1"
				// lists end with named=true and "l2" lists with named=false. For example, "l2inv"
				// sets true here and then false below.
				if (key.indexOf("by") == -1) {
					challengerInfo.named = true;
				}
				
				if (key.startsWith("l1")) {
					challengerInfo.named = true;
					// Only "l1" lists carry the initiator's name, taken from "nm".
					challengerInfo.initiatorName = (String)h.get("nm");
					h.get("sex");
				}
				else if (key.startsWith("l2")) {
					challengerInfo.named = false;
					h.get("t");
				}
				
				list.add(challengerInfo);
			}
		}
	}
	
	@Override
	public final String toString() {
		// userId is placed in the XML as is, without escaping.
		return "<xml><a>getbattlelistmorev03</a><cmd>getbattlelistmorev03</cmd><uid>"+userId+"</uid></xml>";
	}
}
