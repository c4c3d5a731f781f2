package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

/**
 * Calls unfollow when online is true and follow otherwise, keyed by userId. Returns the
 * service's boolean.
 */
final class FollowAction implements Provider {

	private final UserInfo userInfo;

	FollowAction(FollowClickListener listener, UserInfo userInfo) {
		this.userInfo = userInfo;
	}
	
	public Object get() {
		boolean ret = false;
		if (userInfo.online) {
			ret = Apis.getInstance().getUserService().removeFriend(userInfo.userId);
		} else {
			ret = Apis.getInstance().getUserService().addFriend(userInfo.userId);
		}
		return ret;
	}

}
