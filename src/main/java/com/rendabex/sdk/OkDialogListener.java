/*
 * No-op button listener for the exchange-error dialog; AlertDialog closes itself when the button
 * is pressed.
 */
package com.rendabex.sdk;

import android.content.DialogInterface;

final class OkDialogListener implements DialogInterface.OnClickListener {

	OkDialogListener( ExchangeClickListener2 parent) {

	}

	public final void onClick(DialogInterface dialog, int which)
	{

	}

}
