/*
 * Closes the mail card failure dialog; clicking does nothing beyond the dialog's own dismissal.
 */
package com.rendabex.sdk;

import android.content.DialogInterface;

final class MailCardDialogOkListener implements DialogInterface.OnClickListener {
	MailCardDialogOkListener(MailCardResultCallback p) {
	}

	@Override
	public final void onClick(DialogInterface d, int w) {
	}
}
