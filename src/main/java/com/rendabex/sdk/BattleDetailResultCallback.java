/*
 * Handles a loaded battle detail. A null result shows a toast on the list page. Otherwise the list
 * page opens the challenge detail page with the loaded BattleInfo.
 */
package com.rendabex.sdk;

final class BattleDetailResultCallback implements ResultCallback {

	private BattleItemClickListener parent;

	BattleDetailResultCallback(BattleItemClickListener parent) {
		this.parent = parent;
	}
	
	public void onResult(Object result) {
		BattleInfo challengeInfo = (BattleInfo) result;
		if(challengeInfo == null) {
			parent.page.showToast("\u83b7\u53d6\u6218\u4e66\u8be6\u60c5\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5!");
		} else {
			parent.page.openPage(ChallengeDetailView.class, true, challengeInfo);
		}
	}

}
