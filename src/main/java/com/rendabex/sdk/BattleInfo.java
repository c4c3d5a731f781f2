/*
 * Holds one battle's details as public text fields, plus its player list and initiator, and turns
 * the numeric status code into a display name.
 */
package com.rendabex.sdk;

import java.util.List;

public final class BattleInfo {
	public String battleId;
	public String ruleName;
	public String playerCount;
	public String startTime;
	public String endTime;
	public String hostName;

	public String statusCode;
	public String maxPlayers;
	public String minPlayers;
	public String declaration;
	public String note;
	public String creator;
	public String beans;
	public String score;
	
	public List players;
	public UserInfo initiator;
	

	private static String[] STATUS_NAMES = new String[] { "未迎接挑战", "未完成",
			"挑战进行中", "已满员", "已结束", "未正常结束" };

	/**
	 * Parses statusCode as an int, so null or non-numeric text throws NumberFormatException. Codes
	 * 0 to 5 pick a table entry, e.g. "2" gives the third name, while -1 or 6 give an empty
	 * string.
	 */
	public final String getStatusName() {
		int status = Integer.parseInt(statusCode);
		if (status >= 0 && status < STATUS_NAMES.length) {
			return  STATUS_NAMES[status];
		}
		return "";
	}
}
