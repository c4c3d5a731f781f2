/*
 * Parses a battle-list reply into a challenge declaration, a sorted user list and one invitation
 * list, and builds the request XML in toString. On a non-empty map it needs "uw", "uf" and "fee",
 * passes the fee to the shared charge service, then parses "invl1", "invl2", "lu" and "utk" when
 * present. parseInviteList assigns a fresh inviteEntries on each call that has items, so when both
 * invitation keys hold items the "invl2" entries replace the "invl1" ones.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 对战列表
 */
public final class BattleListResponse extends BaseResponse {
	/**
	 * 挑战宣言(“utk”)
	 */
	public String declaration;
	
	/**
	 * 用户列表(“lu”)
	 */
	public List luUsers;
	
	/**
	 * 对战列表(“invl1”或“invl2”)
	 */
	public List inviteEntries;
	
	/**
	 * 用户的ID
	 */
	private String userId;
	
	public BattleListResponse() {
		userId = Apis.getInstance().getUserService().getUserId();
	}

	@Override
	protected final void onParsed() {
		// An empty values map leaves declaration, luUsers and inviteEntries null, and no key is
		// required.
		if (values.size() > 0) {
			Integer.parseInt(values.get("uw").toString());
			Integer.parseInt(values.get("uf").toString());
			// "fee" must be present; its text is stored in the shared charge service as a side
			// effect of parsing this reply.
			Apis.getInstance().getChargeService().setFee(values.get("fee").toString());

			if (values.containsKey("invl1")) {
				this.parseInviteList("invl1");
			}

			if (values.containsKey("invl2")) {
				this.parseInviteList("invl2");
			}

			if (values.containsKey("lu")) {
		    	HashMap p = (HashMap)values.get("lu");
		    	// An "ac" of zero or less leaves luUsers null rather than empty.
		    	if (Integer.parseInt(p.get("ac").toString()) > 0) {
					luUsers = new ArrayList();
		        	Set entry = p.entrySet();
		        	for (Iterator i = entry.iterator(); i.hasNext(); ) {
		        		Map.Entry e = (Map.Entry)i.next();
		        		
		        		if (((String)e.getKey()).startsWith("i")) {
			        		HashMap h = (HashMap)e.getValue();
			        		UserInfo u1 = new UserInfo();
			        		u1.userId = (String)h.get("vid");
			        		u1.displayName = (String)h.get("n");
			        		// The online state comes from the "f" text through setOnline.
			        		u1.setOnline((String)h.get("f"));
			        		u1.genderCode = (String)h.get("s");
			        		luUsers.add(u1);
		        		}
		        	}
			        // Uses UserInfo's natural ordering, so the HashMap iteration order does not
			        // carry into the result.
			        Collections.sort(luUsers);
		    	}
			}
			
	    	// declaration stays null when "utk" is absent.
	    	if (values.containsKey("utk")) {
	    		declaration = values.get("utk").toString();
	    	}
		}
	}

	private void parseInviteList(String key) {
		HashMap p = (HashMap)values.get(key);
		// Returning before the assignment keeps any earlier list: "invl2" with ac 0 leaves the
		// "invl1" entries in place.
		if (Integer.parseInt(p.get("ac").toString()) <= 0) {
			return;
		}

		inviteEntries = new ArrayList();
		Set entry = p.entrySet();
		for (Iterator i = entry.iterator(); i.hasNext(); ) {
			Map.Entry e = (Map.Entry)i.next();

			if (((String)e.getKey()).startsWith("i")) {
				HashMap h = (HashMap)e.getValue();
				
				BattleInfo info = new BattleInfo();
				// Every field is copied as raw text; numeric-looking values such as "pks", "g" and
				// "nu" are not parsed here.
				info.hostName = (String)h.get("or");
				info.battleId = (String)h.get("bid");
				info.creator = (String)h.get("bbid");
				info.startTime = (String)h.get("t");
				info.endTime = (String)h.get("s");
				info.score = (String)h.get("pks");
				info.beans = (String)h.get("g");
				info.maxPlayers = (String)h.get("gu");
				info.minPlayers = (String)h.get("fg");
				info.playerCount = (String)h.get("nu");
				info.initiator = new UserInfo();
				info.initiator.userId = (String)h.get("vid");
				info.initiator.displayName = (String)h.get("n");
				info.declaration = (String)h.get("vstalk");

				inviteEntries.add(info);
			}
		}
	}

	@Override
	public final String toString() {
		// userId is placed in the XML as is, without escaping.
		return "<xml><a>getbattlelistv03</a><cmd>getbattlelistv03</cmd><uid>"+userId+"</uid></xml>";
	}
}
