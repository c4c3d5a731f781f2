/*
 * Starts single games straight from the game through GamehallService.startSingleGame, with no hall
 * open. The free-play count from the login and the "rendabex" preferences decide whether a round
 * starts or the activation dialog shows. Scores submitted through the recorded CpInvokeOnGameEnd
 * open the after-game dialog on the game activity, whose buttons close it, start another round or
 * upload the score and open the hall.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.RendaBex;
import com.norvavel.rendabex.apis.Apis;

import org.junit.Test;

import run.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A single game started from the game: the free-play count, then activation; the dialog after the game. */
public class SingleGameTest extends HallCase {
    @Test
    public void freePlaysThenTheActivationDialogUnpaid() throws Exception {
        login(null);
        // Each of the three free plays starts a round at once; the fourth start shows activation
        // instead.
        for (int i = 1; i <= 3; i++) { // getwelcome's fac
            Apis.getInstance().getGamehallService().startSingleGame(game);
            assertEquals(i, rounds.size());
        }
        Apis.getInstance().getGamehallService().startSingleGame(game);
        assertTrue(Host.texts(game).contains("激活游戏"));
        Host.tap(game, "确认");
        toasted("由于发送短信有延时，请稍候重试...");
        assertEquals(3, rounds.size());
        // An activation SMS that was not sent leaves the activated flag false.
        assertFalse(game.getSharedPreferences("rendabex", 0).getBoolean("activited", false));
    }

    @Test
    public void activationSmsWhenTheTestSetsTheNumbers() throws Exception {
        login(null);
        // Setting free_count to 3 uses up the free plays, so the first start already shows the
        // activation dialog.
        game.getSharedPreferences("rendabex", 0).edit().putInt("free_count", 3).commit();
        FreePlayInfo billing = Apis.getInstance().getGamehallService().getFreePlayInfo();
        billing.prefix0 = "JH";
        billing.number0 = "10001";
        Apis.getInstance().getGamehallService().startSingleGame(game);
        Host.tap(game, "确认");
        assertTrue(Host.await(game, "发送激活短信成功") != null);
        Host.tap(game, "确定");
        // Once the SMS succeeds and the notice is closed, the round starts.
        assertEquals(1, rounds.size());
        assertTrue(shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams().getText().startsWith("JH"));
    }

    @Test
    public void afterTheGameUploadPlayAgainOrClose() throws Exception {
        login(null);
        Apis.getInstance().getGamehallService().startSingleGame(game);
        rounds.get(0).submitScore(game, 800, "");
        assertTrue(Host.await(game, "游戏结束  得分：800") != null);
        Host.tap(game, "回到首界面");
        // Closing leaves no dialog up; the same round can then submit a score again.
        assertTrue(Host.dialog() == null);
        rounds.get(0).submitScore(game, 800, "");
        Host.tap(game, "再玩一局");
        assertEquals(2, rounds.size());
        rounds.get(1).submitScore(game, 900, "");
        Host.tap(game, "上传积分");
        // Uploading ends in the ticket notice, and confirming it opens the hall.
        assertTrue(Host.await(game, "获得抽奖券一张") != null);
        Host.tap(game, "确认");
        assertEquals(RendaBex.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }
}
