/*
 * Game-end hook for a battle started by onApplyResult. When the game reports a score, it uploads
 * it behind a progress dialog through ScoreRequestSupplier and shows the outcome with
 * GameResultCallback.
 */
package com.rendabex.sdk;

import android.app.Activity;

import com.norvavel.rendabex.apis.CpInvokeOnGameEnd;

final class ScoreSubmitListener implements CpInvokeOnGameEnd {
    GameHallServiceImpl hall;

    private final ApplyBattleRequest applyResult;

    private final String creator;

    ScoreSubmitListener(GameHallServiceImpl gameHallServiceImpl, ApplyBattleRequest applyResult, String creator) {
        this.hall = gameHallServiceImpl;
        this.applyResult = applyResult;
        this.creator = creator;
    }

    @Override // com.norvavel.rendabex.apis.CpInvokeOnGameEnd
    public final void submitScore(Activity parent, int score, String token) {
        // The cancelable flag is the apply result's success. On the onApplyResult path this
        // listener exists only after a successful apply, so the flag is true there.
        this.hall.runWithProgress(parent, "正在上传积分...", new ScoreRequestSupplier(this, this.creator, score, token), new GameResultCallback(this, parent), this.applyResult.isSuccess());
    }
}
