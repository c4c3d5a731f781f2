package src;
import javax.microedition.lcdui.Image;

public class GameLogic implements GameData {
	
	
	byte duanzaotime;// 锻造计时器
	short duanzaolastcamerax, duanzaolastcameray;
	GameCanvas canvas;// 游戏主类
	byte uistate, loadweaponimagetime, duanzaoreturnstate;
	byte compareweaponreturnstate, weapondetailreturnstate;
	byte compareweaponname, weapondetailname, changeweaponimagetime;
	int money = 0;
	String[][] iteminfo, weaponinfo;
	byte[] commandlist;
	final String[] duanzaocommand;
	final byte[] duanzaocommandlist;
	int commandstate, commandindex;
	String commandstr;
	boolean iscommand;
	final byte[] cailiaoshoplist, shoplist, suishenshoplist;
	byte[][] shenmishopbox, currentshopbox, itemboxdata;
	int currentshopitemnum, shenmishopitemnum, shoptypeselectedindex,
			saleshopstartindex, saleshopselectedindex, shopstartindex,
			shopselectedindex;
	int[] currentitemprice;
	short[][] itemdata;
	short[] weaponTotal, itemTotal;
	final byte[] itemstate, itemlevel, weaponlevel;
	final short[] weaponprice;
	Scroll scroll;
	Image[] minigameimages;
	final byte[][] weaponiconkeydata;
	short[][] minigameframes;
	short[] minigamemodules;
	byte qiangzhiduanzao, loadweaponname, weaponactframeindex, playerweaponname;
	int changeweaponindex, duanzaostate, duanzaoselectedindex;
	final byte[] duanzaolist;
	final byte[][] duanzaotiaojian, duanzaocailiao, duanzaocailiaonum;

	/**
	 * Handles input for the forge screen. State 2 is the timed forging run driven by drawduanzao,
	 * so every key is ignored until it moves on to state 3.
	 */
	private void duanzaoKeyProcess() {
		if (duanzaostate == 2)
			return;
		// 确认键
		if (Control.IsKeyDown(327712)) {
			switch (duanzaostate) {
			case 0:
				if (!iscommand) {
					// While a forced forge is pending (qiangzhiduanzao > -1), only that weapon can
					// open the command menu. Any other selection just shows a hint.
					if (qiangzhiduanzao > -1) {
						if (duanzaoselectedindex == qiangzhiduanzao) {
							iscommand = true;
							commandindex = 0;
							commandstate = 0;
							commandlist = duanzaocommandlist;
						} else {
							settishi("赶快锻造"
									+ weaponinfo[qiangzhiduanzao][0]
									+ "吧！", -1, 0);
						}
					} else if (isWeaponOpen(duanzaolist[duanzaoselectedindex])) {
						iscommand = true;
						commandindex = 0;
						commandstate = 0;
						commandlist = duanzaocommandlist;
					} else {
						// A weapon that is not open still opens the command frame, but in message
						// mode (commandstate 1), where the next confirm only closes it.
						iscommand = true;
						commandindex = 0;
						commandstate = 1;
						commandstr = "武器未开启。";
					}
				} else {
					// commandindex selects the entry in commandlist. Entry 0 goes to the materials
					// page, entry 1 to weapon details and entry 2 to the weapon comparison. Both
					// of the latter return here via returnstate 1.
					switch (commandstate) {
					case 0:
						switch (commandindex) {
						case 0:
							duanzaostate = 1;
							iscommand = false;
							break;
						case 1:
							weapondetailname = duanzaolist[duanzaoselectedindex];
							weapondetailreturnstate = 1;
							changeUi(7);
							break;
						case 2:
							compareweaponname = duanzaolist[duanzaoselectedindex];
							playerweaponname = getPlayerWeaponName();
							compareweaponreturnstate = 1;
							changeUi(6);
							break;
						}
						break;
					case 1:
						iscommand = false;
						break;
					}
				}
				break;
			case 1:
				if (!iscommand) {
					// The checks run in this order: materials, then money, then free weapon slots.
					// Only the first failure is reported, as a message the next confirm dismisses.
					if (!checkcailiao(duanzaolist[duanzaoselectedindex])) {
						iscommand = true;
						commandstate = 1;
					} else if (money < weaponprice[duanzaolist[duanzaoselectedindex]]) {
						iscommand = true;
						commandstate = 1;
						commandstr = "元宝不够。";
					} else if (!checkWeaponbox(duanzaolist[duanzaoselectedindex])) {
						iscommand = true;
						commandstate = 1;
						commandstr = "武器包位不足。";
					} else {
						iscommand = true;
						commandstate = 0;
						commandstr = "确定锻造吗？";
					}
				} else {
					switch (commandstate) {
					case 0:
						duanzao(false);
						break;
					case 1:
						iscommand = false;
						break;
					}
				}
				break;
			// The forged-weapon screen takes one confirm and then asks whether to equip.
			case 3:
				duanzaostate = 4;
				iscommand = true;
				commandstate = 0;
				commandstr = "是否装备武器?";
				weaponactframeindex = 0;
				break;
			case 4:
				if (iscommand) {
					switch (commandstate) {
					// Starting the equip step hands control to drawduanzao, which switches
					// commandstate from 5 to 2 once changeweaponimagetime reaches 2.
					case 0:
						commandstate = 5;
						changeweaponimagetime = 0;
						break;
					case 2:
						iscommand = false;
						duanzaostate = 0;
						// A returnstate of 1 leaves the forge for the previous game state. Any
						// other value stays in the forge UI at state 0.
						switch (duanzaoreturnstate) {
						case 1:
							canvas.changeGameState(canvas.lastgamestate);
							break;
						}
						break;
					}
				}
				break;
			}
		} else if (Control.IsKeyDown(4100)
				|| Control.IsKeyHold(4100, 10)) {
			switch (duanzaostate) {
			case 0:
				if (!iscommand) {
					// Each weaponiconkeydata row holds the neighbour index for each of the four
					// keys in columns 0 to 3. A value of -1 means there is no neighbour in that
					// direction, so the selection stays put.
					if (weaponiconkeydata[duanzaoselectedindex][0] > -1) {
						duanzaoselectedindex = weaponiconkeydata[duanzaoselectedindex][0];
						loadweaponimagetime = 0;
						loadweaponname = duanzaolist[duanzaoselectedindex];
						setWeaponinfo1(duanzaolist[duanzaoselectedindex]);
					}
				}
				break;
			}
		} else if (Control.IsKeyDown(8448)
				|| Control.IsKeyHold(8448, 10)) {
			switch (duanzaostate) {
			case 0:
				if (!iscommand) {
					if (weaponiconkeydata[duanzaoselectedindex][1] > -1) {
						duanzaoselectedindex = weaponiconkeydata[duanzaoselectedindex][1];
						loadweaponimagetime = 0;
						loadweaponname = duanzaolist[duanzaoselectedindex];
						setWeaponinfo1(duanzaolist[duanzaoselectedindex]);
					}
				}
				break;
			}
		} else if (Control.IsKeyDown(16400)
				|| Control.IsKeyHold(16400, 10)) {
			switch (duanzaostate) {
			case 0:
				if (!iscommand) {
					if (weaponiconkeydata[duanzaoselectedindex][2] > -1) {
						duanzaoselectedindex = weaponiconkeydata[duanzaoselectedindex][2];
						loadweaponimagetime = 0;
						loadweaponname = duanzaolist[duanzaoselectedindex];
						setWeaponinfo1(duanzaolist[duanzaoselectedindex]);
					}
				} else {
					// With a menu open, this key pair moves the cursor within
					// 0..commandlist.length-1 instead of changing the selection.
					if (commandindex > 0)
						commandindex--;
				}
				break;
			}
		} else if (Control.IsKeyDown(32832)
				|| Control.IsKeyHold(32832, 10)) {
			switch (duanzaostate) {
			case 0:
				if (!iscommand) {
					if (weaponiconkeydata[duanzaoselectedindex][3] > -1) {
						duanzaoselectedindex = weaponiconkeydata[duanzaoselectedindex][3];
						loadweaponimagetime = 0;
						loadweaponname = duanzaolist[duanzaoselectedindex];
						setWeaponinfo1(duanzaolist[duanzaoselectedindex]);
					}
				} else {
					if (commandindex < commandlist.length - 1)
						commandindex++;
				}
				break;
			}
		// 返回键
		} else if (Control.IsKeyDown(131072)) {
			switch (duanzaostate) {
			case 0:
				if (!iscommand) {
					// A pending forced forge also blocks leaving the screen.
					if (qiangzhiduanzao > -1) {
						settishi("赶快锻造"
								+ weaponinfo[qiangzhiduanzao][0]
								+ "吧！", -1, 0);
					} else {
						switch (duanzaoreturnstate) {
						case 0:
							uistate = 13;
							break;
						case 1:
							canvas.changeGameState(canvas.lastgamestate);
							break;
						}
					}
				} else {
					iscommand = false;
				}
				break;
			case 1:
				if (!iscommand) {
					duanzaostate = 0;
				} else {
					iscommand = false;
				}

				break;
			// Backing out of the equip prompt skips equipping but exits exactly as the "done" path
			// in confirm does.
			case 4:
				iscommand = false;
				duanzaostate = 0;
				switch (duanzaoreturnstate) {
				case 1:
					canvas.changeGameState(canvas.lastgamestate);
					break;
				}
				break;
			}
		}
	}

	/**
	 * Draws the forge screen. Some states are also advanced here, so the drawing runs once per
	 * frame as the forge's timer.
	 */
	private void drawduanzao() {
		switch (duanzaostate) {
		case 0:
			drawJianPu(0);
			drawMoney();
			canvas.drawYes(0, 240);
			canvas.drawNo(320, 240);
			scroll.drawscroll();
			if (iscommand) {
				canvas.drawCommandFrame();
				switch (commandstate) {
				case 0:
					canvas.drawUiFrame(17, 90 + commandindex * 70, 102, 20);
					for (int i = 0; i < commandlist.length; i++) {
						canvas.drawcolorstring(duanzaocommand[commandlist[i]],
								90 + i * 70, 102, 17, 16777215, 0);
					}
					break;
				case 1:
					canvas.drawcolorstring(commandstr, 160, 102, 17, 16777215,
							0);
					break;
				case 5:
					// At 4 the loading finishes and the materials page (state 1) opens.
					if (loadweaponimagetime == 4) {
						duanzaostate = 1;
						iscommand = false;
					}
					// The bar fills to 50 px over 4 steps. At step 2 this is 2*100/4 = 50, then
					// 50*50/100 = 25 px.
					int w = loadweaponimagetime * 100 / 4 * 50 / 100;
					canvas.fillRect(0x3c171c, 100, 150, w, 2);
					canvas.drawRect(0x3c171c, 98, 148, 54, 5);
					break;
				}
			}
			// Drawn again after the command frame, so the money display ends up above it.
			drawMoney();
			break;
		case 1:
			canvas.drawUIbackground();
			drawMoney();
			canvas.drawMake(0, 240);
			canvas.drawNo(320, 240);
			drawduanzaocailiao();
			if (iscommand) {
				canvas.drawCommandFrame();
				switch (commandstate) {
				case 0:
				case 1:
					canvas.drawcolorstring(commandstr, 160, 102, 17, 16777215,
							0);
					break;
				}
			}
			drawMoney();
			break;
		case 2:
			canvas.drawVillage();
			canvas.drawModule(minigameimages, minigamemodules, 7, 0, 0, 0x11,
					0, 160, 140);
			// The bar fills to 160 px over 30 frames. At frame 15 this is 15*100/30 = 50, then
			// 50*160/100 = 80 px. The clip limits how much of module 8 is shown, and it must be
			// reset to the full 320x240 afterwards.
			int w = duanzaotime * 100 / 30 * 160 / 100;
			canvas.g.setClip(80, 143, w, 14);
			canvas.drawModule(minigameimages, minigamemodules, 8, 0, 0, 0x11,
					0, 160, 143);
			canvas.g.setClip(0, 0, 320, 240);

			canvas.drawcolorstring("锻造中……", 160, 135, 0x21, 0xffffff, 0);
			// duanzaotime stops at 30, so the byte never overflows. This branch clears the forced
			// forge, grants the weapon and restores the camera saved before forging.
			if (duanzaotime == 30) {
				qiangzhiduanzao = -1;
				duanzaostate = 3;
				duanzao(duanzaolist[duanzaoselectedindex]);
				weaponactframeindex = 0;
				canvas.rolem.RPGnpcbox[1].setalivestate(0);
				canvas.camera.camerax = duanzaolastcamerax;
				canvas.camera.cameray = duanzaolastcameray;
				canvas.camera.setCameraPos();
			} else {
				duanzaotime++;
			}
			break;
		case 3:
			canvas.drawFrame(minigameimages, minigamemodules, minigameframes,
					canvas.publiccounter % 3, 160, 120, 20);
			drawWeapon(38, 160, 140, false);
			canvas.drawcolorstring(
					weaponinfo[duanzaolist[duanzaoselectedindex]][0],
					160,
					145,
					17,
					canvas.colorlist[weaponlevel[duanzaolist[duanzaoselectedindex]]],
					0);
			canvas.drawcolorstring("点击屏幕继续", 160, 220, 33, 16777215, 0);
			break;
		case 4:
			canvas.drawFrame(minigameimages, minigamemodules, minigameframes,
					canvas.publiccounter % 3, 160, 120, 20);
			drawWeapon(38, 160, 140, false);
			canvas.drawcolorstring(
					weaponinfo[duanzaolist[duanzaoselectedindex]][0],
					160,
					145,
					17,
					canvas.colorlist[weaponlevel[duanzaolist[duanzaoselectedindex]]],
					0);
			if (iscommand) {
				canvas.drawCommandFrame();
				switch (commandstate) {
				case 0:
					canvas.drawcolorstring(commandstr, 160, 82, 17, 16777215, 0);
					canvas.drawcolorstring("是", 18, 152, 36, 16777215, 0);
					canvas.drawcolorstring("否", 302, 152, 40, 16777215, 0);
					break;
				case 2:
					canvas.drawcolorstring(commandstr, 160, 102, 17, 16777215,
							0);
					canvas.drawcolorstring("点击屏幕继续", 160, 220, 33, 16777215, 0);
					break;
				case 5:
					// changeWeapon is called on every frame while commandstate is 5.
					changeWeapon(changeweaponindex);

					// The bar reaches 50 px over 2 steps. At step 1 this is 1*100/2 = 50, then
					// 50*50/100 = 25 px.
					int w1 = changeweaponimagetime * 100 / 2 * 50 / 100;
					canvas.fillRect(0x3c171c, 140, 112, w1, 2);
					canvas.drawRect(0x3c171c, 138, 110, 54, 5);
					if (changeweaponimagetime == 2) {
						commandstate = 2;
						commandstr = "装备成功。";
					}
					break;
				}
			}
			break;
		}
	}

	/**
	 * Lists the selected weapon's materials, required weapons and price. Rows are 22 px apart
	 * starting at y=40, and red (0xff5050) marks any amount the player lacks.
	 */
	public void drawduanzaocailiao() {
		drawWeaponicon(duanzaolist[duanzaoselectedindex], 40, 2);
		canvas.drawcolorstring(
				weaponinfo[duanzaolist[duanzaoselectedindex]][0],
				70, 27, 36,
				canvas.colorlist[weaponlevel[duanzaolist[duanzaoselectedindex]]], 0);
		int tempy = 40;
		if (duanzaocailiao[duanzaolist[duanzaoselectedindex]].length > 0) {
			canvas.drawString("需要素材：", 10, tempy, 20, 0);
			for (int i = 0; i < duanzaocailiao[duanzaolist[duanzaoselectedindex]].length; i++) {
				int color = 0;
				if (itemTotal[duanzaocailiao[duanzaolist[duanzaoselectedindex]][i]] < duanzaocailiaonum[duanzaolist[duanzaoselectedindex]][i]) {
					color = 0xff5050;
				}
				canvas.drawcolorstring(
						iteminfo[duanzaocailiao[duanzaolist[duanzaoselectedindex]][i]][0],
						90,
						tempy,
						20,
						canvas.colorlist[itemlevel[duanzaocailiao[duanzaolist[duanzaoselectedindex]][i]]],
						0);
				canvas.drawString(
						""
								+ duanzaocailiaonum[duanzaolist[duanzaoselectedindex]][i],
						190, tempy, 20, 0);
				canvas.drawString("拥有", 222, tempy, 20, 0);
				canvas.drawString("" + itemTotal[duanzaocailiao[duanzaolist[duanzaoselectedindex]][i]],
						270, tempy, 20, color);
				tempy += 22;
			}
		}
		if (duanzaotiaojian[duanzaolist[duanzaoselectedindex]].length > 0) {
			canvas.drawString("锻造条件：", 10, tempy, 20, 0);
			for (int i = 0; i < duanzaotiaojian[duanzaolist[duanzaoselectedindex]].length; i++) {
				int color = 0;
				// Each required weapon counts as met when at least one is held, which matches the
				// fixed "1" drawn below.
				if (weaponTotal[duanzaotiaojian[duanzaolist[duanzaoselectedindex]][i]] < 1) {
					color = 0xff5050;
				}
				canvas.drawcolorstring(
						weaponinfo[duanzaotiaojian[duanzaolist[duanzaoselectedindex]][i]][0],
						90,
						tempy,
						20,
						canvas.colorlist[weaponlevel[duanzaotiaojian[duanzaolist[duanzaoselectedindex]][i]]],
						0);
				canvas.drawString("" + 1, 190, tempy, 20, 0);
				canvas.drawString("拥有", 222, tempy, 20, 0);
				canvas.drawString(
						""
								+ weaponTotal[duanzaotiaojian[duanzaolist[duanzaoselectedindex]][i]],
						270, tempy, 20, color);
				tempy += 22;
			}
		}

		int color = 0;
		if (money < weaponprice[duanzaolist[duanzaoselectedindex]]) {
			color = 0xff5050;
		}
		canvas.drawString("需要元宝："
				+ weaponprice[duanzaolist[duanzaoselectedindex]], 225, 7, 17,
				color);
	}

	public void initDuanzaoUi() {
		// Util.modules and Util.frames must be read before Util.clearActdata is called.
		Util.readActData("/data/duanzao.data");
		minigamemodules = Util.modules;
		minigameframes = Util.frames;
		Util.clearActdata();
		minigameimages = new Image[1];
		minigameimages[0] = Util.createImage1("/ui/duanzao.png");
	}

	private void initshoplist() {
		// Each row holds an item id and a stock count. A stock of -1 means the count is not
		// tracked for that item.
		currentshopbox = new byte[shoplist.length][2];
		initprice(0);
		currentshopitemnum = currentshopbox.length;

		for (int i = 0; i < currentshopbox.length; i++) {
			currentshopbox[i][0] = shoplist[i];
			currentshopbox[i][1] = -1;
			// Only items with itemstate 1 have a sale total. Sold-out rows get id -1 and are not
			// counted in currentshopitemnum.
			if (itemstate[currentshopbox[i][0]] == 1) {
				currentshopbox[i][1] = getsaletotal(currentshopbox[i][0]);
				if (currentshopbox[i][1] == 0) {
					currentshopbox[i][0] = -1;
					currentshopitemnum--;
				}
			}
		}
		flushShopBox(currentshopbox);
		shoptypeselectedindex = 0;
		shopselectedindex = 0;
		shopstartindex = 0;
		saleshopselectedindex = 0;
		saleshopstartindex = 0;
		// shoptypeselectedindex was just set to 0, so only case 0 runs here. It reads row 0, so
		// the list must not be empty.
		switch (shoptypeselectedindex) {
		case 0:
			setIteminfo(currentshopbox[shopstartindex + shopselectedindex][0]);
			break;
		case 1:
			setIteminfo(itemboxdata[saleshopstartindex + saleshopselectedindex][0]);
			break;
		}
	}

	private void initsuishenshoplist() {
		currentshopbox = new byte[suishenshoplist.length][2];
		initprice(2);
		currentshopitemnum = currentshopbox.length;

		for (int i = 0; i < currentshopbox.length; i++) {
			currentshopbox[i][0] = suishenshoplist[i];
			currentshopbox[i][1] = -1;
			if (itemstate[currentshopbox[i][0]] == 1) {
				currentshopbox[i][1] = getsaletotal(currentshopbox[i][0]);
				if (currentshopbox[i][1] == 0) {
					currentshopbox[i][0] = -1;
					currentshopitemnum--;
				}
			}
		}
		flushShopBox(currentshopbox);
		shoptypeselectedindex = 0;
		shopselectedindex = 0;
		shopstartindex = 0;
		saleshopselectedindex = 0;
		saleshopstartindex = 0;
		switch (shoptypeselectedindex) {
		case 0:
			setIteminfo(currentshopbox[shopstartindex + shopselectedindex][0]);
			break;
		case 1:
			setIteminfo(itemboxdata[saleshopstartindex + saleshopselectedindex][0]);
			break;
		}
	}

	/**
	 * index picks the price column of itemdata. Column 0 is used by the normal and material shops,
	 * 1 by the shenmi shop and 2 by the suishen shop.
	 */
	public void initprice(int index) {
		currentitemprice = new int[itemdata.length];
		for (int i = 0; i < currentitemprice.length; i++) {
			currentitemprice[i] = itemdata[i][index];
		}
	}

	private void initcailiaoshoplist() {
		// Material shop rows are never stock-limited, so no sale totals are fetched and no
		// flushShopBox call is made.
		currentshopbox = new byte[cailiaoshoplist.length][2];

		initprice(0);
		currentshopitemnum = currentshopbox.length;

		for (int i = 0; i < currentshopbox.length; i++) {
			currentshopbox[i][0] = cailiaoshoplist[i];
			currentshopbox[i][1] = -1;
		}
		shoptypeselectedindex = 0;
		shopselectedindex = 0;
		shopstartindex = 0;
		saleshopselectedindex = 0;
		saleshopstartindex = 0;

		switch (shoptypeselectedindex) {
		case 0:
			setIteminfo(currentshopbox[shopstartindex + shopselectedindex][0]);
			break;
		case 1:
			setIteminfo(itemboxdata[saleshopstartindex + saleshopselectedindex][0]);
			break;
		}
	}

	private void initshenmishoplist() {
		// This shares the shenmishopbox array rather than copying it, so any change made through
		// currentshopbox also changes shenmishopbox.
		currentshopbox = shenmishopbox;
		initprice(1);
		currentshopitemnum = shenmishopitemnum;
		shoptypeselectedindex = 0;
		shopselectedindex = 0;
		shopstartindex = 0;
		saleshopselectedindex = 0;
		saleshopstartindex = 0;
		switch (shoptypeselectedindex) {
		case 0:
			setIteminfo(currentshopbox[shopstartindex + shopselectedindex][0]);
			break;
		case 1:
			setIteminfo(itemboxdata[saleshopstartindex + saleshopselectedindex][0]);
			break;
		}
	}
}
