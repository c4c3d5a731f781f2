/*
 * Dialog button listener that closes its dialog with cancel(), so the dialog's cancel listener
 * also runs.
 */
package com.rendabex.sdk;

import android.content.DialogInterface;

final class DismissClickListener implements android.content.DialogInterface.OnClickListener
{
    DismissClickListener(GameHallServiceImpl manager)
    {
        super();
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton)
    {
        dialog.cancel();
    }
}
