package com.rendabex.sdk;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
	private RechargePage owner;
	
	RetryClickListener(RechargePage context) {
		owner = context;
	}

	@Override
	public final void onClick(View v) {
		// The clicked view is ignored; only the page's game is retried.
		owner.game.retry();
	}
}
