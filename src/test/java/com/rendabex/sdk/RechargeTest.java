/*
 * Builds the recharge page by hand on the hall's content view, enters an amount and reaches the
 * SMS dialog, then checks the unpaid and the paid outcome.
 */
package com.rendabex.sdk;

import android.view.ViewGroup;

import com.norvavel.rendabex.apis.Apis;

import org.junit.Test;

import run.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The recharge page (which no page opens yet): the amount is charged in recharge SMS, paid or not. */
public class RechargeTest extends HallCase {
    private void openRecharge() throws Exception {
        open(null);
        // The hall's pages live in the first child of the content view; pushPage keeps the current
        // page for back before its views are cleared.
        ViewGroup pages = (ViewGroup) hall.getWindow().getDecorView().findViewById(android.R.id.content);
        pages = (ViewGroup) pages.getChildAt(0);
        hall.pushPage();
        pages.removeAllViews();
        RechargePage.create(hall, pages).render(Apis.MYSELF);
        // Host.type enters 250 in the amount field; the confirm then asks to charge the bean count
        // the next line expects.
        Host.type(hall, "250");
        tap("确认");
        shows("您需要充的游戏豆数为:400");
        tap("确定");
        shows("充值游戏"); // the SMS dialog of a recharge, not of an activation
    }

    @Test
    public void unpaidWithoutBillingNumbers() throws Exception {
        openRecharge();
        tap("确认");
        toasted("由于发送短信有延时，请稍候重试...");
        shows("充游戏豆");
    }

    @Test
    public void rechargeSmsWhenTheTestSetsTheNumbers() throws Exception {
        openRecharge();
        FreePlayInfo billing = Apis.getInstance().getGamehallService().getFreePlayInfo();
        // prefix1 and number1 are the recharge pair; with them set, the SMS goes out starting with
        // CZ.
        billing.prefix1 = "CZ";
        billing.number1 = "10001";
        tap("确认");
        shows("充豆已成功");
        assertTrue(shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams().getText().startsWith("CZ"));
        Host.settle(3500); // the notice closes itself and the page before comes back
        // After the notice closes, the hall's first page is back and the recharge page is gone.
        shows("对战大厅");
        assertEquals(null, Host.find(hall, "充游戏豆"));
    }
}
