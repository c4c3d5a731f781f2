package com.rendabex.sdk;

import android.content.DialogInterface;

final class DismissClickListener2 implements DialogInterface.OnClickListener {
	DismissClickListener2(AccountClient client) {
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
