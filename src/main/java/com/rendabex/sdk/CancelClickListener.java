/*
 * Dialog button listener that cancels its own dialog, which also fires any OnCancelListener set on
 * that dialog.
 */
package com.rendabex.sdk;

import android.content.DialogInterface;

final class CancelClickListener implements android.content.DialogInterface.OnClickListener
{

    CancelClickListener(GameHallServiceImpl manager)
    {
        super();
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton)
    {

        dialog.cancel();
    }
}
