/*
 * Provider that sends a battle score to the game hall service, with the score as a decimal string,
 * and always returns null.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

final class ScoreUploadTask implements com.rendabex.sdk.Provider
{
    private final String battleId;
    private final int score;
    private final String token;

    ScoreUploadTask(GameEndSubmitListener gameEndSubmitListener, String battleId, int score, String token)
    {
        super();
        this.battleId = battleId;
        this.score = score;
        this.token = token;
    }

    @Override
    public final Object get()
    {
        Apis.getInstance().getGamehallService().submitBattleScore(battleId, (new StringBuilder(String.valueOf(score))).toString(), token);
        // The null return is harmless because ScoreUploadResultHandler ignores its result.
        return null;
    }
}
