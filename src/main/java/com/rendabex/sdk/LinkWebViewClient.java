/*
 * Keeps navigation inside the embedded WebView: each requested URL is loaded into the same view,
 * and returning true stops the system from handling it.
 */
package com.rendabex.sdk;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class LinkWebViewClient
	extends WebViewClient
{
	LinkWebViewClient( GoldExchangeView parent)
	{
	}
	public final boolean shouldOverrideUrlLoading( WebView view , String url )
	{
		view.loadUrl(url);
		return true;
	}
}
