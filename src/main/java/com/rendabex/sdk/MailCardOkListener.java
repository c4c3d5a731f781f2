/*
 * Closes the mail card details dialog with no further action on click.
 */
package com.rendabex.sdk;

import android.content.DialogInterface;

final class MailCardOkListener implements DialogInterface.OnClickListener {
	MailCardOkListener(MailCardInfoCallback p) {
	}

	@Override
	public final void onClick(DialogInterface d, int w) {
	}
}
