/*
 * Button handler for the recharge warning dialog; it does nothing itself, and the AlertDialog
 * closes on click by default.
 */
package com.rendabex.sdk;

import android.content.DialogInterface;

final class RechargeDialogListener
        implements android.content.DialogInterface.OnClickListener
{

    RechargeDialogListener(RechargeClickListener2 rechargeclicklistener2)
    {
    }

    public final void onClick(DialogInterface dialog, int which)
    {
    }
}
