/*
 * Dialog button listener that does nothing on click, leaving all closing behaviour to the dialog.
 */
package com.rendabex.sdk;

import android.content.DialogInterface;

final class EmptyClickListener implements android.content.DialogInterface.OnClickListener
{

    EmptyClickListener(GameHallServiceImpl manager)
    {
        super();
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton)
    {

    }
}
