/*
 * Fetches the prize history for the stored period number from the game-hall service when get is
 * called.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

final class TicketTask implements Provider {
	private final int periodNumber;

	TicketTask(PrizePage p, int periodNumber) {
		this.periodNumber = periodNumber;
	}

	@Override
	public final Object get() {
		return Apis.getInstance().getGamehallService().getPrizeHistory(periodNumber);
	}
}
