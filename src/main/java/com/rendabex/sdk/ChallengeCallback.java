/*
 * Once the challenge dialog reports it has finished, calls popPage on the page's game to leave
 * ChallengePage.
 */
package com.rendabex.sdk;

final class ChallengeCallback
        implements Listener
{
    private ChallengePage page;

    ChallengeCallback(ChallengePage page)
    {
        this.page = page;
    }

    @Override
    public final void onFinish()
    {
        this.page.game.popPage();
    }
}
