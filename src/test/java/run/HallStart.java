/*
 * Drives the game hall under Robolectric as a scripted session. It starts GameServer and logs in
 * through Apis.init with the settings in the assets' properties file. It then swaps the real game
 * for a listener that submits a fixed score, builds RendaBex, and plays each -Dtaps step through
 * Host. After every step it lets the main looper settle and follows any intent that reopens the
 * hall by building a fresh RendaBex. It also writes a screenshot of the hall, and of any showing
 * dialog, numbered by step.
 */
package run;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import com.norvavel.rendabex.RendaBex;
import com.norvavel.rendabex.apis.Apis;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Properties;

import static org.robolectric.Shadows.shadowOf;

/**
 * Start command for the game hall: logs in through Apis.init as the game does at its start (as the
 * player -Duid names, when given: a returning player), starts RendaBex, taps the views whose texts
 * -Dtaps lists (comma-separated, in order; "=text" types text into the first empty field, "<" is the
 * back key, "menu:title" picks an options menu item, "play" starts a single game as the game does;
 * each round the hall starts ends with the score -Dscore, default 1000) and writes
 * target/hall-N.png (and target/hall-N-dialog.png while a dialog shows) after each step.
 */
@RunWith(GameRunner.class)
public class HallStart {
    @Test
    public void start() throws Exception {
        GameServer.start();
        // A plain Activity serves as the game's side: its preferences, its assets, its login
        // context, and the activity whose started intents are checked after each step.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // commit() writes synchronously, so the uid is stored before Apis.init runs below. Without
        // -Duid the stored value is the empty string.
        game.getSharedPreferences("rendabex", 0).edit().putString("uid", System.getProperty("uid", "")).commit();
        Properties p = new Properties();
        p.load(game.getAssets().open("tompkgame.properties"));
        // Integer.parseInt throws if the free count is missing or not a number, which ends the run
        // before the hall is built.
        Apis.getInstance().init(game, Integer.parseInt(p.getProperty("tompkgamefreecount")),
                p.getProperty("tompkgamecpid"), p.getProperty("tompkgamegameid"),
                p.getProperty("tompkgamechannelid"), p.getProperty("tompkgameversion"));
        int score = Integer.parseInt(System.getProperty("score", "1000"));
        // stands in for the game: each round the hall starts ends at once with the given score
        Apis.getInstance().setGameListener(end -> new Handler(Looper.getMainLooper()).post(() -> end.submitScore(game, score, "")));
        RendaBex hall = Robolectric.buildActivity(RendaBex.class).setup().get();
        // Gives the hall's background tasks about 1.5 s of looper time to post their results
        // before hall-0 is written.
        Host.settle(1500);
        String taps = System.getProperty("taps", "");
        // Splitting an empty string would give one empty step, so an absent -Dtaps yields no steps
        // and only hall-0 is written.
        String[] steps = taps.isEmpty() ? new String[0] : taps.split(",");
        shoot(hall, 0);
        for (int i = 0; i < steps.length; i++) {
            String step = steps[i].trim();
            // Exact matches for "<" and "play" are tried before the prefix checks, and anything
            // else falls to Host.tap. For example, "menu:Help" calls Host.menu with "Help" and
            // "=abc" types "abc". A false result prints as "not shown".
            boolean done = step.equals("<") ? hall.onKeyDown(KeyEvent.KEYCODE_BACK, null)
                    : step.equals("play") ? run(() -> Apis.getInstance().getGamehallService().startSingleGame(game))
                    : step.startsWith("=") ? Host.type(hall, step.substring(1))
                    : step.startsWith("menu:") ? Host.menu(hall, step.substring(5)) : Host.tap(hall, step);
            System.out.println("step " + step + ": " + (done ? "ok" : "not shown") + "; toast: " + ShadowToast.getTextOfLatestToast());
            Host.settle(1000);
            // Both activities are checked because either may start the next one.
            // getNextStartedActivity removes the intent it returns, so each activity yields at
            // most one intent per step.
            for (Activity a : new Activity[] {game, hall}) { // the hall opened again (back to the hall)
                Intent next = shadowOf(a).getNextStartedActivity();
                if (next == null) {
                    continue;
                }
                System.out.println("started: " + next);
                // Intents without a component (implicit ones) and intents for other classes are
                // only printed. Only one naming RendaBex replaces hall with a newly built
                // instance, which later steps then act on.
                if (next.getComponent() != null && RendaBex.class.getName().equals(next.getComponent().getClassName())) {
                    hall = Robolectric.buildActivity(RendaBex.class).setup().get();
                    Host.settle(1000);
                }
            }
            // Shots are numbered i + 1, so hall-0 always shows the hall before any step.
            shoot(hall, i + 1);
        }
    }

    /**
     * Adapts a void call into the boolean expression above, so "play" always reports ok.
     */
    private static boolean run(Runnable r) {
        r.run();
        return true;
    }

    /**
     * The hall is laid out 480 px wide and the dialog 440 px. Both are at most 800 px tall and cut
     * to their measured height.
     */
    private static void shoot(Activity hall, int n) throws Exception {
        System.out.println("wrote " + Host.shot(hall.getWindow().getDecorView(), 480, 800, "hall-" + n));
        Dialog d = Host.dialog();
        if (d != null) {
            System.out.println("wrote " + Host.shot(d.getWindow().getDecorView(), 440, 800, "hall-" + n + "-dialog"));
        }
    }
}
