/*
 * Handles a finished activation. onComplete builds an alert with a title, a message and one
 * button. That button's DismissListener3 closes the dialog and then calls the stored listener's
 * onFinish.
 */
package com.rendabex.sdk;

import android.app.Activity;
import android.app.AlertDialog;

public class ActivationSuccess implements Notifier {

    private Activity activity;
    private Listener callback;

    public ActivationSuccess() {
    }

    /**
     * The activation argument is not stored; only the activity and listener are kept.
     */
    ActivationSuccess(Activation activation, final Activity activity, Listener callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Maps id 0 to "99" and id 1 to "00"; any other id gives an empty string.
     */
    public static String codeFor(int id) {
        String cmd = "";
        if (id == 0) {
            cmd = "99";
        }else if (id == 1) {
            cmd = "00";
        }
        return cmd;
    }

    @Override
    public final void onComplete() {
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(
                "\u6210\u529f").setMessage(
                "\u53d1\u9001\u6fc0\u6d3b\u77ed\u4fe1\u6210\u529f\uff01").create();
        dialog.setButton("\u786e\u5b9a",
                new DismissListener3(this, callback));
        dialog.show();
    }
}
