package com.norvavel.rendabex.apis;

import android.app.Activity;

/**
 * Called once by the game when a round ends. What happens next depends on how the round was
 * started: single game, accepted challenge or sent challenge.
 */
public interface CpInvokeOnGameEnd {
    void submitScore(Activity activity, int score, String token);
}
