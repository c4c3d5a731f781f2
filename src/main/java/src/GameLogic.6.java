package src;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameLogic implements GameData {

	GameCanvas canvas;
	// 银两
	int money = 0;
	// 物品、武功箱子
	byte weaponboxtotal, itemboxtotal;// 箱子总数
	byte weaponboxusednum, itemboxusednum; // 箱子占用数
	byte addstate;// 物品状态：-1 失败，0 成功，-2 有格子被清空
	byte[][] weaponboxdata;// 主角武功箱子数据,byte[i][0]:武功编号 byte[i][1]:状态
	byte[][] itemboxdata;// 主角物品箱子数据,byte[i][0]:物品编号 byte[i][1]:数量
	short[] weaponTotal;// 武功已获数量 武功id => 获得武功个数
	short[] itemTotal;// 物品已获数量 物品id => 获得物品个数
	String[][] weaponinfo;// 武功字符串显示
	String[][] iteminfo;// 物品字符串显示，[id][0]为名称
	

	String[][] skillsinfo;// 技能字符串显示
	String[][] attributeinfo;// 属性字符串显示
	String[][] chengjiuinfo;// 成就字符串显示
	String[][] tongjiinfo;// 统计字符串显示

	int[][] weapondata;
	byte[][] weaponskillsdata;
	short[][] itemdata;

	Scroll scroll;
	// panel-ui面板数据
	Image[] panelimages;
	short[] panelmodules;
	short[][] panelframes;

	// 选择的数量（在 1 到 max 之间循环）
	byte neednum;

	// 统计数据
	int tongjidata[];
	final byte[] itemlevel; // 物品档次
	final byte[] weaponlevel; // 武功档次
	final int[][] xtcolor;// 血条-内力颜色
	final byte[] xtheight;// 血条-内力高度

	// 血条、内力条闪烁计时
	byte xuetime;
	byte lantime;

	public void initbox() {
		scroll = new Scroll(canvas);
		itemboxdata = new byte[30][2];
		for (int i = 0; i < itemboxdata.length; i++)
			itemboxdata[i][0] = -1;
		weaponboxdata = new byte[30][2];
		for (int i = 0; i < weaponboxdata.length; i++)
			weaponboxdata[i][0] = -1;
		weaponTotal = new short[25];
		for (int i = 0; i < weaponTotal.length; i++)
			weaponTotal[i] = 0;
		itemTotal = new short[40];
		for (int i = 0; i < itemTotal.length; i++)
			itemTotal[i] = 0;
		tongjidata = new int[22];
		for (int i = 0; i < tongjidata.length; i++)
			tongjidata[i] = 0;

	}

	byte showtime;

	/** 添加道具 */
	public void addItem(byte itemname, byte addnum) {
		// Works on a copy of the box and commits only when the whole amount found room; if it did
		// not, the box, totals and missions stay untouched and addstate stays -1. Stacks cap at
		// 99, so adding 10 to a stack of 95 fills it to 99 and carries 6 into the next empty slot.
		byte tempnum = addnum;
		byte num = itemboxusednum;
		byte tempdata[][] = copydata(itemboxdata);
		addstate = -1;
		for (byte i = 0; i < itemboxtotal; i++) {
			if (tempdata[i][0] == -1) {
				tempdata[i][0] = itemname;
				tempdata[i][1] = addnum;
				num++;
				addnum = 0;
				break;
			}
			if (tempdata[i][0] == itemname && tempdata[i][1] < 99) {
				for (byte j = i; addnum > 0 && j < itemboxtotal; j++) {
					if (tempdata[j][0] == -1) {
						tempdata[j][0] = itemname;
						tempdata[j][1] = addnum;
						num++;
						addnum = 0;
					} else if (tempdata[j][0] == itemname && tempdata[j][1] < 99) {
						if (tempdata[j][1] + addnum > 99) {
							addnum = (byte) (tempdata[j][1] + addnum - 99);
							tempdata[j][1] = 99;
						} else {
							tempdata[j][1] += addnum;
							addnum = 0;
						}
					}
				}
				break;
			}
		}
		if (addnum == 0) {
			addstate = 0;
			itemTotal[itemname] += tempnum;
			itemboxdata = tempdata;
			itemboxusednum = num;
			checkmission(2, itemname, itemTotal[itemname]);
			flushItemBox();
		}

	}

	/**
	 * Uses the same placement rules as addItem but commits nothing. It still writes capped counts
	 * of 99 into the array it is given.
	 */
	public boolean checkItembox(byte tempdata[][], byte itemname, byte addnum) {
		boolean ischeck = false;
		for (byte i = 0; i < itemboxtotal; i++) {
			if (tempdata[i][0] == -1) {
				ischeck = true;
				break;
			}
			if (tempdata[i][0] == itemname && tempdata[i][1] < 99) {
				for (byte j = i; addnum > 0 && j < itemboxtotal; j++) {
					if (tempdata[j][0] == -1) {
						ischeck = true;
						addnum = 0;
					} else if (tempdata[j][0] == itemname && tempdata[j][1] < 99) {
						if (tempdata[j][1] + addnum > 99) {
							addnum = (byte) (tempdata[j][1] + addnum - 99);
							tempdata[j][1] = 99;
						} else {
							addnum = 0;
							ischeck = true;
						}
					}
				}
				break;
			}
		}

		return ischeck;
	}

	/** 删除物品 */
	public void reduceItem(int itempos, byte itemname,
			byte reducenum) {
		// Edits the live box in place. When a slot drops below 1, the shortfall is taken from the
		// last slot holding the same id. For example, taking 5 from a slot of 3 clears that slot
		// and takes 2 from the other stack, and addstate becomes -2 to signal the emptied slot.
		byte tempnun = reducenum;
		byte tempdata[][] = itemboxdata;
		addstate = -1;
		while (reducenum > 0) {
			tempdata[itempos][1] -= reducenum;
			reducenum = 0;

			if (tempdata[itempos][1] < 1) {
				reducenum = (byte) -tempdata[itempos][1];
				tempdata[itempos][0] = -1;
				itemboxusednum--;
				addstate = -2;
				itempos = getItemPos(tempdata, itemname);
			}
		}

		// The total drops by the full requested amount, even when it was split across several
		// slots.
		itemTotal[itemname] -= tempnun;
		checkmission(2, itemname, itemTotal[itemname]);
		flushItemBox();
	}

	/**
	 * Deep copy, so that a failed addItem leaves itemboxdata unchanged.
	 */
	private byte[][] copydata(byte data[][]) {
		byte tempdata[][] = new byte[data.length][];
		for (byte i = 0; i < data.length; i++) {
			tempdata[i] = new byte[data[i].length];
			for (int j = 0; j < tempdata[i].length; j++)
				tempdata[i][j] = data[i][j];
		}
		return tempdata;
	}

	// 整理数组：空格移到后面，先按档次从高到低，同档次按编号从大到小，相同物品合并
	private void flushItemBox() {
		// Pairwise pass over every slot pair: empty slots swap towards the end, higher level or
		// higher id swaps forward, and equal ids merge. A full merge empties slot j and lowers
		// itemboxusednum; a partial merge leaves j with the remainder, so 97 + 5 becomes 99 and 3.
		// Every used id must index into itemlevel.
		for (int i = 0; i < itemboxdata.length - 1; i++) {
			for (int j = i + 1; j < itemboxdata.length; j++) {
				if (itemboxdata[j][0] > -1) {
					if (itemboxdata[i][0] == -1) {
						byte tempdata[] = itemboxdata[i];
						itemboxdata[i] = itemboxdata[j];
						itemboxdata[j] = tempdata;
						continue;
					}
					if (itemlevel[itemboxdata[i][0]] == itemlevel[itemboxdata[j][0]]) {
						if (itemboxdata[i][0] == itemboxdata[j][0]) {
							if (itemboxdata[i][1] < 99) {
								if (itemboxdata[i][1] + itemboxdata[j][1] > 99) {
									itemboxdata[j][1] -= 99 - itemboxdata[i][1];
									itemboxdata[i][1] = 99;
								} else {
									itemboxdata[i][1] += itemboxdata[j][1];
									itemboxdata[j][0] = -1;
									itemboxusednum--;
								}
							}

						} else {
							if (itemboxdata[i][0] < itemboxdata[j][0]) {
								byte tempdata[] = itemboxdata[i];
								itemboxdata[i] = itemboxdata[j];
								itemboxdata[j] = tempdata;
							}
						}
					} else {
						if (itemlevel[itemboxdata[i][0]] < itemlevel[itemboxdata[j][0]]) {
							byte tempdata[] = itemboxdata[i];
							itemboxdata[i] = itemboxdata[j];
							itemboxdata[j] = tempdata;
						}
					}
				}
			}

		}
	}

	// 获得物品位置
	public byte getItemPos(byte data[][], byte itemname) {
		// Scans from the end, so it returns the last slot holding the id, or -1 if no slot holds
		// it.
		for (byte i = (byte) (data.length - 1); i >= 0; i--) {
			if (data[i][0] == itemname)
				return i;
		}
		return -1;

	}

	/** 添加武功 */
	public void addWeapon(byte weaponname, byte state) {
		// Weapons never stack: each one takes one empty slot among the first weaponboxtotal, and
		// nothing changes if none is free.
		byte num = weaponboxusednum;
		byte tempdata[][] = copydata(weaponboxdata);
		addstate = -1;
		for (byte i = 0; i < weaponboxtotal; i++) {
			if (tempdata[i][0] == -1) {
				tempdata[i] = getweapondata(weaponname, state);
				num++;
				addstate = 0;
				break;
			}
		}
		if (addstate == 0) {
			weaponboxdata = tempdata;
			weaponTotal[weaponname]++;
			weaponboxusednum = num;
			checkmission(4, weaponname, weaponTotal[weaponname]);
			flushWeaponBox();
		}
	}

	public byte[] getweapondata(byte wname, byte state) {
		byte[] data = new byte[] { wname, state };
		return data;
	}

	/**
	 * True when any of the first weaponboxtotal slots is empty.
	 */
	public boolean checkWeaponbox(byte weaponname) {
		boolean ischeck = false;
		byte tempdata[][] = copydata(weaponboxdata);
		for (byte i = 0; i < weaponboxtotal; i++) {
			if (tempdata[i][0] == -1) {
				ischeck = true;
				break;
			}
		}
		return ischeck;
	}

	/**
	 * Sets both bytes of the slot to -1, and the flush then moves the gap to the end of the box.
	 */
	public void reduceWeapon(int weaponpos) {
		byte weaponname = weaponboxdata[weaponpos][0];
		for (int i = 0; i < weaponboxdata[weaponpos].length; i++)
			weaponboxdata[weaponpos][i] = -1;
		weaponTotal[weaponname]--;
		weaponboxusednum--;
		checkmission(4, weaponname, weaponTotal[weaponname]);
		flushWeaponBox();
	}

	/**
	 * Same order as the item box (empty slots last, level descending, id descending), but without
	 * merging.
	 */
	private void flushWeaponBox() {
		for (int i = 0; i < weaponboxdata.length - 1; i++) {
			for (int j = i + 1; j < weaponboxdata.length; j++) {
				if (weaponboxdata[j][0] > -1) {
					if (weaponboxdata[i][0] == -1) {
						byte tempdata[] = weaponboxdata[i];
						weaponboxdata[i] = weaponboxdata[j];
						weaponboxdata[j] = tempdata;
						continue;
					}
					if (weaponlevel[weaponboxdata[i][0]] == weaponlevel[weaponboxdata[j][0]]) {
						if (weaponboxdata[i][0] < weaponboxdata[j][0]) {
							byte tempdata[] = weaponboxdata[i];
							weaponboxdata[i] = weaponboxdata[j];
							weaponboxdata[j] = tempdata;
						}
					} else {
						if (weaponlevel[weaponboxdata[i][0]] < weaponlevel[weaponboxdata[j][0]]) {
							byte tempdata[] = weaponboxdata[i];
							weaponboxdata[i] = weaponboxdata[j];
							weaponboxdata[j] = tempdata;
						}
					}
				}
			}
		}
	}

	/**
	 * Each table is taken from Util's shared field right after its read and before the matching
	 * clear call.
	 */
	public void readData() {
		Util.readXls2DUTF("/data/weaponinfo.data");
		weaponinfo = Util.xls2DUTFdata;

		Util.readXls2DUTF("/data/iteminfo.data");
		iteminfo = Util.xls2DUTFdata;

		Util.readXls2DUTF("/data/skillsinfo.data");
		skillsinfo = Util.xls2DUTFdata;

		Util.readXls2DUTF("/data/attributeinfo.data");
		attributeinfo = Util.xls2DUTFdata;

		Util.readXls2DUTF("/data/tongjiinfo.data");
		tongjiinfo = Util.xls2DUTFdata;

		Util.readXls2DUTF("/data/chengjiuinfo.data");
		chengjiuinfo = Util.xls2DUTFdata;

		Util.clearXls2DUTF();

		Util.readXls2DINT("/data/weapondata.data");
		weapondata = Util.xls2DINTdata;
		Util.clearXls2DINT();

		Util.readXls2DBYTE("/data/weaponskills.data");
		weaponskillsdata = Util.xls2DBYTEdata;
		Util.clearXls2DBYTE();

		Util.readXls2DSHORT("/data/itemdata.data");
		itemdata = Util.xls2DSHORTdata;
		Util.clearXls2DSHORT();

		initmission();
	}

	private void drawNeedNum(byte itemname, int x, int y) {
		canvas.drawcolorstring(iteminfo[itemname][0], x, y, Graphics.TOP
				| Graphics.LEFT, 0xffffff, 0);
		canvas.drawnum(1, neednum, x + 140, y + 3, Graphics.TOP
				| Graphics.HCENTER);
		canvas.drawjiantou(0, x + 140, y - 2, Graphics.BOTTOM | Graphics.HCENTER);
		canvas.drawjiantou(1, x + 140, y + 12 + 2, Graphics.TOP
				| Graphics.HCENTER);
	}

	/**
	 * Wraps the count around the range 1..max. With max 5, stepping up from 5 gives 1, and
	 * stepping down from 1 gives 5.
	 */
	private void processNeedNum(int dnum, int max) {
		neednum += dnum;
		if (neednum > max)
			neednum = 1;
		else if (neednum < 1)
			neednum = (byte) max;
	}
	
	/**银两*/
	public void addMoney(int value){
		// Clamped to 0..99999999 before the statistic is updated.
		money += value;
		money = money < 0 ? 0 : money;
		money = money > 99999999 ? 99999999 : money;
		checktongji((byte) 17, money);
	}

	public void drawMoney() {
		int x = canvas.drawnum(1, money, 160, 237, Graphics.BOTTOM
				| Graphics.HCENTER);
		canvas.drawUIModule(96, x - 2, 238, 0x28, 0);
	}

	public void drawWudoupai() {
		int x = canvas.drawnum(1, itemTotal[32], 160, 10, Graphics.TOP
				| Graphics.HCENTER);
		canvas.drawModule(canvas.itemimages, canvas.itemmodules, 0x27, 0, 0, 0x18, 0, x - 2,
				0x04);
	}

	/** 物品图标 */
	public void drawItemicon(int itemname, int num, int x, int y, boolean isjia) {
		if (itemname > -1) {
			// Six rarity backgrounds start at frame 0x21.
			int level = itemlevel[itemname] % 6;
			if (isjia) {
				canvas.drawFrame(canvas.itemimages, canvas.itemmodules, canvas.itemframes, level + 0x21,
						x, y, Graphics.TOP | Graphics.LEFT);
			}
			// Uses every other entry of the action array: (counter % (len/2)) * 2. With len 8 and
			// counter 5, this picks entry 2.
			canvas.drawFrame(
					canvas.itemimages,
					canvas.itemmodules,
					canvas.itemframes,
					canvas.itemactions[itemname][canvas.publiccounter
							% (canvas.itemactions[itemname].length >> 1) * 2],
					x + 13, y + 22, Graphics.TOP | Graphics.LEFT);

			// A num of -1 hides the count.
			if (num > -1) {
				canvas.drawnum(0, num, x + 24, y + 24, Graphics.RIGHT | Graphics.BOTTOM);
			}
		}
	}

	public void initPanel() {
		Util.readActData("/data/panel.data");
		panelmodules = Util.modules;
		panelframes = Util.frames;
		Util.clearActdata();
		panelimages = new Image[2];
		for (int i = 0; i < panelimages.length; i++)
			panelimages[i] = Util.createImage1("/ui/panel" + i + ".png");
	}

	/** 面板 */
	public void drawPanel(Role role) {
		canvas.drawModule(panelimages, panelmodules, 9, 0, 0, 0x14, 0, 0, 0);
		// 血
		int state1;
		// An index of -1 refills life, and the bar blinks every frame.
		if (canvas.logic.currentmainmissionindex == -1) {
			role.shengming[0] = role.baseshengming[0];
			state1 = canvas.publiccounter % 2 == 0 ? 2 : 0;
		} else {
			// Blinks on odd countdown values until xuetime reaches 0.
			if (xuetime > 0) {
				state1 = xuetime % 2 == 1 ? 2 : 0;
				xuetime--;
			} else
				state1 = 0;
		}
		drawxt(state1, 59, 3, 102, canvas.rolem.shengming[0], canvas.rolem.baseshengming[0]);
		// 蓝
		if (canvas.logic.currentmainmissionindex == -1) {
			role.fali[0] = role.basefali[0];
			state1 = canvas.publiccounter % 2 == 0 ? 3 : 1;
		} else {
			if (canvas.rolem.isneiliwuxian()) {
				state1 = canvas.publiccounter % 2 == 0 ? 3 : 1;
			} else {

				if (lantime > 0) {
					state1 = lantime % 2 == 1 ? 3 : 1;
					lantime--;
				} else
					state1 = 1;
			}
		}

		drawxt(state1, 59, 19, 102, canvas.rolem.fali[0], canvas.rolem.basefali[0]);
		// 状态
		state1 = 0;
		drawstate(role, 164, state1, 0x14);
		// 技能图标
		drawSkillsicon(canvas.rolem.weaponskillsdata[1], 256, 174, 7, 1);
		drawSkillsicon(canvas.rolem.weaponskillsdata[2], 229, 201, 9, 1);
		// 物品图标
		drawItemicon(0, itemTotal[0], 286, 140, false);
		drawItemicon(1, itemTotal[1], 223, 207, false);

		// BOSS血量
		canvas.rolem.drawbosslife();
		// 无敌
		if ((canvas.rolem.playerbox.rolestate & 0x200) != 0)
			if ((canvas.publiccounter / 2) % 2 == 0) {
				canvas.drawcolorstring("无敌"
						+ canvas.rolem.playerbox.statecounter[9] / 10 + "秒", 111,
						35, Graphics.TOP | Graphics.LEFT, 0xffffff, 0);
			}
		canvas.rolem.drawBatterNum();
	}

	/** 技能 */
	public void drawSkillsicon(int index, int x, int y, int num, int state) {
		if (index > -1) {
			switch (state) {
			case 0:
				canvas.drawFrame(panelimages, panelmodules, panelframes, index - 6, x, y, Graphics.TOP
						| Graphics.LEFT);
				break;
			case 1:
				// State 1 uses the frame set 15 entries after state 0.
				canvas.drawFrame(panelimages, panelmodules, panelframes, index - 6 + 15, x, y,
						Graphics.TOP | Graphics.LEFT);
				break;
			default:
				break;
			}

		}

	}

	public void drawstate(Role role, int x, int y, int anchor) {
		int cou = 0;
		for (int i = 0; i < 9; i++) {
			if ((role.rolestate & 1 << i) != 0) {
				// Icons blink once their counter is 20 or less, being drawn only on even counts.
				if (role.statecounter[i] > 20 || role.statecounter[i] % 2 == 0) {
					int tempx = x + cou % 4 * 19;
					int tempy = y + (cou / 4) * 20;
					canvas.drawModule(panelimages, panelmodules, i, 0, 0, anchor, 0,
							tempx, tempy);
				}
				// Counted even while blinked off, so the other icons keep their places in the
				// 4-per-row grid, spaced 19 by 20.
				cou++;
			}
		}
	}

	private void drawxt(int state, int x, int y, int w, int num, int total) {
		// Integer percent first, then scaled to the bar width. For num 37, total 120 and w 102,
		// this gives 30% and then 3060/100 = 30 pixels. A total of 0 throws ArithmeticException.
		int width = num * 100 / total * w / 100;
		int tempy = y;
		// Each colour row of the chosen state is stacked below the previous one, using the heights
		// in xtheight.
		for (int i = 0; i < xtcolor[state].length; i++) {
			canvas.fillRect(xtcolor[state][i], x, tempy, width, xtheight[i]);
			tempy += xtheight[i];
		}
		canvas.drawnum(1, num, total, x + (w >> 1), y + 1, Graphics.TOP
				| Graphics.HCENTER);
	}

	short asidestarty;
	String asideword[];
	byte asidecounter;
	byte asideindex;
	byte asidestate;
	boolean isautotalk;
	Image chatuimage;

	/**
	 * chapterindex>-1：显示插图 chatu+chapterindex；-1：黑屏文字，可按键跳过；
	 * -2：黑屏文字，定时关闭；-3：白屏显示 muzhi 图片，定时关闭
	 * **/
	public void setasideword(String word, int chapterindex) {
		StringBuffer strb = new StringBuffer("");
		strb.append(word);
		asidestate = 0;
		if (chapterindex > -1) {
			asidestate = 1;
			chatuimage = Util.createImage1("/ui/chatu" + chapterindex + ".png");
		} else if (chapterindex == -1) {
			asidestate = 0;
		} else if (chapterindex == -2) {
			asidestate = 2;

		} else if (chapterindex == -3) {
			asidestate = 3;
			chatuimage = Util.createImage1("/ui/muzhi.png");
		}
		switch (asidestate) {
		case 0:
			asideword = canvas.formatword(strb.toString(), 300,
					Graphics.HCENTER);
			// Centres the text block: 5 lines start at 98 - 2*22 = 54.
			asidestarty = 98;
			asidestarty -= (asideword.length >> 1) * 22;
			// Mode 0 reveals one more line every 15 frames. Mode 2 shows every line at once and
			// closes after 30 frames.
			asideindex = 1;
			asidecounter = 0;
			break;
		case 1:
			scroll.setscroll(strb.toString(), 10, 170, 160, 214, 300,
					44, -2, 1, Graphics.TOP | Graphics.HCENTER);
			break;
		case 2:
			asideword = canvas.formatword(strb.toString(), 300,
					Graphics.HCENTER);
			asidestarty = 98;
			asidestarty -= (asideword.length >> 1) * 22;
			asideindex = (byte) asideword.length;
			asidecounter = 0;
			showtime = 30;
			break;
		case 3:
			showtime = 30;
			break;
		default:
			break;
		}

	}

	public void asideKeyProcess() {
		switch (asidestate) {
		case 0:
			if (Control.IsKeyDown(1)) {
				if (asidecounter == -1)
					canvas.changeGameState(canvas.lastgamestate);
				else {
					// The first key press reveals every line. The counter value -1 marks the text
					// as fully shown, so the next press leaves the screen.
					asidecounter = -1;
					asideindex = (byte) asideword.length;
				}
			}
			break;
		case 1:
			if (Control.IsKeyDown(1)) {
				chatuimage = null;
				canvas.gc();
				canvas.changeGameState(canvas.lastgamestate);
			}
			break;
		}
	}

	public void drawaside() {
		switch (asidestate) {
		case 0:
			canvas.fillRect(0, 0, 0, 320, 240);
			canvas.drawStringArry2(asideword, 160, asidestarty, Graphics.HCENTER
					| Graphics.TOP, 0, asideindex, asidecounter);
			if (asidecounter == -1)
				canvas.drawString("点击屏幕继续", 160, 235, Graphics.BOTTOM | Graphics.HCENTER,
						0xffffff);
			// Once the last line is out, the counter stays at -1 and the prompt shows.
			if (asidecounter > -1) {
				asidecounter++;
				if (asidecounter == 15) {
					asidecounter = 0;
					asideindex++;
					if (asideindex > asideword.length) {
						asideindex = (byte) asideword.length;
						asidecounter = -1;
					}
				}
			}
			break;
		case 1:
			canvas.fillRect(0, 0, 0, 320, 240);
			canvas.drawImage(chatuimage, 160, -20, Graphics.HCENTER
					| Graphics.TOP, 0);
			scroll.drawscroll();
			canvas.drawString("点击屏幕继续", 160, 235, Graphics.BOTTOM | Graphics.HCENTER, 0xffffff);
			break;
		case 2:
			canvas.fillRect(0, 0, 0, 320, 240);
			canvas.drawStringArry3(asideword, 160, asidestarty, Graphics.HCENTER
					| Graphics.TOP, 0, asideword.length, asidecounter);
			if (asidecounter > -1) {
				asidecounter++;
				if (asidecounter == 15) {
					asidecounter = -1;

				}
			}
			showtime--;
			if (showtime == 0) {
				canvas.changeGameState(canvas.lastgamestate);
			}
			break;
		case 3:
			canvas.fillRect(0xffffff, 0, 0, 320, 240);
			canvas.drawImage(chatuimage, 160, 120, Graphics.HCENTER | Graphics.VCENTER,
					0);
			showtime--;
			if (showtime == 0) {
				chatuimage = null;
				canvas.gc();
				canvas.changeGameState(canvas.lastgamestate);
			}
			break;
		}

	}

	byte talkheadindex;
	Image headImage;
	String[] talkword;
	byte talkindex;
	byte talkwordnum;
	byte talkwordtotal;
	byte talkwaittime;

	public void setTalk(String word, boolean auto) {
		// The word must contain the full-width colon, because indexOf returns -1 otherwise and
		// substring then throws. The speaker name picks the head, and -1 means no head.
		int index = word.indexOf('：');
		String talkname = word.substring(0, index);
		talkword = canvas.formatword(word.substring(index + 1), 300,
				0);
		talkword = canvas.formatword(word, 300, 0);
		if (talkname.equals("无双"))
			talkheadindex = 0;
		else if (talkname.equals("蔡香") || talkname.equals("女子"))
			talkheadindex = 1;
		else if (talkname.equals("鲁智深"))
			talkheadindex = 2;
		else if (talkname.equals("林冲"))
			talkheadindex = 3;
		else if (talkname.equals("李应"))
			talkheadindex = 4;
		else if (talkname.equals("陆谦"))
			talkheadindex = 5;
		else if (talkname.equals("蔡京"))
			talkheadindex = 6;
		else if (talkname.equals("吴用"))
			talkheadindex = 7;

		else
			talkheadindex = -1;
		talkindex = 0;
		isautotalk = auto;
		talkwaittime = 0;
		settalkwordtotal();
		loadHead(talkheadindex);
	}

	public void talkKeyProcess() {
		if (Control.IsKeyDown(262176)  && !isautotalk)
			if (talkwordnum == talkwordtotal) {
				// Each page holds two lines. When the current page is still being typed, a press
				// completes it instead of turning the page.
				talkindex += 2;
				if (talkindex > talkword.length - 1) {
					headImage = null;
					canvas.changeGameState(canvas.lastgamestate);
				} else {
					settalkwordtotal();
				}
			}else {
				talkwordnum = talkwordtotal;
			}
	}
}
