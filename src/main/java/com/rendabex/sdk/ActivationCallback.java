/*
 * Notifier that runs after the activation SMS is sent. It shows a success dialog, and the dialog's
 * confirm button passes control to ActivationConfirmListener, which records the activation and
 * starts the game.
 */
package com.rendabex.sdk;

import android.app.Activity;
import android.app.AlertDialog;

final class ActivationCallback implements Notifier {

    /**
     * Package-visible so ActivationConfirmListener can reach the hall's context and startGame
     * through this callback.
     */
    final GameHallServiceImpl hall;

    private final Activity activity;

    ActivationCallback(GameHallServiceImpl gameHallServiceImpl, Activity activity) {
        this.hall = gameHallServiceImpl;
        this.activity = activity;
    }

    @Override // com.rendabex.sdk.Notifier
    public final void onComplete() {
        AlertDialog success = new AlertDialog.Builder(this.activity).setTitle("成功").setMessage("发送激活短信成功！").create();
        success.setButton("确定", new ActivationConfirmListener(this, this.activity));
        success.show();
    }
}
