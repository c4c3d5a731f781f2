/*
 * Handles a tap on the follow button by running FollowAction through the page's runTask, with
 * FollowResultCallback handling the result. When userInfo is null, the tap does nothing.
 */
package com.rendabex.sdk;

import android.view.View;

final class FollowClickListener implements View.OnClickListener {
	
	UserInfoPanel panel;	
	private final UserInfo userInfo;

	FollowClickListener(UserInfoPanel panel, UserInfo userInfo) {
		this.panel = panel;
		this.userInfo = userInfo;
	}
	
	public void onClick(View v) {
		
		if (userInfo != null) {
			panel.page.runTask("\u64cd\u4f5c\u4e2d...", new FollowAction(this, userInfo), new FollowResultCallback(this, userInfo));
		}
	
	}

}
