/*
 * Supplies a dialog button listener; neither construction nor a button press stores or changes any
 * state.
 */
package com.rendabex.sdk;

import android.content.DialogInterface;

final class ConnectFailedOkListener implements DialogInterface.OnClickListener {
	ConnectFailedOkListener(AccountClient client) {
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
