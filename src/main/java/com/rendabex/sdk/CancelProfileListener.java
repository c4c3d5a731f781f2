/*
 * Click handler for the edit page's cancel button; it reopens ProfilePage with the userInfo it was
 * built with, which edits never reach before a save.
 */
package com.rendabex.sdk;

import android.view.View;

final class CancelProfileListener
        implements android.view.View.OnClickListener
{

    private ProfileEditPage page;
    private final UserInfo userInfo;

    CancelProfileListener(ProfileEditPage profileeditpage, UserInfo userInfo)
    {
        this.page = profileeditpage;
        this.userInfo = userInfo;
    }

    public final void onClick(View view)
    {
        page.openPage(ProfilePage.class, false, userInfo);
    }
}
