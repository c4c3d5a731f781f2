/*
 * Button handler for the "recharge and answer" prompt from PreBattleCallback. It dismisses the
 * prompt and opens the recharge SMS dialog.
 */
package com.rendabex.sdk;

import android.app.Activity;
import android.content.DialogInterface;

final class RechargeDialogListener2 implements DialogInterface.OnClickListener {
    final PreBattleCallback preBattle;

    private final Activity activity;

    /**
     * The cost-check result. Its smsCount and success flag set up the SMS dialog.
     */
    private final GetCmdCostRequest result;

    private final String opponent;

    private final String opponentName;

    RechargeDialogListener2(PreBattleCallback preBattleCallback, Activity activity, GetCmdCostRequest getCmdCostRequest, String opponent, String opponentName) {
        this.preBattle = preBattleCallback;
        this.activity = activity;
        this.result = getCmdCostRequest;
        this.opponent = opponent;
        this.opponentName = opponentName;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Action 1 selects the recharge title and price. count is the smsCount from the cost
        // check, and the finish flag is that check's success. RechargeCallback2 carries the
        // opponent values to the step after the SMS is sent.
        this.preBattle.hall.showSmsDialog(this.activity, "正在充值...", 1, this.result.smsCount, new RechargeCallback2(this, this.activity, this.opponent, this.opponentName), null, this.result.isSuccess());
    }
}
