/*
 * Fetches the current user's profile. toString renders the XML command, and onParsed stamps the
 * user id captured at construction onto the parsed userInfo, which must already exist.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

public final class GetUserInfoRequest extends BaseResponse {
	private String userId;

	public GetUserInfoRequest() {
		this.userId = Apis.getInstance().getUserService().getUserId();
	}

	@Override
	protected final void onParsed() {
		userInfo.userId = userId;
	}

	@Override
	public String toString() {
		return "<xml><a>getuserinfo</a><cmd>getuserinfo</cmd><uid>" + userId
				+ "</uid></xml>";
	}
}
