/*
 * Button listener on the SMS-success dialog: it dismisses the dialog and sends the challenge
 * through the manager held by the originating PrePkResultHandler. This is the last step of the
 * flow that began with the cost query.
 */
package com.rendabex.sdk;

import android.app.Activity;
import android.content.DialogInterface;

import java.util.List;

final class SuccessDialogClickListener implements android.content.DialogInterface.OnClickListener {
    private SuccessDialogCallback parent;
    private final Activity activity;
    private final String gameName;
    private final List items;
    private final Listener callback;

    SuccessDialogClickListener(SuccessDialogCallback callback, Activity activity, String s, List list, Listener listener)
    {
        super();
        parent = callback;
        this.activity = activity;
        gameName = s;
        items = list;
        this.callback = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        // dismiss() rather than cancel(), so any cancel listener on this dialog does not run.
        dialog.dismiss();
        parent.parent.manager.sendChallenge(activity, gameName, items, callback);
    }
}
