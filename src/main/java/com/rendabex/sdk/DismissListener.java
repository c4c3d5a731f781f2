/*
 * Dialog button handler that only dismisses the dialog it belongs to; the QueryResultCallback
 * argument is not kept.
 */
package com.rendabex.sdk;

import android.content.DialogInterface;

final class DismissListener
        implements DialogInterface.OnClickListener {
    DismissListener(QueryResultCallback queryResultCallback) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
