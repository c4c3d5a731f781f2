package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

final class TicketTask implements Provider {
	private final int ticketId;

	TicketTask(PrizePage p, int self) {
		// The int passed as self is the id sent to getPrizeHistory.
		this.ticketId = self;
	}

	@Override
	public final Object get() {
		return Apis.getInstance().getGamehallService().getPrizeHistory(ticketId);
	}
}
