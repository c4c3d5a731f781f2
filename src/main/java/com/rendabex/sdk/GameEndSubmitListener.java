package com.rendabex.sdk;

import android.app.Activity;

import com.norvavel.rendabex.apis.CpInvokeOnGameEnd;

final class GameEndSubmitListener implements CpInvokeOnGameEnd {
    private GameHallServiceImpl manager;
    private final String gameId;

    GameEndSubmitListener(GameHallServiceImpl managerImpl, String s) {
        super();
        manager = managerImpl;
        gameId = s;
    }

    @Override
    public final void submitScore(Activity activity, int i, String s) {
        manager.runWithProgress(activity, "\u6B63\u5728\u4E0A\u4F20\u79EF\u5206...", new ScoreUploadTask(this, gameId, i, s),
                new ScoreUploadResultHandler(this, activity), false);
    }
}
