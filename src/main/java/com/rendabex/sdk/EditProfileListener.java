/*
 * Click handler for the profile page's modify button; it opens ProfileEditPage through that page,
 * passing along the userInfo being shown.
 */
package com.rendabex.sdk;

import android.view.View;

final class EditProfileListener
        implements android.view.View.OnClickListener
{

    private ProfilePage page;
    private final UserInfo userInfo;

    EditProfileListener(ProfilePage profilepage, UserInfo userInfo)
    {
        this.page = profilepage;
        this.userInfo = userInfo;
    }

    public final void onClick(View view)
    {
        page.openPage(ProfileEditPage.class, false, userInfo);
    }
}
