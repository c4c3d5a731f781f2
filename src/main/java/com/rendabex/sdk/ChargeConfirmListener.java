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
		// The owner page's game is the activation context. ChargeSuccessHandler reaches the same
		// game back through this listener.
		Apis.getInstance().getChargeService().activate(owner.page.game, new ChargeSuccessHandler(this));
	}
}
