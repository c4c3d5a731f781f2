package run;

import android.app.Activity;
import android.app.Dialog;

import com.norvavel.rendabex.RendaBex;
import com.norvavel.rendabex.apis.Apis;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Properties;

/**
 * Start command for the game hall: logs in through Apis.init as the game does at its start,
 * starts RendaBex, taps the views whose texts -Dtaps lists (comma-separated, in order) and writes
 * target/hall-N.png (and target/hall-N-dialog.png while a dialog shows) after each step.
 */
@RunWith(RobolectricTestRunner.class)
public class HallStart {
    @Test
    public void start() throws Exception {
        GameServer.start();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Properties p = new Properties();
        p.load(game.getAssets().open("tompkgame.properties"));
        Apis.getInstance().init(game, Integer.parseInt(p.getProperty("tompkgamefreecount")),
                p.getProperty("tompkgamecpid"), p.getProperty("tompkgamegameid"),
                p.getProperty("tompkgamechannelid"), p.getProperty("tompkgameversion"));
        RendaBex hall = Robolectric.buildActivity(RendaBex.class).setup().get();
        Host.settle(1500);
        String taps = System.getProperty("taps", "");
        String[] steps = taps.isEmpty() ? new String[0] : taps.split(",");
        shoot(hall, 0);
        for (int i = 0; i < steps.length; i++) {
            System.out.println("tap " + steps[i] + ": " + (Host.tap(hall, steps[i].trim()) ? "ok" : "not shown"));
            Host.settle(1000);
            shoot(hall, i + 1);
        }
    }

    private static void shoot(Activity hall, int n) throws Exception {
        System.out.println("wrote " + Host.shot(hall.getWindow().getDecorView(), 480, 800, "hall-" + n));
        Dialog d = Host.dialog();
        if (d != null) {
            System.out.println("wrote " + Host.shot(d.getWindow().getDecorView(), 440, 800, "hall-" + n + "-dialog"));
        }
    }
}
