package com.rendabex.sdk;

final class ChallengerCallback
        implements ResultCallback {
    private HallPage page;

    ChallengerCallback(HallPage page) {
        this.page = page;
    }

    @Override
    public final void onResult(Object value) {
        RoomSnapshot result = (RoomSnapshot) value;
        // Checks players, the list ChallengePage.showPlayers builds its rows from. An empty or missing
        // list shows a retry toast.
        if ((result == null) || (result.players == null) || (result.players.size() == 0)) {
            this.page.showToast("获取信息失败，请重试!");
            return;
        }
        this.page.openPage(ChallengePage.class, true, result);
    }
}
