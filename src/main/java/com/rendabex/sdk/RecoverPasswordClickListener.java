/*
 * Handles a tap on the password-recovery link by starting two things at once: a countdown that
 * disables the link and shows the seconds left, and the recovery request, whose result goes to
 * RecoverPasswordResultHandler.
 */
package com.rendabex.sdk;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

final class RecoverPasswordClickListener
	implements View.OnClickListener
{
	GoldExchangeView page;
	private final TextView passwordView;
	private final ProductInfo exchangeInfo;

	RecoverPasswordClickListener(GoldExchangeView host, TextView passwordView, ProductInfo exchangeInfo)
	{
		page = host;
		this.passwordView = passwordView;
		this.exchangeInfo = exchangeInfo;
	}

	public final void onClick( View view )
	{
		
		//点击找回密码的倒计时任务; on the pool, since on the serial executor its 60 s would hold
		// back the recovery request and every later task
		CountdownTask countdownTask = new CountdownTask(page, passwordView, 60);
		countdownTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Object[0]);
		
		// The countdown keeps the link unclickable for its whole run, so no second request can
		// start from it in the meantime.
		page.runTask("正在找回密码", new RecoverPasswordTask(this,exchangeInfo), new RecoverPasswordResultHandler(this));
	}
}
