/*
 * Opens the mall's mobile site in a browser: the intent uses ACTION_VIEW with the BROWSABLE
 * category and is started from the page's activity.
 */
package com.rendabex.sdk;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class OpenMallClickListener implements View.OnClickListener {
	private GoldExchangeView page;

	OpenMallClickListener(GoldExchangeView host) {
		page = host;
	}

	public final void onClick(View view) {
		Intent intent = new Intent();
		intent.setData(Uri.parse( "http://m.ule.com.cn") );
		intent.setAction("android.intent.action.VIEW");
		intent.addCategory("android.intent.category.BROWSABLE");
		page.game.startActivity(intent);
	}
}
