package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

final class ScoreUploadTask implements com.rendabex.sdk.Provider
{
    private final String gameId;
    private final int score;
    private final String extra;

    ScoreUploadTask(GameEndSubmitListener gameEndSubmitListener, String s, int i, String s1)
    {
        super();
        gameId = s;
        score = i;
        extra = s1;
    }

    @Override
    public final Object get()
    {
        Apis.getInstance().getGamehallService().submitBattleScore(gameId, (new StringBuilder(String.valueOf(score))).toString(), extra);
        return null;
    }
}
