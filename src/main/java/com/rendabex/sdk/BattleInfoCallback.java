/*
 * Opens BattleHistoryPage with the PageData result. A null result instead shows a retry toast and
 * leaves the hall as it is.
 */
package com.rendabex.sdk;

final class BattleInfoCallback
        implements ResultCallback {
    private HallPage page;

    BattleInfoCallback(HallPage page) {
        this.page = page;
    }

    @Override
    public final void onResult(Object value) {
        PageData result = (PageData) value;
        if (result == null) {
            this.page.showToast("获取战功信息失败，请重试!");
            return;
        }
        this.page.openPage(BattleHistoryPage.class, true, result);
    }
}
