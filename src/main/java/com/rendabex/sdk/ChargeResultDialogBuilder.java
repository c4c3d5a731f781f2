/*
 * Receives a cost response as a ResultCallback and shows the end-of-game dialog. It logs the
 * response fields and puts the score in the title. The message has an extra cost part when
 * oweg.cost is positive and a plain line otherwise. Three buttons follow: cancel, upload through
 * SdkContext, and replay through StartSingleGameClickListener. The owner is kept so that
 * SdkContext can submit the score through it.
 */
package com.rendabex.sdk;

import android.app.Activity;
import android.app.AlertDialog;

import com.norvavel.rendabex.apis.Apis;

final class ChargeResultDialogBuilder implements ResultCallback {
    /**
     * Package-visible so that SdkContext can call submitChallengeScore on it.
     */
    final GameHallServiceImpl owner;
    private final Activity activity;
    private final int score;
    private final String token;

    ChargeResultDialogBuilder(GameHallServiceImpl gameHallServiceImpl, Activity activity, int score, String token) {
        this.owner = gameHallServiceImpl;
        this.activity = activity;
        this.score = score;
        this.token = token;
    }

    @Override
    public final void onResult(Object value) {
        // Any other value type throws ClassCastException here.
        GetCmdCostRequest oweg = (GetCmdCostRequest) value;
        SdkLog.log(new StringBuilder("\u672c\u6b21(\u5355\u673a\u4e0a\u4f20\u79ef\u5206)oweg=").append(oweg.owedGold).append(";isSuccess=").append(oweg.isSuccess()).append(";").append("Apis.getInstance().getChargeService().getFee(0)=").append(Apis.getInstance().getChargeService().getPrice(0)).append(";").toString());
        AlertDialog dialog = new AlertDialog.Builder(this.activity).create();
        dialog.setTitle(new StringBuilder("\u6e38\u620f\u7ed3\u675f  \u5f97\u5206\uff1a").append(this.score).toString());
        String type_score = "\u4e0a\u4f20\u79ef\u5206\u8d62\u5927\u5956\u55bd!";
        // A positive cost adds the price at index 1, the player's value from Apis.MYSELF, and the
        // total cost; a cost of zero or less uses the alternative line.
        if (oweg.cost > 0) {
            type_score = new StringBuilder(String.valueOf(type_score))
                    .append("\n\u672c\u6b21\u4e0a\u4f20\u79ef\u5206\u9700\u6d88\u8017")
                    .append(Apis.getInstance().getChargeService().getPrice(1))
                    .append("\u8c46\u3002\u60a8\u76ee\u524d\u6e38\u620f\u8c46\u4e3a")
                    .append(Apis.MYSELF.avatarUrl)
                    .append(",").toString();
            type_score = new StringBuilder(String.valueOf(type_score))
                    .append("\u5171\u9700\u8981")
                    .append(oweg.cost)
                    .append("\u8c46\u3002").toString();
        } else {
            type_score = new StringBuilder(String.valueOf(type_score))
                    .append("\u4e0e\u73a9\u5bb6PK\u53c2\u52a0\u4ef7\u503c\u5343\u5143\u7684\u62bd\u5956\u6d3b\u52a8\uff01")
                    .toString();
        }
        dialog.setMessage(type_score);
        // These three AlertDialog setters fill the positive, negative and neutral button slots.
        dialog.setButton("\u56de\u5230\u9996\u754c\u9762", new CancelClickListener2(this));
        // Gets the response, score and token so it can upload or start a recharge.
        dialog.setButton2("\u4e0a\u4f20\u79ef\u5206", new SdkContext(this, this.activity, oweg, this.score, this.token));
        dialog.setButton3("\u518d\u73a9\u4e00\u5c40", new StartSingleGameClickListener(this, this.activity));
        dialog.show();
    }
}
