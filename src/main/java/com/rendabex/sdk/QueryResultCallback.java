/*
 * When the SMS query completes, shows an alert saying the query is in progress and to check the
 * hall later. Its single button only dismisses it. The dialog context comes from the listener's
 * HallPage game.
 */
package com.rendabex.sdk;

import android.app.AlertDialog;

final class QueryResultCallback
        implements Notifier {
    private QueryClickListener clickListener;

    QueryResultCallback(QueryClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public final void onComplete() {
        AlertDialog dialog = new AlertDialog.Builder(this.clickListener.hallPage.game).setTitle("查取游戏豆").setMessage("系统正在查询，\n\n\n请稍候进入对战大厅查看查取结果!").create();

        dialog.setButton("确定", new DismissListener(this));
        dialog.show();
    }
}
