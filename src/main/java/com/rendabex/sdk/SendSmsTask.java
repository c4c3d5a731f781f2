/*
 * Provider that sends count SMS messages on one channel and returns a Boolean saying whether all
 * of them were accepted. Each pass refreshes charge info, then builds the message body and target
 * number from the game hall's free-play info for channel 0, 1 or 2.
 */
package com.rendabex.sdk;

import android.app.Activity;

import com.norvavel.rendabex.apis.Apis;

final class SendSmsTask implements com.rendabex.sdk.Provider {
    private final int count;
    private final int channel;
    private final Activity activity;

    SendSmsTask(SendSmsClickListener listener, int i, int j, Activity activity, boolean flag) {
        super();
        count = i;
        channel = j;
        this.activity = activity;
    }

    @Override
    public final Object get() {
        // counts as sent only when SmsSender took every message
        boolean sent = true;
        // A count of 0 sends nothing and returns true.
        for (int i = 0; i < count; i++) {
            // Charge info is synced on every pass, so each message uses the charge code current at
            // that moment.
            Apis.getInstance().getUserService().syncChargeInfo();
            if (channel == 0) {
                // Channels 0 and 1 share one layout: prefix, charge code, the ActivationSuccess
                // code for the channel, then code and extra. They differ only in which prefix and
                // number they use.
                String s0 = new StringBuilder(String.valueOf(Apis.getInstance().getGamehallService().getFreePlayInfo().prefix0))
                        .append(Apis.getInstance().getChargeService().getChargeCode()).append(ActivationSuccess.codeFor(channel))
                        .append(Apis.getInstance().getGamehallService().getFreePlayInfo().code)
                        .append(Apis.getInstance().getGamehallService().getFreePlayInfo().extra).toString();
                // &= does not short-circuit, so a failed send does not stop later ones. With count
                // 3 and only the second send failing, all three are attempted and the result is
                // false.
                sent &= SmsSender.sendSms(Apis.getInstance().getGamehallService().getFreePlayInfo().number0, s0, activity);
            } else if (channel == 1) {
                String s1 = new StringBuilder(String.valueOf(Apis.getInstance().getGamehallService().getFreePlayInfo().prefix1))
                        .append(Apis.getInstance().getChargeService().getChargeCode()).append(ActivationSuccess.codeFor(channel))
                        .append(Apis.getInstance().getGamehallService().getFreePlayInfo().code)
                        .append(Apis.getInstance().getGamehallService().getFreePlayInfo().extra).toString();
                sent &= SmsSender.sendSms(Apis.getInstance().getGamehallService().getFreePlayInfo().number1, s1, activity);
            } else if (channel == 2) {
                // Channel 2 sends only prefix2 followed by the user id.
                String s2 = new StringBuilder(String.valueOf(Apis.getInstance().getGamehallService().getFreePlayInfo().prefix2))
                .append(Apis.getInstance().getUserService().getUserId()).toString();
                sent &= SmsSender.sendSms(Apis.getInstance().getGamehallService().getFreePlayInfo().number2, s2, activity);
            }
        }

        // A channel other than 0, 1 or 2 sends nothing, so sent stays true.
        return Boolean.valueOf(sent);
    }
}
