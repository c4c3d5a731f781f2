/*
 * Cancels the dialog it is attached to; it is the first button of ChargeResultDialogBuilder's
 * end-of-game dialog.
 */
package com.rendabex.sdk;

import android.content.DialogInterface;

final class CancelClickListener2 implements DialogInterface.OnClickListener {
    CancelClickListener2(ChargeResultDialogBuilder builder) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        dialog.cancel();
    }
}
