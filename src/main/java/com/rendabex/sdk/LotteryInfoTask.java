/*
 * Fetches the standard prize information from the game-hall service when get is called.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

final class LotteryInfoTask implements Provider {
	LotteryInfoTask(PrizePage p) {
	}

	@Override
	public final Object get() {
		return Apis.getInstance().getGamehallService().getStandardPrizes();
	}
}
