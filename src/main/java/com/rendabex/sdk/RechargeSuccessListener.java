/*
 * Button handler on the recharge success dialog. It dismisses the dialog and accepts the pending
 * challenge through the hall, reached via the callback, its recharge listener and the
 * PreBattleCallback.
 */
package com.rendabex.sdk;

import android.app.Activity;
import android.content.DialogInterface;

final class RechargeSuccessListener implements DialogInterface.OnClickListener {

    private RechargeCallback2 callback;

    private final String opponent;

    private final String opponentName;

    private final Activity activity;

    RechargeSuccessListener(RechargeCallback2 rechargeCallback2, String str, String str2, Activity activity) {
        this.callback = rechargeCallback2;
        this.opponent = str;
        this.opponentName = str2;
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        // opponent and opponentName are the battle id and creator first given to
        // respondToChallenge, passed along through each recharge step.
        this.callback.rechargeListener.preBattle.hall.acceptChallenge(this.opponent, this.opponentName, this.activity);
    }
}
