/*
 * Success Notifier in the pre-challenge SMS flow. When the SMS step completes, it shows a
 * confirmation dialog, and that dialog's button goes on to send the challenge through
 * SuccessDialogClickListener with the same game name, items and Listener.
 */
package com.rendabex.sdk;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.List;

final class SuccessDialogCallback implements Notifier {
    /**
     * Package-visible so SuccessDialogClickListener can reach the manager through
     * parent.parent.manager.
     */
    final PrePkResultHandler parent;
    private final Activity activity;
    private final String gameName;
    private final List items;
    private final Listener callback;

    SuccessDialogCallback(PrePkResultHandler manager, Activity activity, String s, List list,
            Listener listener) {
        super();
        parent = manager;
        this.activity = activity;
        gameName = s;
        items = list;
        callback = listener;
    }

    @Override
    public final void onComplete() {
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("\u6210\u529F").setMessage("\u53D1\u9001\u77ED\u4FE1\u6210\u529F\uFF01")
                .create();
        dialog.setButton("\u786E\u5B9A", new SuccessDialogClickListener(this, activity, gameName, items, callback));
        dialog.show();
    }
}
