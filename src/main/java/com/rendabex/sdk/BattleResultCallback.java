/*
 * Handles the outcome of accepting a battle. It logs the owed gold and the success flag, then
 * either passes the result to the owning service or shows a failure alert on the same activity.
 */
package com.rendabex.sdk;

import android.app.Activity;

final class BattleResultCallback implements ResultCallback {
	private GameHallServiceImpl owner;
	private final Activity activity;
	private final String creator;

	BattleResultCallback(GameHallServiceImpl owner, Activity activity,
			String creator) {
		this.owner = owner;
		this.activity = activity;
		this.creator = creator;
	}

	@Override
	public final void onResult(Object result) {
		// The result must be an ApplyBattleRequest; any other type throws ClassCastException.
		ApplyBattleRequest applyResult = (ApplyBattleRequest) result;
		SdkLog.log("应战结果：" + applyResult + " reuslt.oweg=" + applyResult.owedGold
				+ "; result.st=" + applyResult.isSuccess());

		if (applyResult.isSuccess()) {
			owner.onApplyResult(activity, applyResult, creator);
		} else {
			owner.showAlert(activity, "注意", "应战失败");
		}
	}
}
