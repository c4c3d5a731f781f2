/*
 * Validates the gold-medal amount typed on the exchange page and, if it passes, starts an
 * ExchangeTask whose result goes to ExchangeResultHandler. The checks run in order: digits only,
 * at least exchangeInfo.status, at most exchangeInfo.quantity. The first failure shows an error
 * dialog, refocuses the input and stops.
 */
package com.rendabex.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ExchangeClickListener2 implements View.OnClickListener {
	GoldExchangeView page;
	private final EditText input;
	private final ProductInfo exchangeInfo;
	private final TextView balanceView;
	private final TextView goldCountView;

	ExchangeClickListener2(GoldExchangeView host, EditText input, ProductInfo exchangeInfo, TextView balanceView, TextView goldCountView){
		page = host;
		this.input = input;
		this.exchangeInfo = exchangeInfo;
		this.balanceView = balanceView;
		this.goldCountView = goldCountView;
	}

	public final void onClick(View view) {
		// 隐藏输入法
		InputMethodManager imm = (InputMethodManager) ( page.game). getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
		
		// 获取输入的金牌数
		String exchangeCount = input.getText().toString();
		
		//兑换失败提示的dialog
		AlertDialog dialog;
		
		// 利用正则表达式来判断输入的是否为数字
		Pattern pat = Pattern.compile("[0-9]*");
		// The pattern also matches an empty string, so empty input passes this check and goes on
		// to the numeric checks.
		Matcher mat = pat.matcher(exchangeCount);
		
		// Built up front but shown only when validation fails; OkDialogListener does nothing, so
		// pressing the button just closes it.
		dialog = new AlertDialog.Builder(page.game).create();
		dialog.setButton("确定", new OkDialogListener( this ) );
		dialog.setTitle("金牌兑换失败");
		
		// 判断输入的金牌数是否为数字
		if (mat.matches() == false) {
			input.requestFocus();
			dialog.setMessage("金牌数只能为数字!");
			dialog.show();
			
			return;
		}
		
		// 判断输入的金牌是否够兑换
		int gold = ChallengeCheckSupplier.asInt( exchangeCount, 0 );
		
		// Example: with status 10 and quantity 50, an input of 5 is rejected here, 60 is rejected
		// at the next check, and 30 is sent to the server.
		if(gold < exchangeInfo.status)
		{
			input.requestFocus();
			dialog.setMessage("您可输入的最小金牌数为" + exchangeInfo.status + "!");
			dialog.show();
			
			return;
		}
		
		if ( gold > exchangeInfo.quantity) {
			input.requestFocus();
			dialog.setMessage("对不起，您的金牌不足，请重新输入!");
			dialog.show();
			
			return;
		}
		
		//生成兑换任务
		ExchangeTask exTask = new ExchangeTask( this, exchangeInfo, gold);
		//执行兑换任务,兑换结果交给ExchangeResultHandler处理
		page.runTask( "正在兑换", exTask, new ExchangeResultHandler( this, balanceView, goldCountView, input) );

	}
}
