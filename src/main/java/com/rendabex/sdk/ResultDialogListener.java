/*
 * No-op button listener for the exchange-result dialog; pressing the button just lets AlertDialog
 * close itself.
 */
package com.rendabex.sdk;

import android.content.DialogInterface;

final class ResultDialogListener implements DialogInterface.OnClickListener {

	ResultDialogListener( ExchangeResultHandler parent) {
	}
	public final void onClick( DialogInterface dialog , int which )
	{
	}
}
