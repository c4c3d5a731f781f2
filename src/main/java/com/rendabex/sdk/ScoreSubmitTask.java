/*
 * Provider that uploads a single-player score over HTTP and returns the request object, which
 * holds the parsed response. After a successful upload it also records, in shared preferences,
 * that the first submission has happened, and sets hasCoupon only that one time.
 */
package com.rendabex.sdk;

import android.app.Activity;

final class ScoreSubmitTask implements com.rendabex.sdk.Provider
{
    private final int score;
    private final String token;
    private final Activity activity;

    ScoreSubmitTask(GameHallServiceImpl manager, int score, String token, Activity activity)
    {
        super();
        this.score = score;
        this.token = token;
        this.activity = activity;
    }

    private SubmitSingleScoreRequest submitScore()
    {
        // The score is sent as its decimal string, for example 1500 becomes "1500".
        SubmitSingleScoreRequest task = new SubmitSingleScoreRequest((new StringBuilder(String.valueOf(score))).toString(), token);
        try
        {
            HttpConnector connector = HttpConnector.getInstance();
            String url = "http://g.game-service.example/cogame/v04/op.jsp";
            connector.request(activity, url, task);
        }
        catch (NetworkException e)
        {
            e.printStackTrace();
        }
        // The "submit" flag in the "rendabex" preferences defaults to true and becomes false after
        // the first successful upload. For example, the first success sets hasCoupon and stores
        // false, and later successes leave hasCoupon untouched.
        boolean getFirstLogin = activity.getSharedPreferences("rendabex", 0).getBoolean("submit", true);        
        if (task.isSuccess() && getFirstLogin) {
            // commit() writes synchronously, which is acceptable here because this runs on the
            // background thread.
            activity.getSharedPreferences("rendabex", 0).edit().putBoolean("submit", false).commit();
            task.hasCoupon = true;
        }
        return task;
    }

    @Override
    public final Object get()
    {
        return submitScore();
    }
}
