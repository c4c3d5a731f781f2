/*
 * Handles the cost check made before answering a challenge. If SMS top-ups are needed, it asks the
 * user to recharge and answer. Otherwise it accepts the challenge on success, or shows a failure
 * alert. opponent and opponentName hold the battle id and creator that respondToChallenge passed
 * in.
 */
package com.rendabex.sdk;

import android.app.Activity;
import android.app.AlertDialog;

import com.norvavel.rendabex.apis.Apis;

public class PreBattleCallback implements ResultCallback {
    /**
     * Package-visible so RechargeDialogListener2 and RechargeSuccessListener can reach the hall
     * through this callback.
     */
    GameHallServiceImpl hall;
    private Activity activity;
    private String opponent;
    private String opponentName;

    public PreBattleCallback() {
    }

    PreBattleCallback(GameHallServiceImpl parent, Activity activity, String opponent, String opponentName) {
        this.hall = parent;
        this.activity = activity;
        this.opponent = opponent;
        this.opponentName = opponentName;
    }

    /**
     * True only for null or "". A string of spaces counts as not empty.
     */
    public static boolean isEmpty(String str) {
        return str == null || "".equals(str);
    }

    @Override // com.rendabex.sdk.ResultCallback
    public final void onResult(Object result) {
        // ChallengeCheckSupplier always supplies this type, since checkChallenge never returns
        // null.
        GetCmdCostRequest cReq = (GetCmdCostRequest) result;
        SdkLog.log("预应战结果：" + cReq + ";reuslt.oweg=" + cReq.owedGold + "; result.st=" + cReq.isSuccess());
        // smsCount is checked before isSuccess, so any positive count leads to the recharge
        // prompt. For example, smsCount 2 asks for two messages at getPrice(9) each.
        if (cReq.smsCount > 0) {
            AlertDialog confirmDialog = new AlertDialog.Builder(this.activity).setTitle("提示").setMessage("余额不足，迎战需要发送" + cReq.smsCount + "条短信,短信" + Apis.getInstance().getChargeService().getPrice(9) + "元/条").create();
            confirmDialog.setButton("充值并迎战", new RechargeDialogListener2(this, this.activity, cReq, this.opponent, this.opponentName));
            confirmDialog.show();
            return;
        }
        if (cReq.isSuccess()) {
            // Success with no SMS needed goes straight to acceptChallenge, which runs behind
            // another progress dialog.
            this.hall.acceptChallenge(this.opponent, this.opponentName, this.activity);
        } else {
            this.hall.showAlert(this.activity, "注意", "初始化失败,请重启游戏");
        }
    }
}
