/*
 * Submits a draw for the ticket id through the game-hall service, passing 0 where the exchange
 * task passes 1.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

final class DrawRequestTask implements Provider {
	private final RoomInfo ticket;

	DrawRequestTask(DrawConfirmOkListener p, RoomInfo t) {
		this.ticket = t;
	}

	@Override
	public final Object get() {
		return Apis.getInstance().getGamehallService().submitCoupon("", String.valueOf(ticket.id), 0, 1);
	}
}
