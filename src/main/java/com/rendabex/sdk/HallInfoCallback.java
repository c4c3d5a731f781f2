package com.rendabex.sdk;

final class HallInfoCallback
        implements ResultCallback {
    private HallPage page;

    HallInfoCallback(HallPage page) {
        this.page = page;
    }

    @Override
    public final void onResult(Object value) {
        HallInfoHolder result = (HallInfoHolder) value;
        if (result == null)
            return;

        // Runs the UpdateCallback that the header row carries as its tag, if any.
        UpdateCallback c = (UpdateCallback) this.page.headerView.getTag();
        if (c != null)
            c.invoke();
        // Counts change only when a summary arrived. For example, challengeCount 3 shows "(3封战书)"
        // and playerCount 20 shows "(20个玩家)".
        if (result.hallInfo != null) {
            this.page.warCountView.setText(String.format("(%d封战书)", new Object[]{Integer.valueOf(result.hallInfo.challengeCount)}));
            this.page.playerCountView.setText(String.format("(%d个玩家)", new Object[]{Integer.valueOf(result.hallInfo.playerCount)}));
        }

        // Set even when no summary arrived.
        this.page.loaded = true;
        HallPage.updateBeanRow(this.page);
    }
}
