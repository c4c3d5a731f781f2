package src;

import javax.microedition.lcdui.Image;

public class GameLogic implements GameData {
	GameCanvas canvas;
	String commandstr;
	byte mainmissionplan;//主线任务完成计划
	byte mainmissionstate;//主线任务状态
	byte currentmainmissionindex;//当前主线任务索引
	byte[] missionstate;//当前附线任务状态
	byte[] currentmissionindex;//当前附线任务索引
	byte[] missionplan;//附线任务完成进度
	byte npchejiushu;
	byte playerhejiushu;
	boolean ishuodechenghao;
	boolean isminigamewin;
	final String[] minigamenandustr;
	byte[][] missiondata0;

	final byte[][] hejiudata;
	final short[] hejiudefen;
	final String[] minigameinfo;
	final String[] hejiuchenghao;
	final short[] hejiufenshu;
	final byte[][] hejiurewarddata;
	final byte[][] hejiurewardnum;
	byte[][] missiondata1;
	final String[] hejiucommand;

	byte[] playerminigamelevel = new byte[4];
	int hejiustate;
	int hejiuselectedindex;
	int hejiunanduindex;
	int hejiuindex;
	int commandstate;

	int[] playerminigamescore = new int[4];

	Image[] minigameimages;
	Image[] mininumImages;
	short[][] minigameframes;
	short[][] mininumframes;
	short[] minigamemodules;
	short[] mininummodules;
	Scroll scroll;
	boolean iscommand;
	byte[][] minigameactions;
	short[] hejiulastdata;

	public void flushmission() {
		// 整理任务,让null_mission排到最后
		for (int i = 0; i < currentmissionindex.length; i++) {
			for (int j = i; j < currentmissionindex.length; j++) {
				if ((currentmissionindex[j] > -1) && (currentmissionindex[i] == -1)) {
					byte temp = currentmissionindex[i];
					currentmissionindex[i] = currentmissionindex[j];
					currentmissionindex[j] = temp;
				}
			}
		}
	}

	/**
	 * Returns the slot position, not the mission id, or -1 if absent. The byte counter limits the
	 * array to 127 slots.
	 */
	private byte getmissionindex(byte mindex) {
		for (byte i = 0; i < currentmissionindex.length; i++) {
			if (currentmissionindex[i] == mindex) {
				return i;
			}
		}
		return -1;
	}

	public void checkmission(int type, byte name, short num) {
		// Progress fields are bytes, so num is capped at 127 first; without it the (byte) casts
		// below would wrap, e.g. 200 would become -56.
		if (num > 127) {
			num = 127;
		}
		if (currentmainmissionindex > -1) {
			switch (type) {
				case 1:
					if ((mainmissionstate == 1) && (type == missiondata0[currentmainmissionindex][4]) && (name == missiondata0[currentmainmissionindex][5])) {
						mainmissionplan += num;
						if (mainmissionplan >= missiondata0[currentmainmissionindex][6]) {
							mainmissionplan = missiondata0[currentmainmissionindex][6];
							mainmissionstate = 2;
						}
						showMissionPlan(0, currentmainmissionindex);
					}
					break;
				case 2:
					if ((mainmissionstate < 3) && (type == missiondata0[currentmainmissionindex][4]) && (name == missiondata0[currentmainmissionindex][5])) {
						// Types 2 and 4 set absolute progress rather than add to it. A lower value
						// can move a finished mission (state 2) back to 1; state 3 is never
						// touched.
						mainmissionplan = (byte) num;
						if (mainmissionplan < missiondata0[currentmainmissionindex][6]) {
							mainmissionstate = 1;
							showMissionPlan(0, currentmainmissionindex);
						} else {
							// Only the crossing from below the target shows progress, so repeated
							// reports at or over the target don't show it again.
							if (mainmissionstate < 2) {
								showMissionPlan(0, currentmainmissionindex);
							}
							mainmissionplan = missiondata0[currentmainmissionindex][6];
							mainmissionstate = 2;
						}
					}
					break;
				case 3:
					// Type 3 exists only for the main mission and needs num to equal the target
					// exactly.
					if ((mainmissionstate == 1) && (type == missiondata0[currentmainmissionindex][4]) && (name == missiondata0[currentmainmissionindex][5]) && (missiondata0[currentmainmissionindex][6] == num)) {
						mainmissionstate = 2;
					}
					break;
				case 4:
					if ((mainmissionstate < 3) && (type == missiondata0[currentmainmissionindex][4]) && (name == missiondata0[currentmainmissionindex][5])) {
						mainmissionplan = (byte) num;
						if (mainmissionplan < missiondata0[currentmainmissionindex][6]) {
							mainmissionstate = 1;
							showMissionPlan(0, currentmainmissionindex);
						} else {
							if (mainmissionstate < 2) {
								showMissionPlan(0, currentmainmissionindex);
							}
							mainmissionplan = missiondata0[currentmainmissionindex][6];
							mainmissionstate = 2;
						}
					}
					break;
			}
		}
		for (byte i = 0; i < currentmissionindex.length; i++) {
			if (currentmissionindex[i] > -1) {
				switch (type) {
					case 1:
						if ((missionstate[currentmissionindex[i]] == 1) && (missionstate[currentmissionindex[i]] == 1) && (type == missiondata1[currentmissionindex[i]][4]) && (name == missiondata1[currentmissionindex[i]][5])) {
							missionplan[currentmissionindex[i]] += num;
							if (missionplan[currentmissionindex[i]] >= missiondata1[currentmissionindex[i]][6]) {
								missionplan[currentmissionindex[i]] = missiondata1[currentmissionindex[i]][6];
								missionstate[currentmissionindex[i]] = 2;
							}
							showMissionPlan(1, currentmissionindex[i]);
						}
						break;
					case 2:
						if ((missionstate[currentmissionindex[i]] < 3) && (type == missiondata1[currentmissionindex[i]][4]) && (name == missiondata1[currentmissionindex[i]][5])) {
							missionplan[currentmissionindex[i]] = (byte) num;
							if (missionplan[currentmissionindex[i]] < missiondata1[currentmissionindex[i]][6]) {
								missionstate[currentmissionindex[i]] = 1;
								showMissionPlan(1, currentmissionindex[i]);
							} else {
								if (missionstate[currentmissionindex[i]] < 2) {
									showMissionPlan(1, currentmissionindex[i]);
								}
								missionplan[currentmissionindex[i]] = missiondata1[currentmissionindex[i]][6];
								missionstate[currentmissionindex[i]] = 2;
							}
						}
						break;
					case 4:
						if ((missionstate[currentmissionindex[i]] < 3) && (type == missiondata1[currentmissionindex[i]][4]) && (name == missiondata1[currentmissionindex[i]][5])) {
							missionplan[currentmissionindex[i]] = (byte) num;
							if (missionplan[currentmissionindex[i]] < missiondata1[currentmissionindex[i]][6]) {
								missionstate[currentmissionindex[i]] = 1;
								showMissionPlan(1, currentmissionindex[i]);
							} else {
								if (missionstate[currentmissionindex[i]] < 2) {
									showMissionPlan(1, currentmissionindex[i]);
								}
								missionplan[currentmissionindex[i]] = missiondata1[currentmissionindex[i]][6];
								missionstate[currentmissionindex[i]] = 2;
							}
						}
						break;
					case 5:
						// Type 5 ignores name and completes on any num at or above the target.
						if ((missionstate[currentmissionindex[i]] == 1) && (type == missiondata1[currentmissionindex[i]][4]) && (num >= missiondata1[currentmissionindex[i]][6])) {
							missionstate[currentmissionindex[i]] = 2;
							showMissionPlan(1, currentmissionindex[i]);
						}
						break;
					case 6:// 拼酒
						if ((missionstate[currentmissionindex[i]] == 1) && (type == missiondata1[currentmissionindex[i]][4]) && (name == missiondata1[currentmissionindex[i]][5]) && (num == 5)) {
							missionstate[currentmissionindex[i]] = 2;
							showMissionPlan(1, currentmissionindex[i]);
						}
						break;
				}
			}
		}
	}

	/**
	 * Mission rows use [0]/[1] as the map and NPC that offer the mission and [2]/[3] as the map
	 * and NPC for an active or finished one. The main mission uses only [2]/[3].
	 */
	public void drawmissionicon() {
		if (!this.canvas.mapm.isRPGEventPlaying) {
			if (currentmainmissionindex > -1) {
				switch (mainmissionstate) {
					case 1:
						if (missiondata0[currentmainmissionindex][2] == this.canvas.mapm.mapindex) {
							drawmissionicon(this.canvas.rolem.RPGnpcbox[missiondata0[currentmainmissionindex][3]], 0);
						}
						break;
					case 2:
						if (missiondata0[currentmainmissionindex][2] == this.canvas.mapm.mapindex) {
							// 任务完成
							drawmissionicon(this.canvas.rolem.RPGnpcbox[missiondata0[currentmainmissionindex][3]], 1);
						}
						break;
				}
			}
			for (byte i = 0; i < missionstate.length; i++) {
				switch (missionstate[i]) {
					case 0:
						if (missiondata1[i][0] == this.canvas.mapm.mapindex) {
							// 有任务可以领取
							drawmissionicon(this.canvas.rolem.RPGnpcbox[missiondata1[i][1]], 2);
						}
						break;
					case 1:
						if (missiondata1[i][2] == this.canvas.mapm.mapindex) {
							// 任务进行中
							drawmissionicon(this.canvas.rolem.RPGnpcbox[missiondata1[i][3]], 3);
						}
						break;
					case 2:
						if (missiondata1[i][2] == this.canvas.mapm.mapindex) {
							// 任务完成
							drawmissionicon(this.canvas.rolem.RPGnpcbox[missiondata1[i][3]], 4);
						}
						break;
				}
			}
		}
	}

	public void drawmissionicon(int x, int y, int index) {
		this.canvas.drawFrame(this.canvas.missioniconimage, this.canvas.missioniconmodules, this.canvas.missioniconframes, index, x, y, 20);
	}

	public void drawmissionicon(Sprite sp, int index) {
		// Drawn 30 above the sprite, and publiccounter % 2 makes it bob by one pixel each frame.
		this.canvas.drawFrame(this.canvas.missioniconimage, this.canvas.missioniconmodules, this.canvas.missioniconframes, index, sp.spritex + this.canvas.mapm.halftitlesize, sp.spritez - 30 - this.canvas.publiccounter % 2, 20);
	}

	public void drawMissionInRPGmap(int x, int y) {
		if (currentmainmissionindex > -1) {
			switch (mainmissionstate) {
				case 1:
					if (missiondata0[currentmainmissionindex][2] == this.canvas.mapm.mapindex) {
						// Minimap icons use world coordinates scaled by 1/10. For example, spritex
						// 240 plus halftitlesize 16 gives x + 25.
						int tempx = x + ((this.canvas.rolem.RPGnpcbox[missiondata0[currentmainmissionindex][3]].spritex + this.canvas.mapm.halftitlesize) / 10);
						int tempy = y + (this.canvas.rolem.RPGnpcbox[missiondata0[currentmainmissionindex][3]].spritez / 10);
						drawmissionicon(tempx, tempy, 7);
					}
					break;
				case 2:
					if (missiondata0[currentmainmissionindex][2] == this.canvas.mapm.mapindex) {
						// 任务完成
						int tempx = x + ((this.canvas.rolem.RPGnpcbox[missiondata0[currentmainmissionindex][3]].spritex + this.canvas.mapm.halftitlesize) / 10);
						int tempy = y + (this.canvas.rolem.RPGnpcbox[missiondata0[currentmainmissionindex][3]].spritez / 10);
						drawmissionicon(tempx, tempy, 8);
					}
					break;
			}
		}
		for (byte i = 0; i < missionstate.length; i++) {
			switch (missionstate[i]) {
				case 0:
					if (missiondata1[i][0] == this.canvas.mapm.mapindex) {
						// 有新任务领取
						int tempx = x + ((this.canvas.rolem.RPGnpcbox[missiondata1[i][1]].spritex + this.canvas.mapm.halftitlesize) / 10);
						int tempy = y + (this.canvas.rolem.RPGnpcbox[missiondata1[i][1]].spritez / 10);
						drawmissionicon(tempx, tempy, 9);
					}
					break;
				case 1:
					if (missiondata1[i][2] == this.canvas.mapm.mapindex) {
						// 任务进行中
						int tempx = x + ((this.canvas.rolem.RPGnpcbox[missiondata1[i][3]].spritex + this.canvas.mapm.halftitlesize) / 10);
						int tempy = y + (this.canvas.rolem.RPGnpcbox[missiondata1[i][3]].spritez / 10);
						drawmissionicon(tempx, tempy, 10);
					}
					break;
				case 2:
					if (missiondata1[i][2] == this.canvas.mapm.mapindex) {
						// 任务完成
						int tempx = x + ((this.canvas.rolem.RPGnpcbox[missiondata1[i][3]].spritex + this.canvas.mapm.halftitlesize) / 10);
						int tempy = y + (this.canvas.rolem.RPGnpcbox[missiondata1[i][3]].spritez / 10);
						drawmissionicon(tempx, tempy, 11);
					}
					break;
			}
		}
	}

	public void inithejiu() {
		// Layout: [0] opponent NPC index, [1..3] its x, z and facing, [4..6] the player's x, z and
		// facing, all taken before restartMiniGame0 runs.
		hejiulastdata = new short[7];
		hejiulastdata[0] = hejiudata[hejiuindex][0];
		hejiulastdata[1] = this.canvas.rolem.RPGnpcbox[hejiudata[hejiuindex][0]].spritex;
		hejiulastdata[2] = this.canvas.rolem.RPGnpcbox[hejiudata[hejiuindex][0]].spritez;
		hejiulastdata[3] = this.canvas.rolem.RPGnpcbox[hejiudata[hejiuindex][0]].npcface;
		hejiulastdata[4] = this.canvas.rolem.RPGplayerbox.spritex;
		hejiulastdata[5] = this.canvas.rolem.RPGplayerbox.spritez;
		hejiulastdata[6] = this.canvas.rolem.RPGplayerbox.roleface;
		restartMiniGame0();
	}

	public void sethejiuguize() {
		StringBuffer strb = new StringBuffer();
		strb.append(minigameinfo[1]);
		this.scroll.close();
		this.scroll.setscroll(strb.toString(), 10, 40, 10, 238, 300, 180, -2, 1, 20);
	}

	public void chakanhejiudengji() {
		StringBuffer strb = new StringBuffer("$7当前称号：");
		strb.append("$5" + hejiuchenghao[playerminigamelevel[0]] + "$7|");
		strb.append("当前分数：");
		strb.append("$5" + playerminigamescore[0] + "$7|");
		// Lists every title with its threshold, one per line, using the same | separator as above.
		for (int i = 0; i < hejiuchenghao.length; i++) {
			strb.append(hejiuchenghao[i] + "    " + hejiufenshu[i] + "|");
		}
		this.scroll.close();
		this.scroll.setscroll(strb.toString(), 10, 40, 10, 238, 300, 180, -2, 1, 20);
	}

	public void hejiuUiKeyProcess() {
		// hejiustate: 0 menu, 1 rules, 2 titles, 3 difficulty choice. In state 3, iscommand marks
		// the locked-difficulty message. Confirm or back dismiss it, and up/down are ignored while
		// it shows.
		if (Control.IsKeyDown(327712)) {// 确认
			switch (hejiustate) {
				case 0:
					switch (hejiuselectedindex) {
						case 0:// 拼酒
							hejiustate = 3;
							break;
						case 1:// 规则
							hejiustate = 1;
							sethejiuguize();
							break;
						case 2:// 称号
							hejiustate = 2;
							chakanhejiudengji();
							break;
					}
					break;
				case 3:
					if (iscommand) {
						iscommand = false;
					} else {
						if (isnandukaiqi(0, hejiunanduindex)) {
							canvas.startSwitchScrren(0, (byte) 13, 0);
						} else {
							iscommand = true;
							this.commandstate = 0;
							// Difficulty i is reported as needing title i.
							this.commandstr = "需要" + hejiuchenghao[hejiunanduindex] + "称号";
						}
					}
					break;
			}
		} else if ((Control.IsKeyDown(4100)) || (Control.IsKeyHold(4100, 10))) {// 上
			switch (hejiustate) {
				case 0:
					hejiuselectedindex--;
					// Wraps around. Moving up from the first row selects the last one.
					hejiuselectedindex = (byte) (hejiuselectedindex < 0 ? hejiucommand.length - 1 : hejiuselectedindex);
					break;
				case 3:
					if (!iscommand) {
						hejiunanduindex--;
						hejiunanduindex = (byte) (hejiunanduindex < 0 ? minigamenandustr.length - 1 : hejiunanduindex);
					}
					break;
			}
		} else if ((Control.IsKeyDown(8448)) || (Control.IsKeyHold(8448, 10))) {// 下
			switch (hejiustate) {
				case 0:
					hejiuselectedindex++;
					hejiuselectedindex = (byte) (hejiuselectedindex > hejiucommand.length - 1 ? 0 : hejiuselectedindex);
					break;
				case 3:
					if (!iscommand) {
						hejiunanduindex++;
						hejiunanduindex = (byte) (hejiunanduindex > minigamenandustr.length - 1 ? 0 : hejiunanduindex);
					}
					break;
			}
		} else if (Control.IsKeyDown(131072)) {// 返回
			switch (hejiustate) {
				case 0:
					this.canvas.changeGameState(2);
					break;
				case 1:
					hejiustate = 0;
					break;
				case 2:
					hejiustate = 0;
					break;
				case 3:
					if (iscommand) {
						iscommand = false;
					} else {
						hejiustate = 0;
					}
					break;
			}
		}
	}

	public void drawhejiuUi() {
		canvas.drawVillage();
		canvas.drawMenuFrame();
		int color;
		switch (hejiustate) {
			case 0:
				canvas.drawcolorstring("确定", 18, 194, 36, 0xffffff, 0);
				canvas.drawcolorstring("返回", 302, 194, 40, 0xffffff, 0);
				// The selection frame follows the same 31-pixel row pitch as the command list
				// starting at 70. Difficulty rows use a 25-pixel pitch from 67.
				canvas.drawUiFrame(31, 160, hejiuselectedindex * 31 + 70, 20);
				for (int i = 0; i < hejiucommand.length; i++) {
					canvas.drawcolorstring(hejiucommand[i], 160, 70 + i * 31, 17, 0xffffff, 0);
				}
				break;
			case 1:
				canvas.drawUIbackground();
				canvas.drawNo(320, 240);
				canvas.drawcolorstring("拼酒规则", 160, 28, 33, 0xffffff, 0);
				scroll.drawscroll();
				break;
			case 2:
				canvas.drawUIbackground();
				canvas.drawNo(320, 240);
				canvas.drawcolorstring("拼酒称号", 160, 28, 33, 0xffffff, 0);
				scroll.drawscroll();
				break;
			case 3:
				canvas.drawcolorstring("是", 18, 194, 36, 0xffffff, 0);
				canvas.drawcolorstring("否", 302, 194, 40, 0xffffff, 0);
				canvas.drawUiFrame(31, 160, hejiunanduindex * 25 + 67, 20);
				for (int i = 0; i < minigamenandustr.length; i++) {
					if (isnandukaiqi(0, i)) {
						color = 0xffffff;
					} else {
						// Locked difficulties are drawn in red but can still be selected.
						color = 0xff5050;
					}
					canvas.drawcolorstring(minigamenandustr[i], 160, 67 + i * 25, 17, color, 0);
				}
				if (iscommand) {
					canvas.drawCommandFrame();
					canvas.drawcolorstring(commandstr, 160, 102, 17, 0xffffff, 0);
				}
		}
	}

	public void addhejiufenshu() {//增加分数
		playerminigamescore[0] += hejiudefen[hejiunanduindex];
		// The score is capped at 99999999, the largest eight-digit value.
		playerminigamescore[0] = playerminigamescore[0] > 99999999 ? 99999999 : playerminigamescore[0];
		ishuodechenghao = false;

		// One win can cross several thresholds, so this loops. hejiufenshu[k] is the minimum score
		// for title k and 5 is the top level, so hejiufenshu needs at least six entries. Each step
		// reports the new level as num to checkmission type 6, which completes a side mission only
		// when the level reaches 5.
		while ((playerminigamelevel[0] < 5) && (playerminigamescore[0] >= hejiufenshu[playerminigamelevel[0] + 1])) {
			playerminigamelevel[0]++;
			checkmission(6, (byte) 0, playerminigamelevel[0]);
			ishuodechenghao = true;
		}
		kaiqinandu(0, playerminigamelevel[0]);
	}

	public void miniGame0Result() {
		// A tie counts as a win. Both actors are reset with setAction before the winner alone gets
		// actionIndex 7.
		if (playerhejiushu >= npchejiushu) {
			isminigamewin = true;
			canvas.rolem.RPGplayerbox.setAction((byte) 0, (byte) 0, (byte) 0);
			canvas.rolem.RPGplayerbox.actionIndex = 7;
			canvas.rolem.RPGnpcbox[hejiudata[hejiuindex][0]].setAction((byte) 0, (byte) 0, (byte) 0);
			// The score and title must be updated before setresultinfo0, which reads
			// ishuodechenghao and the new score.
			addhejiufenshu();
			setresultinfo0();
			getcurrentreward(hejiurewarddata[hejiunanduindex], hejiurewardnum[hejiunanduindex]);
		} else {
			isminigamewin = false;
			canvas.rolem.RPGplayerbox.setAction((byte) 0, (byte) 0, (byte) 0);
			canvas.rolem.RPGnpcbox[hejiudata[hejiuindex][0]].setAction((byte) 0, (byte) 0, (byte) 0);
			canvas.rolem.RPGnpcbox[hejiudata[hejiuindex][0]].actionIndex = 7;
			setresultinfo0();
		}
	}

	public void setresultinfo0() {
		this.scroll.close();
		StringBuffer strb = new StringBuffer();
		if (isminigamewin) {
			strb = new StringBuffer("获得$5");
			strb.append(hejiudefen[hejiunanduindex] + "$0分。");
			if (ishuodechenghao) {
				strb.append("获得称号$5" + hejiuchenghao[playerminigamelevel[0]] + "$0。");
			} else {
				if (playerminigamelevel[0] < 5) {
					// Remaining points equal the next threshold minus the score, e.g. 500 - 320 =
					// 180. At level 5 nothing is added, so a loss at the top level leaves the text
					// empty.
					strb.append("距离下个称号$5" + hejiuchenghao[playerminigamelevel[0] + 1] + "$0还差$5" + (hejiufenshu[playerminigamelevel[0] + 1] - playerminigamescore[0]) + "$0分。");
				}
			}
		} else {
			if (playerminigamelevel[0] < 5) {
				strb.append("距离下个称号$5" + hejiuchenghao[playerminigamelevel[0] + 1] + "$0还差$5" + (hejiufenshu[playerminigamelevel[0] + 1] - playerminigamescore[0]) + "$0分。");
			}
		}
		this.scroll.setscroll(strb.toString(), 20, 86, 20, 174, 280, 95, -2, 1, 20);
	}

	public void loadMiniGame() {
		// -1 means this map has no mini game. Value 3 uses the forge UI instead of act data.
		if (canvas.mapm.RPGmapminigamedata[canvas.mapm.mapindex] > -1) {
			if (canvas.mapm.RPGmapminigamedata[canvas.mapm.mapindex] == 3) {// 锻造
				initDuanzaoUi();
			} else {
				// Each readActData overwrites Util.modules/frames, so every result is copied out
				// before the next read, and clearActdata runs only after both reads.
				Util.readActData("/data/minigame10.data");
				mininummodules = Util.modules;
				mininumframes = Util.frames;
				Util.readActData("/data/minigame" + canvas.mapm.RPGmapminigamedata[canvas.mapm.mapindex] + ".data");
				minigamemodules = Util.modules;
				minigameframes = Util.frames;
				minigameactions = Util.actions;
				Util.clearActdata();
				mininumImages = new Image[1];
				mininumImages[0] = Util.createImage1("/ui/minigame10.png");
				// Game 0 alone uses two sheets, minigame00.png and minigame01.png.
				if (canvas.mapm.RPGmapminigamedata[canvas.mapm.mapindex] == 0) {
					minigameimages = new Image[2];
					for (int i = 0; i < minigameimages.length; i++) {
						minigameimages[i] = Util.createImage1("/ui/minigame0" + i + ".png");
					}
				} else {
					minigameimages = new Image[1];
					minigameimages[0] = Util.createImage1("/ui/minigame" + canvas.mapm.RPGmapminigamedata[canvas.mapm.mapindex] + ".png");
				}
			}
		}
	}
}
