/*
 * Cancel-button handler for ChallengeDialog that only cancels the dialog; the owner it is given is
 * not kept.
 */
package com.rendabex.sdk;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnClickListener {

    CancelListener(final ChallengeDialog owner) {
    }

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
