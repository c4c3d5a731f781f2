/*
 * Closes the previous winners dialog; the click itself does nothing beyond dismissal.
 */
package com.rendabex.sdk;

import android.content.DialogInterface;

final class PreviousWinnersOkListener implements DialogInterface.OnClickListener {
	PreviousWinnersOkListener(PreviousWinnersCallback p) {
	}

	@Override
	public final void onClick(DialogInterface d, int w) {
	}
}
