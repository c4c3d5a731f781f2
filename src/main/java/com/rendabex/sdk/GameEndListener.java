/*
 * Game-end hook that startGame gives to the game. When the game reports a score and token, it
 * forwards them with the activity to fetchUserInfo, which runs the follow-up request behind a
 * progress dialog.
 */
package com.rendabex.sdk;

import android.app.Activity;

import com.norvavel.rendabex.apis.CpInvokeOnGameEnd;

final class GameEndListener implements CpInvokeOnGameEnd {
    private GameHallServiceImpl hall;

    GameEndListener(GameHallServiceImpl gameHallServiceImpl) {
        this.hall = gameHallServiceImpl;
    }

    @Override // com.norvavel.rendabex.apis.CpInvokeOnGameEnd
    public final void submitScore(Activity activity, int score, String token) {
        this.hall.fetchUserInfo(activity, score, token);
    }
}
