/*
 * Submits an exchange for the ticket id through the game-hall service, passing 1 where the draw
 * task passes 0.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

final class ExchangeRequestTask implements Provider {
	private final RoomInfo ticket;

	ExchangeRequestTask(ExchangeConfirmOkListener p, RoomInfo t) {
		this.ticket = t;
	}

	@Override
	public final Object get() {
		return Apis.getInstance().getGamehallService().submitCoupon("", String.valueOf(ticket.id), 1, 1);
	}
}
