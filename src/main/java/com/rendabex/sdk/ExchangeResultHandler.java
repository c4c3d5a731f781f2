/*
 * Shows the outcome of a gold-medal exchange in a dialog. On success it sets the card balance view
 * from result.money, subtracts result.fgReward from the page's shared goldCardCount, shows the new
 * count and clears the input. On failure it only reports that the medals were insufficient.
 */
package com.rendabex.sdk;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

final class ExchangeResultHandler
	implements ResultCallback
{
	private ExchangeClickListener2 parent;
	private final TextView balanceView;
	private final TextView goldCountView;
	private final EditText inputView;

	ExchangeResultHandler(ExchangeClickListener2 $outer,TextView balanceView, TextView goldCountView, EditText inputView)
	{
		parent = $outer;
		this.balanceView = balanceView;
		this.goldCountView = goldCountView;
		this.inputView = inputView;
	}

	public final void onResult( Object obj )
	{
		BillTransactionRequest result = (BillTransactionRequest)obj;
		
		// 根据兑换结果生成dialog
		AlertDialog dialog = new AlertDialog.Builder(parent. page.game).create();
		
		if (result.isSuccess() ){
			dialog.setTitle("金牌兑换成功");
			dialog.setMessage("恭喜您！您已用金牌成功兑换"+ result.exchange + "元！快快去邮乐挑选商品吧！");

			balanceView.setText("邮乐卡余额:" + result.money + "元");

			// goldCardCount starts at info.quantity in buildExchangeView, so it tracks the
			// remaining medals across repeated exchanges.
			parent. page.goldCardCount = parent. page.goldCardCount - result.fgReward;

			goldCountView.setText("剩余金牌数:" + parent. page.goldCardCount);

			inputView.setText("");
		}
		else {
			dialog.setTitle("金牌兑换失败");
			dialog.setMessage("对不起，您的金牌不足，请重新输入!");
		}

		dialog.setButton("确定", new ResultDialogListener(this));
		dialog.show();
	}
}
