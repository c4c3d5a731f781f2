/*
 * Provider that makes the exchange request by sending the product's address and the validated
 * medal count to billTransaction; ExchangeResultHandler casts its return value to
 * BillTransactionRequest.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

final class ExchangeTask implements Provider {
	private final ProductInfo exchangeInfo;
	private final int goldCount;

	ExchangeTask( ExchangeClickListener2 $outer, ProductInfo exchangeInfo, int gold) {
		this.exchangeInfo = exchangeInfo;
		goldCount = gold;
	}

	public final Object get() {
		return Apis.getInstance().getGamehallService().billTransaction(exchangeInfo.address, goldCount);
	}
}
