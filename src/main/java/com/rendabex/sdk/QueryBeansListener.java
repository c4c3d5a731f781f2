/*
 * Click handler for the profile page's bean query button; it asks the game-hall service to show
 * its SMS dialog with a querying message, passing a QueryBeansCallback.
 */
package com.rendabex.sdk;

import android.view.View;

import com.norvavel.rendabex.apis.Apis;

final class QueryBeansListener
        implements android.view.View.OnClickListener
{

    ProfilePage page;

    QueryBeansListener(ProfilePage profilepage)
    {
        this.page = profilepage;
    }

    public final void onClick(View view)
    {
        Apis.getInstance().getGamehallService().showSmsDialog(page.game, "正在查取游戏豆...",
                2, 1, new QueryBeansCallback(this), null, true);
    }
}
