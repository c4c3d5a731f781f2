package com.rendabex.sdk;

import android.app.Activity;

import com.norvavel.rendabex.apis.CpInvokeOnGameEnd;

final class ScoreSubmitListener implements CpInvokeOnGameEnd {
    GameHallServiceImpl hall;

    private final ApplyBattleRequest loginResult;

    private final String battleId;

    ScoreSubmitListener(GameHallServiceImpl gameHallServiceImpl, ApplyBattleRequest applyBattleRequest, String str) {
        this.hall = gameHallServiceImpl;
        this.loginResult = applyBattleRequest;
        this.battleId = str;
    }

    @Override // com.norvavel.rendabex.apis.CpInvokeOnGameEnd
    public final void submitScore(Activity parent, int score, String userId) {
        this.hall.runWithProgress(parent, "正在上传积分...", new ScoreRequestSupplier(this, this.battleId, score, userId), new GameResultCallback(this, parent), this.loginResult.isSuccess());
    }
}
