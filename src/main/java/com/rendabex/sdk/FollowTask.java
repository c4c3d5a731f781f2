/*
 * Toggles following for a user: when the online flag is set it calls removeFriend, otherwise
 * addFriend, and it returns the outcome boxed as a Boolean.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

final class FollowTask implements Provider {
	
	private final UserInfo user;
	
	FollowTask(UserProfileView page, UserInfo user)
	{
		this.user = user;
	}
	
	@Override
	public Object get() {
		return user.online ? Boolean.valueOf(Apis.getInstance().getUserService().removeFriend(user.userId))
				:Boolean.valueOf(Apis.getInstance().getUserService().addFriend(user.userId));
	}

}
