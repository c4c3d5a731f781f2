/*
 * Closes the draw result dialog with no further action; the dialog dismisses itself.
 */
package com.rendabex.sdk;

import android.content.DialogInterface;

final class DrawResultOkListener implements DialogInterface.OnClickListener {
	DrawResultOkListener(DrawResultCallback p) {
	}

	@Override
	public final void onClick(DialogInterface di, int w) {
	}
}
