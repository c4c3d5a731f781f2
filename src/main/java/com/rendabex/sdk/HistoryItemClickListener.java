/*
 * Loads the details of a clicked battle row. It builds a BattleDetailTask and a
 * DetailResultHandler from the row's ChallengerInfo tag and hands both to the page's runTask.
 */
package com.rendabex.sdk;

import android.view.View;
import android.widget.AdapterView;

final class HistoryItemClickListener implements AdapterView.OnItemClickListener {
	BattleHistoryPage page;

	HistoryItemClickListener(BattleHistoryPage page) {
		this.page = page;
	}

	@Override
	public final void onItemClick(AdapterView adapterView, View childView, int position, long id) {
		// A null view is also skipped, before its tag is read.
		if (childView != null && childView.getTag() != null) {
			ChallengerInfo info = (ChallengerInfo) childView.getTag();
			this.page.runTask("正在获取战绩详情", new BattleDetailTask(this, info), new DetailResultHandler(this, info));
		}

	}
}
