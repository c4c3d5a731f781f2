/*
 * Reacts to a single-player score submission. On success it shows a confirmation dialog whose
 * button opens the game activity. The message and button listener depend on hasCoupon, which
 * ScoreSubmitTask sets only on the first successful upload. On failure it shows an alert through
 * the manager.
 */
package com.rendabex.sdk;

import android.app.Activity;
import android.app.AlertDialog;

final class ScoreSubmitResultHandler implements com.rendabex.sdk.ResultCallback
{

    private GameHallServiceImpl manager;
    private final Activity activity;

    ScoreSubmitResultHandler(GameHallServiceImpl manager, Activity activity)
    {
        super();
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public final void onResult(Object object)
    {
        // The paired Provider, ScoreSubmitTask, always returns a SubmitSingleScoreRequest, so this
        // cast holds for results from that task.
        SubmitSingleScoreRequest request = (SubmitSingleScoreRequest)object;
        if (request.isSuccess())
        {
            // hasCoupon marks the first successful submission on this install. That case gets the
            // longer first-time text with StartGameClickListener; every later success gets the
            // shorter text with OpenGameClickListener. Both listeners start the RendaBex activity.
            if (request.hasCoupon) {
                // couponId from the server response is placed inside the message text.
                String title = "\u60A8\u5DF2\u6210\u4E3A\u6211\u4EEC\u7684\u6CE8\u518C\u4F1A\u5458!" + "\u83B7\u5F97\u62BD\u5956\u5238\u4E00\u5F20\uFF1A" + request.couponId + " \uFF01" 
                + "\u4F60\u5C06\u6709\u673A\u4F1A\u83B7\u53D6\u5927\u5956\uFF0C\u656C\u8BF7\u7559\u610F\u4E2D\u5956\u516C\u544A\uFF01\u4E0B\u6218\u4E66PK\u5176\u4ED6\u73A9\u5BB6\uFF0C\u8D62\u53D6\u91D1\u724C\u62BD\u5927\u5956\uFF01";
                AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("\u4E0A\u4F20\u79EF\u5206\u6210\u529F!").setMessage(title).create();
                dialog.setButton("\u786E\u8BA4", new StartGameClickListener(this, activity));
                dialog.show();
            }
            else {
                String title = "\u79EF\u5206\u4E0A\u4F20\u6210\u529F\uFF0C\u83B7\u5F97\u62BD\u5956\u5238\u4E00\u5F20\uFF1A" + request.couponId + " \uFF01" 
                + "\u8BF7\u7559\u610F\u4E2D\u5956\u516C\u544A\uFF01\u4E0B\u6218\u4E66PK\u5176\u4ED6\u73A9\u5BB6\uFF0C\u8D62\u53D6\u91D1\u724C\u62BD\u5927\u5956\uFF01";
                AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("\u4E0A\u4F20\u79EF\u5206\u6210\u529F!").setMessage(title).create();
                dialog.setButton("\u786E\u8BA4", new OpenGameClickListener(this, activity));
                dialog.show();
            }
        }
        else if (!request.isSuccess())
        {
            manager.showAlert(activity, "\u6CE8\u610F", "\u4E0A\u4F20\u79EF\u5206\u5931\u8D25");
        }
    }
}
