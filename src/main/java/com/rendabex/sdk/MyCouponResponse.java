/*
 * Parses a coupon reply into two shared lists on Apis.MYSELF, awards from "pli" and then
 * prizeRecords from "stadapz" through parseCoupons. Both read the "aic" count through
 * ChallengeCheckSupplier.asInt with default 0. Both take items only from entries whose key starts
 * with "lu", mapping "coponid" to title and "ispz" to typeCode. The response object itself keeps
 * only the user ID, which toString sends.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 我的奖券列表
 */
public final class MyCouponResponse extends BaseResponse {
	/**
	 * 用户的ID
	 */
	private String userId;
	
	public MyCouponResponse() {
		userId = Apis.getInstance().getUserService().getUserId();
	}

	/**
	 * Writes to the shared Apis.MYSELF.prizeRecords. The list is replaced only when "aic" is
	 * positive; otherwise the earlier list stays.
	 */
	private void parseCoupons(String key) {
		HashMap p = (HashMap) values.get(key);
		if (ChallengeCheckSupplier.asInt(p.get("aic").toString(), 0) <= 0) return;

		// The new list is assigned before the loop, so a positive "aic" with no "lu" entries still
		// clears the earlier records to an empty list.
		Apis.MYSELF.prizeRecords = new ArrayList();
		Set entry = p.entrySet();
		for (Iterator i = entry.iterator(); i.hasNext(); ) {
			Map.Entry e = (Map.Entry)i.next();
			
			// The "lu" prefix test skips the "aic" entry that shares this map.
			if (((String)e.getKey()).startsWith("lu")) {
				HashMap h = (HashMap)e.getValue();
				RecordInfo couponInfo = new RecordInfo();
				couponInfo.title = (String)h.get("coponid");
				int pztype = ChallengeCheckSupplier.asInt(h.get("pztype"), 0);
				couponInfo.typeCode = ChallengeCheckSupplier.asInt(h.get("ispz"), 0);
				Apis.MYSELF.prizeRecords.add(couponInfo);
			}
		}
	}

	@Override
	protected final void onParsed() {
    	// Apis.MYSELF.awards is shared and replaced only when "aic" is positive. Parsing
    	// "stadapz" afterwards does not touch it.
    	if (values.containsKey("pli")) {
	    	HashMap p = (HashMap)values.get("pli");
	    	if (ChallengeCheckSupplier.asInt(p.get("aic").toString(), 0) > 0) {
				// As with prizeRecords, this is assigned before the loop, so a positive "aic" with
				// no "lu" entries leaves awards empty.
				Apis.MYSELF.awards = new ArrayList();
	        	Set entry = p.entrySet();
	        	for (Iterator i = entry.iterator(); i.hasNext(); ) {
	        		Map.Entry e = (Map.Entry)i.next();
	        		
	        		if (((String)e.getKey()).startsWith("lu")) {
		        		HashMap h = (HashMap)e.getValue();
		        		RecordInfo info = new RecordInfo();
		        		info.title = (String)h.get("coponid");
		        		int pztype = ChallengeCheckSupplier.asInt(h.get("pztype"), 0);
		        		info.typeCode = ChallengeCheckSupplier.asInt(h.get("ispz"), 0);
		        		Apis.MYSELF.awards.add(info);
	        		}
	        	}
	    	}
    	}

    	if (values.containsKey("stadapz")) {
    		this.parseCoupons("stadapz");
    	}
	}

	@Override
	public final String toString() {
		// userId is placed in the XML as is, without escaping.
		return "<xml><cmd>getmycouponinfov05</cmd><uid>"+userId+"</uid></xml>";
	}
}
