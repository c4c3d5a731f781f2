/*
 * Handles the draw dialog's cancel button by doing nothing; AlertDialog dismisses itself
 * afterwards.
 */
package com.rendabex.sdk;

import android.content.DialogInterface;

final class DrawCancelListener implements DialogInterface.OnClickListener {
	DrawCancelListener(DrawConfirmListener host) {
	}

	@Override
	public final void onClick(DialogInterface di, int w) {
	}
}
