/*
 * Requests the cost of a command for the current user. The constructor captures the user id,
 * toString renders the XML command and logs it, and onParsed copies the costg value into cost
 * after the superclass has parsed its own fields.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

/**
 * 获取指令花费信息
 */
public final class GetCmdCostRequest extends CountResponse {
	private String userId;
	private int cmdType;
	public int cost;
	private int num = 0;

	public GetCmdCostRequest(int cmdType, int num) {
		this.cmdType = cmdType;
		this.userId = Apis.getInstance().getUserService().getUserId();
		this.num = num;
	}

	@Override
	protected final void onParsed() {
		super.onParsed();
		// cost keeps its default 0 when the response has no costg value.
		if (values.containsKey("costg")) {
			cost = ChallengeCheckSupplier.asInt(values.get("costg"), 0);
		}
		if (values.containsKey("costfg")) {
			ChallengeCheckSupplier.asInt(values.get("costfg"), 0);
		}
	}

	@Override
	public String toString() {
		String sendStr = "<xml><cmd>getcmdcostinfo</cmd><uid>" + userId
				+ "</uid><cmdtype>" + cmdType + "</cmdtype>" + "<num>" + num
				+ "</num></xml>";
		SdkLog.log(sendStr);
		return sendStr;
	}
}
