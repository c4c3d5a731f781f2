/*
 * Closes the not-enough-medals exchange dialog without doing anything else; AlertDialog dismisses
 * itself.
 */
package com.rendabex.sdk;

import android.content.DialogInterface;

final class ExchangeInsufficientOkListener implements DialogInterface.OnClickListener {
	ExchangeInsufficientOkListener(ExchangeConfirmOkListener p) {
	}

	@Override
	public final void onClick(DialogInterface di, int w) {
	}
}
