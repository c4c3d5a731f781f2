/*
 * Builds the submit-battle command for the current user. After parsing, it exposes the new battle
 * id and a readable message in which numeric server codes become fixed texts. The XML form depends
 * on the battle type.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

public final class SubmitBattleRequest extends CountResponse {
	private String type;
	private String gameId;
	private String gold;
	private String leaveFee;
	private String[] users;
	private String clientInfo;
	private String userId;
	public String battleId;

	/**
	 * pkType, pkGold, escapeFee, fromUids and content are stored under other names and emitted as
	 * the g, gold, leifee, u and c elements.
	 */
	public SubmitBattleRequest(String type, String pkType, String pkGold,
			String escapeFee, String[] fromUids, String content) {
		this.type = type;
		this.gameId = pkType;
		this.gold = pkGold;
		this.leaveFee = escapeFee;
		this.users = fromUids;
		this.clientInfo = content;
		this.userId = Apis.getInstance().getUserService().getUserId();
	}

	/**
	 * Joins with commas and no trailing separator, e.g. {"a","b","c"} gives "a,b,c" and an empty
	 * array gives an empty string.
	 */
	private static String joinWithComma(String[] parts) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			builder.append(parts[i]);
			if (i < parts.length - 1) {
				builder.append(",");
			}
		}
		return builder.toString();
	}

	@Override
	public String getMessage() {
		String sMessage = super.getMessage();
		// Blank or null messages fall through to the superclass unchanged.
		if (sMessage != null && sMessage.trim().length() > 0) {
			try {
				// Codes 2 to 13, 15 and 16 map to fixed texts, e.g. "5" becomes the full-battle
				// text. Any other number, such as 1 or 14, becomes the network-error text.
				int info = Integer.parseInt(super.getMessage());
				switch (info) {
				case 2:// 余额不足
					sMessage = "余额不足";
					break;
				case 3:// 您有未完成的发布挑战,请稍等几分钟
					sMessage = "您有未完成的发布挑战,请稍等几分钟";
					break;
				case 4:// 你有未完成的挑战请稍等几分钟
					sMessage = "你有未完成的挑战请稍等几分钟";
					break;
				case 5:// 战局人数已满
					sMessage = "战局人数已满";
					break;
				case 6:// 战局已完结
					sMessage = "战局已完结";
					break;
				case 7:// 您不能参加您自己发布的战局
					sMessage = "您不能参加您自己发布的战局";
					break;
				case 8:// 您已经参加此战局
					sMessage = "您已经参加此战局";
					break;
				case 9:// 未能关联手机号
					sMessage = "未能关联手机号";
					break;
				case 10:// 你超过了每日发布战局的限制次数
					sMessage = "你超过了每日发布战局的限制次数";
					break;
				case 11:// 您超过了每日挑战的限制次数
					sMessage = "您超过了每日挑战的限制次数";
					break;
				case 12:// 您必须选择对手
					sMessage = "您必须选择对手";
					break;
				case 13:// 您的积分级别不能发起擂台
					sMessage = "您的积分级别不能发起擂台";
					break;
				case 15:// 战局尚未开始
					sMessage = "战局尚未开始";
					break;
				case 16:// 您的金牌不足，不能参加擂台挑战
					sMessage = "您的金牌不足，不能参加擂台挑战";
					break;
				default:

					sMessage = "网络错误";
					break;
				}
			} catch (NumberFormatException e) {
				// A non-numeric message is logged and returned as received.
				e.printStackTrace();
			}

			return sMessage;
		} else {
			return super.getMessage();
		}

	}

	@Override
	protected final void onParsed() {
		super.onParsed();
		// battleId stays null when the response has no bid value.
		if (values.containsKey("bid")) {
			battleId = values.get("bid").toString();
		}
	}

	@Override
	public String toString() {
		// Type "1" omits the leifee element; every other type, including null, includes it.
		if ("1".equals(type))
			return "<xml><a>submitbattlev03</a><cmd>submitbattlev03</cmd><uid>"
					+ userId + "</uid><t>" + type + "</t><g>" + gameId
					+ "</g><gold>" + gold + "</gold>" + "<u>"
					+ joinWithComma(users) + "</u><c>" + clientInfo
					+ "</c></xml>";
		else
			return "<xml><a>submitbattlev03</a><cmd>submitbattlev03</cmd><uid>"
					+ userId + "</uid><t>" + type + "</t><g>" + gameId
					+ "</g><gold>" + gold + "</gold>" + "<leifee>" + leaveFee
					+ "</leifee><u>" + joinWithComma(users) + "</u><c>"
					+ clientInfo + "</c></xml>";
	}
}
