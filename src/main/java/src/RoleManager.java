/*
 * Runs both kinds of scene for the player. On fight maps, Role objects in playerbox, enemybox,
 * bossbox and npcbox are built from the role tables, steered by the keys and a chase AI,
 * hit-tested, sorted by depth and drawn. On town maps, RPGRole objects move on tiles and react to
 * FIRE on NPCs, chests and doors. The player's stat arrays live here and are the same arrays
 * playerbox holds, so weapon and item changes reach the fighter at once. Act sheets are cached by
 * sheet number, lazily loaded, and freed by clearcurrentroleres and clearRPG. hitProcess relies on
 * the frames that process advances, and drawSpritebox draws the drawlist that paixuProcess builds.
 */
package src;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The fight and town engine: the roles of the current scene, their loading, ticks and drawing.
 * <p>
 * Data (see /tmp/dataformat.md): /data/roleinfo.data (UTF, one name per role id),
 * /data/roledata.data (SHORT, per role id: type 0 player / 1 enemy / 2 boss / 3 NPC, act sheet,
 * hp, mp, attack, defence, crit %, speed, money drop item, item drop, item drop %, reach),
 * /data/flushlist.data (BYTE: map, list index, the enemy role ids of that list), act sheets
 * /data/role&lt;sheet&gt;.data with images /role/role&lt;sheet&gt;_&lt;i&gt;.png (sheet 0 the player,
 * whose images 3 and 4 are the weapon: /role/weapon&lt;n&gt;_0.png and _1.png).
 * Fight script rows (e&lt;n&gt;.data): npc "kind x z face", door "x z targetmap targetdoor [type]"
 * (targetdoor -1 the whole map, -2 an entrance only; type as in MapManager.changeMap, default 1),
 * chest "x z item count". The fight map's collide rows are walking rectangles "x z w h".
 */
public class RoleManager implements GameData {
	GameCanvas canvas;
	Role playerbox;
	Role[] enemybox, bossbox, npcbox;
	RPGRole RPGplayerbox;
	RPGRole[] RPGnpcbox, RPGchestbox;
	/** the player's stats, [0] now and [1] base; playerbox holds these same arrays */
	int[] shengming, baseshengming, fali, basefali, wugong, basewugong, fangyu, baoji;
	byte[] weaponskillsdata;
	Image[] playerimages;
	short[] playermodules;
	short[][] playerframes;
	byte[][] playeractions;
	String[] rolename;
	short[][] roledata;
	byte[][] flushlistdata;
	/**
	 * Indexed by map number 0 to 90: the chosen flush-list row for each map, and a stone state.
	 */
	byte[] mapenemylistindex, mapstonestate;
	byte[] flushlist;
	/**
	 * currentenemynum counts the living spawned enemies against the cap of three; flushtotal is
	 * how many more flushEnemyProcess may still spawn.
	 */
	int wushangstate, currentenemynum, flushtotal;
	boolean isflushEnemy, isdoorlocked, isKeyFirePressed;
	/** act sheets by sheet number, loaded by createcurrentroleres or on demand */
	short[][] resmodules = new short[8][];
	short[][][] resframes = new short[8][][];
	byte[][][] resactions = new byte[8][][];
	Image[][] resimages = new Image[8][];
	byte weaponname = -1;
	/**
	 * The living roles sorted by depth, rebuilt by paixuProcess and drawn by drawSpritebox.
	 */
	Role[] drawlist = new Role[0];
	/** items on the floor: id, x, z, ticks left */
	short[][] flooritems = new short[0][];
	/** pop-up numbers: value, x, y, ticks left */
	short[][] popnums = new short[12][4];
	/** hit effects: action, frame, x, y */
	short[][] effs = new short[8][4];
	/**
	 * batter is the hit combo, reset when battertime runs out; the other counters feed the
	 * statistics checks.
	 */
	int batter, battertime, killnum, bosskillnum, deathnum, chestnum;
	Role deadboss;
	/**
	 * The last dash-direction press and its publiccounter time, used to detect a double tap.
	 */
	int lastway, lastwaytime;

	public RoleManager(GameCanvas canvas) {
		this.canvas = canvas;
		// An action of -1 marks an effect slot as free.
		for (int i = 0; i < effs.length; i++) {
			effs[i][0] = -1;
		}
	}

	/* ------------------------------------------------------------ load steps */

	public void initdata() {
		// Util keeps one shared buffer per table type, so each table is copied out and cleared
		// before the next read.
		Util.readXls2DUTF("/data/roleinfo.data");
		rolename = new String[Util.xls2DUTFdata.length];
		for (int i = 0; i < rolename.length; i++) {
			rolename[i] = Util.xls2DUTFdata[i][0];
		}
		Util.clearXls2DUTF();
		Util.readXls2DSHORT("/data/roledata.data");
		roledata = Util.xls2DSHORTdata;
		Util.clearXls2DSHORT();
		Util.readXls2DBYTE("/data/flushlist.data");
		flushlistdata = Util.xls2DBYTEdata;
		Util.clearXls2DBYTE();
		// 91 entries cover map numbers 0 through 90, the arena being 90.
		mapenemylistindex = new byte[91];
		mapstonestate = new byte[91];
		// Row 0 of roledata is the player; both now and base start at the table values.
		short[] playerdata = roledata[0];
		shengming = new int[] { playerdata[2], playerdata[2] };
		baseshengming = new int[] { playerdata[2], playerdata[2] };
		fali = new int[] { playerdata[3], playerdata[3] };
		basefali = new int[] { playerdata[3], playerdata[3] };
		wugong = new int[] { playerdata[4], playerdata[4] };
		basewugong = new int[] { playerdata[4], playerdata[4] };
		fangyu = new int[] { playerdata[5], playerdata[5] };
		baoji = new int[] { playerdata[6], playerdata[6] };
		// With no weapon, skill slots 1 and 2 are -1, so the skill keys do nothing.
		weaponskillsdata = new byte[] { 0, -1, -1 };
	}

	public void initplayer() {
		Util.readActData("/data/role0.data");
		playermodules = Util.modules;
		playerframes = Util.frames;
		playeractions = Util.actions;
		Util.clearActdata();
		// Slots 0 to 2 hold the body images; slots 3 and 4 stay empty until a weapon's images are
		// set.
		playerimages = new Image[5];
		for (int i = 0; i < 3; i++) {
			playerimages[i] = Util.createImage1("/role/role0_" + i + ".png");
		}
		playerbox = new Role(canvas, (byte) 0, (byte) 0);
		// setdata first builds the role's own arrays; the assignments below replace them with the
		// manager's arrays, so both sides read and write the same numbers.
		playerbox.setdata(roledata[0]);
		playerbox.shengming = shengming;
		playerbox.baseshengming = baseshengming;
		playerbox.fali = fali;
		playerbox.basefali = basefali;
		playerbox.wugong = wugong;
		playerbox.fangyu = fangyu;
		playerbox.baoji = baoji;
		playerbox.setres(playermodules, playerframes, playeractions, playerimages);
		playerbox.faceto = 1;
	}

	/**
	 * Fight boxes are always full, since scripts address their slots: an empty slot holds a role
	 * with alivestate 0.
	 */
	private Role[] newbox(int n) {
		// createrole(1) also loads role 1's sheet if needed; every slot starts inactive, with
		// alivestate 0.
		Role[] box = new Role[n];
		for (int i = 0; i < n; i++) {
			box[i] = createrole(1);
			box[i].alivestate = 0;
		}
		return box;
	}

	public void initBox() {
		enemybox = newbox(8);
		bossbox = newbox(4);
		npcbox = new Role[0];
		flooritems = new short[0][];
		currentenemynum = 0;
		flushtotal = 0;
		isflushEnemy = false;
		isdoorlocked = false;
		// Entering a fight map while dead, or with no life left, revives the player at full life.
		if (playerbox.alivestate == 0 || shengming[0] <= 0) {
			shengming[0] = baseshengming[0];
			playerbox.alivestate = 1;
		}
		// Standing resets any leftover action from the previous map.
		playerbox.setAction((byte) 0, (byte) 0, (byte) 0, 0);
	}

	public void clearBox() {
		initBox();
	}

	/** Loads the act sheet of the next role of the flush list not loaded yet; one per call. */
	public void createcurrentroleres() {
		// Loads at most one sheet per call, spreading the work over several calls: a list whose
		// roles use two unloaded sheets needs two calls, and a third call finds nothing to load.
		if (flushlist == null) {
			return;
		}
		for (int i = 0; i < flushlist.length; i++) {
			// Column 1 of a roledata row is the role's act sheet.
			int sheet = roledata[flushlist[i]][1];
			if (resmodules[sheet] == null) {
				loadsheet(sheet);
				return;
			}
		}
	}

	private void loadsheet(int sheet) {
		Util.readActData("/data/role" + sheet + ".data");
		resmodules[sheet] = Util.modules;
		resframes[sheet] = Util.frames;
		resactions[sheet] = Util.actions;
		Util.clearActdata();
		int n = 0;
		// The image count is the highest image index in module column 0, plus one; modules that
		// use images 0 and 2 load three images, 0 to 2.
		for (int i = 0; i < resmodules[sheet].length; i += 5) {
			n = resmodules[sheet][i] + 1 > n ? resmodules[sheet][i] + 1 : n;
		}
		resimages[sheet] = new Image[n];
		for (int i = 0; i < n; i++) {
			resimages[sheet][i] = Util.createImage1("/role/role" + sheet + "_" + i + ".png");
		}
	}

	public void clearcurrentroleres() {
		// Starts at 1, so cache slot 0 survives; every other cached fight sheet is dropped.
		for (int i = 1; i < resmodules.length; i++) {
			resmodules[i] = null;
			resframes[i] = null;
			resactions[i] = null;
			resimages[i] = null;
		}
	}

	private byte[] getflushlist(int map) {
		for (int i = 0; i < flushlistdata.length; i++) {
			// Matches the map number, and the list index chosen for that map by updateEnemyList;
			// the role ids start at column 2.
			if (flushlistdata[i][0] == map && flushlistdata[i][1] == mapenemylistindex[map]) {
				byte[] list = new byte[flushlistdata[i].length - 2];
				System.arraycopy(flushlistdata[i], 2, list, 0, list.length);
				return list;
			}
		}
		// With no matching row the list is empty, so no enemies spawn.
		return new byte[0];
	}

	public void setflushlist(byte map) {
		flushlist = getflushlist(map);
	}

	public void setflushlist(byte[] list) {
		// Two passes, one to count and one to copy, drop the -1 entries; for example, {4, -1, 6}
		// becomes {4, 6}.
		int n = 0;
		for (int i = 0; i < list.length; i++) {
			n += list[i] > -1 ? 1 : 0;
		}
		flushlist = new byte[n];
		n = 0;
		for (int i = 0; i < list.length; i++) {
			if (list[i] > -1) {
				flushlist[n++] = list[i];
			}
		}
	}

	private Role createrole(int id) {
		short[] data = roledata[id];
		int sheet = data[1];
		// Lazily loads the sheet; every role of that sheet then shares the same cached arrays and
		// images.
		if (resmodules[sheet] == null) {
			loadsheet(sheet);
		}
		Role r = new Role(canvas, (byte) data[0], (byte) id);
		r.setdata(data);
		r.setres(resmodules[sheet], resframes[sheet], resactions[sheet], resimages[sheet]);
		return r;
	}

	public void initNPC() {
		short[][] data = canvas.mapm.npcdata;
		// A map with no NPC rows gets an empty box, which the loops over npcbox rely on.
		npcbox = new Role[data == null ? 0 : data.length];
		for (int i = 0; i < npcbox.length; i++) {
			if (resmodules[3] == null) {
				loadsheet(3);
			}
			npcbox[i] = new Role(canvas, (byte) 3, (byte) data[i][0]);
			// setdata with the player's row only fills the stat arrays and speed; NPCs are never
			// struck, because strike only scans enemybox and bossbox.
			npcbox[i].setdata(roledata[0]);
			npcbox[i].setres(resmodules[3], resframes[3], resactions[3], resimages[3]);
			npcbox[i].setposition(data[i][1], 0, data[i][2]);
			npcbox[i].faceto = (byte) data[i][3];
			// NPC kind 1 is shown only when logic's shenmishangmapindex is this map and
			// shenmishangtime is at least 3000.
			if (npcbox[i].spritename == 1 && (canvas.logic.shenmishangmapindex != canvas.mapm.mapindex || canvas.logic.shenmishangtime < 3000)) {
				npcbox[i].alivestate = 0;
			}
		}
	}

	public void initChest() {
	}

	/** A closed chest the player strikes or stands at opens once and drops its item count times. */
	private void openChest() {
		short[][] c = canvas.mapm.chestdata;
		// A chest is reached within reach+12 pixels horizontally and 20 of depth of the player;
		// each chest can open only once, since its state is recorded in MapManager.
		for (byte i = 0; c != null && i < c.length; i++) {
			if (!canvas.mapm.isChestOpened(i) && Math.abs(c[i][0] - playerbox.spritex) < playerbox.reach + 12
					&& Math.abs(c[i][1] - playerbox.spritez) < 20) {
				canvas.mapm.setCheststate(i, (byte) 1);
				canvas.logic.checktongji((byte) 6, ++chestnum);
				// Drops fan out 12 pixels apart: a count of 3 at x puts items at x, x+12 and x+24.
				for (int j = 0; j < c[i][3]; j++) {
					drop(c[i][2], c[i][0] + j * 12, c[i][1] + 6);
				}
			}
		}
	}

	public void initDoor() {
	}

	public void setPlayerPosBydoor() {
		short[][] doors = canvas.mapm.doordata;
		int d = canvas.mapm.nextdoorindex;
		// Without a valid arrival door, the player is placed 80 pixels in from the left, 40 above
		// the bottom edge.
		if (doors == null || d < 0 || d >= doors.length) {
			playerbox.setposition(80, 0, canvas.mapm.maph - 40);
			return;
		}
		// A door in the left half of the map faces the player right, and a door in the right half
		// faces it left; the player appears 48 pixels inward from the door.
		byte face = (byte) (doors[d][0] < canvas.mapm.mapw / 2 ? 1 : -1);
		playerbox.setposition(doors[d][0] + face * 48, 0, doors[d][1]);
		playerbox.faceto = face;
		playerbox.setAction((byte) 0, (byte) 0, (byte) 0, 0);
	}

	/**
	 * Starts spawning. In the arena (map 90) the whole enemy list enters at once: bosses into
	 * bossbox, the others into enemybox; the arena script places them.
	 */
	public void flushAllEnemy() {
		isflushEnemy = true;
		// Map 90 is the arena.
		if (canvas.mapm.mapindex == 90) {
			for (int i = 0; i < flushlist.length; i++) {
				if (roledata[flushlist[i]][0] == 2) {
					// The arena lines up its fighters 40 pixels apart from x 400, at depth 190,
					// facing left; the script moves them afterwards.
					flushaBoss(flushlist[i], (short) (400 + i * 40), (short) 190, (byte) -1, (short) 0);
				} else {
					flushaEnemy(flushlist[i], (short) (400 + i * 40), (short) 190, (byte) -1, (short) 0);
				}
			}
			return;
		}
		// Three tries, each of which spawns at most one enemy, subject to flushEnemyProcess's cap
		// and checks.
		for (int i = 0; i < 3; i++) {
			flushEnemyProcess();
		}
	}

	public void initBatterNum() {
		batter = 0;
		battertime = 0;
	}

	public void clearFight() {
		enemybox = null;
		bossbox = null;
		npcbox = null;
		drawlist = new Role[0];
		flooritems = new short[0][];
		// Releases the cached fight sheets along with the boxes.
		clearcurrentroleres();
	}

	/* weapons */

	public void createWeaponImages(byte name) {
		weaponname = name;
		// A negative name clears the weapon images, so draw skips those modules.
		if (name < 0) {
			playerimages[3] = null;
			playerimages[4] = null;
			return;
		}
		playerimages[3] = createWeaponImage(name, 0);
		playerimages[4] = createWeaponImage(name, 1);
	}

	public void setWeaponImages() {
		playerbox.images = playerimages;
	}

	public Image createWeaponImage(byte name, int part) {
		return Util.createImage1("/role/weapon" + name + "_" + part + ".png");
	}

	/** Takes the weapon images loaded for the role menu's preview and equips that weapon. */
	public void changeWeapon(Image[] imgs, byte name) {
		// Only slots 3 and 4 of the preview array are taken; the body images stay.
		playerimages[3] = imgs[3];
		playerimages[4] = imgs[4];
		weaponname = name;
		// Unequipping first resets every stat to base, so the new weapon's bonuses replace the old
		// ones instead of stacking.
		xiexiawuqi();
		zhuangbeiwuqi(name);
	}

	/**
	 * Equips weapon name: attack, defence and crit from its columns 0-2 and its extras 3-7
	 * (attack, defence, crit, life, inner power), its skills from weaponskills.
	 */
	public void zhuangbeiwuqi(byte name) {
		int[] w = canvas.logic.weapondata[name];
		// For example, a base attack of 50 with w[0] 10 and w[3] 5 gives 65, and the current
		// attack follows it.
		basewugong[0] = basewugong[1] + w[0] + w[3];
		wugong[0] = basewugong[0];
		fangyu[0] = fangyu[1] + w[1] + w[4];
		baoji[0] = baoji[1] + w[2] + w[5];
		baseshengming[0] = baseshengming[1] + w[6];
		basefali[0] = basefali[1] + w[7];
		// After the maximums change, current life and inner power are clamped down to them.
		shengming[0] = shengming[0] > baseshengming[0] ? baseshengming[0] : shengming[0];
		fali[0] = fali[0] > basefali[0] ? basefali[0] : fali[0];
		// The skill row is shared with logic's table, not copied.
		weaponskillsdata = canvas.logic.weaponskillsdata[name];
	}

	public void xiexiawuqi() {
		basewugong[0] = basewugong[1];
		wugong[0] = basewugong[0];
		fangyu[0] = fangyu[1];
		baoji[0] = baoji[1];
		baseshengming[0] = baseshengming[1];
		basefali[0] = basefali[1];
		shengming[0] = shengming[0] > baseshengming[0] ? baseshengming[0] : shengming[0];
		fali[0] = fali[0] > basefali[0] ? basefali[0] : fali[0];
		weaponskillsdata = new byte[] { 0, -1, -1 };
	}

	/* ------------------------------------------------------------ fight ticks */

	/**
	 * The player's keys: arrows walk (the same way twice quickly dashes), FIRE or 5 strikes (or
	 * talks next to an NPC), 7 and 9 the weapon's two skills, * medicine and # wine; the icon bar:
	 * LSK role menu, RSK system menu, 1 minimap, 0 missions, 3 weapons.
	 */
	public void KeyProcess() {
		// The FIRE flag is latched before the early returns, so it is recorded even when the
		// player cannot act; initKey clears it.
		if (Control.IsKeyDown(262176)) {
			isKeyFirePressed = true;
		}
		// No input is taken while the player is dead or in an attack, hurt or down action.
		if (playerbox.alivestate == 0 || playerbox.actionstate >= 2) {
			return;
		}
		// The icon-bar keys open a screen and end this tick's input.
		if (Control.IsKeyDown(65536)) {
			openUi(1);
			return;
		} else if (Control.IsKeyDown(131072)) {
			openUi(0);
			return;
		} else if (Control.IsKeyDown(2)) {
			canvas.mapm.showminimap((byte) 3, -1);
			canvas.changeGameState(8);
			return;
		} else if (Control.IsKeyDown(1)) {
			canvas.logic.showmission();
			openUi(4);
			return;
		} else if (Control.IsKeyDown(8)) {
			canvas.logic.rolemenuselectedindex = 1;
			openUi(1);
			return;
		}
		// The item keys do not return, so a strike, skill or walk may follow in the same tick.
		if (Control.IsKeyDown(2048)) {
			canvas.logic.useItem(playerbox, (byte) 0);
		} else if (Control.IsKeyDown(1024)) {
			canvas.logic.useItem(playerbox, (byte) 1);
		}
		// Next to an NPC the press does not swing; it only leaves isKeyFirePressed set.
		if (Control.IsKeyDown(262176)) {
			if (!isNearNPC()) {
				playerbox.attack(2, 100);
			}
			return;
		}
		if (Control.IsKeyDown(128) || Control.IsKeyDown(512)) {
			// The two skill keys read weapon skill slots 1 and 2.
			byte skill = weaponskillsdata[Control.IsKeyDown(128) ? 1 : 2];
			if (skill > -1) {
				// A skill costs 20 inner power unless state 4 is set; for example, 25 leaves 5,
				// while 15 only shows the head text.
				if (isneiliwuxian() || fali[0] >= 20) {
					if (!isneiliwuxian()) {
						fali[0] -= 20;
					}
					// A skill swing deals 250 percent of the attack.
					playerbox.attack(skill, 250);
					// Skill 18 also gives state 9 for 100 ticks, during which hurt refuses all
					// damage.
					if (skill == 18) {
						playerbox.rolestate |= 0x200;
						playerbox.statecounter[9] = 100;
					}
				} else {
					playerbox.setHeadString("内力不足", 15);
				}
			}
			return;
		}
		// the same way pressed (or swiped) twice within 5 ticks dashes
		int way = Control.IsKeyDown(16400) ? 16400 : Control.IsKeyDown(32832) ? 32832 : 0;
		// A second press the same way within 5 ticks gives an 8-tick dash; any other press sets
		// dashtime back to 0.
		if (way != 0) {
			playerbox.dashtime = (byte) (way == lastway && canvas.publiccounter - lastwaytime <= 5 ? 8 : 0);
			lastway = way;
			lastwaytime = canvas.publiccounter;
		}
		byte h = 0, v = 0;
		// Left wins over right, and up wins over down; diagonal walking is allowed.
		if (Control.IsKeyHold(16400)) {
			h = -1;
		} else if (Control.IsKeyHold(32832)) {
			h = 1;
		}
		if (Control.IsKeyHold(4100)) {
			v = -1;
		} else if (Control.IsKeyHold(8448)) {
			v = 1;
		}
		if (h != 0 || v != 0) {
			playerbox.setAction((byte) 1, h, v, 0);
		} else if (playerbox.actionstate == 1) {
			playerbox.setAction((byte) 0, (byte) 0, (byte) 0, 0);
		}
	}

	private void openUi(int ui) {
		// The player is stopped so it does not walk on once the screen closes.
		playerbox.setAction((byte) 0, (byte) 0, (byte) 0, 0);
		canvas.logic.changeUi(ui);
		canvas.changeGameState(7);
	}

	private boolean isNearNPC() {
		for (int i = 0; i < npcbox.length; i++) {
			if (iscloseNPC((short) i)) {
				return true;
			}
		}
		return false;
	}

	/** Roles move and act; enemies and bosses chase and strike the player. */
	public void Process() {
		Process1();
		// While the player is dead there is no AI, no pickup and no combo decay.
		if (playerbox.alivestate == 0) {
			return;
		}
		ai(enemybox);
		ai(bossbox);
		pickProcess();
		// The combo resets 24 ticks after the last landed hit.
		if (battertime > 0 && --battertime == 0) {
			batter = 0;
		}
	}

	/** Roles keep moving and animating while a fight script plays, with no thinking. */
	public void Process1() {
		// a talk or narration opened over the fight stops a walk begun by the keys
		if (canvas.gamestate != 3 && playerbox.actionstate == 1) {
			playerbox.setAction((byte) 0, (byte) 0, (byte) 0, 0);
		}
		playerbox.process(this);
		process(enemybox);
		process(bossbox);
		process(npcbox);
		// Pop-up numbers rise 2 pixels per tick for their 12 ticks.
		for (int i = 0; i < popnums.length; i++) {
			if (popnums[i][3] > 0) {
				popnums[i][3]--;
				popnums[i][2] -= 2;
			}
		}
		for (int i = 0; i < effs.length; i++) {
			// The effect frame advances until it passes the last pair, which marks the slot
			// reusable for addeff.
			if (effs[i][0] > -1 && effs[i][1] < canvas.effactions[effs[i][0]].length / 2) {
				effs[i][1]++;
			}
		}
	}

	private void process(Role[] box) {
		if (box == null) {
			return;
		}
		for (int i = 0; i < box.length; i++) {
			if (box[i] != null && box[i].alivestate != 0) {
				box[i].process(this);
				// A role is reported as killed once, on the tick it leaves; the next tick skips
				// it. NPC departures are not kills.
				if (box[i].alivestate == 0 && box[i].spriteType != 3) {
					killed(box[i]);
				}
			}
		}
	}

	private void ai(Role[] box) {
		for (int i = 0; i < box.length; i++) {
			Role r = box[i];
			// Busy roles in an attack, hurt or down action skip thinking, so they finish what they
			// are doing.
			if (r == null || r.alivestate == 0 || r.actionstate >= 2) {
				continue;
			}
			int dx = playerbox.spritex - r.spritex;
			int dz = playerbox.spritez - r.spritez;
			if (r.thinktime > 0) {
				r.thinktime--;
			}
			// In range means within reach horizontally and 8 pixels of depth; the role then turns
			// toward the player.
			if (Math.abs(dx) <= r.reach && Math.abs(dz) <= 8) {
				r.faceto = (byte) (dx < 0 ? -1 : 1);
				if (r.thinktime == 0) {
					r.attack(2, 100);
					// After a swing, a boss waits 10 ticks and an enemy 16 before the next one.
					r.thinktime = (byte) (r.spriteType == 2 ? 10 : 16);
				} else if (r.actionstate == 1) {
					r.setAction((byte) 0, (byte) 0, (byte) 0, 0);
				}
			} else {
				// The role closes in horizontally only while more than reach-8 away, so it stops a
				// little inside its reach; with reach 40, a dx of 35 gives h 0.
				byte h = (byte) (Math.abs(dx) > r.reach - 8 ? (dx < 0 ? -1 : 1) : 0);
				// Depth is matched to within 4 pixels.
				byte v = (byte) (Math.abs(dz) > 4 ? (dz < 0 ? -1 : 1) : 0);
				r.setAction((byte) 1, h, v, 0);
				if (h == 0) {
					r.faceto = (byte) (dx < 0 ? -1 : 1);
				}
			}
		}
	}

	/**
	 * Strikes land on their last frame: on the foes in front within reach and 16 pixels of depth.
	 * Damage is attack times the swing's power percent less defence, at least 1; a critical hit
	 * (crit % chance) doubles it. States from items: 5 attack x1.5, 6 defence x2, 7 speed x1.5,
	 * 8 crit +30; 9 (0x200) no damage. The player's strike also opens a chest it reaches.
	 */
	public void hitProcess() {
		if (playerbox.isStriking()) {
			// hashit is set before the targets are scanned, so the swing resolves once even if it
			// hits nothing.
			playerbox.hashit = true;
			// Every player swing also tries to open a nearby chest.
			openChest();
			boolean hit = strike(playerbox, enemybox);
			// A non-short-circuit or, so the bosses are struck even when an enemy was already hit.
			hit |= strike(playerbox, bossbox);
			if (hit) {
				batter++;
				battertime = 24;
				canvas.logic.checktongji((byte) 5, batter);
			}
		}
		strikeplayer(enemybox);
		strikeplayer(bossbox);
	}

	private void strikeplayer(Role[] box) {
		for (int i = 0; i < box.length; i++) {
			if (box[i] != null && box[i].alivestate != 0 && box[i].isStriking()) {
				box[i].hashit = true;
				// An enemy's swing is spent even when the player is out of reach.
				if (inreach(box[i], playerbox)) {
					damage(box[i], playerbox);
					// A death counts when this hit leaves the player downed.
					if (playerbox.actionstate == 4) {
						canvas.logic.checktongji((byte) 7, ++deathnum);
					}
				}
			}
		}
	}

	private boolean strike(Role attacker, Role[] box) {
		boolean hit = false;
		for (int i = 0; i < box.length; i++) {
			// Downed targets are skipped, so a body is not struck again.
			if (box[i] != null && box[i].alivestate != 0 && box[i].actionstate != 4 && inreach(attacker, box[i])) {
				hit |= damage(attacker, box[i]);
			}
		}
		return hit;
	}

	private boolean inreach(Role attacker, Role target) {
		// Multiplying by faceto makes dx positive in front of the attacker; with reach 40 the hit
		// spans 8 pixels behind to 52 ahead, within 16 of depth.
		int dx = (target.spritex - attacker.spritex) * attacker.faceto;
		return dx >= -8 && dx <= attacker.reach + 12 && Math.abs(target.spritez - attacker.spritez) <= 16;
	}

	public static int getDamage(int attack, int power, int defence, boolean crit) {
		// For example, attack 60 at power 250 against defence 40 gives 150-40=110, or 220 when
		// critical; attack 30 at power 100 against defence 50 gives the floor of 1.
		int d = attack * power / 100 - defence;
		d = d < 1 ? 1 : d;
		return crit ? d * 2 : d;
	}

	private boolean damage(Role attacker, Role target) {
		// A roll from Util.getARandomInt(100) is compared with the crit percent, plus 30 under
		// state 8; state 5 raises attack and state 6 doubles the target's defence.
		boolean crit = Util.getARandomInt(100) < attacker.baoji[0] + ((attacker.rolestate & 1 << 8) != 0 ? 30 : 0);
		int atk = (attacker.rolestate & 1 << 5) != 0 ? attacker.wugong[0] * 3 / 2 : attacker.wugong[0];
		int def = (target.rolestate & 1 << 6) != 0 ? target.fangyu[0] * 2 : target.fangyu[0];
		int d = getDamage(atk, attacker.attackpower, def, crit);
		// A refused hit shows nothing and does not count toward the combo.
		if (!target.hurt(d, attacker.spritex)) {
			return false;
		}
		// The number pops 60 pixels above the target's feet, adjusted by its height.
		addpopnum(d, target.spritex, target.spritez - target.spritey - 60);
		addeff(crit ? 1 : 0, target.spritex, target.spritez - target.spritey - 30);
		if (crit) {
			target.setHeadString("暴击", 10);
		}
		return true;
	}

	private void addpopnum(int v, int x, int y) {
		for (int i = 0; i < popnums.length; i++) {
			// A slot is free when its ticks are 0; if all 12 are busy, the number is not shown.
			if (popnums[i][3] == 0) {
				popnums[i][0] = (short) v;
				popnums[i][1] = (short) x;
				popnums[i][2] = (short) y;
				popnums[i][3] = 12;
				return;
			}
		}
	}

	private void addeff(int act, int x, int y) {
		for (int i = 0; i < effs.length; i++) {
			// A slot is reused when it is unused or its animation has finished; effect 1 marks a
			// critical hit and 0 a normal one, and an index beyond the table falls back to 0.
			if (effs[i][0] < 0 || effs[i][1] >= canvas.effactions[effs[i][0]].length / 2) {
				effs[i][0] = (short) (act < canvas.effactions.length ? act : 0);
				effs[i][1] = 0;
				effs[i][2] = (short) x;
				effs[i][3] = (short) y;
				return;
			}
		}
	}

	/** A fallen foe: counted for missions and statistics, drops its money and item. */
	private void killed(Role r) {
		// Never goes below 0, even for roles placed without being counted.
		currentenemynum = currentenemynum > 0 ? currentenemynum - 1 : 0;
		short[] data = roledata[r.spritename];
		// The mission and statistics hooks receive the role id.
		canvas.logic.checkmission(1, r.spritename, (short) 1);
		canvas.logic.checktongji((byte) 3, ++killnum);
		if (r.spriteType == 2) {
			canvas.logic.checktongji((byte) 4, ++bosskillnum);
			// A boss's role id goes to statistics kinds 11 to 16.
			for (int t = 11; t <= 16; t++) {
				canvas.logic.checktongji((byte) t, r.spritename);
			}
			// The boss death scene plays only when this boss was the last foe; deadboss is kept
			// for drawSpritebox1, because the boss has already left the drawlist.
			if (isAllEnemyDead()) {
				deadboss = r;
				canvas.showbossdeath();
			}
		}
		// Column 8 is a money-item drop and column 9 an item dropped with column 10's percent
		// chance; -1 means no drop.
		if (data[8] > -1) {
			drop(data[8], r.spritex, r.spritez);
		}
		if (data[9] > -1 && Util.getARandomInt(100) < data[10]) {
			drop(data[9], r.spritex + 16, r.spritez + 4);
		}
	}

	private void drop(int id, int x, int z) {
		// The array grows by one per drop, each item lasting 300 ticks.
		short[][] t = new short[flooritems.length + 1][];
		System.arraycopy(flooritems, 0, t, 0, flooritems.length);
		t[flooritems.length] = new short[] { (short) id, (short) x, (short) z, 300 };
		flooritems = t;
	}

	/** Drops lie for 300 ticks; the player picks up those within reach. */
	private void pickProcess() {
		int n = 0;
		for (int i = 0; i < flooritems.length; i++) {
			short[] it = flooritems[i];
			// The pickup box is 20 pixels wide on either side and 12 of depth.
			if (Math.abs(it[1] - playerbox.spritex) < 20 && Math.abs(it[2] - playerbox.spritez) < 12) {
				// Ids from 41 up are money, valued by getMoney; lower ids go to the bag one at a
				// time.
				if (it[0] >= 41) {
					canvas.logic.addMoney(canvas.logic.getMoney(it[0]));
				} else {
					canvas.logic.addItem((byte) it[0], (byte) 1);
				}
				// A time of 0 marks the item for removal; every other item ages one tick.
				it[3] = 0;
			} else {
				it[3]--;
			}
			n += it[3] > 0 ? 1 : 0;
		}
		// The array is compacted only when something expired or was taken.
		if (n < flooritems.length) {
			short[][] t = new short[n][];
			n = 0;
			for (int i = 0; i < flooritems.length; i++) {
				if (flooritems[i][3] > 0) {
					t[n++] = flooritems[i];
				}
			}
			flooritems = t;
		}
	}

	/** While spawning is on, keeps up to three enemies of the flush list coming from the edges. */
	public void flushEnemyProcess() {
		// Spawning stops when it is off, when the quota is used up, when the list is empty, or
		// when three spawned enemies are alive.
		if (!isflushEnemy || flushtotal <= 0 || flushlist == null || flushlist.length == 0 || currentenemynum >= 3) {
			return;
		}
		byte id = flushlist[Util.getARandomInt(flushlist.length)];
		// Picking a boss or NPC id wastes the try: nothing spawns and flushtotal is unchanged.
		if (roledata[id][0] != 1) {
			return;
		}
		// Spawns 20 pixels outside the camera's left or right edge, chosen at random.
		int x = canvas.camera.getX() + (Util.getARandomInt(2) == 0 ? -20 : canvas.camera.cameraw + 20);
		// A spot too near the map's left edge switches to the right side, and one too near the
		// right edge switches to the left.
		x = x < 20 ? canvas.camera.getX() + canvas.camera.cameraw + 20 : x;
		x = x > canvas.mapm.mapw - 20 ? canvas.camera.getX() - 20 : x;
		short[][] c = canvas.mapm.collidedata;
		// Depth is random within the first walking rectangle's height, or 40 above the bottom edge
		// when there are no rectangles.
		int z = c == null || c.length == 0 ? canvas.mapm.maph - 40 : c[0][1] + Util.getARandomInt(c[0][3]);
		// The new enemy faces the player.
		flushaEnemy(id, (short) x, (short) z, (byte) (x < playerbox.spritex ? 1 : -1), (short) 0);
		flushtotal--;
	}

	/** Sorts the fighters by depth for drawing. */
	public void paixuProcess() {
		// Room for the player plus every living NPC, enemy and boss.
		int n = 1;
		n += count(enemybox) + count(bossbox) + count(npcbox);
		Role[] list = new Role[n];
		n = 0;
		list[n++] = playerbox;
		n = add(list, n, npcbox);
		n = add(list, n, enemybox);
		n = add(list, n, bossbox);
		// An insertion sort on spritez, ascending, so roles lower on screen draw later and overlap
		// those behind; ties keep the player-first order.
		for (int i = 1; i < list.length; i++) {
			Role r = list[i];
			int j = i - 1;
			while (j >= 0 && list[j].spritez > r.spritez) {
				list[j + 1] = list[j];
				j--;
			}
			list[j + 1] = r;
		}
		drawlist = list;
	}

	private int count(Role[] box) {
		int n = 0;
		for (int i = 0; box != null && i < box.length; i++) {
			n += box[i] != null && box[i].alivestate != 0 ? 1 : 0;
		}
		return n;
	}

	private int add(Role[] list, int n, Role[] box) {
		for (int i = 0; box != null && i < box.length; i++) {
			if (box[i] != null && box[i].alivestate != 0) {
				list[n++] = box[i];
			}
		}
		return n;
	}

	/* ------------------------------------------------------------ fight drawing */

	public void drawSpritebox() {
		for (int i = 0; i < flooritems.length; i++) {
			// In its last 60 ticks a floor item blinks, shown only when bit 1 of its time is 0.
			if (flooritems[i][3] > 60 || (flooritems[i][3] & 2) == 0) {
				// Money ids of 40 and up are drawn with icon 0.
				int id = flooritems[i][0] < 40 ? flooritems[i][0] : 0;
				canvas.drawFrame(canvas.itemimages, canvas.itemmodules, canvas.itemframes, canvas.itemactions[id][0], flooritems[i][1] - 10, flooritems[i][2] - 20, Graphics.LEFT | Graphics.TOP);
			}
		}
		for (int i = 0; i < drawlist.length; i++) {
			if (drawlist[i].alivestate != 0) {
				drawlist[i].draw();
			}
		}
		for (int i = 0; i < effs.length; i++) {
			if (effs[i][0] > -1 && effs[i][1] < canvas.effactions[effs[i][0]].length / 2) {
				canvas.drawFrame(canvas.effimgs, canvas.effmodules, canvas.effframes, canvas.effactions[effs[i][0]][effs[i][1] * 2], effs[i][2], effs[i][3], Graphics.LEFT | Graphics.TOP);
			}
		}
		for (int i = 0; i < popnums.length; i++) {
			if (popnums[i][3] > 0) {
				String s = Integer.toString(popnums[i][0]);
				// The digits are centred, 10 pixels each: "123" starts 15 pixels left of x.
				int x = popnums[i][1] - s.length() * 5;
				for (int j = 0; j < s.length(); j++) {
					// The digit character minus '0' is the glyph frame, 0 to 9.
					canvas.drawFrame(canvas.popnumimgs, canvas.popnummodules, canvas.popnumframes, s.charAt(j) - '0', x + j * 10, popnums[i][2], Graphics.LEFT | Graphics.TOP);
				}
			}
		}
	}

	/** The boss death scene: the fighters and the fallen boss, gone from its box, in the flash. */
	public void drawSpritebox1() {
		drawSpritebox();
		// The fallen boss is drawn last, on top of everything.
		deadboss.draw();
	}

	public void drawDoor() {
		short[][] c = canvas.mapm.chestdata;
		for (byte i = 0; c != null && i < c.length; i++) {
			if (!canvas.mapm.isChestOpened(i)) {
				canvas.fillArc(0x8a5a2a, c[i][0] - 14, c[i][1] - 18, 28, 20, 0, 360);
			}
		}
		short[][] doors = canvas.mapm.doordata;
		for (int i = 0; doors != null && i < doors.length; i++) {
			// Entrance-only doors, with -2, are neither drawn nor usable.
			if (doors[i][3] != -2) {
				canvas.drawFrame(canvas.doorimages, canvas.doormodules, canvas.doorframes, canvas.dooractions[0][0], doors[i][0], doors[i][1], Graphics.LEFT | Graphics.TOP);
				if (isdoorlocked) {
					canvas.drawcolorstring("锁", doors[i][0], doors[i][1] - 64, Graphics.HCENTER | Graphics.BOTTOM, 0xea314b, 0);
				}
			}
		}
	}

	public void drawskillsKey() {
	}

	public void drawbosslife() {
		for (int i = 0; i < bossbox.length; i++) {
			Role b = bossbox[i];
			if (b != null && b.alivestate != 0) {
				// The bar width is scaled to 120 pixels: 300 of 600 life gives 60.
				int w = b.shengming[0] * 120 / b.baseshengming[0];
				canvas.drawcolorstring(rolename[b.spritename], 190, 64, Graphics.RIGHT | Graphics.TOP, 0xffffff, 0);
				canvas.fillRect(0x3C171C, 192, 68, 122, 8);
				canvas.fillRect(0xea314b, 193, 69, w, 6);
				// Only the first living boss gets a bar.
				return;
			}
		}
	}

	public void drawBatterNum() {
		if (batter > 1) {
			String s = Integer.toString(batter);
			// The digits end 50 pixels left of x 300, 14 pixels each; with "12", x is 222.
			int x = 300 - s.length() * 14 - 50;
			for (int i = 0; i < s.length(); i++) {
				canvas.drawFrame(canvas.batterNumImages, canvas.batterNummodules, canvas.batterNumframes, s.charAt(i) - '0', x + i * 14, 70, Graphics.LEFT | Graphics.TOP);
			}
			// Frame 10, drawn after the digits, is used only if the sheet has it.
			if (canvas.batterNumframes.length > 10) {
				canvas.drawFrame(canvas.batterNumImages, canvas.batterNummodules, canvas.batterNumframes, 10, x + s.length() * 14 + 2, 70, Graphics.LEFT | Graphics.TOP);
			}
		}
	}

	/* ------------------------------------------------------------ fight queries and script actions */

	/** True when the map's walking rectangles hold the point (no rectangles: the whole map). */
	public boolean isWalkable(int x, int z) {
		short[][] c = canvas.mapm.collidedata;
		// Points outside the map width are never walkable.
		if (x < 0 || x > canvas.mapm.mapw) {
			return false;
		}
		if (c == null || c.length == 0) {
			return z >= 0 && z <= canvas.mapm.maph;
		}
		for (int i = 0; i < c.length; i++) {
			// Rectangle edges are inclusive, so x from c[0] through c[0]+c[2] counts.
			if (x >= c[i][0] && x <= c[i][0] + c[i][2] && z >= c[i][1] && z <= c[i][1] + c[i][3]) {
				return true;
			}
		}
		return false;
	}

	public boolean noitem() {
		return flooritems.length == 0;
	}

	public boolean iscloseNPC(short index) {
		if (index < 0 || index >= npcbox.length || npcbox[index].alivestate == 0) {
			return false;
		}
		// Close means within 48 pixels horizontally and 20 of depth.
		return Math.abs(npcbox[index].spritex - playerbox.spritex) < 48 && Math.abs(npcbox[index].spritez - playerbox.spritez) < 20;
	}

	public boolean isAllEnemyDead() {
		// Both boxes must be empty and, while spawning is on, the quota used up.
		return count(enemybox) == 0 && count(bossbox) == 0 && (!isflushEnemy || flushtotal <= 0);
	}

	private boolean isatdoor(int d) {
		// The player must be within 24 pixels of the door on both axes.
		short[][] doors = canvas.mapm.doordata;
		return doors != null && d >= 0 && d < doors.length && Math.abs(doors[d][0] - playerbox.spritex) < 24
				&& Math.abs(doors[d][1] - playerbox.spritez) < 24;
	}

	/** Walking into an open door leaves the map through it. */
	public boolean checkDoor() {
		short[][] doors = canvas.mapm.doordata;
		// A locked fight, or a dead player, never leaves through a door.
		if (isdoorlocked || doors == null || playerbox.alivestate == 0) {
			return false;
		}
		for (int i = 0; i < doors.length; i++) {
			if (doors[i][3] != -2 && isatdoor(i)) {
				playerbox.setAction((byte) 0, (byte) 0, (byte) 0, 0);
				// A door row without a fifth column uses change type 1.
				canvas.mapm.changeMap((byte) i, doors[i][2], doors[i][3], doors[i].length > 4 ? doors[i][4] : 1);
				return true;
			}
		}
		return false;
	}

	public boolean checkDoor(byte index) {
		return isatdoor(index);
	}

	public boolean compareenemylist(byte map) {
		byte[] list = getflushlist(map);
		// Equal only when the current list matches this map's list element for element.
		if (flushlist == null || list.length != flushlist.length) {
			return false;
		}
		for (int i = 0; i < list.length; i++) {
			if (list[i] != flushlist[i]) {
				return false;
			}
		}
		return true;
	}

	public boolean isbossarea(byte map) {
		byte[] list = getflushlist(map);
		for (int i = 0; i < list.length; i++) {
			// Any role of type 2 in the list makes the map a boss area.
			if (roledata[list[i]][0] == 2) {
				return true;
			}
		}
		return false;
	}

	public void allEnemyDead() {
		// Only the enemies are cleared; bosses stay.
		for (int i = 0; i < enemybox.length; i++) {
			enemybox[i].alivestate = 0;
		}
		currentenemynum = 0;
	}

	private Role placerole(Role[] box, byte id, short x, short z, byte face) {
		for (int i = 0; i < box.length; i++) {
			// Takes the first free slot; a full box returns null and nothing is placed.
			if (box[i] == null || box[i].alivestate == 0) {
				box[i] = createrole(id);
				box[i].setposition(x, 0, z);
				box[i].faceto = face;
				// A new role waits 12 ticks before its first swing.
				box[i].thinktime = 12;
				return box[i];
			}
		}
		return null;
	}

	public void flushaBoss(byte id, short x, short z, byte face, short n) {
		placerole(bossbox, id, x, z, face);
	}

	public void flushaEnemy(byte id, short x, short z, byte face, short n) {
		// The living count rises only when the enemy was actually placed.
		if (placerole(enemybox, id, x, z, face) != null) {
			currentenemynum++;
		}
	}

	public void updateEnemyList(int map, int index) {
		mapenemylistindex[map] = (byte) index;
	}

	public void initKey() {
		Control.ClearKey();
		isKeyFirePressed = false;
	}

	public boolean isfull() {
		return isshengmingfull() && isfalifull();
	}

	public boolean isfalifull() {
		return fali[0] >= basefali[0];
	}

	public boolean isshengmingfull() {
		return shengming[0] >= baseshengming[0];
	}

	/** Boundless inner power (state 4): skills cost nothing. No item gives it yet. */
	public boolean isneiliwuxian() {
		return (playerbox.rolestate & 1 << 4) != 0;
	}

	public void huifu() {
		shengming[0] = baseshengming[0];
		fali[0] = basefali[0];
	}

	/** Permanent raises, each base held at 30000. */
	public void addBaseShengming(short n) {
		// Raises stop at 30000: a base of 29990 plus 50 adds only 10, and a negative n adds
		// nothing.
		int add = baseshengming[1] + n > 30000 ? 30000 - baseshengming[1] : n;
		add = add < 0 ? 0 : add;
		baseshengming[1] += add;
		baseshengming[0] += add;
	}

	public void addBaseGongji(short n) {
		int add = basewugong[1] + n > 30000 ? 30000 - basewugong[1] : n;
		add = add < 0 ? 0 : add;
		basewugong[1] += add;
		basewugong[0] += add;
		// The current attack is reset to the new base.
		wugong[0] = basewugong[0];
	}

	public void addBaseFali(short n) {
		int add = basefali[1] + n > 30000 ? 30000 - basefali[1] : n;
		add = add < 0 ? 0 : add;
		basefali[1] += add;
		basefali[0] += add;
	}

	/* ------------------------------------------------------------ town */

	/** town act sheets by sheet number: 0 the player, 1.. NPCs, 9 the chest */
	short[][] rresmodules = new short[10][];
	short[][][] rresframes = new short[10][][];
	byte[][][] rresactions = new byte[10][][];
	Image[][] rresimages = new Image[10][];
	RPGRole[] RPGdrawlist = new RPGRole[0];
	RPGRole jianpurole;
	byte jianpuindex;
	boolean isshowjianpu;

	private RPGRole createRPGRole(int sheet) {
		// Town sheets follow the same lazy load as fight sheets, with the rrole file prefix.
		if (rresmodules[sheet] == null) {
			Util.readActData("/data/rrole" + sheet + ".data");
			rresmodules[sheet] = Util.modules;
			rresframes[sheet] = Util.frames;
			rresactions[sheet] = Util.actions;
			Util.clearActdata();
			int n = 0;
			for (int i = 0; i < rresmodules[sheet].length; i += 5) {
				n = rresmodules[sheet][i] + 1 > n ? rresmodules[sheet][i] + 1 : n;
			}
			rresimages[sheet] = new Image[n];
			for (int i = 0; i < n; i++) {
				rresimages[sheet][i] = Util.createImage1("/role/rrole" + sheet + "_" + i + ".png");
			}
		}
		RPGRole r = new RPGRole(canvas, rresmodules[sheet], rresframes[sheet], rresactions[sheet], rresimages[sheet]);
		// The sheet number is recorded on the role.
		r.sheet = (byte) sheet;
		return r;
	}

	public void initRPGPlayer() {
		RPGplayerbox = createRPGRole(0);
	}

	/**
	 * Town script rows (re&lt;n&gt;.data, in tiles): npc "sheet x z face type ai talk" (type 2 shows
	 * on the minimap, ai 1 patrols, talk a line of the map's talks said on FIRE or -1), chest
	 * "x z item count", door "x z w h face targetmap targetdoor type arrivex arrivez arriveface"
	 * (face -1 any; targetdoor -1 the whole map; type as in MapManager.changeMap).
	 */
	public void initRPGNpc() {
		byte[][] d = canvas.mapm.RPGnpcdata;
		// Script rows are in tiles and are scaled to pixels by titlesize.
		short t = canvas.mapm.titlesize;
		RPGnpcbox = new RPGRole[d == null ? 0 : d.length];
		for (int i = 0; i < RPGnpcbox.length; i++) {
			RPGnpcbox[i] = createRPGRole(d[i][0]);
			RPGnpcbox[i].setposition(d[i][1] * t, 0, d[i][2] * t);
			RPGnpcbox[i].setNPCFace(d[i][3]);
			RPGnpcbox[i].npctype = d[i][4];
			RPGnpcbox[i].aistate = d[i][5];
			RPGnpcbox[i].walkxspeed = 2;
			RPGnpcbox[i].walkzspeed = 2;
			// The talk column is optional, and -1 means the NPC has no line.
			RPGnpcbox[i].talkindex = d[i].length > 6 ? d[i][6] : -1;
			// Whether the NPC is shown comes from MapManager's per-map NPC state.
			RPGnpcbox[i].setalivestate(canvas.mapm.getRPGNPCstate(i));
		}
	}

	public void initRPGChest() {
		byte[][] d = canvas.mapm.RPGchestdata;
		short t = canvas.mapm.titlesize;
		RPGchestbox = new RPGRole[d == null ? 0 : d.length];
		for (byte i = 0; i < RPGchestbox.length; i++) {
			RPGchestbox[i] = createRPGRole(9);
			RPGchestbox[i].setposition(d[i][0] * t, 0, d[i][1] * t);
			// Action 9 shows an opened chest and 8 a closed one.
			RPGchestbox[i].setAction((byte) (canvas.mapm.isRPGChestOpened(i) ? 9 : 8));
		}
	}

	public void initRPGDoor() {
	}

	public void setRPGPlayerPosbyDoor() {
		byte[][] d = canvas.mapm.RPGdoordata;
		int n = canvas.mapm.nextdoorindex;
		short t = canvas.mapm.titlesize;
		// Without a valid arrival door, the player starts one tile in from the corner.
		if (d == null || n < 0 || n >= d.length) {
			RPGplayerbox.setposition(t, 0, t);
			return;
		}
		// Columns 8 to 10 give the arrival tile and facing.
		RPGplayerbox.setposition(d[n][8] * t, 0, d[n][9] * t);
		RPGplayerbox.setAction((byte) 0, d[n][10]);
	}

	public void clearRPG() {
		RPGnpcbox = new RPGRole[0];
		RPGchestbox = new RPGRole[0];
		RPGdrawlist = new RPGRole[0];
		isshowjianpu = false;
		// Slot 0, the player's sheet, survives until clearRPGplayer.
		for (int i = 1; i < rresmodules.length; i++) {
			rresmodules[i] = null;
			rresframes[i] = null;
			rresactions[i] = null;
			rresimages[i] = null;
		}
	}

	public void clearRPGplayer() {
		RPGplayerbox = null;
		rresmodules[0] = null;
		rresframes[0] = null;
		rresactions[0] = null;
		rresimages[0] = null;
	}

	/**
	 * Arrows walk (and end a tap-walk), FIRE or 5 talks, opens and uses; the icon bar: LSK role
	 * menu, RSK system menu, 1 the minimap, 0 missions, 3 weapons.
	 */
	public void RPGKeyProcess() {
		if (Control.IsKeyDown(262176)) {
			isKeyFirePressed = true;
		}
		// During a town event only FIRE is latched; nothing moves.
		if (canvas.mapm.isRPGEventPlaying) {
			return;
		}
		if (Control.IsKeyDown(65536)) {
			openRPGUi(1);
			return;
		} else if (Control.IsKeyDown(131072)) {
			openRPGUi(0);
			return;
		} else if (Control.IsKeyDown(2)) {
			canvas.mapm.showRPGMiniMap((byte) 2);
			return;
		} else if (Control.IsKeyDown(1)) {
			canvas.logic.showmission();
			openRPGUi(4);
			return;
		} else if (Control.IsKeyDown(8)) {
			canvas.logic.rolemenuselectedindex = 1;
			openRPGUi(1);
			return;
		}
		byte h = 0, v = 0;
		// One direction at a time: up and down are checked before left and right, so no diagonal
		// walk.
		if (Control.IsKeyHold(4100)) {
			v = -1;
		} else if (Control.IsKeyHold(8448)) {
			v = 1;
		} else if (Control.IsKeyHold(16400)) {
			h = -1;
		} else if (Control.IsKeyHold(32832)) {
			h = 1;
		}
		if (h != 0 || v != 0) {
			// Walking by keys cancels any path being followed.
			canvas.mapm.clearPath();
			RPGplayerbox.setAction((byte) 1, h, v);
		} else if (RPGplayerbox.actionstate == 1 && !canvas.mapm.isrun) {
			RPGplayerbox.setAction((byte) 0, (byte) 0, (byte) 0);
		}
	}

	private void openRPGUi(int ui) {
		canvas.mapm.clearPath();
		RPGplayerbox.setAction((byte) 0, (byte) 0, (byte) 0);
		canvas.logic.changeUi(ui);
		canvas.changeGameState(7);
	}

	public void RPGProcess() {
		// a talk, narration or menu opened over the town stops a walk begun by the keys
		if (canvas.gamestate != 2 && canvas.gamestate != 15 && RPGplayerbox.actionstate == 1 && RPGplayerbox.hdirection + RPGplayerbox.vdirection != 0) {
			RPGplayerbox.setAction((byte) 0, (byte) 0, (byte) 0);
		}
		RPGplayerbox.process();
		for (int i = 0; i < RPGnpcbox.length; i++) {
			if (RPGnpcbox[i].alivestate != 0) {
				RPGnpcbox[i].process();
			}
		}
	}

	/** Sorts the player and the shown NPCs by depth. */
	public void RPGpaixuProcess() {
		int n = 1;
		for (int i = 0; i < RPGnpcbox.length; i++) {
			n += RPGnpcbox[i].alivestate != 0 ? 1 : 0;
		}
		RPGRole[] list = new RPGRole[n];
		n = 0;
		list[n++] = RPGplayerbox;
		for (int i = 0; i < RPGnpcbox.length; i++) {
			if (RPGnpcbox[i].alivestate != 0) {
				list[n++] = RPGnpcbox[i];
			}
		}
		for (int i = 1; i < list.length; i++) {
			RPGRole r = list[i];
			int j = i - 1;
			// The same depth insertion sort as the fight drawlist.
			while (j >= 0 && list[j].spritez > r.spritez) {
				list[j + 1] = list[j];
				j--;
			}
			list[j + 1] = r;
		}
		RPGdrawlist = list;
	}

	public void drawRPGSpritebox(byte state) {
		for (int i = 0; i < RPGdrawlist.length; i++) {
			if (RPGdrawlist[i].alivestate != 0) {
				RPGdrawlist[i].draw();
			}
		}
	}

	public void drawRPGSpriteFace() {
		for (int i = 0; i < RPGdrawlist.length; i++) {
			RPGdrawlist[i].drawface();
		}
	}

	public void drawRPGChest() {
		for (int i = 0; i < RPGchestbox.length; i++) {
			RPGchestbox[i].draw();
		}
	}

	public void drawRPGDoor() {
		byte[][] d = canvas.mapm.RPGdoordata;
		short t = canvas.mapm.titlesize;
		for (int i = 0; d != null && i < d.length; i++) {
			if (d[i][5] != -2) {
				// The door is drawn at the bottom centre of its tile rectangle: x 4 and w 2 at
				// 16-pixel tiles gives 64+16=80.
				canvas.drawFrame(canvas.doorimages, canvas.doormodules, canvas.doorframes, canvas.dooractions[1][0],
						d[i][0] * t + d[i][2] * t / 2, (d[i][1] + d[i][3]) * t, Graphics.LEFT | Graphics.TOP);
			}
		}
	}

	public void drawJianpu() {
		if (isshowjianpu) {
			// The item icon is drawn above the role it belongs to.
			canvas.drawFrame(canvas.itemimages, canvas.itemmodules, canvas.itemframes, canvas.itemactions[jianpuindex][0],
					jianpurole.spritex + 2, jianpurole.spritez - 30, Graphics.LEFT | Graphics.TOP);
		}
	}

	/** The tile in front of the player, as col * 256 + row. */
	private int fronttile(RPGRole player, short half, short size) {
		// half shifts to the sprite's centre before dividing: x 40 with half 8 and size 16 gives
		// column 3.
		int col = (player.spritex + half) / size;
		int row = (player.spritez + half) / size;
		// Faces 0 and 1 step the row up and down, and 2 and 3 step the column left and right.
		switch (player.roleface) {
		case 0: row--; break;
		case 1: row++; break;
		case 2: col--; break;
		case 3: col++; break;
		}
		// Packs the column and row into one int; isCloseTitle unpacks them with /256 and %256.
		return col * 256 + row;
	}

	private boolean isfacing(RPGRole player, RPGRole npc, short half, short size) {
		// The NPC's own tile is packed the same way, so facing means the tile ahead holds the NPC.
		return fronttile(player, half, size) == ((npc.spritex + half) / size) * 256 + (npc.spritez + half) / size;
	}

	public boolean isCloseRPGNpc(RPGRole player, short half, byte index) {
		RPGRole npc = RPGnpcbox[index];
		return npc.alivestate != 0 && isfacing(player, npc, half, canvas.mapm.titlesize);
	}

	/** The player stands in, or faces, the tile rectangle x..x1, z..z1. */
	public boolean isCloseTitle(RPGRole player, short half, short size, byte x, byte z, byte x1, byte z1) {
		int f = fronttile(player, half, size);
		int col = (player.spritex + half) / size;
		int row = (player.spritez + half) / size;
		// Either the tile ahead or the player's own tile lies inside the rectangle.
		return (f / 256 >= x && f / 256 <= x1 && f % 256 >= z && f % 256 <= z1)
				|| (col >= x && col <= x1 && row >= z && row <= z1);
	}

	/** FIRE facing an NPC with a line of its own: the NPC turns and says it. */
	public void checkRPGNPCtalk(RPGRole player, short half) {
		if (!isKeyFirePressed) {
			return;
		}
		for (int i = 0; i < RPGnpcbox.length; i++) {
			RPGRole npc = RPGnpcbox[i];
			if (npc.alivestate != 0 && npc.talkindex > -1 && isfacing(player, npc, half, canvas.mapm.titlesize)) {
				// roleface ^ 1 turns 0 into 1 and 2 into 3, so the NPC turns to face the player.
				npc.setNPCFace((byte) (player.roleface ^ 1));
				player.setAction((byte) 0, (byte) 0, (byte) 0);
				canvas.logic.setTalk(canvas.mapm.RPGtalksdata[npc.talkindex], false);
				// The state changes only after the talk is set, and only the first facing NPC
				// speaks.
				canvas.changeGameState(6);
				return;
			}
		}
	}

	/** FIRE facing a closed chest opens it for good and gives its items. */
	public void checkRPGChest(RPGRole player, short half) {
		if (!isKeyFirePressed) {
			return;
		}
		byte[][] d = canvas.mapm.RPGchestdata;
		for (byte i = 0; i < RPGchestbox.length; i++) {
			// Only the first closed chest faced opens per press; its state is recorded in
			// MapManager so it stays open.
			if (!canvas.mapm.isRPGChestOpened(i) && isfacing(player, RPGchestbox[i], half, canvas.mapm.titlesize)) {
				canvas.mapm.setRPGCheststate(i, (byte) 1);
				canvas.logic.addItem(d[i][2], d[i][3]);
				canvas.logic.checktongji((byte) 6, ++chestnum);
				// The tip names the item from iteminfo, with its count.
				canvas.logic.settishi("获得" + canvas.logic.iteminfo[d[i][2]][0] + "×" + d[i][3] + "。", -1, 0);
				return;
			}
		}
	}

	/** Standing in a door's tiles (facing its way, if it has one) leaves through it. */
	public void checkRPGDoor(byte face, int x, int x1, int z, int z1, int size) {
		byte[][] d = canvas.mapm.RPGdoordata;
		for (int i = 0; d != null && i < d.length; i++) {
			// The player's tile span x..x1 and z..z1 must lie inside the door's rectangle, and the
			// facing must match unless the door's face is -1.
			if (d[i][5] != -2 && x >= d[i][0] && x1 < d[i][0] + d[i][2] && z >= d[i][1] && z1 < d[i][1] + d[i][3]
					&& (d[i][4] == -1 || d[i][4] == face)) {
				RPGplayerbox.setAction((byte) 0, (byte) 0, (byte) 0);
				canvas.mapm.changeMap((byte) i, d[i][5], d[i][6], d[i][7]);
				return;
			}
		}
	}

	public void showjianpu(RPGRole role, byte index, byte n) {
		// The icon stays over this role until setjianpushowstate(false) or clearRPG hides it.
		jianpurole = role;
		jianpuindex = index;
		isshowjianpu = true;
	}

	public void setjianpushowstate(boolean b) {
		isshowjianpu = b;
	}
}
