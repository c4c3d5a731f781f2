/*
 * Fetches the coupon list from the game-hall service's getMyCoupons when get is called.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

final class MailCardListTask implements Provider {
	MailCardListTask(PrizePage p) {
	}

	@Override
	public final Object get() {
		return Apis.getInstance().getGamehallService().getMyCoupons();
	}
}
