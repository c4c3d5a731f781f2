/*
 * Handles the follow/unfollow result. On true it toasts success, flips the user's online flag and
 * relabels the page's followButton to match, so the next click sends the opposite request. On
 * false it only toasts failure.
 */
package com.rendabex.sdk;

final class FollowResultHandler implements ResultCallback {
	private UserProfileView page;
	private final UserInfo user;
	
	FollowResultHandler(UserProfileView page, UserInfo userInfo)
	{
		this.page = page;
		user = userInfo;
	}
	
	public void onResult(Object obj) {
		boolean result = ((Boolean)obj).booleanValue();
		if (result)
		{
			page.showToast("操作成功");
			if (user.online)
			{
				user.online = false;
				page.followButton.setText("关注");
			}else{
				user.online = true;
				page.followButton.setText("取消关注");
			}
	    }else {
	    	page.showToast("操作失败");
	        }
	}

}
