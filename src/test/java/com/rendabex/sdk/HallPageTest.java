/*
 * Checks the hall's first page against the local GameServer: counts from the server, the connect
 * dialog when the server is stopped, the bean row, the bean query by SMS, notices, and the back
 * key through the page stack. Tests that need billing numbers set them after open on the
 * FreePlayInfo that Apis holds, so the hall's next SMS uses them.
 */
package com.rendabex.sdk;

import android.view.KeyEvent;

import com.norvavel.rendabex.apis.Apis;

import gameserver.GameServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import run.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The hall page: login, counts, bean row and query, notices, back navigation. */
public class HallPageTest extends HallCase {
    @Test
    public void showsTheCountsTheServerComputed() throws Exception {
        open(null);
        shows("(2封战书)"); // a new player is challenged by Alice and Bob
        shows("(4个玩家)");
    }

    @Test
    public void loginWithoutServerShowsTheConnectDialog() throws Exception {
        // Stopped before init so the login request cannot connect; the finally block restarts it
        // so later tests find a running server.
        GameServer.stop();
        try {
            game = Robolectric.buildActivity(android.app.Activity.class).setup().get();
            Apis.getInstance().init(game, 3, "cp1", "g1", "ch1", "1.0");
            assertTrue(Host.texts(game).contains("连接游戏服务器失败"));
        } finally {
            GameServer.start();
        }
    }

    @Test
    public void beanRowShowsTheBalanceOnceTheMobileIsKnown() throws Exception {
        open("9003"); // Carol, a member with a mobile number
        shows("(0封战书)");
        // The balance row appears once the player's mobile is known, and the query button is then
        // gone.
        assertTrue(Host.texts(hall).contains("游戏豆:    \n100\n"));
        assertNull(Host.find(hall, "查取游戏豆"));
    }

    @Test
    public void beanQueryIsUnpaidWithoutBillingNumbers() throws Exception {
        open(null);
        // Without billing numbers the query sends no SMS: the dialog stays up and the retry toast
        // shows.
        tap("查取游戏豆", "确认");
        shows("查取游戏豆");
        toasted("由于发送短信有延时，请稍候重试...");
        assertFalse(Host.texts(hall).contains("系统正在查询"));
    }

    @Test
    public void beanQueryGoesOutWhenTheTestSetsTheNumbers() throws Exception {
        open(null);
        FreePlayInfo billing = Apis.getInstance().getGamehallService().getFreePlayInfo();
        billing.prefix2 = "CX";
        billing.number2 = "10000";
        tap("查取游戏豆", "确认");
        shows("系统正在查询");
        // The SMS text is prefix2 followed by the player's uid.
        assertEquals("CX" + Apis.getInstance().getUserService().getUserId(), org.robolectric.Shadows.shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams().getText());
    }

    @Test
    public void noticesCountOpenAndDelete() throws Exception {
        open(null);
        shows("公告(1)");
        tap("公告(1)");
        shows("【中奖信息】"); // the notice list
        tap("开奖");
        shows("公告详情");
        // Back from the detail returns to the list and marks the notice read, so the count drops
        // to 0.
        hall.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        shows("公告(0)"); // read now
        assertTrue(Host.menu(hall, "删除"));
        // Once the delete entry is found, tapping the row and then the entry removes the notice
        // from the list.
        tap("开奖", "删除");
        assertFalse(Host.texts(hall).contains("开奖"));
    }

    @Test
    public void backReturnsThroughThePagesAndLeavesFromTheFirst() throws Exception {
        open(null);
        tap("奖品专区");
        shows("我的抽奖券");
        tap("公告(1)");
        shows("【中奖信息】");
        // Each back pops one page: the notice list back to the prize area, then to the first page,
        // where one more back finishes the hall.
        hall.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        shows("我的抽奖券");
        hall.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        shows("下战书");
        assertFalse(hall.isFinishing());
        hall.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(hall.isFinishing());
    }
}
