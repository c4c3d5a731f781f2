package src;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class GameLogic implements GameData {

	int beibaoselectedindex;
	int beibaostartindex;
	int commandstate;
	String[] commandstrs;
	byte[] currentreward;
	short currentrewardmoney;
	byte[] currentrewardtype;
	boolean iscommand;
	byte[][] itemboxdata;
	int itemboxreturnstate;
	String[][] iteminfo;
	String[][] mainmissioninfo;
	byte[][] missiondata0;
	byte[][] missiondata1;
	String[][] missioninfo;
	int rolemenuselectedindex;
	int[] tongjidata;
	byte[][] weaponboxdata;
	String[][] weaponinfo;
	final byte[] itemstate;
	final byte[] itemlevel;
	final byte[] weaponlevel;
	byte mainmissionstate;
	GameCanvas canvas;

	public void loadMapData() {
		byte data[] = canvas.getRecord(3);
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bis);
		try {
			// The reads must keep the exact order and widths the map data was written with: byte,
			// short, byte, int, short arrays, then a short and a byte. A mismatch shifts every
			// later field.
			for (int i = 0; i < canvas.mapm.RPGNPCalivedata.length; i++) {
				for (int j = 0; j < canvas.mapm.RPGNPCalivedata[i].length; j++) {
					canvas.mapm.RPGNPCalivedata[i][j] = dis.readByte();
				}
			}
			for (int i = 0; i < canvas.mapm.RPGCheststate.length; i++) {
				canvas.mapm.RPGCheststate[i] = dis.readShort();
			}
			for (int i = 0; i < canvas.mapm.cheststate.length; i++) {
				canvas.mapm.cheststate[i] = dis.readByte();
			}
			for (int i = 0; i < canvas.mapm.RPGeventState.length; i++) {
				canvas.mapm.RPGeventState[i] = dis.readInt();
			}
			for (int i = 0; i < canvas.mapm.eventState.length; i++) {
				canvas.mapm.eventState[i] = dis.readShort();
			}
			canvas.mapm.wholemapstate = dis.readShort();
			canvas.mapm.mapindex = dis.readByte();
			dis.close();
			bis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void saveMissionData() {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			for (int i = 0; i < currentmissionindex.length; i++) {
				dos.writeByte(currentmissionindex[i]);
			}
			for (int i = 0; i < missionstate.length; i++) {
				dos.writeByte(missionstate[i]);
			}
			for (int i = 0; i < missionplan.length; i++) {
				dos.writeByte(missionplan[i]);
			}
			dos.writeByte(currentmainmissionindex);
			dos.writeByte(mainmissionstate);
			dos.writeByte(mainmissionplan);
			canvas.setRecord(bos.toByteArray(), 4);
			// Field order and widths here set the layout of record 4. loadMissionData reads it
			// back in the same order, so any change must be made in both methods.
			dos.close();
			bos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void loadMissionData() {
		byte data[] = canvas.getRecord(4);
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bis);
		try {
			for (int i = 0; i < currentmissionindex.length; i++) {
				currentmissionindex[i] = dis.readByte();
			}
			for (int i = 0; i < missionstate.length; i++) {
				missionstate[i] = dis.readByte();
			}
			for (int i = 0; i < missionplan.length; i++) {
				missionplan[i] = dis.readByte();
			}
			currentmainmissionindex = dis.readByte();
			mainmissionstate = dis.readByte();
			mainmissionplan = dis.readByte();
			dis.close();
			bis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void savePlayerData() {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			for (int i = 0; i < playerminigamelevel.length; i++) {
				dos.writeByte(playerminigamelevel[i]);
			}
			for (int i = 0; i < playerminigamescore.length; i++) {
				dos.writeInt(playerminigamescore[i]);
			}
			for (int i = 0; i < nandustate.length; i++) {
				dos.writeByte(nandustate[i]);
			}
			for (int i = 0; i < changcistate.length; i++) {
				dos.writeByte(changcistate[i]);
			}
			for (int i = 0; i < tongjidata.length; i++) {
				dos.writeInt(tongjidata[i]);
			}
			for (int i = 0; i < canvas.rolem.mapenemylistindex.length; i++) {
				dos.writeByte(canvas.rolem.mapenemylistindex[i]);
			}
			dos.writeInt(canvas.rolem.baseshengming[1]);
			dos.writeInt(canvas.rolem.basefali[1]);
			dos.writeInt(canvas.rolem.basewugong[1]);
			// Player record layout must match loadPlayerData field for field. Game time is stored
			// as three shorts.
			dos.writeInt(canvas.rolem.shengming[0]);
			dos.writeInt(canvas.rolem.fali[0]);
			dos.writeInt(weaponstate);
			dos.writeInt(weaponnewstate);
			dos.writeInt(chengjiustate);
			dos.writeShort(gamehour);
			dos.writeShort(gameminute);
			dos.writeShort(gamesecond);
			canvas.setRecord(bos.toByteArray(), 5);
			dos.close();
			bos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void loadPlayerData() {
		byte data[] = canvas.getRecord(5);
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bis);
		try {
			for (int i = 0; i < playerminigamelevel.length; i++) {
				playerminigamelevel[i] = dis.readByte();
			}
			for (int i = 0; i < playerminigamescore.length; i++) {
				playerminigamescore[i] = dis.readInt();
			}
			for (int i = 0; i < nandustate.length; i++) {
				nandustate[i] = dis.readByte();
			}
			for (int i = 0; i < changcistate.length; i++) {
				changcistate[i] = dis.readByte();
			}
			for (int i = 0; i < tongjidata.length; i++) {
				tongjidata[i] = dis.readInt();
			}
			for (int i = 0; i < canvas.rolem.mapenemylistindex.length; i++) {
				canvas.rolem.mapenemylistindex[i] = dis.readByte();
			}
			// Only index 1 of the base stats and index 0 of the current stats are stored. Index 0
			// of each base stat is rebuilt from index 1 below.
			canvas.rolem.baseshengming[1] = dis.readInt();
			canvas.rolem.basefali[1] = dis.readInt();
			canvas.rolem.basewugong[1] = dis.readInt();
			canvas.rolem.shengming[0] = dis.readInt();
			canvas.rolem.fali[0] = dis.readInt();
			// Copy after all five ints are read, so the base value in index 0 matches the loaded
			// index 1.
			canvas.rolem.baseshengming[0] = canvas.rolem.baseshengming[1];
			canvas.rolem.basefali[0] = canvas.rolem.basefali[1];
			canvas.rolem.basewugong[0] = canvas.rolem.basewugong[1];
			weaponstate = dis.readInt();
			weaponnewstate = dis.readInt();
			chengjiustate = dis.readInt();
			gamehour = dis.readShort();
			gameminute = dis.readShort();
			gamesecond = dis.readShort();
			dis.close();
			bis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void savePlayerPos() {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			// The state byte comes first because loadPlayerPos switches on it before reading the
			// rest. States other than 2 and 3 store only this byte.
			dos.writeByte(savegamestate);
			switch (savegamestate) {
			case 2:
				dos.writeShort(canvas.rolem.RPGplayerbox.spritex);
				dos.writeShort(canvas.rolem.RPGplayerbox.spritez);
				dos.writeByte(canvas.rolem.RPGplayerbox.roleface);
				break;
			case 3:
				dos.writeShort(canvas.rolem.playerbox.spritex);
				dos.writeShort(canvas.rolem.playerbox.spritez);
				dos.writeByte(canvas.rolem.playerbox.faceto);
				break;
			}
			canvas.setRecord(bos.toByteArray(), 6);
			dos.close();
			bos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void loadPlayerPos() {
		byte data[] = canvas.getRecord(6);
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bis);
		try {
			// The branches must match savePlayerPos. For any other state, only this byte is
			// consumed and neither player box is touched.
			savegamestate = dis.readByte();
			switch (savegamestate) {
			case 2:
				canvas.rolem.RPGplayerbox.spritex = dis.readShort();
				canvas.rolem.RPGplayerbox.spritez = dis.readShort();
				canvas.rolem.RPGplayerbox.roleface = dis.readByte();
				// Resets the sprite's action after a load, so it starts idle at the restored
				// position.
				canvas.rolem.RPGplayerbox.setAction((byte) 0, (byte) 0, (byte) 0);
				break;
			case 3:
				canvas.rolem.playerbox.spritex = dis.readShort();
				canvas.rolem.playerbox.spritez = dis.readShort();
				canvas.rolem.playerbox.faceto = dis.readByte();
				canvas.rolem.playerbox.setAction((byte) 0, (byte) 0, (byte) 0, 0);
				break;
			}
			dis.close();
			bis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	int money = 0;

	public void saveMoney() {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			dos.writeInt(money);
			canvas.setRecord(bos.toByteArray(), 7);
			dos.close();
			bos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void loadMoney() {
		byte data[] = canvas.getRecord(7);
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bis);
		try {
			// On a missing or short record, money keeps its current value.
			money = dis.readInt();
			dis.close();
			bis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean checkbox() {
		if (currentreward == null) {
			return true;
		}
		// This works on a copy, so checkItembox can fill slots reward by reward without changing
		// the real bag. Two rewards of the same item then compete for the same space, as they will
		// when granted.
		byte[][] tempdata = copydata(itemboxdata);
		// Rewards are flat (id, count) pairs, and pair k has its type in currentrewardtype[k]. For
		// example, {5,2,7,1} is item 5 x2, then item 7 x1.
		for (int i = 0; i < currentreward.length; i += 2) {
			switch (currentrewardtype[i / 2]) {
			case 0:// 道具
				// Only items with itemstate 0 need a slot. State 1 is used on receipt in
				// getcurrentreward, and weapons never take an item slot.
				if (itemstate[currentreward[i]] == 0
						&& !checkItembox(tempdata, currentreward[i], currentreward[i + 1])) {// 背包不足
					return false;
				}
				break;
			case 1:// 武器
				break;
			}
		}
		return true;
	}

	public boolean checkbox(byte[] reward) {
		byte[][] tempdata = copydata(itemboxdata);
		for (int i = 0; i < reward.length; i += 2) {
			// Every pair here is checked as an item, with no type array.
			if (!checkItembox(tempdata, reward[i], reward[i + 1])) {
				return false;
			}
		}
		return true;
	}

	public void getcurrentreward() {
		if (currentreward != null) {
			for (int i = 0; i < currentreward.length; i += 2) {
				switch (currentrewardtype[i / 2]) {
				case 0:// 道具
					if (itemstate[currentreward[i]] == 1) {// 自动使用
						String str = autouseitem(currentreward[i], currentreward[i + 1]);
						str = "自动使用" + iteminfo[currentreward[i]][0] + "x" + currentreward[i + 1] + "," + str;
						settishi(str, -1, 0);
					} else {
						addItem(currentreward[i], currentreward[i + 1]);
					}
					break;
				case 1:// 武器
					openWeapon(currentreward[i]);
					break;
				}
			}
		}
		// Money is paid even when there are no item or weapon rewards.
		addMoney(currentrewardmoney);
	}

	public void getcurrentreward(byte[] reward) {
		for (int i = 0; i < reward.length; i += 2) {
			addItem(reward[i], reward[i + 1]);
		}
	}

	public void missionfinishedKeyProcess() {
		if (Control.IsKeyDown(327712)) {
			// 确定
			if (iscommand) {
				switch (commandstate) {
				case 0:
					// Opens the bag UI on its first slot. itemboxreturnstate is set to 1 so the
					// bag knows where to return.
					changeUi(1);
					rolemenuselectedindex = 2;
					beibaoselectedindex = 0;
					beibaostartindex = 0;
					setIteminfo(itemboxdata[beibaostartindex + beibaoselectedindex][0]);
					itemboxreturnstate = 1;
					iscommand = false;
					break;
				}
			} else {
				// Space is checked before anything is granted, so a full bag grants nothing. The
				// rewards are given before postmission advances the mission.
				if (checkbox()) {
					getcurrentreward();
					postmission();
					canvas.changeGameState(2);
				} else {
					iscommand = true;
					commandstrs = canvas.formatword("道具包位不足，无法提交任务，是否清理包位？", 300, 0);
					commandstate = 0;
				}
			}
		} else if ((Control.IsKeyDown(16400))
				|| (Control.IsKeyDown(32832))) {
		} else if (Control.IsKeyDown(131072)) {
			// Back closes an open prompt first. Only a second press leaves the screen.
			if (iscommand) {
				iscommand = false;
			} else {
				// 返回
				canvas.changeGameState(2);
			}
		}
	}

	public void drawmissionfinished() {
		canvas.drawUIbackground();
		canvas.drawYes(0, 240);
		canvas.drawNo(320, 240);
		drawMoney();
		drawcurrentreward("任务奖励");
		if (iscommand) {
			canvas.drawCommandFrame();
			switch (commandstate) {
			case 0:
				canvas.drawStringArry(commandstrs, 160, 82, 17, 0, commandstrs.length, 0);
				canvas.drawcolorstring("是", 18, 152, 36, 0xffffff, 0);
				canvas.drawcolorstring("否", 302, 152, 40, 0xffffff, 0);
				break;
			}
		}
	}

	public void drawcurrentreward(String str) {
		int x = 50;
		int y = 50;
		canvas.drawcolorstring(str, 160, y, 17, 0xffffff, 0);
		y += 32;
		// The money row is drawn only for a positive amount. Each drawn row moves y down by 40 px.
		if (currentrewardmoney > 0) {
			drawItemicon(33, -1, x, y, false);
			canvas.drawString("x" + currentrewardmoney, x + 40, y + 10, 20, 0);
			y += 40;
		}
		if (currentreward != null) {
			for (int i = 0; i < currentreward.length; i += 2) {
				switch (currentrewardtype[i / 2]) {
				case 0:// 道具
					drawItemicon(currentreward[i], -1, x, y, true);
					canvas.drawcolorstring(iteminfo[currentreward[i]][0] + "x" + currentreward[i + 1], x + 40, y + 10,
							20, canvas.colorlist[itemlevel[currentreward[i]]], 0);
					break;
				case 1:// 武器
					// Weapon icons are offset by the weapon's level on top of the same base index
					// used for the money icon.
					drawItemicon(weaponlevel[currentreward[i]] + 33, -1, x, y, true);
					canvas.drawcolorstring(weaponinfo[currentreward[i]][0], x + 40, y + 10, 20,
							canvas.colorlist[weaponlevel[currentreward[i]]], 0);
					break;
				}
				y += 40;
			}
		}
	}

	// 键盘作用
	boolean isCheckKey;
	int keyx;
	int keyy;

	public void setKeyPos(boolean bl, int x, int y, int key) {
		isCheckKey = bl;
		if (isCheckKey) {
			keyx = x;
			keyy = y;
			// Only keys 32 and 256 change the frame. Other keys keep the previous keyframeindex.
			switch (key) {
			case 32:
				if (canvas.gamestate == 2) {
					keyframeindex = 1;
				} else if (canvas.gamestate == 3) {
					keyframeindex = 0;
				}
				break;
			case 256:
				keyframeindex = 2;
				break;
			}
		}
	}

	public boolean checktalkKey(int x, int y) {
		int key[] = new int[4];
		// Hit box is 60x60 in screen coordinates, anchored 30 px left and 35 px above the key
		// point. For example, keyx=200 with camera x=50 gives 120 < x < 180. Edges are excluded.
		key[0] = keyx - 30 - canvas.camera.getX();
		key[1] = keyy - 35 - canvas.camera.getY();
		key[2] = 60;
		key[3] = 60;
		if (x > key[0] && x < key[0] + key[2] && y > key[1] && y < key[1] + key[3]) {
			return true;
		}
		return false;
	}

	// 绘制键盘靠这个
	boolean isshowKey;
	byte keyframeindex;
	final String[] duanzaomenu;
	byte currentmissionindex[];
	byte missionstate[];
	byte missionplan[];
	byte mainmissionplan;
	byte currentmainmissionindex;

	public void showKey() {
		// This latches one frame's flag and clears it. setKeyPos must be called again each frame,
		// or the key hint disappears on the next frame.
		isshowKey = isCheckKey;
		isCheckKey = false;
	}

	public void drawKey() {
		if (isshowKey) {
			drawChumoaction(keyframeindex, keyx, keyy - 5);
		}
	}

	public void drawKey(int key, int x, int y) {
		int index = 0;
		switch (key) {
		case 4:
			index = 0;
			break;
		case 16:
			index = 1;
			break;
		case 32:
			index = 4;
			break;
		case 64:
			index = 2;
			break;
		case 256:
			index = 3;
			break;
		}
		// y alternates by 1 px with publiccounter to make the hint bob. Keys not listed draw frame
		// 0.
		canvas.drawUiFrame(index, x, y - canvas.publiccounter % 2, 20);
	}

	byte showplantype;
	byte showplanindex;
	byte showplantime;

	public void showMissionPlan(int type, byte index) {
		// Count of drawMissionPlan calls the message stays up, since each draw decrements it once.
		showplantime = 100;
		showplantype = (byte) type;
		showplanindex = index;
	}

	public void drawMissionPlan() {
		if (showplantime > 0) {
			showplantime--;
			String str = "";
			// Type 0 is the main mission and uses the single mainmission fields. Type 1 indexes
			// the per-mission arrays with showplanindex.
			switch (showplantype) {
			case 0:
				switch (mainmissionstate) {
				case 1:
					// Column 4 selects the target kind, column 5 the target id, and column 6 the
					// required count. Progress then shows as, for example, "name 2/5".
					switch (missiondata0[showplanindex][4]) {
					case 1:// 村民有关
						str = canvas.rolem.rolename[missiondata0[showplanindex][5]] + " "
								+ mainmissionplan + "/" + missiondata0[showplanindex][6];
						break;
					case 2:// 道具有关
						str = iteminfo[missiondata0[showplanindex][5]][0] + " " + mainmissionplan + "/"
								+ missiondata0[showplanindex][6];
						break;
					case 4:// 武器有关
						str = weaponinfo[missiondata0[showplanindex][5]][0] + " " + mainmissionplan
								+ "/" + missiondata0[showplanindex][6];
						break;
					}
					break;
				case 2:
					str = mainmissioninfo[showplanindex][0] + "完成";
					break;
				}
				break;
			case 1:
				switch (missionstate[showplanindex]) {
				case 1:
					switch (missiondata1[showplanindex][4]) {
					case 1:// 村民有关
						str = canvas.rolem.rolename[missiondata1[showplanindex][5]] + " "
								+ missionplan[showplanindex] + "/" + missiondata1[showplanindex][6];
						break;
					case 2:// 道具有关
						str = iteminfo[missiondata1[showplanindex][5]][0] + " " + missionplan[showplanindex]
								+ "/" + missiondata1[showplanindex][6];
						break;
					case 4:// 武器有关
						str = weaponinfo[missiondata1[showplanindex][5]][0] + " "
								+ missionplan[showplanindex] + "/" + missiondata1[showplanindex][6];
						break;
					}
					break;
				case 2:
					str = missioninfo[showplanindex][0] + "完成";
					break;
				}
				break;
			}
			// For unlisted states, str stays empty but is still drawn while the timer runs.
			canvas.drawcolorstring(str, 5, 65, 20, 0xffe45b, 0x16403a);
		}
	}

	byte savegamestate;// 保存的状态

	int weaponstate = 1;
	int weaponnewstate = 1;
	int chengjiustate = 0;

	public void initWeapon() {
		weaponboxdata[0][1] = 0;
		weaponboxdata[1][1] = 1;
		// The calls below run with the main mission index at 0. It is set to -1 afterwards.
		currentmainmissionindex = 0;
		canvas.rolem.xiexiawuqi();
		canvas.rolem.zhuangbeiwuqi(weaponboxdata[1][0]);
		reduceWeapon(0);
		currentmainmissionindex = -1;
		tongjidata[8] = 2;
		tongjidata[9] = 1;
	}

	byte[] playerminigamelevel = new byte[4];
	int[] playerminigamescore = new int[4];

	byte[] nandustate = {1, 1, 1, 1};
	byte[] changcistate = {1, 1, 1, 1};

	public void duanzaomenuKeyProcess() {
		if (Control.IsKeyDown(327712)) {
			switch (duanzaomenuselectedindex) {
			case 0:
				changeUi(2);
				break;
			case 1:
				changeUi(14);
				break;
			case 2:
				changeUi(16);
				break;
			}
		} else if ((Control.IsKeyDown(4100)) || (Control.IsKeyHold(4100, 10))) {
			duanzaomenuselectedindex--;
			// Clamp to 0 instead of wrapping. Holding the key for 10 repeats the step.
			duanzaomenuselectedindex = (byte) (duanzaomenuselectedindex < 0 ? 0 : duanzaomenuselectedindex);
		} else if ((Control.IsKeyDown(8448)) || (Control.IsKeyHold(8448, 10))) {
			duanzaomenuselectedindex++;
			// Clamp to the last menu entry.
			duanzaomenuselectedindex = (byte) (duanzaomenuselectedindex > duanzaomenu.length - 1 ? duanzaomenu.length - 1
					: duanzaomenuselectedindex);
		} else if (Control.IsKeyDown(131072)) {// 返回
			// Back returns to whatever state opened this menu.
			canvas.changeGameState(canvas.lastgamestate);
		}
	}

	int duanzaomenuselectedindex;

	public void drawduanzaomenu() {
		canvas.drawVillage();
		canvas.drawMenuFrame();
		canvas.drawcolorstring("确定", 18, 194, 36, 0xffffff, 0);
		canvas.drawcolorstring("返回", 302, 194, 40, 0xffffff, 0);
		canvas.drawUiFrame(31, 160, 70 + 31 * duanzaomenuselectedindex, 20);
		for (int i = 0; i < duanzaomenu.length; i++) {
			canvas.drawcolorstring(duanzaomenu[i], 160, 70 + 31 * i, 17, 0xffffff, 0);
		}
	}

	// 游戏时间
	short gamehour;
	short gameminute;
	short gamesecond;
}
