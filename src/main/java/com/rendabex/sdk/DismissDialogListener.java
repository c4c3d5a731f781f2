/*
 * Dialog button handler used by the bean-query notice; a click just dismisses the dialog it
 * belongs to.
 */
package com.rendabex.sdk;

import android.content.DialogInterface;

final class DismissDialogListener
        implements android.content.DialogInterface.OnClickListener
{

    DismissDialogListener(QueryBeansCallback callback)
    {
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
