package com.rendabex.sdk;

final class WarListCallback
        implements ResultCallback {
    private HallPage page;

    WarListCallback(HallPage page) {
        this.page = page;
    }

    @Override
    public final void onResult(Object value) {
        RoomSnapshot result = (RoomSnapshot) value;
        // An empty or missing challenge list opens nothing and shows no message.
        if ((result == null) || (result.challenges == null) || (result.challenges.size() == 0)) {
            return;
        }

        this.page.openPage(BattleListView.class, true, result);
    }
}
