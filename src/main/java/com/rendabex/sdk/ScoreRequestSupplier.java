package com.rendabex.sdk;

final class ScoreRequestSupplier implements Provider {

    private ScoreSubmitListener listener;

    private final String battleId;

    private final int score;

    private final String token;

    ScoreRequestSupplier(ScoreSubmitListener listener, String str, int i, String str2) {
        this.listener = listener;
        this.battleId = str;
        this.score = i;
        this.token = str2;
    }

    @Override // com.rendabex.sdk.Provider
    public final Object get() {
        GameHallServiceImpl hall = this.listener.hall;
        String str = this.battleId;
        String scoreText = new StringBuilder(String.valueOf(this.score)).toString();
        return hall.challenge(str, scoreText, this.token);
    }
}
