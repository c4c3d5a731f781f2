package src;

import javax.microedition.lcdui.Image;

public class GameLogic implements GameData {
	final String[] minigamenandustr;
	final String[] wdhchenghao;
	final short[] wdhdefen;
	final short[] wdhfenshu;
	final byte[][] wdhdata;
	final byte[][] wdhrewarddata;
	final byte[][] wdhrewardnum;
	final byte[] itemstate;
	final short[] itemuseddata;
	final String[] minigameinfo;
	final String[] duanzaocommand;
	final byte[] jianpucommandlist;
	final byte[] duanzaolist;
	final short[][] weaponiconpos;
	/*
	 * 0:左 1:右 2:上 3:下
	 */
	final byte[][] weaponiconkeydata;
	final byte[][] wdheneymlist;

	GameCanvas canvas;

	short shenmishangtime;
	short gamehour;
	short gameminute;
	short gamesecond;
	byte gameseconddelay;

	byte uistate;
	int duanzaoselectedindex;

	byte weapondetailname;
	byte weapondetailreturnstate;

	byte compareweaponname;
	byte playerweaponname;
	byte compareweaponreturnstate;

	Scroll scroll;

	byte loadweaponimagetime;

	Image[] weaponiconImages;
	short[] weaponiconModules;
	short[][] weaponiconFames;
	byte[][] weaponiconActions;

	int changciselectedindex;
	int changcistartindex;
	boolean ishuodechenghao;
	int wdhnanduindex;
	boolean isminigamewin;
	int[] playerminigamescore = new int[4];
	byte[] playerminigamelevel = new byte[4];
	byte[] nandustate = { 1, 1, 1, 1 };

	byte jianpureturnstate;
	byte jianpuframeindex;
	byte jianpustate;
	int shenmishangmapindex;
	int commandindex;
	int commandstate;
	boolean iscommand;
	String[] commandstrs;
	byte[] commandlist;
	byte loadweaponname;
	String[][] weaponinfo;

	byte[] currentreward;
	short currentrewardmoney;
	byte[] currentrewardtype;

	/**
	 * Takes the slot 0 stats before applying the items, so the message can show the total gain
	 * from all itemnum uses. Item names not listed return an empty string.
	 */
	public String autouseitem(byte itemname, int itemnum) {
		String tempword = "";
		int lastbaseshengming = canvas.rolem.baseshengming[0];
		int lastbasefali = canvas.rolem.basefali[0];
		int lastbasewugong = canvas.rolem.basewugong[0];
		for (int i = 0; i < itemnum; i++) {
			useItem(itemname, -1);
		}
		switch (itemname) {
		case 2:
		case 5:
		case 8:
			// An unchanged value after the uses means the stat was already at its limit.
			if (canvas.rolem.baseshengming[0] == lastbaseshengming) {
				tempword = "生命已达上限，没有任何效果。";
			} else {
				tempword = "生命上限永久增加"
						+ (canvas.rolem.baseshengming[0] - lastbaseshengming)
						+ "，由" + lastbaseshengming + "增加到"
						+ canvas.rolem.baseshengming[0];
			}
			break;
		case 3:
		case 6:
		case 9:
			if (canvas.rolem.basewugong[0] == lastbasewugong) {
				tempword = "攻击已达上限，没有任何效果。";
			} else {
				tempword = "攻击上限永久增加"
						+ (canvas.rolem.basewugong[0] - lastbasewugong) + "，由"
						+ lastbasewugong + "增加到" + canvas.rolem.basewugong[0];
			}
			break;
		case 4:
		case 7:
		case 10:
			if (canvas.rolem.basefali[0] == lastbasefali) {
				tempword = "内力已达上限，没有任何效果。";
			} else {
				tempword = "内力上限永久增加"
						+ (canvas.rolem.basefali[0] - lastbasefali) + "，由"
						+ lastbasefali + "增加到" + canvas.rolem.basefali[0];
			}
			break;
		}
		return tempword;
	}

	/**
	 * Counts the items of this kind that still raise the stat in slot 1, including the one that
	 * crosses 30000. For example, a stat of 29000 with a step of 300 gives 1000 / 300 + 1 = 4.
	 * Item names not listed give 0.
	 */
	public byte getsaletotal(byte name) {
		int total = 0;
		switch (name) {
		case 2:
		case 5:
		case 8:
			if (canvas.rolem.baseshengming[1] < 30000) {
				total = (30000 - canvas.rolem.baseshengming[1])
						/ itemuseddata[name] + 1;
			}
			break;
		case 3:
		case 6:
		case 9:
			if (canvas.rolem.basewugong[1] < 30000) {
				total = (30000 - canvas.rolem.basewugong[1])
						/ itemuseddata[name] + 1;
			}
			break;
		case 4:
		case 7:
		case 10:
			if (canvas.rolem.basefali[1] < 30000) {
				total = (30000 - canvas.rolem.basefali[1])
						/ itemuseddata[name] + 1;
			}
			break;
		}
		// The cap of 99 keeps the result within the byte that is returned.
		if (total > 99) {
			total = 99;
		}
		return (byte) total;
	}

	/**
	 * Util returns the loaded tables in shared fields, so they are stored here before clearActdata
	 * is called.
	 */
	public void initweaponicon() {
		Util.readActData("/data/weaponicon.data");
		weaponiconModules = Util.modules;
		weaponiconFames = Util.frames;
		weaponiconActions = Util.actions;
		Util.clearActdata();
		weaponiconImages = new Image[2];
		for (int i = 0; i < weaponiconImages.length; i++) {
			weaponiconImages[i] = Util.createImage1("/ui/weaponicon" + i
					+ ".png");
		}
	}

	public void drawJianPu(int state) {
		canvas.drawJianPuFrame();
		// Drawing is clipped to the inner panel and the full 320x240 clip is restored at the end.
		canvas.g.setClip(3, 3, 314, 210);
		canvas.drawFrame(weaponiconImages, weaponiconModules, weaponiconFames,
				26, 160, 85, 20);
		for (int i = 0; i < duanzaolist.length; i++) {
			if (isWeaponOpen(duanzaolist[i])) {
				drawWeaponicon(duanzaolist[i], weaponiconpos[i][0],
						weaponiconpos[i][1]);
				if (isWeaponNew(duanzaolist[i])) {
					// The marker moves up one pixel on every other tick of publiccounter.
					canvas.drawFrame(weaponiconImages, weaponiconModules,
							weaponiconFames, 34, weaponiconpos[i][0],
							weaponiconpos[i][1] - canvas.publiccounter % 2,
							20);
				}
			} else {
				// Frame 25 is drawn in place of weapons that are not open yet.
				canvas.drawFrame(weaponiconImages, weaponiconModules,
						weaponiconFames, 25, weaponiconpos[i][0],
						weaponiconpos[i][1], 20);
			}
		}
		// The cursor switches between frames 27 and 28 every two ticks.
		canvas.drawFrame(weaponiconImages, weaponiconModules, weaponiconFames,
				canvas.publiccounter / 2 % 2 + 27,
				weaponiconpos[duanzaoselectedindex][0],
				weaponiconpos[duanzaoselectedindex][1], 20);
		switch (state) {
		case 1:
			// Action 0 is read two entries at a time, one step per call. When it ends, jianpustate
			// goes back to 0.
			canvas.drawFrame(weaponiconImages, weaponiconModules,
					weaponiconFames,
					weaponiconActions[0][jianpuframeindex * 2],
					weaponiconpos[duanzaoselectedindex][0],
					weaponiconpos[duanzaoselectedindex][1], 20);
			jianpuframeindex++;
			// Reset before the index would run past the end of the action.
			if (jianpuframeindex * 2 == weaponiconActions[0].length) {
				jianpuframeindex = 0;
				jianpustate = 0;
			}
			break;
		}
		canvas.g.setClip(0, 0, 320, 240);
		canvas.drawInfoFrame();
	}

	public void drawWeaponicon(byte name, int x, int y) {
		canvas.drawFrame(weaponiconImages, weaponiconModules, weaponiconFames,
				name, x, y, 20);
	}

	/**
	 * Counts one game second every 10 calls. The hour stops at 999, but chests are still flushed
	 * every game hour after that.
	 */
	public void gameTimeProcess() {
		gameseconddelay++;
		if (gameseconddelay == 10) {
			gameseconddelay = 0;
			gamesecond++;
			if (gamesecond == 60) {
				gamesecond = 0;
				gameminute++;
				if (gameminute == 60) {
					gameminute = 0;
					gamehour++;
					gamehour = gamehour > 999 ? 999 : gamehour;
					canvas.mapm.flushChest();
				}
			}
		}
	}

	/**
	 * Runs a 9000-call cycle: the merchant appears at 3000, is announced again at 6000, and leaves
	 * at 9000, after which the count starts over.
	 */
	public void shenmishangProcess() {
		shenmishangtime++;
		if (shenmishangtime == 3000) {
			createshenmishoplist();
			// The sprites are only updated when the player is on the merchant's map in game state
			// 3. Otherwise only the message is shown.
			if (canvas.gamestate == 3
					&& shenmishangmapindex == canvas.mapm.mapindex) {
				for (int i = 0; i < canvas.rolem.npcbox.length; i++) {
					if (canvas.rolem.npcbox[i].spritename == 1) {
						canvas.rolem.npcbox[i].setalivestate(1);
						canvas.rolem.npcbox[i].setAction((byte) 7,
								(byte) 0, (byte) 0, 0);
					}
				}
			}
			// This is read after createshenmishoplist, so the map index belongs to the new
			// appearance.
			if (canvas.mapm
					.isAreaOpen(canvas.mapm.mapinareadata[shenmishangmapindex])) {
				canvas.setShenmiWord("神秘商人出现啦！他在"
						+ canvas.mapm.areaName[canvas.mapm.mapinareadata[shenmishangmapindex]]
						+ "。");
			}
		} else if (shenmishangtime == 6000) {
			if (canvas.mapm
					.isAreaOpen(canvas.mapm.mapinareadata[shenmishangmapindex])) {
				canvas.setShenmiWord("神秘商人在"
						+ canvas.mapm.areaName[canvas.mapm.mapinareadata[shenmishangmapindex]]
						+ "，赶快去找他吧！");
			}
		} else if (shenmishangtime == 9000) {
			shenmishangtime = 0;
			if (canvas.gamestate == 3
					&& shenmishangmapindex == canvas.mapm.mapindex) {
				for (int i = 0; i < canvas.rolem.npcbox.length; i++) {
					if (canvas.rolem.npcbox[i].spritename == 1) {
						canvas.rolem.npcbox[i].setAction((byte) 6,
								(byte) 0, (byte) 0, 0);
					}
				}
			}
			// Set to -1 once the merchant leaves.
			shenmishangmapindex = -1;
			canvas.setShenmiWord("神秘商人消失了。");
		}
	}

	public void jianPuUiKeyProcess() {
		// confirm
		if (Control.IsKeyDown(327712)) {
			switch (jianpustate) {
			case 0:
				// commandstate 0 is the command list for an open weapon. commandstate 1 is the
				// text for a weapon that is not open, and confirm only closes it.
				if (iscommand) {
					switch (commandstate) {
					case 0:
						switch (commandindex) {
						case 0:
							jianpustate = 1;
							break;
						case 1:
							weapondetailname = duanzaolist[duanzaoselectedindex];
							// Both the detail and compare screens return to state 3.
							weapondetailreturnstate = 3;
							changeUi(7);
							break;
						case 2:
							compareweaponname = duanzaolist[duanzaoselectedindex];
							playerweaponname = getPlayerWeaponName();
							compareweaponreturnstate = 3;
							changeUi(6);
							break;
						}
						break;
					case 1:
						iscommand = false;
						break;
					}
				} else {
					if (isWeaponOpen(duanzaolist[duanzaoselectedindex])) {
						iscommand = true;
						commandindex = 0;
						commandstate = 0;
						commandlist = jianpucommandlist;
					} else {
						iscommand = true;
						commandindex = 0;
						commandstate = 1;
						commandstrs = canvas.formatword(
								weaponinfo[duanzaolist[duanzaoselectedindex]][2],
								300, 0);
					}
				}
				break;
			}
		// left
		} else if (Control.IsKeyDown(4100)
				|| Control.IsKeyHold(4100, 10)) {
			switch (jianpustate) {
			case 0:
				if (!iscommand
						&& weaponiconkeydata[duanzaoselectedindex][0] > -1) {
					duanzaoselectedindex = weaponiconkeydata[duanzaoselectedindex][0];
					loadweaponimagetime = 0;
					// Any move resets loadweaponimagetime and records the newly selected weapon.
					loadweaponname = duanzaolist[duanzaoselectedindex];
					setWeaponinfo1(duanzaolist[duanzaoselectedindex]);
				}
				break;
			}
		// right
		} else if (Control.IsKeyDown(8448)
				|| Control.IsKeyHold(8448, 10)) {
			switch (jianpustate) {
			case 0:
				if (!iscommand
						&& weaponiconkeydata[duanzaoselectedindex][1] > -1) {
					duanzaoselectedindex = weaponiconkeydata[duanzaoselectedindex][1];
					loadweaponimagetime = 0;
					loadweaponname = duanzaolist[duanzaoselectedindex];
					setWeaponinfo1(duanzaolist[duanzaoselectedindex]);
				}
				break;
			}
		// up
		} else if (Control.IsKeyDown(16400) || Control.IsKeyHold(16400, 10)) {
			switch (jianpustate) {
			case 0:
				// While the box is open, up and down move the command cursor within commandlist.
				if (iscommand) {
					if (commandindex > 0) {
						commandindex--;
					}
				} else {
					if (weaponiconkeydata[duanzaoselectedindex][2] > -1) {
						duanzaoselectedindex = weaponiconkeydata[duanzaoselectedindex][2];
						loadweaponimagetime = 0;
						loadweaponname = duanzaolist[duanzaoselectedindex];
						setWeaponinfo1(duanzaolist[duanzaoselectedindex]);
					}
				}
				break;
			}
		// down
		} else if (Control.IsKeyDown(32832)
				|| Control.IsKeyHold(32832, 10)) {
			switch (jianpustate) {
			case 0:
				if (iscommand) {
					if (commandindex < commandlist.length - 1) {
						commandindex++;
					}
				} else {
					if (weaponiconkeydata[duanzaoselectedindex][3] > -1) {
						duanzaoselectedindex = weaponiconkeydata[duanzaoselectedindex][3];
						loadweaponimagetime = 0;
						loadweaponname = duanzaolist[duanzaoselectedindex];
						setWeaponinfo1(duanzaolist[duanzaoselectedindex]);
					}
				}
				break;
			}
		// back
		} else if (Control.IsKeyDown(131072)) {
			switch (jianpustate) {
			case 0:
				if (iscommand) {
					iscommand = false;
				} else {
					switch (jianpureturnstate) {
					case 0:
						uistate = 1;
						break;
					case 1:
						canvas.changeGameState(canvas.lastgamestate);
						break;
					}
				}
				break;
			case 1:
				jianpustate = 0;
				break;
			}
		}
	}

	public void drawJianPuUi() {
		canvas.drawUIbackground();
		drawMoney();
		switch (jianpustate) {
		case 0:
			drawJianPu(0);
			canvas.drawYes(0, 240);
			canvas.drawNo(320, 240);
			scroll.drawscroll();
			if (iscommand) {
				canvas.drawCommandFrame();
				switch (commandstate) {
				case 0:
					// Command entries are placed 70 pixels apart starting at x 90, matching the
					// cursor.
					canvas.drawUiFrame(17, commandindex * 70 + 90, 102,
							20);
					for (int i = 0; i < commandlist.length; i++) {
						canvas.drawcolorstring(duanzaocommand[commandlist[i]],
								i * 70 + 90, 102, 17, 0xFFFFFF, 0);
					}
					break;
				case 1:
					canvas.drawStringArry(commandstrs, 160, 82,
							17, 0,
							commandstrs.length, 0);
					break;
				}
			}
			break;
		case 1:
			canvas.drawNo(320, 240);
			drawduanzaocailiao();
			break;
		case 2:
			drawJianPu(1);
			canvas.drawYes(0, 240);
			canvas.drawNo(320, 240);
			scroll.drawscroll();
			break;
		}
	}

	public byte getrandomindex(byte[] data) {
		int itemrandom = Util.getARandomInt(100);
		byte index = -1;
		byte temp = 0;
		// data holds (id, weight) pairs. Weights of entries with id above -1 are summed in order
		// until the sum passes the draw, and the even index of that id is returned. If no running
		// sum passes the draw, the result stays -1.
		for (byte i = 0; i < data.length; i += 2) {
			if (data[i] > -1) {
				temp += data[i + 1];
				if (itemrandom < temp) {
					index = i;
					break;
				}
			}
		}
		return index;
	}

	/**
	 * num holds one count per pair in data, which is why it is read at index / 2.
	 */
	public void getcurrentreward(byte[] data, byte[] num) {
		byte index = getrandomindex(data);
		byte itemname = data[index];
		currentrewardmoney = 0;
		currentreward = null;
		currentrewardtype = null;
		// States 0 and 1 give the same item reward, and state 4 gives money instead. Any other
		// state leaves money at 0 and both arrays null.
		if (itemstate[itemname] == 0) {
			currentreward = new byte[2];
			currentrewardtype = new byte[1];
			currentreward[0] = data[index];
			currentreward[1] = num[index / 2];
			currentrewardtype[0] = 0;
		} else if (itemstate[itemname] == 1) {
			currentreward = new byte[2];
			currentrewardtype = new byte[1];
			currentreward[0] = data[index];
			currentreward[1] = num[index / 2];
			currentrewardtype[0] = 0;
		} else if (itemstate[itemname] == 4) {
			currentrewardmoney = getMoney(itemname);
		}
	}

	public void openwdhnandu(int level) {
		// Each level sets its own bit, so levels opened earlier stay open.
		nandustate[3] |= 1 << level;
		settishi("比武大会$5" + minigamenandustr[level] + "$0模式开启", -1, 0);
	}

	public void setwdhguize() {
		StringBuffer strb = new StringBuffer();
		strb.append(minigameinfo[3]);
		scroll.close();
		scroll.setscroll(strb.toString(), 10, 40, 10, 238, 300, 180, -2, 1, 20);
	}

	public void chakanwdhdengji() {
		StringBuffer strb = new StringBuffer("$7当前称号：");
		strb.append("$5" + wdhchenghao[playerminigamelevel[3]] + "$7|");
		strb.append("当前分数：");
		strb.append("$5" + playerminigamescore[3] + "$7|");
		for (int i = 0; i < wdhchenghao.length; i++) {
			strb.append(wdhchenghao[i] + "    " + wdhfenshu[i] + "|");
		}
		scroll.close();
		scroll.setscroll(strb.toString(), 10, 40, 10, 238, 300, 180, -2, 1, 20);
	}

	public void wdhResult() {
		// A loss revives the player with 1 life.
		if (canvas.rolem.playerbox.alivestate == 0) {
			canvas.rolem.playerbox.shengming[0] = 1;
			canvas.rolem.playerbox.setalivestate(1);
			isminigamewin = false;
			setresultinfo3();
		} else {
			isminigamewin = true;
			// The score is added before the result text is built, because the text reads the
			// updated level and ishuodechenghao.
			addwdhfenshu(wdhdefen[wdhnanduindex]);
			setresultinfo3();
			getcurrentreward(wdhrewarddata[wdhdata[wdhnanduindex][changciselectedindex
					+ changcistartindex]],
					wdhrewardnum[wdhdata[wdhnanduindex][changciselectedindex
							+ changcistartindex]]);
			// A win opens the next match in the same difficulty.
			kaiqichangci(wdhnanduindex, changciselectedindex
					+ changcistartindex + 1);
		}
	}

	public void addwdhfenshu(int fenshu) {
		playerminigamescore[3] += fenshu;
		// The score is capped at 99999999.
		playerminigamescore[3] = playerminigamescore[3] > 99999999 ? 99999999
				: playerminigamescore[3];
		ishuodechenghao = false;
		// A single win can raise the title more than once, and each step calls checkmission. The
		// level never goes above 5, so wdhfenshu must have at least 6 entries.
		while ((playerminigamelevel[3] < 5)
				&& (playerminigamescore[3] >= wdhfenshu[playerminigamelevel[3] + 1])) {
			playerminigamelevel[3]++;
			checkmission(6, (byte) 3, playerminigamelevel[3]);
			ishuodechenghao = true;
		}
	}

	public void setresultinfo3() {
		scroll.close();
		StringBuffer strb = new StringBuffer();
		// The title message only holds if addwdhfenshu ran just before. On a loss the flag is not
		// read.
		if (isminigamewin) {
			strb.append("比武胜利。");
			strb.append("获得$5" + wdhdefen[wdhnanduindex] + "$0分，");
			if (ishuodechenghao) {
				strb.append("获得称号$5" + wdhchenghao[playerminigamelevel[3]] + "$0。");
			} else if (playerminigamelevel[3] < 5) {
				strb.append("距离下个称号$5"
						+ wdhchenghao[playerminigamelevel[3] + 1] + "$0还差$5"
						+ (wdhfenshu[playerminigamelevel[3] + 1] - playerminigamescore[3])
						+ "$0分。");
			}
		} else {
			strb.append("$0比武失败。");
			if (playerminigamelevel[3] < 5) {
				strb.append("距离下个称号$5"
						+ wdhchenghao[playerminigamelevel[3] + 1] + "$0还差$5"
						+ (wdhfenshu[playerminigamelevel[3] + 1] - playerminigamescore[3])
						+ "$0分。");
			}
		}
		scroll.setscroll(strb.toString(), 20, 86, 20, 174, 280, 95, -2, 1, 20);
	}

	public void setwdhinfo() {
		StringBuffer strb = new StringBuffer("出场人物：");
		for (int i = 0; i < wdheneymlist[wdhdata[wdhnanduindex][changciselectedindex
				+ changcistartindex]].length; i++) {
			// Slots holding -1 are empty and are skipped.
			if (wdheneymlist[wdhdata[wdhnanduindex][changciselectedindex
					+ changcistartindex]][i] > -1) {
				if (i > 0) {
					strb.append("、");
				}
				strb.append(canvas.rolem.rolename[wdheneymlist[wdhdata[wdhnanduindex][changciselectedindex
						+ changcistartindex]][i]]);
			}
		}
		strb.append("。");
		scroll.setscroll(strb.toString(), 20, 178, 20, 200, 280, 31, -2, 1, 20);
	}
}
