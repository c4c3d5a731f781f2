/*
 * Button handler for the activation success dialog: it dismisses the dialog and then calls the
 * listener's onFinish. The success argument is not kept.
 */
package com.rendabex.sdk;

import android.content.DialogInterface;

final class DismissListener3 implements DialogInterface.OnClickListener {

    private final Listener callback;

    DismissListener3(final ActivationSuccess success, final Listener callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        callback.onFinish();
    }
}
