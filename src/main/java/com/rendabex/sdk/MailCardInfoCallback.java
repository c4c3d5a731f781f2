/*
 * Turns a successful StandardPrizeRequest into one dialog text. The text holds the draw time, each
 * prize's string form on its own line, usage text with the request's url, and a numbered list of
 * hot items. A failed request shows a toast instead.
 */
package com.rendabex.sdk;

import android.app.AlertDialog;

import java.util.Iterator;
import java.util.List;

final class MailCardInfoCallback implements ResultCallback {
	private PrizePage host;

	MailCardInfoCallback(PrizePage p) {
		this.host = p;
	}

	@Override
	public final void onResult(Object result) {
		StandardPrizeRequest request = (StandardPrizeRequest) result;
		if (request.isSuccess()) {
			int i = 1;
			String[] hotItems = request.hotItems;
			String hotItemsText = "";
			// Numbering starts at 1, so hot items A and B become " 1. A\n 2. B\n". An empty array
			// leaves the text empty.
			for (int index = 0; index < hotItems.length; index++) {
				hotItemsText = new StringBuilder(String.valueOf(hotItemsText)).append(" ").append(i).append(". ").append(hotItems[index]).append(
						"\n").toString();
				i++;
			}

			StringBuilder sb = new StringBuilder();
			sb.append("开奖时间: " + request.pztime).append("\n\n");
			List<PrizeItem> list = request.prizes;
			// Each PrizeItem is appended through its string form, one per line.
			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				PrizeItem pi = (PrizeItem) iterator.next();
				sb.append(pi).append("\n");
			}
			sb.append("\n");
			sb.append("邮乐卡使用方法: \n\n登录邮乐网, 5万件商品任你挑选, 用邮乐卡进行支付.\n").append(request.url).append(
					"\n\n邮乐热卖商品: \n").append(hotItemsText).append(
					"我们的工作人员将会主动与中奖者联系, 敬请留意!").append("\n");
			AlertDialog dialog = new AlertDialog.Builder(this.host.game).setTitle("邮乐卡详情").setMessage(sb).setPositiveButton("确定",
					new MailCardOkListener(this)).create();
			dialog.show();
		} else {
			this.host.showToast("暂没有邮乐卡信息，请稍候重试...");
		}

	}
}
