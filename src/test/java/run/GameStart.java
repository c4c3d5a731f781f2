/*
 * Runs the game headless and writes screenshots. Game wraps a CwaActivity that Robolectric builds
 * and sets up. start advances it tick by tick, applies the script steps keyed by tick number and
 * saves PNGs through shot. Each tick is Host.settle(80), so settled looper time, not wall time,
 * drives the game loop. At the end the activity is paused, stopped and destroyed before a last
 * settle.
 */
package run;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.lcdui.CwaActivity;

/**
 * Start command for the game: starts the launcher activity CwaActivity as Android does (its
 * manifest entry names src.GameMidlet), lets the game loop run for -Dticks ticks of 80 ms, feeds
 * the -Dscript steps ("tick:KEY" presses an Android key such as DPAD_CENTER or SOFT_LEFT for one
 * tick, "tick:tap X Y" taps the 320x240 screen; comma-separated) and writes the screen to
 * target/game-TICK.png after each step and at the end.
 */
@RunWith(GameRunner.class)
public class GameStart {
    @Test
    public void start() throws Exception {
        GameServer.start();
        Game game = new Game();
        // Without -Dticks the game runs 100 ticks.
        int ticks = Integer.getInteger("ticks", 100);
        Map<Integer, String> script = new HashMap<>();
        // Steps without a colon, such as the empty string an unset script splits into, are
        // skipped; a later step for the same tick replaces an earlier one.
        for (String step : System.getProperty("script", "").split(",")) {
            if (step.contains(":")) {
                // The text before the first colon is the tick and the rest is the step, both
                // trimmed: "12:DPAD_CENTER" puts DPAD_CENTER at tick 12.
                script.put(Integer.parseInt(step.substring(0, step.indexOf(':')).trim()), step.substring(step.indexOf(':') + 1).trim());
            }
        }
        for (int t = 1; t <= ticks; t++) {
            // The tick runs before its step, so a step at tick t acts on the screen after t ticks.
            game.tick();
            String step = script.get(t);
            if (step != null) {
                game.step(step);
                System.out.println("tick " + t + " " + step + ": wrote " + game.shot("game-" + t));
            }
        }
        System.out.println("wrote " + game.shot("game-" + ticks));
        game.controller.pause().stop().destroy();
        Host.settle(200); // the loop thread ends its last tick (and its music) inside the test
    }

    /** The launcher activity and its screen, driven as Android would. */
    public static class Game {
        /**
         * setup takes the activity through create, start and resume, so the screen exists once the
         * fields are set.
         */
        public final ActivityController<CwaActivity> controller = Robolectric.buildActivity(CwaActivity.class).setup();
        public final CwaActivity activity = controller.get();

        public View screen() {
            // The game's screen is the first child of the content view.
            return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        }

        /** One tick of 80 ms, with the main looper run. */
        public void tick() {
            Host.settle(80);
        }

        public void ticks(int n) {
            for (int i = 0; i < n; i++) {
                tick();
            }
        }

        /** "KEY" presses KEYCODE_KEY for one tick; "tap X Y" taps the screen. */
        public void step(String step) {
            View v = screen();
            // Laid out at 320x240 each time, so touch coordinates and drawing use that size even
            // if the view was never measured.
            v.layout(0, 0, 320, 240);
            if (step.startsWith("tap")) {
                String[] p = step.split("\\s+");
                long now = SystemClock.uptimeMillis();
                // Down and up share the down time, and up comes 80 ms later, after one tick, which
                // makes a short press.
                v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, Float.parseFloat(p[1]), Float.parseFloat(p[2]), 0));
                tick();
                v.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, Float.parseFloat(p[1]), Float.parseFloat(p[2]), 0));
            } else {
                // "DPAD_CENTER" becomes KEYCODE_DPAD_CENTER.
                int code = KeyEvent.keyCodeFromString("KEYCODE_" + step);
                v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                tick();
                v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
            }
            // One more tick after the release lets the game react before a screenshot.
            tick();
        }

        /** The screen as drawn, 320x240, in target/name.png. */
        public File shot(String name) throws Exception {
            View v = screen();
            v.layout(0, 0, 320, 240);
            Bitmap b = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
            // Draws the laid-out view into the bitmap; PNG is lossless, so the quality 100 has no
            // effect.
            v.draw(new android.graphics.Canvas(b));
            File f = new File("target", name + ".png");
            // Creates the target directory if it is missing.
            f.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return f;
        }
    }
}
