/*
 * Decides the next step after a pre-challenge cost query. If the reply reports messages to send,
 * it opens the manager's SMS dialog, and a successful send leads through SuccessDialogCallback to
 * sendChallenge. With nothing to send, a successful reply sends the challenge at once, and a
 * failed one shows an alert.
 */
package com.rendabex.sdk;

import android.app.Activity;

import java.util.List;

final class PrePkResultHandler implements ResultCallback {
    /**
     * Package-visible so SuccessDialogClickListener can reach the manager through
     * parent.parent.manager.
     */
    final GameHallServiceImpl manager;
    private final Activity activity;
    private final String gameName;
    private final List items;
    private final Listener pkCallback;

    PrePkResultHandler(GameHallServiceImpl managerImpl, Activity activity, String s, List list,
            Listener pkcallback) {
        super();
        manager = managerImpl;
        this.activity = activity;
        gameName = s;
        items = list;
        pkCallback = pkcallback;
    }

    @Override
    public final void onResult(Object result) {
        GetCmdCostRequest info = (GetCmdCostRequest) result;
        SdkLog.log("pre pk 111 result:" + info);
        // smsCount is checked before isSuccess, so any positive count forces the SMS step even on
        // success. For example, smsCount 2 opens the dialog, while smsCount 0 with success goes
        // straight to sendChallenge.
        if (info.smsCount > 0) {
            manager.showSmsDialog(activity, "\u6B63\u5728\u5145\u503C...", 1, info.smsCount, new SuccessDialogCallback(this,
                    activity, gameName, items, pkCallback), null, info.isSuccess());
        } else if (info.isSuccess()) {
            manager.sendChallenge(activity, gameName, items, pkCallback);
        } else {
            manager.showAlert(activity, "\u6CE8\u610F", "\u521D\u59CB\u5316\u5931\u8D25,\u8BF7\u91CD\u542F\u6E38\u620F");
        }
    }
}
