/*
 * Starts loading the full detail of a tapped battle row. The BattleInfo comes from the view's tag,
 * and the load task and its result callback are handed to the list page's runTask.
 */
package com.rendabex.sdk;

import android.view.View;

final class BattleItemClickListener implements View.OnClickListener {

	BattleListView page;

	BattleItemClickListener(BattleListView page) {
		this.page = page;
	}
	
	public void onClick(View v) {
		if (v.getTag() != null) {
			BattleInfo challenge = (BattleInfo) v.getTag();
			page.runTask("\u83b7\u53d6\u6218\u4e66\u8be6\u7ec6\u4fe1\u606f", new BattleDetailLoadTask(this, challenge), new BattleDetailResultCallback(this));
		}
	}

}
