package com.rendabex.sdk;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Items-dialog button listener that starts the recharge SMS flow. It uses the message count from
 * the cost query and passes a RechargeCallback as the success notifier, with no failure notifier.
 */
final class RechargeClickListener implements android.content.DialogInterface.OnClickListener
{
    /**
     * Package-visible because RechargeCallback reaches the owner through host.parent.owner.
     */
    SdkContext host;
    private final Activity activity;
    private final GetCmdCostRequest info;
    private final int itemId;
    private final String itemName;

    RechargeClickListener(SdkContext context, Activity activity, GetCmdCostRequest showChallengeRequest, int tag, String str)
    {
        super();
        host = context;
        this.activity = activity;
        info = showChallengeRequest;
        itemId = tag;
        itemName = str;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton)
    {
        // The clicked dialog is handed to RechargeCallback instead of being closed here, so it
        // stays open until the SMS step succeeds. A failed send has no notifier and leaves it
        // open.
        host.parent.owner.showSmsDialog(activity, "\u6B63\u5728\u5145\u503C...", 1, ((GetCmdCostRequest)info).smsCount, new RechargeCallback(this, activity, itemId, itemName, dialog), null, info.isSuccess());
    }
}
