package com.rendabex.sdk;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
	private RechargePage owner;
	
	RetryClickListener(RechargePage context) {
		owner = context;
	}

	@Override
	public final void onClick(View v) {
		// The clicked view is ignored; the hall goes back to the previous page.
		owner.game.popPage();
	}
}
