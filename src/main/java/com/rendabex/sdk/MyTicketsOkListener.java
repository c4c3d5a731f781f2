/*
 * Asks the host page to load the previous winners, with argument 1, when the dialog button is
 * clicked.
 */
package com.rendabex.sdk;

import android.content.DialogInterface;

final class MyTicketsOkListener implements DialogInterface.OnClickListener {
	private MyTicketsCallback parent;

	MyTicketsOkListener(MyTicketsCallback p) {
		this.parent = p;
	}

	@Override
	public final void onClick(DialogInterface dialog, int w) {
		parent.host.loadPreviousWinners(1);
	}
}
