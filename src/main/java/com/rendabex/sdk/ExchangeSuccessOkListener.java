/*
 * Acknowledges the successful exchange dialog and does nothing else; the dialog dismisses itself.
 */
package com.rendabex.sdk;

import android.content.DialogInterface;

final class ExchangeSuccessOkListener implements DialogInterface.OnClickListener {
	ExchangeSuccessOkListener(ExchangeResultCallback p) {
	}

	@Override
	public final void onClick(DialogInterface d, int w) {
	}
}
