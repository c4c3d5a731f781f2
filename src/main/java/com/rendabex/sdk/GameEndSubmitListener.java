/*
 * Game-end hook: when the game reports a finished battle, submitScore uploads the score for the
 * stored battleId. It runs ScoreUploadTask through the manager's progress runner with
 * ScoreUploadResultHandler as the result callback.
 */
package com.rendabex.sdk;

import android.app.Activity;

import com.norvavel.rendabex.apis.CpInvokeOnGameEnd;

final class GameEndSubmitListener implements CpInvokeOnGameEnd {
    private GameHallServiceImpl manager;
    private final String battleId;

    GameEndSubmitListener(GameHallServiceImpl manager, String battleId) {
        super();
        this.manager = manager;
        this.battleId = battleId;
    }

    @Override
    public final void submitScore(Activity activity, int score, String token) {
        // The score and token come from the game at call time, while battleId was fixed when this
        // listener was created.
        manager.runWithProgress(activity, "\u6B63\u5728\u4E0A\u4F20\u79EF\u5206...", new ScoreUploadTask(this, battleId, score, token),
                new ScoreUploadResultHandler(this, activity), false);
    }
}
