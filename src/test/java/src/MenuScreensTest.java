/*
 * Drives the in-game menus of GameLogic by real key presses, starting each test from a new game or
 * from the forge town, and checks money, items, weapons, missions and save data in the game's
 * fields. playUntil is the hub: it answers whatever narration, talk, mission log or tip a script
 * opens until the wanted gamestate holds with no event playing, and newGame and enter both end
 * with it. Direct writes to money, item counts or life are made between ticks, just before the key
 * that reads them. logic is read from game.logic after newGame's load and again after continuing a
 * save.
 */
package src;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.function.BooleanSupplier;

import run.Host;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The menu screens of the game (GameLogic, gamestate 7 by uistate), each opened from play as a
 * player opens it: in the new-game fight on map 19 by the icon bar's keys (LSK role menu, RSK
 * system menu, 0 missions, 3 weapons), in the forge town (RPG map 8, data/re8.data) by facing an
 * NPC or an object and pressing FIRE. Each test starts the game once; money and items a purchase
 * needs are put into the player between ticks.
 */
@RunWith(run.GameRunner.class)
public class MenuScreensTest extends GameCase {
    /**
     * Set by newGame and read again after the save is continued.
     */
    private GameLogic logic;

    /**
     * New game from the title menu, then through map 19's opening (narration, talk, the main
     * mission it sets) until the player can act.
     */
    private void newGame() {
        toMenu();
        choose(1);
        until("fight load", 20, () -> game.gamestate == 5);
        until("fight", 150, () -> game.gamestate != 5);
        // logic is read only after the load ends, when game.logic belongs to the fight.
        logic = game.logic;
        playUntil("fight", 3);
    }

    /** Answers narration, talk and the mission log the scene's script opens until the scene acts. */
    private void playUntil(String what, int state) {
        // Each pass either returns or handles one screen: 0 closes narration (11), SOFT_RIGHT
        // leaves a menu (7), DPAD_CENTER turns talk (6) or a tip, anything else waits a tick. The
        // scene counts as ready only with the wanted gamestate, no screen switch, no tip and no
        // script playing, which is the fight's event flag for state 3 and the RPG one otherwise;
        // 60 passes at most.
        for (int t = 0; ; t++) {
            assertTrue(what + " not reached, gamestate " + game.gamestate, t < 60);
            if (game.gamestate == state && !game.isshowswitchscreen && !(state == 3 ? game.mapm.isEventPlaying : game.mapm.isRPGEventPlaying)
                    && !logic.isshowtishi) {
                return;
            }
            if (game.gamestate == 11) {
                press(KeyEvent.KEYCODE_0);
            } else if (game.gamestate == 7) {
                press(KeyEvent.KEYCODE_SOFT_RIGHT);
            } else if (game.gamestate == 6 || logic.isshowtishi) {
                press(KeyEvent.KEYCODE_DPAD_CENTER);
            } else {
                loopTick();
            }
        }
    }

    /** Presses DPAD_DOWN until the state holds (a few presses at most). */
    private void down(BooleanSupplier state) {
        // Like until, but each failed check costs a DPAD_DOWN press instead of a wait, up to 30.
        for (int t = 0; !state.getAsBoolean(); t++) {
            assertTrue("not reached by DPAD_DOWN", t < 30);
            press(KeyEvent.KEYCODE_DPAD_DOWN);
        }
    }

    /** Turns the pages of the talk the script opened. */
    private void talkThrough() {
        // Runs while gamestate stays 6, one DPAD_CENTER per page, and fails past ten pages.
        for (int t = 0; game.gamestate == 6; t++) {
            assertTrue("talk too long", t < 10);
            ok();
        }
    }

    /** New game, then into the forge town. */
    private void toTown() {
        newGame();
        enter(8, 3, 2);
    }

    /**
     * Into map (door 0) through a door's map change of the given type (as doors and the whole map
     * do), played until the player acts in gamestate state.
     */
    private void enter(int map, int type, int state) {
        // A tick first lets the keys just sent finish; then the wait is in two steps, first for
        // the load state 5 to appear and then for it to end, since checking only for != 5 would
        // pass before the load began.
        loopTick();
        game.mapm.changeMap((byte) 0, map, 0, type);
        until("load of map " + map, 40, () -> game.gamestate == 5);
        until("map " + map, 150, () -> game.gamestate != 5);
        playUntil("map " + map, state);
        assertEquals(map, game.mapm.mapindex);
    }

    /** Strikes down every standing enemy with a blow of its whole life, as the fight's blows do. */
    private void strikeDownEnemies() {
        // Null slots and fallen foes (alivestate 0) are skipped; each blow is the foe's own
        // shengming[0], struck from its own x.
        for (Role foe : game.rolem.enemybox) {
            if (foe != null && foe.alivestate != 0) {
                foe.hurt(foe.shengming[0], foe.spritex);
            }
        }
    }

    /** The talk of a script that gives a main mission, then the mission log it opens. */
    private void takeMainMission(int index) {
        // The script's talk ends in the mission log (ui 4); closing it must leave the main mission
        // index at index.
        talkThrough();
        ui(4);
        back();
        assertEquals(index, logic.currentmainmissionindex);
    }

    /** Stands the town player on tile (col, row) facing face (0 up) and presses FIRE. */
    private void talk(int col, int row, int face) {
        // Tiles are 24 pixels, col giving x and row giving z with y at 0, so tile (10, 5) is x
        // 240, z 120.
        game.rolem.RPGplayerbox.setposition(col * 24, 0, row * 24);
        game.rolem.RPGplayerbox.setRoleFace((byte) face);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        // The extra tick lets the script started by the press take effect before the caller
        // checks.
        loopTick();
    }

    private void press(int code, int times) {
        for (int i = 0; i < times; i++) {
            press(code);
        }
    }

    private void ok() {
        press(KeyEvent.KEYCODE_DPAD_CENTER);
    }

    private void back() {
        press(KeyEvent.KEYCODE_SOFT_RIGHT);
    }

    private void ui(int uistate) {
        // A menu screen is gamestate 7 together with logic.uistate.
        until("ui " + uistate, 20, () -> game.gamestate == 7 && logic.uistate == uistate);
    }

    @Test
    public void systemMenuVolumeHelpAndBackToTitleHandsTheScore() {
        newGame();
        press(KeyEvent.KEYCODE_SOFT_RIGHT);
        ui(0);
        ok(); // travel shop: closed before main mission 3
        assertTrue(logic.iscommand);
        assertEquals("暂未开启。", logic.commandstr);
        ok();
        // System menu entries as these presses use them: 0 travel shop, 1 back to the fight, 2
        // volume (systemmenustate 1), 3 help (systemmenustate 2), 4 back to the title.
        press(KeyEvent.KEYCODE_DPAD_DOWN, 2);
        ok();
        assertEquals(1, logic.systemmenustate);
        int volume = game.sound.volume;
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(volume + 1, game.sound.volume);
        back();
        assertEquals(0, logic.systemmenustate);
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        ok();
        assertEquals(2, logic.systemmenustate);
        back();
        assertEquals(0, logic.systemmenustate);
        press(KeyEvent.KEYCODE_DPAD_UP, 2);
        ok(); // back to the fight
        assertEquals(3, game.gamestate);
        press(KeyEvent.KEYCODE_SOFT_RIGHT);
        ui(0);
        // A nonzero score before leaving gives the hand-over on the way to the title something to
        // send.
        game.jifen = 30;
        down(() -> logic.systemmenuselectedindex == 4);
        ok();
        assertEquals("是否返回主菜单？", logic.commandstr);
        ok();
        until("title menu", 100, () -> game.gamestate == 1);
        // The hand-over counts as done once GameCanvas.cpinvoke is null and Host reports a dialog.
        until("score handed to the hall", 50, () -> GameCanvas.cpinvoke == null && Host.dialog() != null);
    }

    @Test
    public void mainMissionsChainByPlayAndOpenTheTravelShop() {
        newGame();
        strikeDownEnemies(); // mission 0: the three bandits
        until("mission 0 done", 40, () -> logic.mainmissionstate == 2);
        // Type 3 with gamestate 2 enters an RPG map, type 2 with gamestate 3 a fight map, as the
        // calls here pair them.
        enter(6, 3, 2);
        talk(11, 11, 0); // the chief hands it in
        takeMainMission(1);
        enter(21, 2, 3); // mission 1: the road east of the forge town
        assertEquals(2, logic.mainmissionstate);
        enter(8, 3, 2);
        talk(10, 5, 0); // the smith's first words: the manual
        playUntil("manual", 2);
        talk(10, 5, 0); // he hands mission 1 in
        takeMainMission(2);
        // The money is set before the forge menu opens, so the purchase below has funds.
        logic.money = 1000;
        talk(10, 5, 0); // mission 2 not done: his forge menu, whose material shop sells the ore
        ui(13);
        // Two DOWNs on the forge menu (ui 13) open the material shop (ui 16), whose first entry is
        // item 15.
        press(KeyEvent.KEYCODE_DPAD_DOWN, 2);
        ok();
        ui(16);
        assertEquals(15, logic.currentshopbox[0][0]);
        ok();
        // The count picker starts at one, so two DOWNs buy three, and the purchase itself
        // completes mission 2.
        press(KeyEvent.KEYCODE_DPAD_DOWN, 2); // three
        ok();
        ok();
        assertEquals(2, logic.mainmissionstate);
        ok();
        back();
        ui(13);
        back();
        playUntil("town", 2);
        talk(10, 5, 0);
        takeMainMission(3);
        logic.money = 1000;
        press(KeyEvent.KEYCODE_SOFT_RIGHT);
        ui(0);
        ok();
        // After main mission 3 the system menu's first entry opens the travel shop (ui 23), which
        // returns to state 3.
        ui(23);
        assertEquals(3, logic.shopreturnstate);
        down(() -> logic.currentshopbox[logic.shopstartindex + logic.shopselectedindex][0] == 0); // to the medicine
        byte item = 0;
        // This shop's price is read from itemdata column 2.
        int price = logic.itemdata[item][2];
        short had = logic.itemTotal[item];
        ok();
        ok();
        ok();
        assertEquals(1000 - price, logic.money);
        assertEquals(had + 1, logic.itemTotal[item]);
        back();
        back();
        playUntil("town", 2);
        enter(21, 2, 3); // mission 3: five bandit minions come
        assertEquals(5, game.rolem.currentenemynum);
        strikeDownEnemies();
        until("mission 3 done", 40, () -> logic.mainmissionstate == 2);
        enter(8, 3, 2);
        talk(10, 5, 0);
        talkThrough();
        playUntil("handed in", 2);
        // Bit 6 of map 8's RPG event flags marks the smith's last hand-in.
        assertTrue((game.mapm.RPGeventState[8] & 1 << 6) != 0); // the smith's last hand-in is done
    }

    @Test
    public void roleMenuEquipsComparesDetailsAndUsesTheBag() {
        newGame();
        // A second weapon is added so the weapons tab has one to equip.
        logic.addWeapon((byte) 1, (byte) 0);
        press(KeyEvent.KEYCODE_3); // the weapons tab of the role menu
        ui(1);
        assertEquals(1, logic.rolemenuselectedindex);
        byte before = logic.getPlayerWeaponName();
        assertEquals(0, before); // the 木剑, the first weapon the new game's script gives
        byte other = logic.weaponboxdata[0][0]; // the 铁剑, sorted before it
        ok();
        ok(); // equip
        // commandstate 2 is the result shown after equipping.
        until("equipped", 30, () -> logic.commandstate == 2);
        assertEquals(other, logic.getPlayerWeaponName());
        assertTrue(other != before);
        ok();
        ok();
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        ok(); // detail
        ui(7);
        assertEquals(other, logic.weapondetailname);
        back();
        ui(1);
        press(KeyEvent.KEYCODE_DPAD_RIGHT); // the command menu is still open, on "detail"
        ok(); // compare
        ui(6);
        back();
        ui(1);
        back(); // closes the command menu
        press(KeyEvent.KEYCODE_DPAD_RIGHT); // bag
        assertEquals(2, logic.rolemenuselectedindex);
        down(() -> logic.itemboxdata[logic.beibaostartindex + logic.beibaoselectedindex][0] == 0); // to the medicine
        // Life is lowered to 10 so the medicine has something to heal.
        game.rolem.shengming[0] = 10;
        int medicine = logic.itemTotal[0];
        ok();
        ok();
        ok(); // use the first item
        assertEquals(medicine - 1, logic.itemTotal[0]);
        assertTrue(game.rolem.shengming[0] > 10);
        ok();
        ok();
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        ok(); // discard: how many
        ok(); // sure?
        ok();
        // One use and one discard take the medicine count down by two.
        assertEquals(medicine - 2, logic.itemTotal[0]);
    }

    @Test
    public void roleMenuOtherTabOpensMissionsMapChartAchievementsStatistics() {
        newGame();
        press(KeyEvent.KEYCODE_SOFT_LEFT);
        ui(1);
        assertEquals(0, logic.rolemenuselectedindex); // the status tab
        press(KeyEvent.KEYCODE_DPAD_LEFT); // wraps to "other"
        assertEquals(3, logic.rolemenuselectedindex);
        ok();
        ui(4);
        assertNotNull(logic.missionlist);
        back();
        ui(1);
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        ok();
        // The map entry leaves the menus for gamestate 8; the entries below follow the order of
        // the test's name, each under its own uistate.
        until("minimap", 10, () -> game.gamestate == 8);
        back(); // the minimap returns to the role menu
        ui(1);
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        ok();
        ui(18);
        press(KeyEvent.KEYCODE_DPAD_DOWN); // weapon 1, not open yet
        ok(); // its text, no commands
        assertEquals(1, logic.commandstate);
        press(KeyEvent.KEYCODE_DPAD_RIGHT); // nothing to move through
        back(); // closes the text
        back();
        ui(1);
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        ok();
        ui(20);
        back();
        ui(1);
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        ok();
        ui(21);
        for (int role : new int[] {8, 0x2c, 0x2d, 9}) { // a boss's fall counts in row 11 for roles 8, 44 and 45
            logic.checktongji((byte) 11, role);
        }
        // Three of the four calls count in row 11; role 9 does not.
        assertEquals(3, logic.tongjidata[11]);
        back();
        ui(1);
        back();
        assertEquals(3, game.gamestate);
    }

    @Test
    public void mainMissionSetByTheScriptShowsInTheMissionLog() {
        newGame();
        assertEquals(0, logic.currentmainmissionindex);
        assertEquals(1, logic.mainmissionstate);
        press(KeyEvent.KEYCODE_0);
        ui(4);
        // Only main mission 0 is listed after the opening script.
        assertArrayEquals(new byte[] {0}, logic.missionindexlist);
        logic.checkmission(1, (byte) 1, (short) 3); // as RoleManager reports the three bandits' (role 1) fall
        assertEquals(2, logic.mainmissionstate);
        back();
        assertEquals(3, game.gamestate);
    }

    /* ------------------------------------------------------------ the forge town, RPG map 8 */

    @Test
    public void shopBuysWithMoneyAndRefusesWhenPoorOrTheBagIsFull() {
        toTown();
        talk(5, 5, 0); // the shopkeeper
        ui(3);
        // This shop's price comes from currentitemprice, indexed by the item.
        byte item = logic.currentshopbox[0][0];
        int price = logic.currentitemprice[item];
        // One short of the price: the purchase is refused and the money stays as it was.
        logic.money = price - 1;
        ok();
        ok();
        ok();
        assertEquals("元宝不够。", logic.commandstr);
        assertEquals(price - 1, logic.money);
        ok();
        logic.money = 1000;
        short had = logic.itemTotal[item];
        ok();
        ok();
        ok();
        assertEquals("购买成功。", logic.commandstr);
        assertEquals(1000 - price, logic.money);
        assertEquals(had + 1, logic.itemTotal[item]);
        ok();
        // The bag is filled until every slot is used, so an item with no stack yet finds no room
        // while the money is kept.
        while (logic.itemboxusednum < logic.itemboxtotal) {
            logic.addItem((byte) 15, (byte) 99);
        }
        press(KeyEvent.KEYCODE_DPAD_DOWN); // an item the bag has no stack of
        assertEquals(0, logic.itemTotal[logic.currentshopbox[1][0]]);
        ok();
        ok();
        ok();
        assertEquals("道具包位不足。", logic.commandstr);
        assertEquals(1000 - price, logic.money);
        ok();
        press(KeyEvent.KEYCODE_DPAD_RIGHT); // sell tab
        assertEquals(1, logic.shoptypeselectedindex);
        // The first bag stack is sold for itemdata column 3.
        byte sold = logic.itemboxdata[0][0];
        int before = logic.itemTotal[sold];
        ok();
        ok();
        ok();
        assertEquals(before - 1, logic.itemTotal[sold]);
        assertEquals(1000 - price + logic.itemdata[sold][3], logic.money);
        ok();
        back();
        assertEquals(2, game.gamestate);
    }

    @Test
    public void forgeNeedsMaterialsThenMakesTheWeaponAndScores() {
        toTown();
        talk(10, 5, 0); // the smith's first words: the manual of weapon 1
        playUntil("manual", 2);
        // The manual opens weapon 1 for forging.
        assertTrue(logic.isWeaponOpen((byte) 1));
        int jifen = game.jifen;
        talk(10, 5, 0);
        ui(13);
        ok();
        ui(2);
        down(() -> logic.duanzaoselectedindex == 1);
        ok();
        ok(); // forge: the materials page
        // duanzaostate 1 is the materials page; first without ore, then with three of item 15,
        // which forging uses up.
        assertEquals(1, logic.duanzaostate);
        logic.money = 1000;
        ok();
        assertEquals("锻造材料不足。", logic.commandstr);
        ok();
        logic.addItem((byte) 15, (byte) 3);
        ok();
        assertEquals("确定锻造吗？", logic.commandstr);
        ok();
        until("forged", 60, () -> logic.duanzaostate == 3);
        assertEquals(1, logic.weaponTotal[1]);
        assertEquals(0, logic.itemTotal[15]);
        // Forging costs weaponprice[1] and raises the score.
        assertEquals(1000 - logic.weaponprice[1], logic.money);
        assertTrue(game.jifen > jifen);
        ok();
        back(); // not equipped
        back();
        ui(13);
        back();
        assertEquals(2, game.gamestate);
    }

    @Test
    public void weaponShopBuysAndSellsAndMaterialShopSells() {
        toTown();
        talk(10, 5, 0);
        playUntil("manual", 2);
        talk(10, 5, 0);
        ui(13);
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        ok();
        ui(14);
        byte w = logic.currentshopbox[0][0];
        logic.money = 5000;
        ok();
        ok();
        ok();
        assertEquals("购买成功。", logic.commandstr);
        // Weapons are bought at weapondata column 18 and sold at column 19.
        assertEquals(5000 - logic.weapondata[w][18], logic.money);
        assertEquals(1, logic.weaponTotal[w]);
        back();
        back();
        press(KeyEvent.KEYCODE_DPAD_RIGHT); // my weapons
        assertEquals(1, logic.shoptypeselectedindex);
        down(() -> logic.weaponboxdata[logic.saleshopselectedindex + logic.saleshopstartindex][0] == w);
        int money = logic.money;
        ok();
        ok();
        ok();
        assertEquals(0, logic.weaponTotal[w]);
        assertEquals(money + logic.weapondata[w][19], logic.money);
        ok();
        back();
        ui(13);
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        ok();
        ui(16);
        byte m = logic.currentshopbox[0][0];
        money = logic.money;
        ok();
        press(KeyEvent.KEYCODE_DPAD_DOWN); // two
        ok();
        ok();
        assertEquals(2, logic.itemTotal[m]);
        // Materials here cost itemdata column 0 apiece, so two cost twice that.
        assertEquals(money - 2 * logic.itemdata[m][0], logic.money);
    }

    @Test
    public void storyChoiceSideMissionAcceptedCompletedRewardedAndTheMysteryMerchant() {
        toTown();
        // -1 marks a side mission not yet offered.
        assertEquals(-1, logic.missionstate[2]);
        talk(3, 5, 0); // the elder asks
        talkThrough();
        ui(9);
        press(KeyEvent.KEYCODE_DPAD_DOWN); // 拒绝
        ok();
        playUntil("declined", 2);
        assertEquals(-1, logic.missionstate[2]);
        // Declining removes the merchant, NPC 2; accepting brings it back.
        assertEquals(0, game.rolem.RPGnpcbox[2].alivestate);
        talk(3, 5, 0);
        talkThrough();
        ui(9);
        ok(); // 答应
        ui(17);
        assertEquals(0, logic.missionstate[2]);
        assertEquals(1, game.rolem.RPGnpcbox[2].alivestate); // the merchant is back
        ok();
        press(KeyEvent.KEYCODE_DPAD_DOWN); // 接受任务
        ok();
        playUntil("accepted", 2);
        assertEquals(1, logic.missionstate[2]);
        press(KeyEvent.KEYCODE_0); // the mission log, side tab
        ui(4);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertArrayEquals(new byte[] {2}, logic.missionindexlist);
        back();
        talk(3, 5, 0); // not done yet: nothing happens
        assertEquals(2, game.gamestate);
        talk(13, 8, 0); // the mystery merchant
        ui(15);
        // The mystery merchant's shop (ui 15) returns with shopreturnstate 1.
        assertEquals(1, logic.shopreturnstate);
        back();
        playUntil("merchant left", 2);
        logic.money = 1000;
        talk(10, 5, 0); // the smith's manual first
        playUntil("manual", 2);
        talk(10, 5, 0);
        ui(13);
        press(KeyEvent.KEYCODE_DPAD_DOWN, 2);
        ok();
        ui(16);
        down(() -> logic.currentshopbox[logic.shopstartindex + logic.shopselectedindex][0] == 16);
        ok();
        press(KeyEvent.KEYCODE_DPAD_DOWN); // two pieces of 精铁
        ok();
        ok();
        // Buying two of item 16 completes side mission 2.
        assertEquals(2, logic.missionstate[2]); // completed
        ok();
        back();
        ui(13);
        back();
        playUntil("town", 2);
        int money = logic.money;
        int jifen = game.jifen;
        talk(3, 5, 0);
        ui(12);
        ok();
        playUntil("rewarded", 2);
        assertEquals(3, logic.missionstate[2]);
        // The reward (ui 12) takes the items, adds missionmoneydata[2], moves the mission to 3 and
        // raises the score.
        assertEquals(0, logic.itemTotal[16]);
        assertEquals(money + logic.missionmoneydata[2], logic.money);
        assertTrue(logic.isWeaponOpen(logic.missionrewarddata[2][0])); // a weapon reward is its forging manual
        assertTrue(game.jifen > jifen);
    }

    @Test
    public void noticeBoardAndWeaponPreview() {
        toTown();
        for (short[] module : game.mapm.modulesdata) { // the town's ground is drawn from its own images
            assertTrue(game.mapm.mapimage[module[0]] != Util.missingImage);
        }
        talk(3, 8, 0); // the notice board
        ui(24);
        back();
        playUntil("town", 2);
        talk(11, 8, 0); // the weapon rack
        ui(22);
        // The bound allows 30 ticks for each weapon shown plus 20.
        until("preview of every weapon", 30 * logic.yulanwuqi.length + 20, () -> game.gamestate == 2);
    }

    @Test
    public void savePointHealsAndSavesThenContinueResumesThere() {
        toTown();
        logic.money = 300;
        // Life is lowered to 5 so the heal can be seen.
        game.rolem.shengming[0] = 5;
        talk(12, 5, 0); // the innkeeper
        ui(8);
        ok(); // pay 100 to heal
        // The heal costs 100, so 300 leaves 200.
        assertEquals(200, logic.money);
        assertTrue(game.rolem.isfull());
        ok();
        ok(); // save
        until("saved", 10, () -> logic.savestate == 5);
        ok();
        playUntil("town", 2);
        game.rms.openRMS();
        // Seven records after the save, the first byte of record 6 being 2.
        assertEquals(7, game.rms.getNumRMS());
        assertEquals(2, game.rms.readRMS(6)[0]);
        game.rms.closeRMS();
        int x = game.rolem.RPGplayerbox.spritex, z = game.rolem.RPGplayerbox.spritez;
        String bag = java.util.Arrays.deepToString(logic.itemboxdata);
        String weapons = java.util.Arrays.deepToString(logic.weaponboxdata);
        String totals = java.util.Arrays.toString(logic.itemTotal) + java.util.Arrays.toString(logic.weaponTotal);
        String missions = logic.currentmainmissionindex + " " + logic.mainmissionstate + java.util.Arrays.toString(logic.missionstate);
        int life = game.rolem.shengming[0];
        // what changes after the save is gone once the save is loaded
        logic.money = 7;
        logic.addItem((byte) 15, (byte) 9);
        press(KeyEvent.KEYCODE_SOFT_RIGHT);
        ui(0);
        down(() -> logic.systemmenuselectedindex == 4);
        ok();
        ok(); // back to the title
        until("title menu", 100, () -> game.gamestate == 1 && game.menu != null && game.menu.menustate == 0);
        assertEquals(0, game.menu.menudata[0]); // continue is offered
        choose(0);
        until("town load", 20, () -> game.gamestate == 5);
        until("town", 150, () -> game.gamestate == 2);
        logic = game.logic;
        assertEquals(8, game.mapm.mapindex);
        assertEquals(x, game.rolem.RPGplayerbox.spritex);
        assertEquals(z, game.rolem.RPGplayerbox.spritez);
        // The continued game has the saved 200 and not the 7 set afterwards, and the same bag,
        // weapons, missions and life.
        assertEquals(200, logic.money);
        assertEquals(bag, java.util.Arrays.deepToString(logic.itemboxdata));
        assertEquals(weapons, java.util.Arrays.deepToString(logic.weaponboxdata));
        assertEquals(totals, java.util.Arrays.toString(logic.itemTotal) + java.util.Arrays.toString(logic.weaponTotal));
        assertEquals(missions, logic.currentmainmissionindex + " " + logic.mainmissionstate + java.util.Arrays.toString(logic.missionstate));
        assertEquals(life, game.rolem.shengming[0]);
    }

    @Test
    public void weaponBoughtFromAFightScript() {
        toTown();
        // Tile (14, 8) is the east gate, and DPAD_RIGHT walks out into the fight map 21.
        game.rolem.RPGplayerbox.setposition(14 * 24, 0, 8 * 24); // at the east gate
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        until("fight load", 40, () -> game.gamestate == 5);
        until("fight", 150, () -> game.gamestate == 3 && !game.isshowswitchscreen);
        assertEquals(21, game.mapm.mapindex);
        game.rolem.playerbox.setposition(280, 0, 190); // beside the pedlar
        // The player is placed beside the pedlar facing it (faceto 1) so DPAD_CENTER starts its
        // script.
        game.rolem.playerbox.faceto = 1;
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        talkThrough();
        ui(25);
        assertEquals(5, logic.saleweaponname);
        logic.money = 1000;
        press(KeyEvent.KEYCODE_SOFT_LEFT);
        // Two SOFT_LEFTs buy weapon 5 at weapondata column 18.
        press(KeyEvent.KEYCODE_SOFT_LEFT); // buy
        assertEquals(1000 - logic.weapondata[5][18], logic.money);
        assertEquals(1, logic.weaponTotal[5]);
        back(); // equip?
        back(); // no
        talkThrough(); // the script goes on to the pedlar's thanks
        playUntil("fight", 3);
        // saleweaponstate 1 records the purchase once the script has ended.
        assertEquals(1, logic.saleweaponstate);
    }
}
