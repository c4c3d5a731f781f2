/*
 * Calls Apis.init against a freshly reset GameServer and reads what the login leaves behind: the
 * uid stored in the "rendabex" preferences, the player held in Apis.MYSELF, the free-play count
 * and the fee list. startServer gives each test its own bare Activity, so no test sees another's
 * stored uid.
 */
package com.rendabex.sdk;

import android.app.Activity;

import com.norvavel.rendabex.apis.Apis;

import gameserver.GameServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** Apis.init as the game calls it at its start: getuid and getwelcome against the stand-in. */
@RunWith(run.GameRunner.class)
public class LoginTest {
    private Activity activity;

    @Before
    public void startServer() {
        GameServer.start();
        GameServer.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void firstLoginGetsAUidAndTheWelcome() {
        Apis.getInstance().init(activity, 3, "101", "201", "301", "100");
        // reset restarts uid numbering, so the first login gets 10001.
        assertEquals("10001", Apis.getInstance().getUserService().getUserId()); // the first uid after reset
        assertEquals("10001", activity.getSharedPreferences("rendabex", 0).getString("uid", ""));
        assertEquals("玩家10001", Apis.MYSELF.displayName); // <userinfo> of getwelcome
        assertEquals(10, Apis.MYSELF.medalCount);
        assertEquals(3, Apis.getInstance().getGamehallService().getFreePlayInfo().freeCount); // fac
        assertEquals(20, Apis.getInstance().getChargeService().getPrice(2)); // the fee list
    }

    @Test
    public void nextLoginKeepsTheUidAndGreetsByName() {
        Apis.getInstance().init(activity, 3, "101", "201", "301", "100");
        // The second init finds the uid the first one stored, so no new uid is issued and the
        // welcome greets the player by name.
        Apis.getInstance().init(activity, 3, "101", "201", "301", "100");
        assertEquals("10001", Apis.getInstance().getUserService().getUserId());
        assertEquals("欢迎回来，玩家10001!", ShadowToast.getTextOfLatestToast());
    }
}
