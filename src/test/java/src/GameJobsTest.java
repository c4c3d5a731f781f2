/*
 * Checks the start path and the title menu end to end through GameCase's helpers: the logo, the
 * music choice and the title menu in that order, volume in settings, the help and about pages, the
 * exit question, the game plaza's launch of RendaBex, a new game through the hall into a fight,
 * and pausing with the activity. Each test starts from a fresh activity by start or toMenu.
 * Assertions read the game's fields right after press returns, which relies on press waiting for
 * the loop to handle the key.
 */
package src;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;

import com.norvavel.rendabex.RendaBex;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;

import javax.microedition.lcdui.CwaActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs of the start path and the title menu, each tried as a new user would: the launcher
 * activity CwaActivity started as Android starts it (its MIDlet src.GameMidlet builds GameCanvas),
 * the stand-in server running, keys sent to the screen view, ticks of 80 ms waited for with a bound.
 */
@RunWith(run.GameRunner.class)
public class GameJobsTest extends GameCase {
    /** The pixels of the selected entry's label on the title menu. */
    private int[] entryLabel() {
        // The whole canvas is drawn into an offscreen bitmap and a 140x30 block from (8, 156) is
        // copied out; two such arrays are compared to tell whether the label changed, with no need
        // to know its pixels.
        game.layout(0, 0, 320, 240);
        Bitmap b = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        game.draw(new android.graphics.Canvas(b));
        int[] p = new int[140 * 30];
        b.getPixels(p, 0, 140, 8, 156, 140, 30);
        return p;
    }

    @Test
    public void logoThenMusicChoiceThenTitleMenu() {
        start();
        until("music choice", 60, () -> game.gamestate == 9);
        assertEquals(0, game.lastgamestate); // the logo came first,
        assertEquals(40, game.logo.logotime); // for its 40 frames
        press(KeyEvent.KEYCODE_SOFT_LEFT);
        assertEquals(2, game.sound.volume);
        until("title menu", 100, () -> game.gamestate == 1);
        until("menu after its intro", 60, () -> game.menu.menustate == 0);
        // Six entries with no 0 mean continue is not offered on a first start.
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 6}, game.menu.menudata);
        int[] entry = entryLabel();
        press(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(5, game.menu.menuindex); // wraps to exit
        assertFalse(Arrays.equals(entry, entryLabel())); // and draws that entry instead
    }

    @Test
    public void settingsChangesTheVolume() {
        toMenu();
        assertEquals(4, game.musicIndex); // 封面音乐
        assertTrue("the title's track plays", game.sound.player.isPlaying());
        // Entry 3 opens settings; from the volume of 2 the music choice set, RIGHT gives 3, two
        // LEFTs give 1 and one more gives 0, where the player stops.
        choose(3);
        until("settings", 5, () -> game.menu.menustate == 1);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(3, game.sound.volume);
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(1, game.sound.volume);
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(0, game.sound.volume);
        assertFalse("静音 plays nothing", game.sound.player.isPlaying());
        press(KeyEvent.KEYCODE_SOFT_RIGHT);
        assertEquals(0, game.menu.menustate);
    }

    @Test
    public void helpAndAboutShowTheirPagesAndReturn() {
        toMenu();
        choose(4);
        until("help", 5, () -> game.menu.menustate == 2);
        // Help has five pages and RIGHT turns to page 1; about reuses helpinfo with a single page,
        // and leaving it sets helpinfo to null.
        assertEquals(5, game.helpinfo.length);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(1, game.helpIndex);
        press(KeyEvent.KEYCODE_SOFT_RIGHT);
        assertEquals(0, game.menu.menustate);
        choose(5);
        until("about", 5, () -> game.menu.menustate == 3);
        assertEquals(1, game.helpinfo.length);
        press(KeyEvent.KEYCODE_SOFT_RIGHT);
        assertEquals(0, game.menu.menustate);
        assertNull(game.helpinfo);
    }

    @Test
    public void exitAsksThenTheActivityFinishes() {
        toMenu();
        choose(6);
        // iscommand is the open exit question; DPAD_CENTER on the exit entry opens it again.
        assertTrue(game.menu.iscommand);
        press(KeyEvent.KEYCODE_SOFT_RIGHT); // "no" closes the question
        assertFalse(game.menu.iscommand);
        assertFalse(activity.isFinishing());
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(game.menu.iscommand);
        // A bare ACTION_DOWN without press, because once yes ends the loop publiccounter stops and
        // press's loopTick could not return.
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)); // "yes" ends the loop
        until("activity finished", 10, activity::isFinishing);
    }

    @Test
    public void gamePlazaStartsRendaBex() {
        toMenu();
        choose(2);
        Intent[] started = new Intent[1];
        // A one-slot array lets the lambda hand the intent out, and it is stored on the same check
        // that finds it, since getNextStartedActivity takes it from the queue.
        until("hall started", 10, () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(RendaBex.class.getName(), started[0].getComponent().getClassName());
    }

    @Test
    public void newGameGoesThroughTheHallAndLoadsTheFight() {
        toMenu();
        // free_count in the "rendabex" preferences goes from 0 to 1 once the new game passes
        // through the hall.
        assertEquals(0, activity.getSharedPreferences("rendabex", 0).getInt("free_count", 0));
        choose(1);
        until("fight load", 10, () -> game.gamestate == 5 && game.loadindex == 1);
        assertEquals(1, activity.getSharedPreferences("rendabex", 0).getInt("free_count", 0));
        assertNotNull(GameCanvas.cpinvoke);
        until("fight", 100, () -> game.gamestate != 5);
        // If narration (11) opened over the fight, the state under it, lastgamestate, must be the
        // fight state 3.
        assertEquals(3, game.gamestate == 11 ? game.lastgamestate : game.gamestate); // map 19 may open with its narration
    }

    @Test
    public void pausesWithTheActivityAndResumesOnBack() {
        toMenu();
        // The activity's pause puts the game in gamestate 10; DPAD_CENTER leaves it there and
        // SOFT_RIGHT returns to the title menu (1).
        controller.pause();
        until("pause", 5, () -> game.gamestate == 10);
        controller.resume();
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(10, game.gamestate);
        press(KeyEvent.KEYCODE_SOFT_RIGHT); // the pause screen's "返回", bottom right
        assertEquals(1, game.gamestate);
    }
}
