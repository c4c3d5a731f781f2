/*
 * Turns SendSmsTask's Boolean result into a short toast and an optional follow-up. A true result
 * runs the success Notifier and false runs the failure Notifier, and either may be null.
 */
package com.rendabex.sdk;

import android.app.Activity;
import android.widget.Toast;

final class SendSmsResultHandler implements ResultCallback {
    private final Activity activity;
    private final Notifier successCallback;
    private final Notifier failCallback;

    SendSmsResultHandler(SendSmsClickListener listener, Activity activity, Notifier notity, Notifier notity1) {
        super();
        this.activity = activity;
        successCallback = notity;
        failCallback = notity1;
    }

    @Override
    public final void onResult(Object object) {
        // The result must be a Boolean, which SendSmsTask always returns.
        if (((Boolean) object).booleanValue()) {
            // A duration of 0 is Toast.LENGTH_SHORT.
            Toast.makeText(activity, "\u53D1\u9001\u6210\u529F...", 0).show();
            if (successCallback != null) {
                successCallback.onComplete();
            }
        } else {
            Toast.makeText(activity, "\u7531\u4E8E\u53D1\u9001\u77ED\u4FE1\u6709\u5EF6\u65F6\uFF0C\u8BF7\u7A0D\u5019\u91CD\u8BD5...", 0)
                    .show();
            if (failCallback != null) {
                failCallback.onComplete();
            }
        }
    }
}
