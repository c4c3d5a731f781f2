package src;

import javax.microedition.lcdui.Image;

public class GameLogic implements GameData{
	String[][] attributeinfo;
	int beibaoselectedindex;
	int beibaostartindex;
	int commandstate;
	String commandstr;
	String[] commandstrs;
	byte compareweaponreturnstate;
	byte daxiaoxuanze;
	Image headImage;
	boolean iscommand;
	boolean isminigamewin;
	boolean ispicking;
	boolean isshowKey;
	byte[][] itemboxdata;
	int itemboxreturnstate;
	short minigame0time;
	byte[] minigame2data;
	byte minigame2time;
	short[][] minigameframes;
	Image[] minigameimages;
	short[] minigamemodules;
	int minigameselectedindex;
	byte minigamestate;
	short minigametime;
	Image[] mininumImages;
	short[][] mininumframes;
	short[] mininummodules;
	byte pickindex;
	byte[] picknum;
	byte picktime;
	int popnum;
	byte poptime;
	int popx;
	int popy;
	int rolemenuselectedindex;
	Scroll scroll;
	String[][] skillsinfo;
	int toucainanduindex;
	int toucaiselectedindex;
	int toucaistate;
	byte uistate;
	int[][] weapondata;
	String[][] weaponinfo;
	byte[][] weaponskillsdata;
	final String[] wuqishuxing;
	final String[] toucaicommand;
	final String[] minigame2command;
	final String[] minigamenandustr;
	final byte[] weaponlevel;
	final byte[] toucaidata;
	final short[][] vegetabledata;
	GameCanvas canvas;

	public void drawtoucaiUi(){
		canvas.drawVillage();
		canvas.drawMenuFrame();
		switch (toucaistate) {
		case 0:
			canvas.drawcolorstring("\u786e\u5b9a", 18, 194, 36, 16777215, 0);
			canvas.drawcolorstring("\u8fd4\u56de", 302, 194, 40, 16777215, 0);
			// The highlight uses the same 31-pixel row step and 70 offset as the command list.
			canvas.drawUiFrame(31, 160, toucaiselectedindex*31+70, 20);
			for (int i = 0; i < toucaicommand.length; i++) {
				canvas.drawcolorstring(toucaicommand[i], 160, i*31+70, 17, 16777215, 0);
			}
			break;
		case 1:
			canvas.drawUIbackground();
			canvas.drawNo(320, 240);
			canvas.drawcolorstring("\u5077\u83dc\u89c4\u5219", 160, 28, 33, 16777215, 0);
			scroll.drawscroll();
			break;
		case 2:
			canvas.drawUIbackground();
			canvas.drawNo(320, 240);
			canvas.drawcolorstring("\u5077\u83dc\u79f0\u53f7", 160, 28, 33, 16777215, 0);
			scroll.drawscroll();
			break;
		case 3:
			canvas.drawcolorstring("\u662f", 18, 194, 36, 16777215, 0);
			canvas.drawcolorstring("\u5426", 302, 194, 40, 16777215, 0);
			// The highlight uses the same 25-pixel row step and 67 offset as the difficulty list
			// below.
			canvas.drawUiFrame(31, 160, toucainanduindex*25+67, 20);
			for (int i = 0; i < minigamenandustr.length; i++) {
				//未开启的难度用红色显示
				int color;
				if (isnandukaiqi(2, i)) {
					color=16777215;
				}else {
					color=16732240;
				}
				canvas.drawcolorstring(minigamenandustr[i], 160, i*25+67, 17, color, 0);
			}
			if (iscommand) {
				canvas.drawCommandFrame();
				canvas.drawcolorstring(commandstr, 160, 102, 17, 16777215, 0);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 取主角面前的菜的索引，没有返回-1
	 */
	public byte getVegetable(RPGRole RPGplayer){
		// The vegetables sit on an 8-column grid whose cell i is drawn at tile (i%8+16, i/8*2+9).
		// So px and pz are the player's tile relative to that grid. Cell 10, for example, lies at
		// grid column 2, row 2.
		int px=(RPGplayer.spritex+1)/canvas.mapm.titlesize-16;
		int px1=(RPGplayer.spritex+22+1)/canvas.mapm.titlesize-16;
		int pz=(RPGplayer.spritez+1)/canvas.mapm.titlesize-9;
		int pz1=(RPGplayer.spritez+22+1)/canvas.mapm.titlesize-9;
		// The index is a byte and is returned as one, so the grid must hold fewer than 128 cells.
		for (byte i = 0; i < minigame2data.length; i++) {
			if (minigame2data[i]>-1) {
				switch (RPGplayer.roleface) {
				case 0:
					// A match needs the player's left and right edges (+0 and +22) in one tile
					// column. Roleface 0 matches the cell one tile row above, and 1 the cell one
					// row below.
					if (px==px1&&i%8==px&&i/8*2==pz-1) {
						return i;
					}
					break;
				case 1:
					if (px==px1&&i%8==px&&i/8*2==pz+1) {
						return i;
					}
					break;
				case 2:
					// Roleface 2 and 3 need the player's top and bottom edges in one tile row.
					// They match the cell one column left or right.
					if (pz==pz1&&i/8*2==pz&&i%8==px-1) {
						return i;
					}
					break;
				case 3:
					if (pz==pz1&&i/8*2==pz&&i%8==px+1) {
						return i;
					}
					break;
				default:
					break;
				}
			}
		}
		return -1;
	}
	//是否碰到看守的npc
	public boolean hitBody(RPGRole RPGplayer){
		for (int i = 0; i < 4; i++) {
			// toucaidata holds four records of 4 bytes each, and byte 2 of each is a guard's npc
			// index. Only guards with alivestate 1 count. The 24-pixel player box is tested
			// against the guard's box widened by 12 on each side, from x-12 to x+36.
			if (canvas.rolem.RPGnpcbox[toucaidata[i*4+2]].alivestate==1
					&&RPGplayer.spritex<canvas.rolem.RPGnpcbox[toucaidata[i*4+2]].spritex+36
					&&RPGplayer.spritex+24>canvas.rolem.RPGnpcbox[toucaidata[i*4+2]].spritex-12
					&&RPGplayer.spritez<canvas.rolem.RPGnpcbox[toucaidata[i*4+2]].spritez+36
					&&RPGplayer.spritez+24>canvas.rolem.RPGnpcbox[toucaidata[i*4+2]].spritez-12) {
				return true;
			}
		}
		return false;
	}
	public void miniGame2KeyProcess(RPGRole RPGplayer){
		switch (minigamestate) {
		case 0:
			if (Control.IsKeyDown(65536)) {
				canvas.logic.changeUi(0);
				canvas.changeGameState(7);
				break;
			}
			if (!Control.IsKeyDown(327712)) {
				if (Control.IsKeyDown(16400)) {
					daxiaoxuanze=0;
					break;
				}
				if (Control.IsKeyDown(32832)) {
					daxiaoxuanze=1;
					break;
				}
				if (!Control.IsKeyDown(4100)&&!Control.IsKeyHold(4100, 10)&&!Control.IsKeyDown(8448)) {
					Control.IsKeyHold(8448, 10);
				}
			}
			break;
		case 1:
			if (Control.IsKeyDown(65536)) {
				canvas.logic.changeUi(0);
				canvas.changeGameState(7);
				break;
			}
			// Picking starts only when a vegetable is in front and no pick is running. Any move
			// key below cancels it.
			if (Control.IsKeyDown(262176)&&!ispicking&&pickindex>-1) {
				ispicking=true;
				picktime=0;
				isshowKey=false;
			}
			if (Control.IsKeyDown(4100)) {
				RPGplayer.setAction((byte)1, (byte)0, (byte)-1);
				ispicking=false;
				canvas.mapm.clearPath();
			}else if (Control.IsKeyDown(8448)) {
				RPGplayer.setAction((byte)1, (byte)0, (byte)1);
				ispicking=false;
				canvas.mapm.clearPath();
			}else if (Control.IsKeyUp(12548)) {
				RPGplayer.setMove(RPGplayer.hdirection, (byte)0);
				canvas.mapm.clearPath();
			}
			if (Control.IsKeyDown(16400)) {
				RPGplayer.setAction((byte)1, (byte)-1, (byte)0);
				ispicking=false;
				canvas.mapm.clearPath();
			}else if (Control.IsKeyDown(32832)) {
				RPGplayer.setAction((byte)1, (byte)1, (byte)0);
				ispicking=false;
				canvas.mapm.clearPath();
			}else if (Control.IsKeyUp(49232)) {
				RPGplayer.setMove((byte)0, RPGplayer.vdirection);
				canvas.mapm.clearPath();
			}
			// Stop moving once no direction key is held or both directions are zero. This is
			// skipped while the map is running a path.
			if (RPGplayer.actionstate==1
					&&(!Control.IsKeyHold(61780)||RPGplayer.hdirection==0&&RPGplayer.vdirection==0)
					&&!canvas.mapm.isrun) {
				RPGplayer.setAction((byte)0, (byte)0, (byte)0);
				canvas.mapm.clearPath();
			}
			break;
		case 2:
			if (Control.IsKeyDown(65536)) {
				canvas.logic.changeUi(0);
				canvas.changeGameState(7);
			}
			break;
		case 3:
			if (Control.IsKeyDown(327712)) {
				if (isminigamewin) {
					minigamestate=7;
					break;
				}
				minigamestate=4;
			}
			break;
		case 4:
			if (Control.IsKeyDown(327712)) {
				switch (minigameselectedindex) {
				case 0:
					restartMiniGame2();
					break;
				case 1:
					minigamestate=5;
					settoucaiguize();
					break;
				case 2:
					minigamestate=6;
					chakantoucaidengji();
					break;
				default:
					break;
				}
				break;
			}
			if (!Control.IsKeyDown(4100)&&!Control.IsKeyHold(4100, 10)) {
				if (!Control.IsKeyDown(8448)&&!Control.IsKeyHold(8448, 10)) {
					if (Control.IsKeyDown(131072)) {
						canvas.startSwitchScrren(0, (byte)2, 8);
					}
					break;
				}
				// The menu moves down with wrap-around, so past the last entry comes entry 0.
				minigameselectedindex=(byte)(++minigameselectedindex>minigame2command.length-1?0:minigameselectedindex);
				break;
			}
			// The menu moves up with wrap-around, so before entry 0 comes the last entry.
			minigameselectedindex=(byte)(--minigameselectedindex<0?minigame2command.length-1:minigameselectedindex);
			break;
		case 5:
			if (Control.IsKeyDown(131072)) {
				minigamestate=4;
			}
			break;
		case 6:
			if (Control.IsKeyDown(131072)) {
				minigamestate=4;
			}
			break;
		case 7:
			if (Control.IsKeyDown(327712)) {
				if (iscommand) {
					switch (commandstate) {
					case 0:
						//去背包清理包位
						changeUi(1);
						canvas.changeGameState(7);
						rolemenuselectedindex=2;
						beibaoselectedindex=0;
						beibaostartindex=0;
						// Both indices were just reset, so this reads item 0. itemboxdata must not
						// be empty.
						setIteminfo(itemboxdata[beibaostartindex+beibaoselectedindex][0]);
						itemboxreturnstate=4;
						iscommand=false;
						break;
					case 1:
						minigamestate=4;
						iscommand=false;
						break;
					default:
						break;
					}
					break;
				}
				// The reward is granted only when checkbox() passes. Otherwise the prompt for
				// commandstate 0 opens instead.
				if (checkbox()) {
					getcurrentreward();
					minigamestate=4;
					break;
				}
				iscommand=true;
				commandstrs=canvas.formatword("\u9053\u5177\u5305\u4f4d\u4e0d\u8db3\uff0c\u662f\u5426\u6e05\u7406\u5305\u4f4d\uff1f", 300, 0);
				commandstate=0;
				break;
			}
			if (Control.IsKeyDown(131072)&&iscommand) {
				// This key switches the open prompt between commandstate 0 and 1. Confirming then
				// acts on whichever is showing.
				switch (commandstate) {
				case 0:
					commandstate=1;
					break;
				case 1:
					commandstate=0;
					break;
				default:
					break;
				}
			}
			break;
		default:
			break;
		}
	}
	public void miniGame2Process(RPGRole RPGplayer){
		switch (minigamestate) {
		case 0:
			// Minigame0time must start above 0. Starting at 0, the pre-decrement skips 0 and the
			// countdown never ends.
			if (--minigame0time==0) {
				for (int i = 0; i < 4; i++) {
					// The guards only start acting once the countdown ends.
					canvas.rolem.RPGnpcbox[toucaidata[i*4+2]].aistate=1;
				}
				minigamestate=1;
			}
			break;
		case 1:
			// This clamps the player to tile column 24, the right edge of the 8-column grid that
			// starts at column 16.
			if (RPGplayer.spritex>canvas.mapm.titlesize*24) {
				RPGplayer.spritex=(short)(canvas.mapm.titlesize*24);
			}
			pickindex=getVegetable(RPGplayer);
			if (pickindex>-1&&!ispicking) {
				setKeyPos(true, RPGplayer.spritex+canvas.mapm.halftitlesize, RPGplayer.spritez-35, 32);
			}
			if (ispicking) {
				// Row 4 of vegetabledata is the pick duration for each vegetable type. The row
				// chosen by toucainanduindex is the score shown in the floating text.
				if (picktime==vegetabledata[4][minigame2data[pickindex]]) {
					picknum[minigame2data[pickindex]]++;
					popnum=vegetabledata[toucainanduindex][minigame2data[pickindex]];
					popx=RPGplayer.spritex-canvas.camera.camerax+12;
					popy=RPGplayer.spritez-canvas.camera.cameray-40;
					poptime=10;
					// Setting the cell to -1 removes the vegetable from drawing and from
					// getVegetable.
					minigame2data[pickindex]=-1;
					ispicking=false;
				}else {
					picktime++;
				}
			}
			minigametime--;
			// The timeout is checked before contact with a guard. On the frame time runs out, the
			// round counts as a win even while touching a guard.
			if (minigametime==0) {
				// Minigame2time holds the result on screen for 30 ticks before state 3.
				minigamestate=2;
				minigame2time=30;
				isminigamewin=true;
				RPGplayer.setAction((byte)0, (byte)0, (byte)0);
				miniGame2Result();
				break;
			}
			if (hitBody(RPGplayer)) {
				minigamestate=2;
				minigame2time=30;
				isminigamewin=false;
				RPGplayer.setAction((byte)0, (byte)0, (byte)0);
				canvas.mapm.clearPath();
				miniGame2Result();
			}
			break;
		case 2:
			if (--minigame2time==0) {
				minigamestate=3;
			}
			break;
		default:
			break;
		}
	}
	public void drawMiniGame2(RPGRole RPGplayer){
		switch (minigamestate) {
		case 0:
			if (minigame0time>9) {
				// From 10 up, the countdown shows a digit module, (t-10)/10+1. For example, t=35
				// shows 3 and t=10 shows 1. Below 10 it shows frame 0 instead.
				canvas.drawModule(mininumImages, mininummodules, (minigame0time-10)/10+1, 0, 0, 17, 0, 160, 100);
				break;
			}
			canvas.drawFrame(mininumImages, mininummodules, mininumframes, 0, 160, 100, 20);
			break;
		case 1:
			if (ispicking) {
				//采摘进度条
				int w=picktime*100/vegetabledata[4][minigame2data[pickindex]]*30/100;
				// The -15 puts the centre of the 30-pixel bar on the player's centre, which is
				// spritex+12.
				int x=RPGplayer.spritex-canvas.camera.camerax+12-15;
				int y=RPGplayer.spritez-canvas.camera.cameray;
				canvas.fillRect(65280, x, y-50, w, 3);
				canvas.drawRect(16732240, x, y-50, 30, 3);
			}
			drawpopstr();
			drawMiniGameTime(minigametime, 160, 2);
			break;
		case 2:
			drawpopstr();
			drawResult();
			drawMiniGameTime(minigametime, 160, 2);
			break;
		case 3:
			canvas.drawMenuFrame();
			canvas.drawcolorstring("\u786e\u5b9a", 18, 194, 36, 16777215, 0);
			scroll.drawscroll();
			break;
		case 4:
			canvas.drawMenuFrame();
			canvas.drawcolorstring("\u786e\u5b9a", 18, 194, 36, 16777215, 0);
			canvas.drawcolorstring("\u8fd4\u56de", 302, 194, 40, 16777215, 0);
			canvas.drawUiFrame(31, 160, minigameselectedindex*31+70, 20);
			for (int i = 0; i < minigame2command.length; i++) {
				canvas.drawcolorstring(minigame2command[i], 160, i*31+70, 17, 16777215, 0);
			}
			break;
		case 5:
			canvas.drawUIbackground();
			canvas.drawNo(320, 240);
			canvas.drawcolorstring("\u5077\u83dc\u89c4\u5219", 160, 28, 33, 16777215, 0);
			scroll.drawscroll();
			break;
		case 6:
			canvas.drawUIbackground();
			canvas.drawNo(320, 240);
			canvas.drawcolorstring("\u5077\u83dc\u79f0\u53f7", 160, 28, 33, 16777215, 0);
			scroll.drawscroll();
			break;
		case 7:
			canvas.drawUIbackground();
			canvas.drawQiTaFrame();
			canvas.drawYes(0, 240);
			drawMoney();
			drawcurrentreward("\u5956\u52b1");
			if (iscommand) {
				canvas.drawCommandFrame();
				switch (commandstate) {
				case 0:
					canvas.drawStringArry(commandstrs, 160, 82, 17, 0, commandstrs.length, 0);
					canvas.drawcolorstring("\u662f", 18, 152, 36, 16777215, 0);
					canvas.drawcolorstring("\u5426", 302, 152, 40, 16777215, 0);
					break;
				case 1:
					canvas.drawcolorstring("\u786e\u5b9a\u653e\u5f03\u5956\u52b1\u5417\uff1f", 160, 82, 17, 16777215, 0);
					canvas.drawcolorstring("\u786e\u5b9a", 18, 152, 36, 16777215, 0);
					canvas.drawcolorstring("\u8fd4\u56de", 302, 152, 40, 16777215, 0);
					break;
				default:
					break;
				}
			}
			break;
		default:
			break;
		}
	}
	public void drawVegetables(){
		for (int i = 0; i < minigame2data.length; i++) {
			if (minigame2data[i]>-1) {
				canvas.drawFrame(minigameimages, minigamemodules, minigameframes, minigame2data[i],
						(i%8+16)*canvas.mapm.titlesize, (i/8*2+9)*canvas.mapm.titlesize, 20);
			}
		}
	}
	//飘字
	public void drawpopstr(){
		if (poptime>0) {
			// The text rises 2 pixels per frame. With poptime 10 that is 20 pixels in all.
			canvas.drawcolorstring("+"+popnum, popx, popy, 33, 16732240, 16777215);
			popy-=2;
			poptime--;
		}
	}
	public void loadHead(int index){
		// A negative index leaves the previous head image in place.
		if (index>-1) {
			headImage=Util.createImage1("/ui/head"+index+".png");
		}
	}
	public void compareWeaponKeyProcess(){
		if (Control.IsKeyDown(131072)) {
			// This returns to the screen the comparison was opened from.
			switch (compareweaponreturnstate) {
			case 0:
				uistate=1;
				break;
			case 1:
				uistate=2;
				break;
			case 2:
				uistate=14;
				break;
			case 3:
				uistate=18;
				break;
			case 4:
				uistate=14;
				break;
			default:
				break;
			}
		}
	}
	public void drawCompareWeapon(byte wname,byte pname){
		canvas.drawUIbackground();
		drawMoney();
		canvas.drawNo(320, 240);
		canvas.fillRect(7562558, 161, 30, 1, 190);
		canvas.drawcolorstring(weaponinfo[pname][0], 80, 27, 33, canvas.colorlist[weaponlevel[pname]], 0);
		// The left column shows pname without comparison. The right column colours each of wname's
		// values against pname.
		drawWeaponAttribute(pname, (byte)-1, 50, 28, 0);
		canvas.drawcolorstring(weaponinfo[wname][0], 200, 27, 33, canvas.colorlist[weaponlevel[wname]], 0);
		drawWeaponAttribute(wname, pname, 170, 28, 0);
	}
	/**
	 * 画武器属性
	 * @param name 比较的武器，-1不比较
	 * @param state 0画附加属性和技能，2显示差值
	 */
	public void drawWeaponAttribute(byte wname,byte name,int x,int y,int state){
		int tempx=x;
		byte i;
		String str;
		for (i = 0; i < wuqishuxing.length; i++) {
			String str1=wuqishuxing[i]+" ";
			canvas.drawcolorstring(str1, tempx, y, 20, 16777215, 0);
			int valuex=tempx+canvas.getStringWidth(str1);
			str=" "+weapondata[wname][i];
			if (state==2) {
				// State 2 needs name above -1, since weapondata[name] is read without the check
				// below. For example, 120 against 100 shows " 120(+20)".
				if (weapondata[wname][i]>weapondata[name][i]) {
					str=str+"(+"+(weapondata[wname][i]-weapondata[name][i])+")";
				}else if (weapondata[wname][i]<weapondata[name][i]) {
					str=str+"(-"+(weapondata[name][i]-weapondata[wname][i])+")";
				}
			}
			int color=16777215;
			if (name>-1) {
				if (weapondata[wname][i]<weapondata[name][i]) {
					color=16732240;
				}else if (weapondata[wname][i]>weapondata[name][i]) {
					color=49407;
				}
			}
			canvas.drawcolorstring(str, valuex, y, 20, color, 0);
			y+=22;
		}
		if (state==0) {
			// Extra attributes 3 to 17 appear only when their value is positive.
			for (i = 3; i < 18; i++) {
				if (weapondata[wname][i]>0) {
					str=getweaponDetail(wname, i);
					canvas.drawcolorstring(str, tempx, y, 20, canvas.colorlist[1], 0);
					y+=22;
				}
			}
			if (weaponskillsdata[wname][1]>-1) {
				// Skill ids are offset by 6 in skillsinfo, so id 6 is row 0. A value of 0 to 5
				// would give a negative index.
				String str1=skillsinfo[weaponskillsdata[wname][1]-6][0];
				canvas.drawcolorstring(str1, tempx, y, 20, canvas.colorlist[3], 0);
				y+=22;
			}
			if (weaponskillsdata[wname][2]>-1) {
				String str1=skillsinfo[weaponskillsdata[wname][2]-6][0];
				canvas.drawcolorstring(str1, tempx, y, 20, canvas.colorlist[3], 0);
			}
		}
	}
	//3到7带数值，8到17只有名称
	public String getweaponDetail(byte wname,byte index){
		String str="";
		switch (index) {
		case 3:
			// Attributeinfo row is index-3. Any index outside 3 to 17 returns the empty string.
			str=attributeinfo[index-3][0]+" "+weapondata[wname][index];
			break;
		case 4:
			str=attributeinfo[index-3][0]+" "+weapondata[wname][index];
			break;
		case 5:
			str=attributeinfo[index-3][0]+" "+weapondata[wname][index];
			break;
		case 6:
			str=attributeinfo[index-3][0]+" "+weapondata[wname][index];
			break;
		case 7:
			str=attributeinfo[index-3][0]+" "+weapondata[wname][index];
			break;
		case 8:
			str=attributeinfo[index-3][0];
			break;
		case 9:
			str=attributeinfo[index-3][0];
			break;
		case 10:
			str=attributeinfo[index-3][0];
			break;
		case 11:
			str=attributeinfo[index-3][0];
			break;
		case 12:
			str=attributeinfo[index-3][0];
			break;
		case 13:
			str=attributeinfo[index-3][0];
			break;
		case 14:
			str=attributeinfo[index-3][0];
			break;
		case 15:
			str=attributeinfo[index-3][0];
			break;
		case 16:
			str=attributeinfo[index-3][0];
			break;
		case 17:
			str=attributeinfo[index-3][0];
			break;
		default:
			break;
		}
		return str;
	}
}
