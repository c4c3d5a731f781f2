/*
 * Receives the outcome of a background challenge request as an ErrorMessages. When ok is set it
 * asks the manager to start the challenge game for the returned battleId with the stored Listener;
 * otherwise it shows an alert through the manager.
 */
package com.rendabex.sdk;

import android.app.Activity;

final class BattleResultHandler implements ResultCallback
{
    private GameHallServiceImpl manager;
    private final Activity activity;
    private final Listener callback;

    BattleResultHandler(GameHallServiceImpl manager, Activity activity, Listener listener)
    {
        super();
        this.manager = manager;
        this.activity = activity;
        callback = listener;
    }

    @Override
    public final void onResult(Object result)
    {
        // The Provider paired with this handler must return an ErrorMessages, because the result
        // is cast without a type check.
        ErrorMessages info = (ErrorMessages)result;
        if (info.ok)
        {
            manager.startChallengeGame(activity, info.battleId, callback);
        }
        else
        {
            manager.showAlert(activity, "\u6CE8\u610F", "\u6311\u6218\u5931\u8D25");
        }
    }
}
