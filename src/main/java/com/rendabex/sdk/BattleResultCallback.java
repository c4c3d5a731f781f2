package com.rendabex.sdk;

import android.app.Activity;

final class BattleResultCallback implements ResultCallback {
	private GameHallServiceImpl owner;
	private final Activity activity;
	private final String gameName;

	BattleResultCallback(GameHallServiceImpl owner, Activity activity,
			String gameName) {
		this.owner = owner;
		this.activity = activity;
		this.gameName = gameName;
	}

	@Override
	public final void onResult(Object result) {
		ApplyBattleRequest getResult = (ApplyBattleRequest) result;
		SdkLog.log("应战结果：" + getResult + " reuslt.oweg=" + getResult.owedGold
				+ "; result.st=" + getResult.isSuccess());

		if (getResult.isSuccess()) {
			owner.onApplyResult(activity, getResult, gameName);
		} else {
			owner.showAlert(activity, "注意", "应战失败");
		}
	}
}
