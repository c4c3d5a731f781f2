/*
 * Handles the upload-score button of the end-of-game dialog. The score is submitted straight away
 * through the owner service when the boolean "submit" in the "rendabex" preferences is true, which
 * is the default when absent, or when the response needs no SMS. Otherwise an error dialog states
 * the SMS count and the per-message price at index 9. It offers a recharge that carries the same
 * result, score and token, and a confirm button that closes it.
 */
package com.rendabex.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.norvavel.rendabex.apis.Apis;

final class SdkContext implements DialogInterface.OnClickListener {
    final ChargeResultDialogBuilder parent;
    private final Activity activity;
    private final GetCmdCostRequest result;
    private final int score;
    private final String token;

    SdkContext(ChargeResultDialogBuilder parent, Activity activity, GetCmdCostRequest result, int score, String token) {
        this.parent = parent;
        this.activity = activity;
        this.result = result;
        this.score = score;
        this.token = token;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // With default preferences the direct path is always taken; with "submit" stored false and
        // smsCount 2, the dialog below appears.
        if (this.activity.getSharedPreferences("rendabex", 0).getBoolean("submit", true) || this.result.smsCount <= 0) {
            this.parent.owner.submitChallengeScore(this.activity, this.score, this.token);
            return;
        }
        // Not enough balance: offer to recharge by SMS before uploading
        AlertDialog errorDialog = new AlertDialog.Builder(this.activity).setTitle("\u9519\u8bef!")
                .setMessage(new StringBuilder("\u4f59\u989d\u4e0d\u8db3,\u65e0\u6cd5\u4e0a\u4f20\u79ef\u5206,\u60a8\u9700\u8981\u53d1\u9001")
                        .append(this.result.smsCount)
                        .append("\u6761\u77ed\u4fe1\u5145\u503c\uff0c\u77ed\u4fe1\u4ef7\u683c")
                        .append(Apis.getInstance().getChargeService().getPrice(9))
                        .append("\u5143/\u6761").toString())
                .create();
        // The same response, score and token are passed on so the upload can proceed after
        // recharging.
        errorDialog.setButton("\u5145\u503c\u5e76\u4e0a\u4f20\u79ef\u5206", new RechargeClickListener(this, this.activity, this.result, this.score, this.token));
        errorDialog.setButton2("\u786e\u8ba4", new CloseClickListener(this));
        errorDialog.show();
    }
}
