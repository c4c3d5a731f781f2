/*
 * Handles the bean query button by opening the hall service's SMS dialog with a progress message.
 * QueryResultCallback shows a notice when the dialog completes. The HallPage is kept for its game
 * context.
 */
package com.rendabex.sdk;

import android.view.View;

import com.norvavel.rendabex.apis.Apis;

final class QueryClickListener
        implements View.OnClickListener {
    HallPage hallPage;

    QueryClickListener(HallPage page) {
        this.hallPage = page;
    }

    @Override
    public final void onClick(View v) {
        Apis.getInstance().getGamehallService().showSmsDialog(this.hallPage.game, "正在查取游戏豆...", 2, 1, new QueryResultCallback(this), null, true);
    }
}
