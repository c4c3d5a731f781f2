/*
 * Notifier run after a recharge SMS step completes. It submits the challenge score for the stored
 * item through the chain parent.host.parent.owner, then closes the items dialog passed in from
 * RechargeClickListener.
 */
package com.rendabex.sdk;

import android.app.Activity;
import android.content.DialogInterface;

final class RechargeCallback implements Notifier
{
    private RechargeClickListener parent;
    private final Activity activity;
    private final int itemId;
    private final String itemName;
    private final DialogInterface dialog;

    RechargeCallback(RechargeClickListener recharge, Activity activity, int id, String name, DialogInterface itemsDialog)
    {
        super();
        parent = recharge;
        this.activity = activity;
        itemId = id;
        itemName = name;
        dialog = itemsDialog;
    }

    @Override
    public final void onComplete()
    {
        // The score is submitted before the items dialog is cancelled, so the dialog stays open
        // until the submission call returns.
        parent.host.parent.owner.submitChallengeScore(activity, itemId, itemName);
        dialog.cancel();
    }
}
