/*
 * Does nothing when the exchange dialog is cancelled; AlertDialog dismisses itself afterwards.
 */
package com.rendabex.sdk;

import android.content.DialogInterface;

final class ExchangeCancelListener implements DialogInterface.OnClickListener {
	ExchangeCancelListener(ExchangeClickListener p) {
	}

	@Override
	public final void onClick(DialogInterface d, int w) {
	}
}
