/*
 * Last step of a battle score upload. It takes the StatusResult, shows either a win message with
 * the gold count from its code or a loss message, and offers one button that returns to the hall.
 */
package com.rendabex.sdk;

import android.app.Activity;
import android.app.AlertDialog;

final class GameResultCallback implements ResultCallback {
    private final Activity activity;

    GameResultCallback(ScoreSubmitListener listener, Activity activity) {
        this.activity = activity;
    }

    @Override // com.rendabex.sdk.ResultCallback
    public final void onResult(Object result) {
        String message;
        // Relies on the provider returning a StatusResult, as ScoreRequestSupplier does through
        // applyBattleScore.
        StatusResult sResult = (StatusResult) result;
        if (sResult.success) {
            message = "恭喜您胜利了！\n您获得了" + sResult.code + "块金牌！继续下战书PK其他玩家，赢取金牌抽大奖！";
        } else {
            message = "对不起，您未能取得胜利。不要气馁，下次继续努力噢！\n";
        }
        AlertDialog resultDialog = new AlertDialog.Builder(this.activity).setTitle("游戏结束").setMessage(message).create();
        resultDialog.setButton("回到大厅", new ReturnToHallListener(this, resultDialog, this.activity));
        resultDialog.show();
    }
}
