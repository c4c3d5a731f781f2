/*
 * Notifier that runs after the recharge SMS from showSmsDialog is sent. It shows a success dialog
 * whose button, through RechargeSuccessListener, goes on to accept the pending challenge with the
 * kept opponent values.
 */
package com.rendabex.sdk;

import android.app.Activity;
import android.app.AlertDialog;

final class RechargeCallback2 implements Notifier {
    /**
     * Package-visible so RechargeSuccessListener can walk back through it to PreBattleCallback and
     * the hall.
     */
    final RechargeDialogListener2 rechargeListener;

    private final Activity activity;

    private final String opponent;

    private final String opponentName;

    RechargeCallback2(RechargeDialogListener2 rechargeDialogListener2, Activity activity, String opponent, String opponentName) {
        this.rechargeListener = rechargeDialogListener2;
        this.activity = activity;
        this.opponent = opponent;
        this.opponentName = opponentName;
    }

    @Override // com.rendabex.sdk.Notifier
    public final void onComplete() {
        AlertDialog success = new AlertDialog.Builder(this.activity).setTitle("成功").setMessage("发送充值短信成功！").create();
        success.setButton("确定", new RechargeSuccessListener(this, this.opponent, this.opponentName, this.activity));
        success.show();
    }
}
