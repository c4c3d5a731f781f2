/*
 * Notifier that, on completion, shows an alert saying the bean query is under way and that results
 * can be seen later in the battle lobby; its OK button only dismisses it.
 */
package com.rendabex.sdk;

import android.app.AlertDialog;

final class QueryBeansCallback
        implements Notifier
{

    private QueryBeansListener listener;

    QueryBeansCallback(QueryBeansListener listener)
    {
        this.listener = listener;
    }

    public final void onComplete()
    {
        AlertDialog bd = (new android.app.AlertDialog.Builder(listener.page.game))
                .setTitle("查取游戏豆").setMessage("系统正在查询，\n\n\n请稍候进入对战大厅查看查取结果!").create();
        bd.setButton("确定", new DismissDialogListener(this));
        bd.show();
    }
}
