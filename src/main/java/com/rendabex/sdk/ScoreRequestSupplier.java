/*
 * Provider for the battle score upload. It turns the int score into text and calls
 * applyBattleScore with the creator and token, returning its StatusResult, or null after a network
 * error.
 */
package com.rendabex.sdk;

final class ScoreRequestSupplier implements Provider {

    private ScoreSubmitListener listener;

    private final String creator;

    private final int score;

    private final String token;

    ScoreRequestSupplier(ScoreSubmitListener listener, String creator, int score, String token) {
        this.listener = listener;
        this.creator = creator;
        this.score = score;
        this.token = token;
    }

    @Override // com.rendabex.sdk.Provider
    public final Object get() {
        GameHallServiceImpl hall = this.listener.hall;
        // For example, score 1200 becomes "1200".
        String scoreText = new StringBuilder(String.valueOf(this.score)).toString();
        return hall.applyBattleScore(this.creator, scoreText, this.token);
    }
}
