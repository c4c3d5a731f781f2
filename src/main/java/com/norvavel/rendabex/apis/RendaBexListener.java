package com.norvavel.rendabex.apis;

/**
 * The game side of the hall: startSingleGame, an accepted or a sent challenge call onStartGame,
 * and the game hands its score to the given callback when the round ends.
 */
public interface RendaBexListener {
    void onStartGame(CpInvokeOnGameEnd invoke);
}
