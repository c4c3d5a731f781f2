/*
 * Plays the hejiu, dubo and toucai mini-games and the arena end to end through the game's own
 * view, and checks reward weights and title thresholds on a bare GameLogic. Each scenario first
 * calls toTown, which starts a new game and jumps to a town map, and that also sets the shared
 * logic field every later step reads. The scenario then walks by tile taps (walkTo, faceTo) and
 * talks to an NPC to open a lobby (talkToOpen). It presses keys through that lobby until the
 * game's gamestate shows, and every wait is a bounded loop that fails with dump's description of
 * the scene. checkRewardIsPaid is shared by the three scenarios that reach a reward screen and
 * must be called while that screen shows.
 */
package src;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Random;
import java.util.function.BooleanSupplier;

import run.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The mini-games hejiu (drinking, RPG map 9), dubo (dice, map 11) and toucai (stealing vegetables,
 * map 37) and the arena (wdh, from map 11, fought on map 90), each played as a new user would:
 * keys and taps on the game's view, ticks of 80 ms waited for with a bound. The game starts and a
 * new game begins through the hall; the test then takes the load row a fight map uses to reach a
 * town (row 9, door 0: the arrival from the whole map) instead of playing the opening fight, and
 * it shortens the timed rounds of hejiu and toucai (60 s each) while their countdown shows.
 */
@RunWith(run.GameRunner.class)
public class MiniGamesTest extends GameCase {
    /**
     * The view maps this key to the MIDP fire key (-5), and BACK to the right soft key (-7).
     */
    private static final int FIRE = KeyEvent.KEYCODE_DPAD_CENTER;
    private static final int BACK = KeyEvent.KEYCODE_SOFT_RIGHT;
    /**
     * Tile col, row has its top-left pixel at col * T, row * T, which is what the hero's spritex
     * and spritez are compared against.
     */
    private static final int T = 24; // town tile size

    /**
     * Set by toTown once the new game's first load is over; it is null before that, so every
     * helper that reads it needs toTown to have run.
     */
    private GameLogic logic;

    /** Starts the game, begins a new game from the title menu and goes to town map by row 9. */
    private void toTown(int map) {
        toMenu();
        choose(1);
        // Waits for the new game's first load to finish (loadindex 1, gamestate no longer 5)
        // before logic is read and before a second load is asked for.
        until("the new game's fight", 200, () -> game.loadindex == 1 && game.gamestate != 5);
        logic = game.logic;
        // Each pass asks for load row 9 to the town's door 0, unless a load is already running
        // (gamestate 5), and then lets 400 ms pass; it stops once the town shows with no
        // switch-screen fade, after at most 20 passes.
        for (int i = 0; game.gamestate != 2 || game.mapm.mapindex != map || game.isshowswitchscreen; i++) {
            assertTrue("town " + map + " not reached", i < 20);
            if (game.gamestate != 5) {
                // The map index is narrowed to a byte; the maps used here (9, 11, 37) fit.
                game.mapm.nextmapindex = (byte) map;
                game.mapm.nextdoorindex = 0;
                game.loadGameState(2, 9);
            }
            Host.settle(400);
        }
        // A non-empty draw list is the sign that the town is set up; the scenarios read hero()
        // right after.
        until("town drawn", 10, () -> game.rolem.RPGdrawlist.length > 0);
    }

    /** As the base's, with the scene in the failure's message. */
    @Override
    protected void until(String what, int maxTicks, BooleanSupplier state) {
        // The state is checked before each settle, so a state that is already reached costs no
        // time; maxTicks 10 allows ten settles of 80 ms before the check at t = 10 fails.
        for (int t = 0; !state.getAsBoolean(); t++) {
            if (t >= maxTicks) {
                fail(what + " not reached in " + maxTicks + " ticks" + dump());
            }
            Host.settle(80);
        }
    }

    /** The scene, for a failure's message. */
    private String dump() {
        // While mapm or rolem is still null, early in toTown's waits, this gives an empty string,
        // so building the message cannot throw; the hero part is left out in the same way when
        // there is no town hero.
        return game.mapm == null || game.rolem == null ? "" : " (gamestate " + game.gamestate + ", uistate " + game.logic.uistate
                + ", map " + game.mapm.mapindex + ", tip " + game.logic.isshowtishi + ", town event " + game.mapm.isRPGEventPlaying
                + ", fight event " + game.mapm.isEventPlaying + ", life " + game.rolem.shengming[0]
                + (game.rolem.RPGplayerbox == null ? "" : ", hero at " + hero().spritex + "," + hero().spritez + " face " + hero().roleface) + ")";
    }

    /**
     * Sends the event straight to the view, and no tick passes, unlike press; this lets hejiu keep
     * FIRE down across many settles.
     */
    private void down(int code) {
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    private void up(int code) {
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    /** Taps the middle of town tile col, row where the camera shows it. */
    private void tapTile(int col, int row) {
        // The tile's centre in map pixels minus the camera offset gives the screen point; for
        // example, tile (10, 8) with the camera at (0, 0) is tapped at (252, 204).
        tap(col * T + T / 2 - game.camera.getX(), row * T + T / 2 - game.camera.getY());
    }

    private RPGRole hero() {
        return game.rolem.RPGplayerbox;
    }

    /** Tap-to-walk to tile col, row (a tap the loop missed is tapped again). */
    private void walkTo(int col, int row) {
        // The walk is done only when the hero stands exactly on the tile's pixels and the map's
        // walk (isrun) has stopped. A new tap is sent only while no walk runs, so a walk in
        // progress is never restarted. Sixty passes of 400 ms bound it.
        for (int i = 0; hero().spritex != col * T || hero().spritez != row * T || game.mapm.isrun; i++) {
            if (i >= 60) {
                fail("tile " + col + "," + row + " not reached" + dump());
            }
            if (!game.mapm.isrun) {
                tapTile(col, row);
            }
            Host.settle(400);
        }
    }

    /** Taps a blocked tile next to the hero: he turns to it. */
    private void faceTo(int col, int row, int face) {
        // The tile is blocked, so a tap turns the hero rather than moving him; the faces used here
        // are 0 for the tile above and 2 for the tile to the left.
        for (int i = 0; hero().roleface != face; i++) {
            assertTrue("not turned to " + col + "," + row, i < 5);
            tapTile(col, row);
        }
    }

    /** Talks to the NPC in front (FIRE) and reads his words to their end (FIRE). */
    private void talk() {
        // FIRE on the NPC in front opens the talk box (gamestate 6); each further FIRE moves the
        // talk on until the game leaves 6, for at most ten presses.
        press(FIRE);
        until("talk", 10, () -> game.gamestate == 6);
        for (int i = 0; game.gamestate == 6; i++) {
            assertTrue("talk not over", i < 10);
            press(FIRE);
        }
    }

    /** Talks to the NPC in front: the lobby uistate ui opens. */
    private void talkToOpen(int ui) {
        talk();
        // The lobby is gamestate 7 with the given uistate: the tests use 5 for hejiu, 10 for dubo
        // and 11 for toucai.
        until("lobby " + ui, 20, () -> game.gamestate == 7 && logic.uistate == ui);
    }

    @Test
    public void hejiuIsDrunkToAWinWithItsRewardThenBackToTheTavern() {
        toTown(9);
        assertEquals(10 * T, hero().spritex); // door 0's arrival
        assertEquals(11 * T, hero().spritez);
        // Two tiles up from the arrival at (10, 11), to stand below the landlord.
        walkTo(10, 9);
        faceTo(10, 8, 0); // the landlord
        talkToOpen(5);
        press(FIRE); // 开始拼酒
        // hejiustate 3 is the difficulty choice that the first FIRE opens.
        assertEquals(3, logic.hejiustate);
        // DOWN and FIRE try the second difficulty. A new game has no title yet, so this opens a
        // command box (iscommand); the next FIRE closes it, and UP goes back to the first
        // difficulty.
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        press(FIRE); // 普通 is locked until the first title
        assertTrue(logic.iscommand);
        press(FIRE);
        press(KeyEvent.KEYCODE_DPAD_UP);
        press(FIRE); // 简单
        until("the drinking round", 30, () -> game.gamestate == 13);
        assertEquals(8 * T, hero().spritex); // the seats of hejiudata row 0
        assertEquals(10 * T, game.rolem.RPGnpcbox[0].spritex);
        assertEquals(599, logic.minigametime); // a round lasts 60 s;
        logic.minigametime = 120; // the test drinks for 12 s, set while the countdown shows
        until("the countdown's end", 60, () -> logic.minigamestate == 1);
        int drinks = 0;
        while (logic.minigamestate == 1) {
            // hold FIRE to push the mug, let go while it is over the highlighted bar
            down(FIRE);
            // FIRE is held until jiutanx + 26 reaches gaoliangx + 12; for example, with gaoliangx
            // at 100 the mug is let go once jiutanx reaches 86. The loop takes steps of 20 ms, at
            // most 400 of them (8 s), and it stops early if the round ends.
            for (int t = 0; logic.minigamestate == 1 && logic.jiutanx + 26 < logic.gaoliangx + 12; t++) {
                assertTrue("mug stuck", t < 400);
                Host.settle(20);
            }
            up(FIRE);
            // One tick of the game loop runs with FIRE up before the next drink's hold begins.
            loopTick();
            drinks++;
        }
        until("the result", 40, () -> logic.minigamestate == 3);
        assertTrue(drinks > 2);
        // The test asks only that the player drank no fewer than the landlord; isminigamewin below
        // is the game's own verdict.
        assertTrue(logic.playerhejiushu + " against " + logic.npchejiushu, logic.playerhejiushu >= logic.npchejiushu);
        assertTrue(logic.isminigamewin);
        assertEquals(100, logic.playerminigamescore[0]); // hejiudefen[0]
        assertEquals(0, logic.playerminigamelevel[0]); // the next title needs 300
        // FIRE moves from the result (3) to the reward screen; checkRewardIsPaid's own FIRE then
        // leads to state 4.
        press(FIRE);
        assertEquals(7, logic.minigamestate); // the reward, drawn by weight from hejiurewarddata[0]
        checkRewardIsPaid(logic.hejiurewarddata[0], logic.hejiurewardnum[0]);
        assertEquals(4, logic.minigamestate); // again / rules / titles
        press(BACK);
        // BACK leaves the mini-game and returns to the town map after the fade.
        until("the tavern", 30, () -> game.gamestate == 2 && !game.isshowswitchscreen);
        assertEquals(10 * T, hero().spritex); // back where he stood
        assertEquals(9 * T, hero().spritez);
        until("the lobby's event ends", 10, () -> !game.mapm.isRPGEventPlaying);
        assertEquals(0, game.mapm.RPGeventState[9] & 1); // it opens the lobby again next time
    }

    /** At the reward screen: the reward drawn is a pair of the table's, and FIRE pays it. */
    private void checkRewardIsPaid(byte[] table, byte[] counts) {
        // A table row is a list of (id, weight) pairs, as the weight test reads row[k * 2 + 1];
        // counts holds one amount per pair, hence counts[k / 2].
        int money = logic.money;
        if (logic.currentreward == null) { // the money drop's pair, last in each table
            // A null item reward can only be the money pair; the check only bounds that pair's id
            // from below and asks for a positive sum.
            assertTrue(table[table.length - 2] >= 41 && logic.currentrewardmoney > 0);
            press(FIRE);
            assertEquals(money + logic.currentrewardmoney, logic.money);
            return;
        }
        int id = logic.currentreward[0];
        int k = 0;
        // Scans the even slots for the drawn id. An id missing from the table would end the test
        // with an ArrayIndexOutOfBoundsException rather than an assertion message.
        while (table[k] != id) {
            k += 2;
        }
        // For example, with a table {a, w0, b, w1} and b drawn, the scan stops at k = 2, so the
        // expected amount is counts[1].
        assertEquals(counts[k / 2], logic.currentreward[1]);
        // The stock is read before the paying press, so the check below sees exactly the amount
        // added.
        int had = logic.itemTotal[id];
        press(FIRE);
        assertEquals(had + counts[k / 2], logic.itemTotal[id]);
    }

    @Test
    public void duboIsBetAndRolledThenBackToTheGamblingHouse() {
        toTown(11);
        walkTo(6, 6);
        faceTo(6, 5, 0); // the owner
        talkToOpen(10);
        // Each DOWN moves one entry on the lobby menu. The test relies on BACK keeping the cursor
        // where it was, so the third DOWN reaches 开始赌博.
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        press(FIRE);
        assertEquals(1, logic.dubostate); // the rules
        press(BACK);
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        press(FIRE);
        assertEquals(2, logic.dubostate); // the title, the score and every title's threshold
        press(BACK);
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        press(FIRE); // 开始赌博
        until("the dice table", 30, () -> game.gamestate == 14 && !game.isshowswitchscreen);
        int money = logic.money;
        assertEquals(500, money); // a new game's money
        // From a new game's 500, one DOWN sets the bet to 100.
        press(KeyEvent.KEYCODE_DPAD_DOWN); // the bet: 100
        assertEquals(100, logic.minigame1money);
        press(KeyEvent.KEYCODE_DPAD_RIGHT); // bets on small
        assertEquals(1, logic.daxiaoxuanze);
        press(FIRE); // the bowl comes down
        // After FIRE the bowl shakes (minigamestate 1); the second FIRE opens the bowl and the
        // result follows (state 3).
        until("the shaking", 20, () -> logic.minigamestate == 1);
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        press(FIRE); // opens the bowl
        until("the result", 80, () -> logic.minigamestate == 3);
        int points = 0;
        // Dice faces are stored from 0, so each die adds its value plus one; for example, faces
        // {0, 2, 4} give 1 + 3 + 5 = 9, which is at most 10, so small wins.
        for (int i = 0; i < logic.minigame1num.length; i++) {
            points += logic.minigame1num[i] + 1;
        }
        boolean win = points <= 10; // small
        assertEquals(win, logic.isminigamewin);
        // The 100 bet is won or lost, so 500 becomes 600 or 400, and only a win adds 100 to the
        // score.
        assertEquals(win ? 600 : 400, logic.money);
        assertEquals(win ? 100 : 0, logic.playerminigamescore[1]);
        press(FIRE);
        assertEquals(4, logic.minigamestate);
        press(BACK);
        until("the gambling house", 30, () -> game.gamestate == 2 && !game.isshowswitchscreen);
        assertEquals(6 * T, hero().spritex);
    }

    @Test
    public void toucaiIsWalkedByTapsPickedAndSurvivedThenBackToTheGarden() {
        toTown(37);
        walkTo(8, 16);
        faceTo(8, 15, 0); // the garden's owner
        talkToOpen(11);
        press(FIRE); // 开始偷菜
        press(FIRE); // 简单: two guards
        // Gamestate 15 is the garden round; the hero starts at tile (24, 12).
        until("the garden at night", 30, () -> game.gamestate == 15);
        assertEquals(24 * T, hero().spritex);
        assertEquals(12 * T, hero().spritez);
        assertEquals(1, game.rolem.RPGnpcbox[1].alivestate);
        assertEquals(0, game.rolem.RPGnpcbox[2].alivestate);
        assertEquals(599, logic.minigametime); // a round lasts 60 s;
        logic.minigametime = 160; // the test steals for 16 s, set while the countdown shows
        until("the countdown's end", 60, () -> logic.minigamestate == 1);
        walkTo(24, 13); // away from the guard who walks column 24's upper half
        faceTo(23, 13, 2); // the field's last vegetable of row 13
        // The kind is read before picking, because the pick overwrites slot 23 with -1.
        int kind = logic.minigame2data[23];
        // This is a fixed screen point, not a tile, so it is not moved by the camera offset the
        // way tapTile is.
        tap(287, 202); // the pick button
        until("picked", 30, () -> logic.minigame2data[23] == -1);
        assertEquals(1, logic.picknum[kind]);
        // The rest of the shortened round is waited out with the hero standing still, for up to
        // 300 ticks (24 s).
        until("the round's end", 300, () -> logic.minigamestate != 1);
        until("the result", 40, () -> logic.minigamestate == 3);
        assertTrue(logic.isminigamewin); // not caught
        // With one vegetable picked, the round's score and the game's score both equal that kind's
        // value in row 0 of vegetabledata.
        assertEquals(logic.vegetabledata[0][kind], logic.minigame2score);
        assertEquals(logic.vegetabledata[0][kind], logic.playerminigamescore[2]);
        press(FIRE);
        assertEquals(7, logic.minigamestate);
        checkRewardIsPaid(logic.toucairewarddata[0], logic.toucairewardnum[0]);
        press(BACK);
        until("the garden", 30, () -> game.gamestate == 2 && !game.isshowswitchscreen);
        // After the garden the hero is back on the tile where he talked to the owner.
        assertEquals(8 * T, hero().spritex);
        assertEquals(16 * T, hero().spritez);
    }

    @Test
    public void arenaBoutsAreWonAndLostEachWithItsOutcome() {
        toTown(11);
        // the hero as the skipped opening fight leaves him: its first main mission taken (F接受主线
        // 任务; without one, life refills every tick)
        logic.setmainmission(0);
        // setmainmission opens the mission log (gamestate 7, uistate 4), and BACK closes it back
        // to the town.
        until("the mission log", 10, () -> game.gamestate == 7 && logic.uistate == 4);
        press(BACK);
        assertEquals(2, game.gamestate);
        walkTo(13, 6);
        faceTo(13, 5, 0); // the arena's master
        talk();
        // The master's talk ends in a tip that gives item 32; FIRE closes that tip, and only then
        // does the arena screen (uistate 19) open.
        until("his gift", 10, () -> logic.isshowtishi);
        assertEquals(10, logic.itemTotal[32]); // ten tokens
        press(FIRE);
        until("the arena", 10, () -> game.gamestate == 7 && logic.uistate == 19);
        press(FIRE); // 开始比武
        press(FIRE); // 简单
        // wdhstate 4 is the bout list. On bout 2, which is still locked, FIRE gives commandstate
        // 2, a message that FIRE closes. UP then selects bout 1, where FIRE asks for confirmation
        // (commandstate 1), and one more FIRE starts the bout at the cost of one token.
        assertEquals(4, logic.wdhstate); // the bouts
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        press(FIRE); // bout 2 is not open yet
        assertEquals(2, logic.commandstate);
        press(FIRE);
        press(KeyEvent.KEYCODE_DPAD_UP);
        press(FIRE);
        assertEquals(1, logic.commandstate); // 确定开始吗？
        press(FIRE);
        assertEquals(9, logic.itemTotal[32]); // one token for bout 1
        until("the fight on map 90", 60, () -> game.gamestate == 3 && game.mapm.mapindex == 90);
        assertEquals(1, game.rolem.enemybox[0].alivestate); // wdheneymlist[0]: one bandit
        assertEquals(1, game.rolem.enemybox[0].spritename);
        // FIRE alone attacks; the loop counts on the bandit coming into reach within 150 presses.
        for (int i = 0; !game.rolem.isAllEnemyDead(); i++) {
            assertTrue("bandit still up", i < 150);
            press(FIRE);
        }
        for (int i = 0; !game.rolem.noitem(); i++) { // picks up what the bandit dropped
            assertTrue("drops not reached", i < 60);
            short[] drop = game.rolem.flooritems[0];
            int dx = drop[1] - game.rolem.playerbox.spritex;
            int dz = drop[2] - game.rolem.playerbox.spritez;
            // Steers to the first floor item: sideways until it is within 14 px, then up or down.
            // For example, a drop 40 px to the right and 10 px below gives RIGHT until dx is under
            // 14, then DOWN; the loop ends when noitem reports an empty floor.
            press(Math.abs(dx) >= 14 ? (dx > 0 ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT)
                    : dz > 0 ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_UP);
        }
        until("the result in town", 100, () -> game.gamestate == 7 && logic.uistate == 19 && !game.isshowswitchscreen);
        assertEquals(11, game.mapm.mapindex);
        assertEquals(13 * T, hero().spritex); // door 1, before the arena's master
        assertEquals(6 * T, hero().spritez);
        // wdhstate 5 is the bout's result, and FIRE moves on to the reward (6); once the reward is
        // paid the list (4) shows again.
        assertEquals(5, logic.wdhstate);
        assertTrue(logic.isminigamewin);
        assertEquals(100, logic.playerminigamescore[3]); // wdhdefen[0]
        assertTrue(logic.ischangcikaiqi(0, 1)); // the win opens bout 2
        press(FIRE);
        assertEquals(6, logic.wdhstate);
        checkRewardIsPaid(logic.wdhrewarddata[0], logic.wdhrewardnum[0]);
        assertEquals(4, logic.wdhstate);

        press(KeyEvent.KEYCODE_DPAD_DOWN); // bout 2: two bandits; the player lets them win
        press(FIRE);
        // Two FIREs, one to select and one to confirm, start bout 2 and spend one more token, so 9
        // becomes 8.
        press(FIRE);
        assertEquals(8, logic.itemTotal[32]);
        until("the fight on map 90", 60, () -> game.gamestate == 3 && game.mapm.mapindex == 90);
        assertEquals(1, game.rolem.enemybox[1].alivestate); // wdheneymlist[1]: two bandits
        // No key is pressed, so the bandits win; this waits up to 600 ticks (48 s).
        until("the player down", 600, () -> game.rolem.playerbox.alivestate == 0);
        until("the result in town", 100, () -> game.gamestate == 7 && logic.uistate == 19 && !game.isshowswitchscreen);
        assertEquals(11, game.mapm.mapindex); // not the title
        assertEquals(5, logic.wdhstate);
        assertFalse(logic.isminigamewin);
        assertEquals(1, game.rolem.playerbox.alivestate); // revived,
        assertEquals(1, game.rolem.shengming[0]); // with 1 life
        // A lost bout leaves the score at the first win's 100.
        assertEquals(100, logic.playerminigamescore[3]);
        press(FIRE);
        assertEquals(4, logic.wdhstate);
        // Three BACKs step out of the bout list and the arena menus back to the town (gamestate
        // 2).
        press(BACK);
        press(BACK);
        press(BACK);
        assertEquals(2, game.gamestate);
    }

    /** Util's draws forced to r for the next calls. */
    private static void drawAlways(int r) {
        // Swaps the shared Util.random for a Random whose nextInt(n) ignores n and returns r; only
        // nextInt is changed. The caller must put the old one back, as the weight test does in
        // finally, or later draws stay fixed.
        Util.random = new Random() {
            @Override
            public int nextInt(int n) {
                return r;
            }
        };
    }

    @Test
    public void rewardsAreDrawnByWeightAndTitlesOpenDifficulties() {
        // Built with no game; only the tables and the score and title methods are used.
        GameLogic l = new GameLogic(null);
        byte[][][] tables = {l.hejiurewarddata, l.toucairewarddata, l.wdhrewarddata};
        Random random = Util.random;
        try {
            for (byte[][] table : tables) {
                for (byte[] row : table) {
                    // each draw 0..99 picks one pair, and pair k for exactly its weight's draws
                    int[] picked = new int[row.length / 2];
                    for (int r = 0; r < 100; r++) {
                        drawAlways(r);
                        int index = l.getrandomindex(row);
                        assertTrue(index >= 0 && index % 2 == 0);
                        picked[index / 2]++;
                    }
                    for (int k = 0; k < picked.length; k++) {
                        assertEquals(row[k * 2 + 1], picked[k]);
                    }
                }
            }
        } finally {
            // Restored even if an assertion fails, so the other tests draw normally.
            Util.random = random;
        }
        l.initmission(); // no main mission, no side missions to report titles to
        // No main mission counts as current, so adding to the scores reports to none.
        l.currentmainmissionindex = -1;
        // hejiu: 100 a win at 简单; 300 points give the second title and open 普通
        l.hejiunanduindex = 0;
        l.addhejiufenshu();
        l.addhejiufenshu();
        assertEquals(200, l.playerminigamescore[0]);
        assertFalse(l.isnandukaiqi(0, 1));
        l.addhejiufenshu();
        assertEquals(1, l.playerminigamelevel[0]);
        assertTrue(l.ishuodechenghao);
        assertTrue(l.isnandukaiqi(0, 1));
        assertFalse(l.isnandukaiqi(0, 2));
        // toucai: the points picked; titles at 300 and 1000 open 普通 and 困难
        l.addtoucaifenshu(300);
        assertTrue(l.isnandukaiqi(2, 1));
        l.addtoucaifenshu(700);
        assertEquals(2, l.playerminigamelevel[2]);
        assertTrue(l.isnandukaiqi(2, 2));
        // dubo: titles by the money won, no difficulties
        l.adddubofenshu(499);
        assertEquals(0, l.playerminigamelevel[1]);
        l.adddubofenshu(1);
        assertEquals(1, l.playerminigamelevel[1]);
        // the arena: a won bout opens the next
        assertFalse(l.ischangcikaiqi(0, 1));
        l.kaiqichangci(0, 1);
        assertTrue(l.ischangcikaiqi(0, 1));
        // None of the calls above draws a reward.
        assertNull(l.currentreward);
    }
}
