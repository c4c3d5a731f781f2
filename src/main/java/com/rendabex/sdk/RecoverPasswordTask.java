/*
 * Provider that asks the hall service to reset the card password for the card's address; the
 * handler reads the return value as a Boolean.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

final class RecoverPasswordTask implements Provider{
	private final ProductInfo cardInfo;
	
	RecoverPasswordTask(RecoverPasswordClickListener host,ProductInfo info) {
		this.cardInfo = info;
	}
	
	public final Object get() {
		
		return Apis.getInstance().getGamehallService().resetCardPassword(cardInfo.address);
	}
}
