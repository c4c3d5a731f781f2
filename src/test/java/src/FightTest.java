/*
 * Plays map 19's fight scene end to end through the game view. toFight picks new game from the
 * title menu and waits out loading, then caches the map's role manager and player. skipOpening
 * answers narration, talk and the mission log until the script's event stops. The helpers then
 * steer the player with keys and with touches on a 320 x 240 layout, advancing the game loop tick
 * by tick, and tests read or set Role and RoleManager fields between ticks. Every wait has a bound
 * so a stuck game fails an assertion instead of hanging. The last test calls RoleManager.getDamage
 * and Role's hurt and process directly, without a game.
 */
package src;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import run.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The fight scene as a new user plays it: new game from the title menu (through the hall's
 * startSingleGame and load row 1) onto map 19, its script's narration, talk and main mission, then
 * the fight driven by keys and taps on the screen view, ticks of 80 ms waited for with a bound.
 * Stats are set between ticks only to make a fight short.
 */
@RunWith(run.GameRunner.class)
public class FightTest extends GameCase {
    /**
     * Set by toFight only after the map has loaded; null before it runs.
     */
    private RoleManager rolem;
    private Role player;

    /** Title menu, new game (the first entry without a save), and the map's opening played through. */
    private void toFight() {
        toMenu();
        // The highlighted entry must be 1 (new game) before choose(1) acts on it.
        assertEquals(1, game.menu.menudata[game.menu.menuindex]); // new game
        choose(1);
        // Waits in two phases: first for state 5 to start loading row 1, then up to 150 ticks for
        // the game to leave state 5.
        until("fight load", 10, () -> game.gamestate == 5 && game.loadindex == 1);
        until("map 19", 150, () -> game.gamestate != 5);
        // Cached only now, once loading has placed the map's roles.
        rolem = game.rolem;
        player = rolem.playerbox;
    }

    /** Plays the opening event: narration (key 0), talk (FIRE), the mission log (RSK). */
    private void skipOpening() {
        // Each pass either answers the screen showing (key 0, FIRE or RSK) or advances one tick,
        // until the fight state 3 runs with no event playing. Sixty passes at most; the boss tests
        // reuse it for the later talks.
        for (int i = 0; !(game.gamestate == 3 && !game.mapm.isEventPlaying); i++) {
            assertTrue("opening not over", i < 60);
            if (game.gamestate == 11 || game.gamestate == 6 || game.gamestate == 7) {
                press(game.gamestate == 11 ? KeyEvent.KEYCODE_0 : game.gamestate == 6 ? KeyEvent.KEYCODE_DPAD_CENTER : KeyEvent.KEYCODE_SOFT_RIGHT);
            } else {
                loopTick(); // a step of the script
            }
        }
    }

    /** Presses an Android key, held for one tick of the game loop (no tick waited after the release). */
    @Override
    protected void press(int code) {
        // The key goes up right after the tick, so a caller that needs the release to take effect
        // must tick again.
        key(KeyEvent.ACTION_DOWN, code);
        loopTick();
        key(KeyEvent.ACTION_UP, code);
    }

    /** Holds a key until the state holds (at most maxTicks), then lets it go. */
    private void hold(int code, int maxTicks, BooleanSupplier state) {
        // The finally block releases the key even when the wait fails, and one tick lets the game
        // see it go up before the next step.
        key(KeyEvent.ACTION_DOWN, code);
        try {
            until("holding key " + KeyEvent.keyCodeToString(code), maxTicks, state);
        } finally {
            key(KeyEvent.ACTION_UP, code);
            loopTick();
        }
    }

    private void touch(int action, int x, int y) {
        // Lays the view out at 320 x 240 before each event, so the button coordinates used by the
        // tests fall at known places.
        game.layout(0, 0, 320, 240);
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and meta state is 0.
        game.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Override
    protected void tap(int x, int y) {
        // Down, one tick, up, one tick, so the press and the release each reach the game on
        // separate ticks.
        touch(MotionEvent.ACTION_DOWN, x, y);
        loopTick();
        touch(MotionEvent.ACTION_UP, x, y);
        loopTick();
    }

    /** The screen as drawn, in target/name.png. */
    private void shot(String name) {
        // Same 320 x 240 layout as touch, so shots match the coordinates the taps use.
        game.layout(0, 0, 320, 240);
        Bitmap b = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        game.draw(new android.graphics.Canvas(b));
        File f = new File("target", name + ".png");
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            // Wrapped so that callers need not declare IO exceptions.
            throw new RuntimeException(e);
        }
    }

    private int alive(Role[] box) {
        int n = 0;
        for (Role r : box) {
            // Any nonzero alivestate counts, so a role that is down (actionstate 4) but not yet
            // gone is still counted.
            n += r.alivestate != 0 ? 1 : 0;
        }
        return n;
    }

    /** The living enemy nearest the player, or null. */
    private Role nearest() {
        Role best = null;
        for (Role[] box : new Role[][] {rolem.enemybox, rolem.bossbox}) {
            for (Role r : box) {
                // Roles already down are skipped, and distance is measured along x only. On a tie
                // the earlier role wins, enemies before bosses.
                if (r.alivestate != 0 && r.actionstate != 4
                        && (best == null || Math.abs(r.spritex - player.spritex) < Math.abs(best.spritex - player.spritex))) {
                    best = r;
                }
            }
        }
        return best;
    }

    /** Walks to the nearest foe and strikes it with FIRE until it is down (at most maxTicks). */
    private void fight(Role foe, int maxTicks) {
        // Ends once the foe is gone or down. maxTicks bounds loop passes, each of which runs at
        // least one tick.
        for (int t = 0; foe.alivestate != 0 && foe.actionstate != 4; t++) {
            assertTrue("foe still standing after " + maxTicks + " ticks", t < maxTicks);
            int dx = foe.spritex - player.spritex;
            int dz = foe.spritez - player.spritez;
            // Out of reach means more than 40 px apart in x or 10 in z, and depth is closed first.
            // For example, dx = 60 with dz = -15 walks UP, and dx = 60 with dz = 5 walks RIGHT.
            if (Math.abs(dx) > 40 || Math.abs(dz) > 10) {
                int code = Math.abs(dz) > 10 ? (dz < 0 ? KeyEvent.KEYCODE_DPAD_UP : KeyEvent.KEYCODE_DPAD_DOWN)
                        : dx < 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
                key(KeyEvent.ACTION_DOWN, code);
                loopTick();
                key(KeyEvent.ACTION_UP, code);
            } else {
                // Within reach the player first turns to face the foe, since faceto is -1 facing
                // left and 1 facing right.
                if (player.faceto != (dx < 0 ? -1 : 1)) {
                    press(dx < 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT);
                }
                press(KeyEvent.KEYCODE_DPAD_CENTER);
                // The next pass only starts once the swing ends, i.e. when actionstate drops below
                // 2 (2 is the strike).
                until("swing over", 20, () -> player.actionstate < 2);
            }
        }
    }

    /** Walks over every drop on the floor. */
    private void pickAll(int maxTicks) {
        // Always heads for the first drop, whose entries 1 and 2 are its x and z. Depth counts as
        // closed within 8 px here, not 10.
        for (int t = 0; rolem.flooritems.length > 0; t++) {
            assertTrue("drops still on the floor after " + maxTicks + " ticks", t < maxTicks);
            short[] it = rolem.flooritems[0];
            int dx = it[1] - player.spritex;
            int dz = it[2] - player.spritez;
            int code = Math.abs(dz) >= 8 ? (dz < 0 ? KeyEvent.KEYCODE_DPAD_UP : KeyEvent.KEYCODE_DPAD_DOWN)
                    : dx < 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
            key(KeyEvent.ACTION_DOWN, code);
            loopTick();
            key(KeyEvent.ACTION_UP, code);
        }
    }

    private int count(int item) {
        byte pos = game.logic.getItemPos(game.logic.itemboxdata, (byte) item);
        // A negative position means the item is not in the box, so the count is 0; otherwise the
        // count is in column 1.
        return pos < 0 ? 0 : game.logic.itemboxdata[pos][1];
    }

    /** Makes the player proof against blows (state 9, as the skill 18 gives) for a while. */
    private void invincible() {
        // 0x200 is bit 9 (1 << 9), the same layout as setrolestate's 1 << 5 for state 5 checked at
        // the end. The counter holds it for 3000 ticks.
        player.rolestate |= 0x200;
        player.statecounter[9] = 3000;
    }

    @Test
    public void newGameReachesMap19WithItsOpening() {
        toFight();
        assertEquals(19, game.mapm.mapindex);
        // Loading leads into narration (11) with 3 as the state to return to afterwards.
        assertEquals(11, game.gamestate); // the narration first
        assertEquals(3, game.lastgamestate);
        shot("fight-narration");
        // The first press completes the text and the second moves on; the talk below works the
        // same way with FIRE.
        press(KeyEvent.KEYCODE_0); // shows the whole text
        press(KeyEvent.KEYCODE_0);
        until("talk", 10, () -> game.gamestate == 6);
        assertTrue(game.logic.talkword[0].contains("无双：前面就是"));
        shot("fight-talk");
        press(KeyEvent.KEYCODE_DPAD_CENTER); // completes the page
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        until("mission log", 10, () -> game.gamestate == 7 && game.logic.uistate == 4);
        assertEquals(0, game.logic.currentmainmissionindex);
        press(KeyEvent.KEYCODE_SOFT_RIGHT);
        until("fight", 10, () -> game.gamestate == 3 && !game.mapm.isEventPlaying);
        // door 0 is the arrival point; three bandits (role 1) come; the doors stay locked
        assertEquals(40 + 48, player.spritex);
        assertEquals(190, player.spritez);
        assertEquals(3, alive(rolem.enemybox));
        for (Role e : rolem.enemybox) {
            assertTrue(e.alivestate == 0 || e.spritename == 1);
        }
        assertTrue(rolem.isdoorlocked);
        assertEquals(500, player.shengming[0]);
        shot("fight-start");
    }

    @Test
    public void thePlayerWalksAttacksUsesSkillsAndItems() {
        toFight();
        skipOpening();
        invincible(); // the bandits' blows would only interrupt the keys here
        // arrows walk (and turn the player)
        int x = player.spritex;
        hold(KeyEvent.KEYCODE_DPAD_RIGHT, 20, () -> player.spritex >= x + 30);
        assertEquals(1, player.faceto);
        // the same way twice in quick succession dashes at double speed
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
        loopTick();
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(0, player.dashtime);
        hold(KeyEvent.KEYCODE_DPAD_RIGHT, 5, () -> player.dashtime > 0);
        int z = player.spritez;
        hold(KeyEvent.KEYCODE_DPAD_UP, 20, () -> player.spritez <= z - 6);
        // the virtual stick: a touch on free ground, dragged left
        int x2 = player.spritex;
        // Touching (120, 120) and dragging 50 px left acts as a stick, and the player must walk at
        // least 20 px left.
        touch(MotionEvent.ACTION_DOWN, 120, 120);
        loopTick();
        touch(MotionEvent.ACTION_MOVE, 70, 122);
        until("walk by the stick", 20, () -> player.spritex <= x2 - 20);
        assertEquals(-1, player.faceto);
        touch(MotionEvent.ACTION_UP, 70, 122);
        until("stand", 5, () -> player.actionstate == 0);
        shot("fight-walk");
        // FIRE strikes; the attack button (bottom right) too
        hold(KeyEvent.KEYCODE_DPAD_CENTER, 10, () -> player.actionstate == 2 && player.actionIndex == 2);
        until("swing over", 20, () -> player.actionstate == 0);
        // (292, 212) is the attack button near the bottom right of the 320 x 240 layout.
        touch(MotionEvent.ACTION_DOWN, 292, 212);
        until("strike by touch", 10, () -> player.actionstate == 2 && player.actionIndex == 2);
        touch(MotionEvent.ACTION_UP, 292, 212);
        until("swing over", 20, () -> player.actionstate == 0);
        // 7 and 9: the weapon's two skills (the 木剑, weapon 0: skills 13 and 10), 20 inner power each
        assertEquals(100, player.fali[0]);
        hold(KeyEvent.KEYCODE_7, 10, () -> player.actionIndex == 13);
        shot("fight-skill");
        assertEquals(80, player.fali[0]);
        until("skill over", 20, () -> player.actionstate == 0);
        hold(KeyEvent.KEYCODE_9, 10, () -> player.actionIndex == 10);
        assertEquals(60, player.fali[0]);
        until("skill over", 20, () -> player.actionstate == 0);
        touch(MotionEvent.ACTION_DOWN, 266, 160); // the upper skill button
        until("skill by touch", 10, () -> player.actionIndex == 13);
        touch(MotionEvent.ACTION_UP, 266, 160);
        assertEquals(40, player.fali[0]);
        until("skill over", 20, () -> player.actionstate == 0);
        // 10 is below the cost of 20, so key 7 leaves the power unchanged and starts no skill.
        player.fali[0] = 10;
        press(KeyEvent.KEYCODE_7); // too little inner power: no skill
        assertEquals(10, player.fali[0]);
        assertTrue(player.actionstate < 2);
        // * medicine, # wine; their buttons too
        assertEquals(5, count(0));
        assertEquals(5, count(1));
        player.shengming[0] = 100;
        hold(KeyEvent.KEYCODE_STAR, 10, () -> player.shengming[0] > 100);
        assertEquals(player.baseshengming[0], player.shengming[0]);
        assertEquals(4, count(0));
        hold(KeyEvent.KEYCODE_POUND, 10, () -> player.fali[0] > 10);
        assertEquals(player.basefali[0], player.fali[0]);
        assertEquals(4, count(1));
        shot("fight-items");
        player.shengming[0] = 100;
        // Tapping (300, 155) uses medicine and (235, 220) uses wine, taking the counts from 4 to
        // 3.
        tap(300, 155);
        assertEquals(3, count(0));
        player.fali[0] = 10;
        tap(235, 220);
        assertEquals(3, count(1));
        assertEquals(player.basefali[0], player.fali[0]);
    }

    @Test
    public void theIconBarOpensItsScreensByKeysAndTouch() {
        toFight();
        skipOpening();
        invincible();
        // LSK role menu, RSK system menu, 1 minimap, 0 missions, 3 weapons; RSK goes back
        int[][] keys = {{KeyEvent.KEYCODE_SOFT_LEFT, 7, 1}, {KeyEvent.KEYCODE_SOFT_RIGHT, 7, 0}, {KeyEvent.KEYCODE_1, 8, -1},
                {KeyEvent.KEYCODE_0, 7, 4}, {KeyEvent.KEYCODE_3, 7, 1}};
        for (int[] k : keys) {
            press(k[0]);
            // Each row holds a key, the game state expected, and the ui state expected, with -1
            // accepting any. RSK then returns to the fight before the next row.
            until("screen of " + KeyEvent.keyCodeToString(k[0]), 5, () -> game.gamestate == k[1] && (k[2] < 0 || game.logic.uistate == k[2]));
            if (k[0] == KeyEvent.KEYCODE_3) {
                // Key 3 opens the same role menu as LSK (ui state 1) but on tab 1.
                assertEquals(1, game.logic.rolemenuselectedindex); // the weapons tab
            }
            shot("fight-icon-" + KeyEvent.keyCodeToString(k[0]));
            press(KeyEvent.KEYCODE_SOFT_RIGHT);
            until("back to the fight", 5, () -> game.gamestate == 3);
        }
        // touch: the icon at the top right opens the bar; its icons open the same screens
        assertEquals(37, game.touchScreenState);
        tap(297, 47);
        assertTrue(game.ischumo);
        assertEquals(2, game.touchScreenState);
        shot("fight-iconbar");
        // Icons sit 40 px apart at y = 47 and open, in order, the system menu, minimap, missions,
        // role menu and weapons, as the keys above do.
        int[][] icons = {{97, 7, 0}, {137, 8, -1}, {177, 7, 4}, {217, 7, 1}, {257, 7, 1}};
        for (int[] k : icons) {
            tap(k[0], 47);
            until("screen of the icon at " + k[0], 5, () -> game.gamestate == k[1] && (k[2] < 0 || game.logic.uistate == k[2]));
            press(KeyEvent.KEYCODE_SOFT_RIGHT);
            until("back to the fight", 5, () -> game.gamestate == 3);
        }
        tap(297, 47);
        assertFalse(game.ischumo);
        assertEquals(37, game.touchScreenState);
    }

    @Test
    public void enemiesFightBackDieAndDropWhatIsPickedUp() {
        toFight();
        skipOpening();
        int hp = player.shengming[0];
        int money = game.logic.money;
        // Worked numbers: 60 - 28 leaves 32, or 60 - 56 leaves 4 on a critical, which is what the
        // assert after the first strike accepts.
        player.wugong[0] = 30; // each strike takes 28 (or 56 when critical) of a bandit's 60
        // walking on, the bandits come and strike
        hold(KeyEvent.KEYCODE_DPAD_RIGHT, 150, () -> player.shengming[0] < hp);
        shot("fight-hit");
        Role foe = nearest();
        // FIRE is pressed until the nearest bandit's life leaves 60, with at most 20 presses.
        for (int i = 0; foe.shengming[0] == 60; i++) {
            assertTrue("no strike landed", i < 20);
            press(KeyEvent.KEYCODE_DPAD_CENTER);
        }
        assertTrue("28 or 56 taken: " + foe.shengming[0], foe.shengming[0] == 32 || foe.shengming[0] == 4);
        fight(foe, 200);
        assertEquals(0, foe.shengming[0]);
        player.wugong[0] = 300; // the others fall at one strike
        // the fallen drop their money (and by chance an item), which lies until walked over
        until("a drop", 30, () -> rolem.flooritems.length > 0 || game.logic.money > money);
        for (Role e = nearest(); e != null; e = nearest()) {
            fight(e, 200);
        }
        until("fallen", 25, () -> alive(rolem.enemybox) == 0);
        assertEquals(3, rolem.killnum);
        // Three kills complete mission 0's plan of three bandits.
        assertEquals(3, game.logic.mainmissionplan); // mission 0: three bandits
        assertEquals(2, game.logic.mainmissionstate);
        shot("fight-drops");
        pickAll(200);
        assertTrue(game.logic.money > money);
    }

    @Test
    public void theBossFightEndsInTheBossDeathSceneAndTheDoorLeadsOn() {
        toFight();
        skipOpening();
        player.wugong[0] = 300; // bandits fall at one strike, the boss (600) at two or three
        for (Role e = nearest(); e != null; e = nearest()) {
            fight(e, 200);
        }
        until("fallen", 25, () -> alive(rolem.enemybox) == 0);
        pickAll(200);
        // the script's event 1: the boss comes and speaks
        until("boss talk", 30, () -> game.gamestate == 6);
        assertEquals(1, alive(rolem.bossbox));
        Role boss = nearest();
        assertEquals(7, boss.spritename);
        skipOpening();
        assertTrue(rolem.isdoorlocked);
        shot("fight-boss");
        boolean[] seen = new boolean[1];
        // Fights only while the boss is not down, settling 80 ms per pass. Because the death scene
        // (state 16) may come and go between checks, seen records it. The until below ORs into
        // seen, so a scene already seen passes at once.
        for (int t = 0; boss.alivestate != 0 && t < 300; t++) {
            if (boss.actionstate != 4) {
                fight(boss, 200);
            }
            Host.settle(80);
            seen[0] |= game.gamestate == 16;
        }
        until("boss death scene", 30, () -> seen[0] |= game.gamestate == 16);
        shot("fight-bossdeath");
        until("the fight again", 30, () -> game.gamestate == 3);
        assertEquals(1, rolem.bosskillnum);
        // event 2 unlocks the doors once the drops are picked up
        pickAll(200);
        until("closing words", 30, () -> game.gamestate == 6);
        skipOpening();
        assertFalse(rolem.isdoorlocked);
        // the door at the right end leads to the whole map
        hold(KeyEvent.KEYCODE_DPAD_RIGHT, 200, () -> game.gamestate != 3);
        until("whole map", 100, () -> game.gamestate == 12);
        loopTick();
        loopTick();
        shot("fight-wholemap");
    }

    @Test
    public void dyingSendsThePlayerToTheTitle() {
        toFight();
        skipOpening();
        // With 1 life the first blow is fatal; walking right meets the bandits, and actionstate 4
        // means down.
        player.shengming[0] = 1;
        hold(KeyEvent.KEYCODE_DPAD_RIGHT, 100, () -> player.actionstate == 4);
        assertEquals(0, player.shengming[0]);
        shot("fight-death");
        // The role is down first, then gone (alivestate 0), and only after that does the game
        // reach the title (state 1).
        until("dead", 30, () -> player.alivestate == 0);
        until("title", 100, () -> game.gamestate == 1);
    }

    @Test
    public void damageAndDeathRules() {
        // damage = attack x power% - defence, at least 1; a critical hit doubles it
        assertEquals(15, RoleManager.getDamage(20, 100, 5, false));
        assertEquals(30, RoleManager.getDamage(20, 100, 5, true));
        assertEquals(45, RoleManager.getDamage(20, 250, 5, false));
        assertEquals(1, RoleManager.getDamage(20, 100, 50, false));
        assertEquals(2, RoleManager.getDamage(20, 100, 50, true));
        Role r = new Role(null, (byte) 1, (byte) 1);
        // A bandit-like role with 60 life, as the hurt of 10 leaving 50 shows.
        r.setdata(new short[] {1, 1, 60, 0, 55, 2, 3, 3, 41, 0, 30, 36});
        r.setres(new short[] {0, 0, 0, 1, 1}, new short[][] {{0, 0, 0, 0}}, new byte[][] {{0, 1}, {0, 1}, {0, 1}, {0, 1}, {0, 1}}, null);
        // invincible (state 9) or in the blink after a blow: no damage
        r.rolestate |= 0x200;
        assertFalse(r.hurt(10, 0));
        r.rolestate = 0;
        assertTrue(r.hurt(10, 0));
        assertEquals(50, r.shengming[0]);
        assertEquals(3, r.actionstate);
        // Right after a blow the role is in its blink (actionstate 3), so a second blow does
        // nothing.
        assertFalse(r.hurt(10, 0));
        // Four ticks carry the role past the blink, so the next blow lands.
        for (int i = 0; i < 4; i++) {
            r.process(null);
        }
        // death at 0 life: down, then gone 20 ticks later
        assertTrue(r.hurt(80, 0));
        assertEquals(0, r.shengming[0]);
        assertEquals(4, r.actionstate);
        assertFalse(r.hurt(1, 0));
        // After 19 ticks the role is still present (alivestate 1), and the 20th tick removes it.
        for (int i = 0; i < 19; i++) {
            r.process(null);
        }
        assertEquals(1, r.alivestate);
        r.process(null);
        assertEquals(0, r.alivestate);
        // items 11-14 give states 5-8 for 300 ticks
        r.setrolestate((byte) 5);
        assertTrue((r.rolestate & 1 << 5) != 0);
    }
}
