/*
 * Sends a friendship operation from the current user to another user id. All fields are fixed at
 * construction, and nothing is read back from the response.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

public final class SubmitFriendshipRequest extends BaseResponse {
	private final String userId;
	private final String friendUid;
	private final String operation;

	public SubmitFriendshipRequest(String friendUid, String operation) {
		this.userId = Apis.getInstance().getUserService().getUserId();
		this.friendUid = friendUid;
		this.operation = operation;
	}

	@Override
	protected final void onParsed() {
		// do nothing
	}

	@Override
	public String toString() {
		return "<xml><a>submitfriendshipv03</a><cmd>submitfriendshipv03</cmd><uid>"
				+ userId
				+ "</uid><fuid>"
				+ friendUid
				+ "</fuid>"
				+ "<op>"
				+ operation
				+ "</op></xml>";
	}
}
