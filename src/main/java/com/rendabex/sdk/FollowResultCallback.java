/*
 * Applies a follow or unfollow result. On true it shows a toast, flips userInfo.online and sets
 * the matching button text. This is the same object FollowAction reads, so the next tap calls the
 * opposite service method. On false it only shows a toast.
 */
package com.rendabex.sdk;

final class FollowResultCallback implements ResultCallback {

	private FollowClickListener followPanel;
	private final UserInfo userInfo;

	FollowResultCallback(FollowClickListener followPanel, UserInfo userInfo) {
		this.followPanel = followPanel;
		this.userInfo = userInfo;
	}
	
	public void onResult(Object result) {
		boolean ret = (Boolean) result;
		if (ret) {
			followPanel.panel.page.showToast("\u64cd\u4f5c\u6210\u529f");
			if (userInfo.online) {
				userInfo.online = false;
				followPanel.panel.followButton.setText("\u5173\u6ce8");
			} else {
				userInfo.online = true;
				followPanel.panel.followButton.setText("\u53d6\u6d88\u5173\u6ce8");
			}
		} else {
			followPanel.panel.page.showToast("\u64cd\u4f5c\u5931\u8d25");
		}
	}

}
