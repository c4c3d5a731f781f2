/*
 * Fetches the user first, then their card info using the user's token, and packs both into a
 * ProductInfo. The token goes into address, which MailCardResultCallback checks first. paid holds
 * whether the card request succeeded.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

final class MailCardLoadTask implements Provider {
	MailCardLoadTask(PrizePage p) {
	}

	@Override
	public final Object get() {
		UserInfo user = Apis.getInstance().getUserService().fetchUserInfo();
		CardInfoRequest req = Apis.getInstance().getGamehallService().getCardInfo(user.token);
		ProductInfo p = new ProductInfo();
		p.amount = req.money;
		p.orderNo = req.cardId;
		p.quantity = user.medalCount;
		p.address = user.token;
		p.status = req.rateA;
		p.score = req.rateB;
		p.paid = req.isSuccess();
		req.getMessage();
		return p;
	}
}
