/*
 * Parses the prize history for one period into prizeList, with one BattleRecord per "lu" entry
 * under "pli". Each record gets its draw time, gold prizes from "bpzinfo" and standard prizes from
 * "stadapz" through parseRecords, and the user's tickets from "ucop" through parseCopies, each
 * only when its key is present. parseRecords builds RoomInfo items and passes each item's "pzu"
 * map to parseWinners, which attaches one BattleStarter per winner. The period number and user ID
 * given at construction go into the request XML.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PrizeHistoryResponse extends BaseResponse {
	/**
	 * 奖品的历史记录(“pli”)
	 */
	public List prizeList = new ArrayList();
	
	/**
	 * 期数(“pn”)
	 */
	private int periodNumber;
	
	/**
	 * 本地玩家的用户id(“uid”)
	 */
	private String userId;
	
	public PrizeHistoryResponse(int periodNumber) {
		this.periodNumber = periodNumber;
		userId = Apis.getInstance().getUserService().getUserId();
	}
	
	/**
	 * 从h[key]中解析奖品列表
	 */
	private List parseRecords(HashMap h, String key) {
		// Returns an empty list when "ac" is below 1. Items use keys starting with "li".
		List list = new ArrayList();
		HashMap p = (HashMap) h.get(key);
		// "ac" must be present in the map; a count below 1 returns the empty list without reading
		// any items.
		if (ChallengeCheckSupplier.asInt(p.get("ac").toString(), 0) < 1) {
			return list;
		}
		
		Set entry = p.entrySet();
		for (Iterator i = entry.iterator(); i.hasNext(); ) {
			Map.Entry e = (Map.Entry)i.next();
			
			if (((String)e.getKey()).startsWith("li")) {
				HashMap h1 = (HashMap)e.getValue();
				
				RoomInfo historyInfo = new RoomInfo();
				// "pzname" and "pzcopid" must be present, because toString is called on their
				// values directly.
				historyInfo.title = h1.get("pzname").toString();
				ChallengeCheckSupplier.asInt(h1.get("pznum"), 0);
				ChallengeCheckSupplier.asInt(h1.get("pztype"), 0);
				
				String copIds = h1.get("pzcopid").toString();
				// The IDs are split on commas without trimming each part: "12, 15" gives "12" and
				// " 15". A blank string leaves members null.
				if (copIds != null && copIds.trim().length() > 0) {
					historyInfo.members = new ArrayList();
					String[] arr = copIds.split(",");
					for (int j = 0; j < arr.length; j++) {
						historyInfo.members.add(arr[j]);
					}
				}
				
				if (h1.containsKey("pzu")) {
					parseWinners(historyInfo, h1, "pzu");
				}
				
				list.add(historyInfo);
			}
		}
		
		return list;
	}

	/**
	 * 解析h[key]中的用户列表
	 */
	private static void parseWinners(RoomInfo rri, HashMap h, String key) {
		// A null record returns before h is read.
		if (rri == null) return;
		
		HashMap p = (HashMap) h.get(key);
		if (ChallengeCheckSupplier.asInt(p.get("ac").toString(), 0) < 1) {
			return;
		}
		
		Set entry = p.entrySet();
		for (Iterator i = entry.iterator(); i.hasNext(); ) {
			Map.Entry e = (Map.Entry)i.next();
			
			if (((String)e.getKey()).startsWith("pu")) {
				HashMap h1 = (HashMap)e.getValue();
				
				String name = (String)h1.get("pzusrmob");
				int copId = ChallengeCheckSupplier.asInt(h1.get("pzusrcopid"), 0);
				int userId = ChallengeCheckSupplier.asInt(h1.get("pzusrcopid"), 0);
				// items is created on the first winner, so it stays null when no entry key starts
				// with "pu".
				if (rri.items == null) {
					rri.items = new ArrayList();
				}
				
				rri.items.add(new BattleStarter(rri, name, copId, userId));
			}
		}
	}

	/**
	 * 解析h[key]中的奖券列表
	 */
	private static List parseCopies(HashMap h, String key) {
		// Returns an empty list when "ac" is below 1. Items use keys starting with "ll".
		List list = new ArrayList();
		HashMap p = (HashMap) h.get(key);
		if (ChallengeCheckSupplier.asInt(p.get("ac").toString(), 0) < 1) {
			return list;
		}
		
		Set entry = p.entrySet();
		for (Iterator i = entry.iterator(); i.hasNext(); ) {
			Map.Entry e = (Map.Entry)i.next();
			
			if (((String)e.getKey()).startsWith("ll")) {
				HashMap h1 = (HashMap)e.getValue();
				
				RecordInfo recordInfo = new RecordInfo();
				// "copid", "coponid" and "pzname" must be present; toString on a missing value
				// throws NullPointerException.
				recordInfo.title = ((String) h1.get("copid")).toString();
				recordInfo.description = ((String) h1.get("coponid")).toString();
				int pztype = ChallengeCheckSupplier.asInt(h1.get("pztype"), 0);
				recordInfo.typeCode = ChallengeCheckSupplier.asInt(h1.get("ispz"), 0);
				// winCount defaults to 0 when "winnum" is absent.
				recordInfo.winCount = ChallengeCheckSupplier.asInt(h1.get("winnum"), 0);
				recordInfo.prizeName = ((String) h1.get("pzname")).toString();
				list.add(recordInfo);
			}
		}
		
		return list;
	}

	@Override
	protected final void onParsed() {
    	if (values.containsKey("pli")) {
	    	HashMap p = (HashMap)values.get("pli");
	    	if (ChallengeCheckSupplier.asInt(p.get("ac").toString(), 0) > 0) {
	    		prizeList = new ArrayList();
	        	Set entry = p.entrySet();
	        	for (Iterator i = entry.iterator(); i.hasNext(); ) {
	        		Map.Entry e = (Map.Entry)i.next();
	        		
	        		if (((String)e.getKey()).startsWith("lu")) {
		        		HashMap h = (HashMap)e.getValue();
		        		
		        		BattleRecord br = new BattleRecord();
		        		// The record is added before its fields are set; because the list holds
		        		// the same object, the later assignments still show through it.
		        		prizeList.add(br);
		        		
		        		int number = ChallengeCheckSupplier.asInt(h.get("pzc"), 0);
		        		br.drawTime = h.get("pztime").toString();
		        		int isopn = ChallengeCheckSupplier.asInt(h.get("isopn"), 0);
		        		
		        		if (h.containsKey("bpzinfo")) {
		        			// A missing key leaves goldPrizes null, while a present key with "ac"
		        			// below 1 gives an empty list. The same holds for standardPrizes and
		        			// myTickets.
		        			br.goldPrizes = new ArrayList();
		        			br.goldPrizes.addAll(parseRecords(h, "bpzinfo"));
		        		}
		        		
		        		if (h.containsKey("stadapz")) {
		        			br.standardPrizes = new ArrayList();
		        			br.standardPrizes.addAll(parseRecords(h, "stadapz"));
		        		}
		        		
		        		if (h.containsKey("ucop")) {
		        			br.myTickets = new ArrayList();
		        			br.myTickets.addAll(parseCopies(h, "ucop"));
		        		}
	        		}
	        	}
	    	}
    	}
	}

	@Override
	public final String toString() {
		// userId is placed in the XML as is, without escaping.
		return "<xml><cmd>gethistoryprizeinfov05</cmd><uid>"+userId+"</uid><pn>"+periodNumber+"</pn></xml>";
	}
}
