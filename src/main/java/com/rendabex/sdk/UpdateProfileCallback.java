/*
 * Handles the Boolean from the profile update: on true it toasts success and reopens ProfilePage
 * with the updated userInfo, on false it toasts failure and stays on the edit page.
 */
package com.rendabex.sdk;

final class UpdateProfileCallback
        implements ResultCallback
{

    private SaveProfileListener page;
    private final UserInfo userInfo;

    UpdateProfileCallback(SaveProfileListener saveprofilelistener, UserInfo userInfo)
    {
        this.page = saveprofilelistener;
        this.userInfo = userInfo;
    }

    public final void onResult(Object obj)
    {
        // obj must be a non-null Boolean, or the cast or unboxing throws.
        Boolean result = (Boolean) obj;
        if (result.booleanValue())
        {
            page.page.showToast("更新个人信息成功");
            page.page.openPage(ProfilePage.class, false, userInfo);
        }
        else
        {
            page.page.showToast("更新个人信息失败");
        }
    }
}
