/*
 * Closes the not-enough-medals draw dialog; the click itself does nothing before the dialog
 * dismisses.
 */
package com.rendabex.sdk;

import android.content.DialogInterface;

final class InsufficientTokensOkListener implements DialogInterface.OnClickListener {
	InsufficientTokensOkListener(DrawConfirmOkListener p) {
	}

	@Override
	public final void onClick(DialogInterface di, int w) {
	}
}
