/*
 * Opens ProfilePage with the fetched UserInfo. When the fetch returned null, it shows a retry
 * toast instead and stays in the hall.
 */
package com.rendabex.sdk;

final class ProfileCallback
        implements ResultCallback {
    private HallPage page;

    ProfileCallback(HallPage page) {
        this.page = page;
    }

    @Override
    public final void onResult(Object value) {
        UserInfo result = (UserInfo) value;
        if (result == null) {
            this.page.showToast("获取个人资料失败，请重试!");
            return;
        }
        this.page.openPage(ProfilePage.class, true, result);
    }
}
