/*
 * Shared base for the game tests: start() runs GameServer and the launcher activity, then takes
 * the GameCanvas as the content view's first child, and every other helper drives that canvas.
 * Keys and touches go in through dispatchKeyEvent and dispatchTouchEvent and are paced by
 * loopTick, which watches publiccounter, so each input is seen by at least one game-loop tick
 * before the next. until() is the only wait, and it fails the test with its message once its tick
 * budget is spent. destroy() runs after every test and tears down only when start() ran.
 */
package src;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import gameserver.GameServer;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.CwaActivity;

import run.Host;

import static org.junit.Assert.assertTrue;

/**
 * The driver the game tests share: the launcher activity CwaActivity started as Android starts it
 * (the stand-in server running), keys and taps sent to the game's view, waits bounded in ticks of
 * 80 ms, and the activity destroyed after each test.
 */
@RunWith(run.GameRunner.class)
public abstract class GameCase {
    protected ActivityController<CwaActivity> controller;
    protected CwaActivity activity;
    protected GameCanvas game;

    /** Starts the stand-in server afresh and the activity, whose MIDlet builds the GameCanvas. */
    protected void start() {
        GameServer.start();
        // reset follows start, so each test begins from the server's reset state and not from what
        // an earlier test left.
        GameServer.reset();
        controller = Robolectric.buildActivity(CwaActivity.class).setup();
        activity = controller.get();
        // The canvas is taken as the first child of android.R.id.content, and the cast assumes the
        // MIDlet made it that view.
        game = (GameCanvas) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * The state is checked before each wait, so a state that already holds returns without
     * sleeping; with maxTicks 10 there are ten sleeps of 80 ms, and the eleventh failed check (t
     * == 10) fails the test.
     */
    protected void until(String what, int maxTicks, BooleanSupplier state) {
        for (int t = 0; !state.getAsBoolean(); t++) {
            assertTrue(what + " not reached in " + maxTicks + " ticks", t < maxTicks);
            Host.settle(80);
        }
    }

    /** Waits until the game loop has run the keys and logic of a tick that began after now. */
    protected void loopTick() {
        // Two counts rather than one, because the tick running when the count is read may have
        // begun before the key arrived; a counter of 7 waits for 9, so one whole tick starts after
        // now.
        int end = game.publiccounter + 2;
        until("a tick of the game loop", 10, () -> game.publiccounter >= end);
    }

    protected void key(int action, int code) {
        game.dispatchKeyEvent(new KeyEvent(action, code));
    }

    /** Presses an Android key on the game's view, held for one tick of the game loop. */
    protected void press(int code) {
        key(KeyEvent.ACTION_DOWN, code);
        loopTick();
        // The release is also followed by a tick, so a following press is seen as a new press and
        // not merged into this hold.
        key(KeyEvent.ACTION_UP, code);
        loopTick();
    }

    /** Taps the 320x240 screen at x, y. */
    protected void tap(int x, int y) {
        // The view is laid out at 320x240 before the touch, so x and y are read against that size.
        game.layout(0, 0, 320, 240);
        long now = SystemClock.uptimeMillis();
        game.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        loopTick();
        // The release is stamped 80 ms after the press, one tick of the loop.
        game.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, x, y, 0));
        loopTick();
    }

    /** Starts the game, answers the music choice with "yes" and skips the title menu's intro. */
    protected void toMenu() {
        start();
        // Gamestate 9 is the music choice, and SOFT_LEFT answers it with yes, which leaves the
        // volume at 2.
        until("music choice", 100, () -> game.gamestate == 9);
        press(KeyEvent.KEYCODE_SOFT_LEFT);
        until("title menu", 100, () -> game.gamestate == 1);
        press(KeyEvent.KEYCODE_STAR); // any key ends the intro; '*' does nothing on the menu itself
        until("menu entries", 50, () -> game.menu != null && game.menu.menustate == 0);
    }

    /** Moves down to the title entry whose value is v (0 continue, 1 new game ... 6 exit) and confirms it. */
    protected void choose(int v) {
        // The cursor's entry value is compared and not its index, because whether continue (0) is
        // listed shifts every index; ten presses at most.
        for (int t = 0; game.menu.menudata[game.menu.menuindex] != v; t++) {
            assertTrue("entry " + v + " not reached by DPAD_DOWN", t < 10);
            press(KeyEvent.KEYCODE_DPAD_DOWN);
        }
        press(KeyEvent.KEYCODE_DPAD_CENTER);
    }

    @After
    public void destroy() {
        if (controller != null) {
            // pause, stop and destroy run in Android's lifecycle order, so the game sees its pause
            // before it ends.
            controller.pause().stop().destroy();
            Host.settle(200); // the loop thread ends its last tick
        }
    }
}
