/*
 * Plays a new game's town scenes through the view's keys and taps. One scenario wins the opening
 * fight by keys; the rest reach 无双村 through toTown, which plays only the opening script and then
 * changes the map directly. From the town they walk by keys, walk by tap, talk, open a chest,
 * leave by the gates and toggle the minimap. The held field tracks the one key kept down across
 * ticks; press lets it go first, so two keys are never down at once. Every wait is a loop bounded
 * in ticks or presses.
 */
package src;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The town scene, tried as a new user would: a new game, the fight on map 19 won by keys, its east
 * door to the whole map, and from there the village 无双村 (RPG map 6), whose first arrival shows
 * a narration and opens the whole map's areas. Keys and taps go to the game's view; waits are
 * bounded in ticks of the game loop.
 */
@RunWith(run.GameRunner.class)
public class TownTest extends GameCase {
    /**
     * The Android code of the key that is down now, or 0 for none; only hold changes it.
     */
    private int held;

    /** Presses a key for one tick of the game loop. */
    @Override
    protected void press(int code) {
        // A held key is released first. Down and up each get their own tick, so the game sees
        // both.
        hold(0);
        key(KeyEvent.ACTION_DOWN, code);
        loopTick();
        key(KeyEvent.ACTION_UP, code);
        loopTick();
    }

    /** Keeps a key down (0: none) until the next hold or press. */
    private void hold(int code) {
        // Asking for the key that is already down sends nothing, so calling hold on every tick
        // keeps it down without new down events; switching keys sends the old key's up before the
        // new key's down.
        if (held != code) {
            if (held != 0) {
                key(KeyEvent.ACTION_UP, held);
            }
            if (code != 0) {
                key(KeyEvent.ACTION_DOWN, code);
            }
            held = code;
        }
    }

    /** Holds a key for n ticks of the game loop, then lets it go. */
    private void walk(int code, int n) {
        // hold itself runs no tick, so n loopTicks give exactly n ticks with the key down, and
        // then one tick follows with no key down.
        hold(code);
        for (int i = 0; i < n; i++) {
            loopTick();
        }
        hold(0);
        loopTick();
    }

    /** The new game: music on, the title menu, "new game" through the hall, the fight on map 19. */
    private void newGame() {
        toMenu();
        choose(1);
        // The new game ends in its fight (gamestate 3) or in a narration (11).
        until("fight", 150, () -> game.gamestate == 3 || game.gamestate == 11);
    }

    private Role nearestFoe() {
        Role p = game.rolem.playerbox, best = null;
        for (Role[] box : new Role[][] {game.rolem.enemybox, game.rolem.bossbox}) {
            for (Role r : box) {
                // The nearest foe is judged by horizontal distance only, across both enemies and
                // bosses; null slots and dead foes are skipped, and the method returns null when
                // none is left.
                if (r != null && r.alivestate != 0 && (best == null || Math.abs(r.spritex - p.spritex) < Math.abs(best.spritex - p.spritex))) {
                    best = r;
                }
            }
        }
        return best;
    }

    /** Plays the fight by keys: answers narration and talk, beats every foe (medicine when life runs low), walks out of the east door. */
    private void winFightToWholeMap() {
        // Ends at the whole map (12) or once a load with loadindex 4 is under way, after which no
        // more keys are needed; 3000 passes bound it.
        for (int t = 0; game.gamestate != 12 && !(game.gamestate == 5 && game.loadindex == 4); t++) {
            assertTrue("whole map not reached in 3000 ticks", t < 3000);
            // A narration (11) is answered with '0', the mission log (7) with the soft right key,
            // and talk or a tip during the fight with FIRE.
            if (game.gamestate == 11) {
                press(KeyEvent.KEYCODE_0);
            } else if (game.gamestate == 7) {
                press(KeyEvent.KEYCODE_SOFT_RIGHT); // the mission log opened by the script
            } else if (game.gamestate == 6 || game.gamestate == 3 && game.logic.isshowtishi) {
                press(KeyEvent.KEYCODE_DPAD_CENTER);
            } else if (game.gamestate == 3 && !game.isshowswitchscreen) {
                Role p = game.rolem.playerbox, foe = nearestFoe();
                assertTrue("the player died", p.alivestate != 0);
                if (p.shengming[0] < 200) {
                    press(KeyEvent.KEYCODE_STAR); // medicine: the new game gives five
                } else if (foe == null) {
                    // With no foe left the hero walks right to the east door, unless the door is
                    // still locked; then no key is held and he waits.
                    hold(game.rolem.isdoorlocked ? 0 : KeyEvent.KEYCODE_DPAD_RIGHT);
                } else if (Math.abs(foe.spritez - p.spritez) > 6) {
                    hold(foe.spritez < p.spritez ? KeyEvent.KEYCODE_DPAD_UP : KeyEvent.KEYCODE_DPAD_DOWN);
                } else if (Math.abs(foe.spritex - p.spritex) > 50 || p.faceto != (foe.spritex < p.spritex ? -1 : 1)) {
                    hold(foe.spritex < p.spritex ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT);
                } else {
                    press(KeyEvent.KEYCODE_DPAD_CENTER);
                }
            }
            // Waiting for publiccounter to move makes every pass at least one tick of the game
            // loop, even on passes that only call hold, which runs none.
            int end = game.publiccounter + 1;
            until("a tick of the game loop", 10, () -> game.publiccounter >= end);
        }
        // Lets go of a walking key before the whole map takes the input.
        hold(0);
        until("whole map", 100, () -> game.gamestate == 12 && !game.isshowswitchscreen);
    }

    /** The fight's opening script: narration, talk, the mission log, then the bandits. */
    private void playOpening() {
        // Presses the key that each screen needs until the fight (gamestate 3) runs with no script
        // event, for at most 40 presses.
        for (int t = 0; game.gamestate != 3 || game.mapm.isEventPlaying; t++) {
            assertTrue("the opening does not end", t < 40);
            press(game.gamestate == 11 ? KeyEvent.KEYCODE_0 : game.gamestate == 7 ? KeyEvent.KEYCODE_SOFT_RIGHT : KeyEvent.KEYCODE_DPAD_CENTER);
        }
    }

    /** From the whole map (current area 梁山小道) up to 无双村, through its first-arrival narration and tips. */
    private void wholeMapToTown() {
        assertEquals(1, game.mapm.wholemapplayerindex);
        press(KeyEvent.KEYCODE_DPAD_UP);
        // UP moves the selection from the current area, index 1, to index 0, which FIRE then
        // travels to.
        assertEquals(0, game.mapm.wholemapselectedindex);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        // The arrival lands in its narration (11), or in the town directly once any fade is over.
        until("town", 150, () -> game.gamestate == 11 || game.gamestate == 2 && !game.isshowswitchscreen);
        assertEquals(6, game.mapm.mapindex);
        // Presses on until the town runs with no arrival event and no tip, for at most 40 presses.
        for (int t = 0; game.gamestate != 2 || game.mapm.isRPGEventPlaying || game.logic.isshowtishi; t++) {
            assertTrue("the arrival event does not end", t < 40);
            press(game.gamestate == 11 ? KeyEvent.KEYCODE_0 : KeyEvent.KEYCODE_DPAD_CENTER);
        }
        until("the fade", 20, () -> !game.isshowswitchscreen);
    }

    /**
     * The town by the shortest way: the fight's opening, then what the fight's east door does once
     * the fight is won (theFightLeadsThroughTheWholeMapToTheTown wins it by keys), then the whole map.
     */
    private void toTown() {
        newGame();
        playOpening();
        // The map change is made at once instead of winning the fight, and the test then waits for
        // the whole map as winFightToWholeMap would reach it.
        game.mapm.changeMap((byte) 1, 19, -1, 1);
        until("whole map", 100, () -> game.gamestate == 12 && !game.isshowswitchscreen);
        wholeMapToTown();
    }

    private RPGRole player() {
        return game.rolem.RPGplayerbox;
    }

    private int[] tile() {
        // Integer division by the 24 px tile gives the tile that the top-left pixel lies in; for
        // example, x 268 is tile 11.
        return new int[] {player().spritex / 24, player().spritez / 24};
    }

    @Test
    public void theFightLeadsThroughTheWholeMapToTheTown() {
        newGame();
        winFightToWholeMap();
        wholeMapToTown();
        assertEquals(2, game.gamestate);
        assertArrayEquals(new int[] {11, 13}, tile()); // door 0, the arrival point
        assertEquals(0, game.mapm.wholemapplayerindex); // 无双村
        for (int area : new int[] {0, 1, 2, 3, 5, 7}) {
            assertTrue("area " + area, game.mapm.isAreaOpen(area));
        }
    }

    @Test
    public void walksByKeys() {
        toTown();
        walk(KeyEvent.KEYCODE_DPAD_UP, 20); // up to the chief, who stands in the way
        assertEquals(0, player().roleface);
        assertFalse(game.mapm.isCanMove(game.mapm.mapw, game.mapm.maph, (byte) -1)); // the far edges are off the map
        assertArrayEquals(new int[] {11 * 24, 11 * 24}, new int[] {player().spritex, player().spritez});
        walk(KeyEvent.KEYCODE_DPAD_RIGHT, 3);
        assertEquals(3, player().roleface);
        assertTrue(player().spritex > 11 * 24);
        assertEquals(0, player().spritex % 4); // steps of 4 px, so tap-to-walk meets its tiles
        loopTick();
        assertEquals(0, player().actionstate); // stands once the key is let go
    }

    @Test
    public void tapWalksAroundTheFence() {
        toTown();
        // tile (16,13), right of the fence (column 14, rows 9-13), tapped on the screen
        int sx = 16 * 24 + 12 - game.camera.getX(), sy = 13 * 24 + 12 - game.camera.getY();
        tap(sx, sy);
        int[][] path = game.mapm.path;
        assertNotNull(path);
        assertArrayEquals(new int[] {16 * 24, 13 * 24}, path[path.length - 1]);
        boolean around = false;
        for (int[] p : path) {
            // Path points are pixel positions, tile * 24; no point may lie on fence column 14
            // between rows 9 and 13.
            assertFalse(p[0] == 14 * 24 && p[1] >= 9 * 24 && p[1] <= 13 * 24);
            // Turns true once any point leaves row 13, which the way around the fence needs.
            around |= p[1] != 13 * 24;
        }
        assertTrue("the path leaves row 13 to pass the fence", around);
        until("the walk ends", 200, () -> !game.mapm.isrun);
        assertArrayEquals(new int[] {16, 13}, tile());
        // tile() rounds down, so the exact x confirms that the hero stopped on the tile and not
        // part way into it.
        assertEquals(16 * 24, player().spritex);
    }

    @Test
    public void talksToTheChief() {
        toTown();
        walk(KeyEvent.KEYCODE_DPAD_UP, 20); // stops below the chief, facing him
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        until("talk box", 10, () -> game.gamestate == 6);
        StringBuilder shown = new StringBuilder();
        // The lines are joined, because the words searched for may run across two lines.
        for (String line : game.logic.talkword) {
            shown.append(line);
        }
        assertTrue(shown.toString(), shown.toString().contains("平安回来了"));
        press(KeyEvent.KEYCODE_DPAD_CENTER); // completes the page
        press(KeyEvent.KEYCODE_DPAD_CENTER); // next line: the event goes on to the player's answer
        // The condition presses FIRE itself while the talk box shows, so each check also moves the
        // talk on.
        until("the talk ends", 60, () -> {
            if (game.gamestate == 6) {
                press(KeyEvent.KEYCODE_DPAD_CENTER);
            }
            return game.gamestate == 2 && !game.mapm.isRPGEventPlaying;
        });
    }

    @Test
    public void opensTheChestOnce() {
        toTown();
        int before = game.logic.itemTotal[0];
        // The chest at (9, 13) blocks the way, so the hero stops on (10, 13) facing it.
        walk(KeyEvent.KEYCODE_DPAD_LEFT, 20); // stops at the chest (9,13), facing it
        assertArrayEquals(new int[] {10, 13}, tile());
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        until("tip", 10, () -> game.logic.isshowtishi);
        assertEquals(before + 3, game.logic.itemTotal[0]);
        assertTrue(game.mapm.isRPGChestOpened((byte) 0));
        // Opening the chest records it as opened and sets its sprite's actionIndex to 9.
        assertEquals(9, game.rolem.RPGchestbox[0].actionIndex);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(game.logic.isshowtishi);
        // A second FIRE at the opened chest shows no tip and adds no items.
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        loopTick();
        assertFalse(game.logic.isshowtishi);
        assertEquals(before + 3, game.logic.itemTotal[0]);
    }

    @Test
    public void theSouthGateLeadsToTheFightMap() {
        toTown();
        // Fifteen ticks down reach the south gate, which loads fight map 19.
        walk(KeyEvent.KEYCODE_DPAD_DOWN, 15);
        until("fight map 19", 150, () -> game.gamestate == 3 && game.mapm.mapindex == 19);
        assertTrue(game.rolem.playerbox.spritex < 200); // at its door 0, the west end
    }

    @Test
    public void opensTheTownMinimap() {
        toTown();
        // Key '1' shows the town minimap, and a second '1' hides it again without leaving the
        // town.
        press(KeyEvent.KEYCODE_1);
        assertTrue(game.mapm.isshowRPGMiniMap);
        assertNotNull(game.mapm.RPGmap);
        assertEquals(81, game.mapm.RPGmap.getWidth()); // /map/rm6.png, not the missing-image stand-in
        press(KeyEvent.KEYCODE_1);
        assertFalse(game.mapm.isshowRPGMiniMap);
        assertEquals(2, game.gamestate);
    }

    @Test
    public void travelsThroughTheWholeMapToTheFight() {
        toTown();
        // Taps tile (17, 13), past the fence, so that the walk east afterwards is not blocked.
        tap(17 * 24 + 12 - game.camera.getX(), 13 * 24 + 12 - game.camera.getY());
        until("past the fence", 200, () -> !game.mapm.isrun);
        walk(KeyEvent.KEYCODE_DPAD_RIGHT, 40); // the east gate
        until("whole map", 150, () -> game.gamestate == 12);
        assertEquals(0, game.mapm.wholemapplayerindex);
        // DOWN selects area 1 from the current area 0. Travelling shows the fight minimap
        // (gamestate 8) before the fight itself (gamestate 3).
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(1, game.mapm.wholemapselectedindex);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        until("the fight minimap", 150, () -> game.gamestate == 8);
        assertEquals(19, game.mapm.mapindex);
        until("the fight", 60, () -> game.gamestate == 3);
    }
}
