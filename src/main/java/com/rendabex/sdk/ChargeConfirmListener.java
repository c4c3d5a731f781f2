package com.rendabex.sdk;

import android.content.DialogInterface;

import com.norvavel.rendabex.apis.Apis;

final class ChargeConfirmListener implements DialogInterface.OnClickListener {
	private final int index;
	private final UserInfo item;
	RechargeClickListener2 owner;
	ChargeConfirmListener(RechargeClickListener2 out, int index, UserInfo item) {
		owner = out;
		this.index = index;
		this.item = item;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The amount in recharge SMS (action 1): 200 beans cost 2 yuan, each SMS is priced fee[9]
		// yuan. ChargeSuccessHandler reaches the page's game back through this listener.
		Apis.getInstance().getGamehallService().showSmsDialog(owner.page.game, "正在充值...", 1,
				index / 100 / Apis.getInstance().getChargeService().getPrice(9), new ChargeSuccessHandler(this), null, true);
	}
}
