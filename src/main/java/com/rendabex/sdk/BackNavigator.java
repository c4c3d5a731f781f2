package com.rendabex.sdk;

/**
 * Closing the "充豆已成功" dialog goes back from the recharge page to the page before it.
 */
final class BackNavigator extends GameLauncher {
	private final ChargeSuccessHandler handler;

	BackNavigator(ChargeSuccessHandler handler) {
		super(null, handler.listener.owner.page.game);
		this.handler = handler;
	}

	@Override
	public void launchGame() {
		handler.listener.owner.page.game.popPage();
	}
}
