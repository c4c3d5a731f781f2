/*
 * Shared base of the hall tests. login starts and resets the local GameServer, builds a bare
 * Activity as the game, writes or clears the kept uid in the "rendabex" preferences, and runs
 * Apis.init with a listener that collects rounds. open builds the RendaBex hall on top of that
 * login. The helpers find views by their text through Host and fail with a dump of all shown
 * texts, so a failed check shows what was on screen. login must run before any helper, since hall
 * and game are null until then.
 */
package com.rendabex.sdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvavel.rendabex.RendaBex;
import com.norvavel.rendabex.apis.Apis;
import com.norvavel.rendabex.apis.CpInvokeOnGameEnd;

import gameserver.GameServer;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import run.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Base of the hall tests: a fresh stand-in, a login through Apis.init as the game does at its
 * start, the hall opened, and the rounds the hall starts recorded in place of the game.
 */
@RunWith(run.GameRunner.class)
public abstract class HallCase {
    protected Activity game;
    protected RendaBex hall;
    /** What the hall handed the game for each round it started (RendaBexListener.onStartGame). */
    protected final List<CpInvokeOnGameEnd> rounds = new ArrayList<>();

    /** Logs in as a new player, or with uid as one whose uid this device kept (a seeded player has a mobile). */
    protected void login(String uid) throws Exception {
        // start comes before reset, so the server listens before its data returns to the seeded
        // state each test expects.
        GameServer.start();
        GameServer.reset();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty uid makes init log in as a new player; commit writes at once, so init reads the
        // value just stored.
        game.getSharedPreferences("rendabex", 0).edit().clear().putString("uid", uid == null ? "" : uid).commit();
        Apis.getInstance().init(game, 3, "cp1", "g1", "ch1", "1.0");
        // Every round the hall starts is appended here in order; tests index it as rounds.get(0),
        // rounds.get(1).
        Apis.getInstance().setGameListener(rounds::add);
    }

    protected void open(String uid) throws Exception {
        login(uid);
        hall = Robolectric.buildActivity(RendaBex.class).setup().get();
        // Lets the hall's first server replies, such as the counts, reach the page before a test
        // reads it.
        Host.settle(100);
    }

    protected void tap(String... texts) {
        for (String t : texts) {
            // Taps the texts in order and stops at the first one not found.
            assertTrue("no " + t + " in\n" + Host.texts(hall), Host.tap(hall, t));
        }
    }

    /** Waits for the text and fails when it does not show. */
    protected void shows(String text) {
        assertTrue("no " + text + " in\n" + Host.texts(hall), Host.await(hall, text) != null);
    }

    /** The shown views of the type, in window order, whose text is the given one (any text for null). */
    protected <T extends TextView> List<T> views(Class<T> type, String text) {
        List<T> out = new ArrayList<>();
        collect(hall.getWindow().getDecorView(), type, text, out);
        return out;
    }

    /**
     * Depth-first walk from the decor view, parent before children, which gives the window order
     * views promises; only shown views of the type count.
     */
    private static <T extends TextView> void collect(View v, Class<T> type, String text, List<T> out) {
        if (type.isInstance(v) && v.isShown() && (text == null || text.equals(((TextView) v).getText().toString()))) {
            out.add(type.cast(v));
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), type, text, out);
        }
    }

    /** Waits for the latest toast to read text (at most 5 s). */
    protected static void toasted(String text) {
        // Polls every 50 ms of settled looper time until the latest toast matches or 5 s of wall
        // time pass; the final assert then reports the last toast read.
        for (long end = System.currentTimeMillis() + 5000; !text.equals(toast()) && System.currentTimeMillis() < end; ) {
            Host.settle(50);
        }
        assertEquals(text, toast());
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
