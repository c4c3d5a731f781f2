/*
 * Dialog button listener that cancels the dialog it is attached to.
 */
package com.rendabex.sdk;

import android.content.DialogInterface;

final class CloseClickListener implements android.content.DialogInterface.OnClickListener
{

    CloseClickListener(SdkContext context)
    {
        super();
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton)
    {
        dialog.cancel();
    }
}
