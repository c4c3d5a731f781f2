package src;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Image;

public class GameLogic implements GameData {
    
    GameCanvas canvas;
    
    final byte[] weaponlevel;
    
    final byte[] duanzaolist;
    
    String[] currentchoiceMenu;
    
    int[][] weapondata;
    byte[][] weaponskillsdata;

    String[][] attributeinfo;
    String[][] skillsinfo;

    int money = 0;

    Scroll scroll;
    Image[] weaponImages;

    byte uistate;
    byte loadweaponimagetime;

    String[][] weaponinfo;

    
    public String getweaponDetail(byte wname) {
	StringBuffer strb = new StringBuffer();
	// Columns 3 to 17 map to attributeinfo rows 0 to 14, so attributeinfo needs 15 rows. Only
	// columns 3 to 7 add their number, and "|" ends each entry.
	for (byte index = 3; index < 18; index++)
	    if (weapondata[wname][index] > 0) {
		strb.append("$1");
		strb.append(attributeinfo[index - 3][0]);
		strb.append("$0：");
		strb.append(attributeinfo[index - 3][1]);
		switch (index) {
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		    strb.append(weapondata[wname][index] + "。");
		    break;
		}
		strb.append("|");
	    }
	if (weaponskillsdata[wname][1] > -1) {
	    strb.append("$3");
	    // Skill ids are stored offset by 6 in skillsinfo. Slots 1 and 2 hold -1 for no skill, or
	    // an id of 6 or more.
	    strb.append(skillsinfo[weaponskillsdata[wname][1] - 6][0]);
	    strb.append("$0：");
	    strb.append(skillsinfo[weaponskillsdata[wname][1] - 6][1]);
	    strb.append("|");
	}
	if (weaponskillsdata[wname][2] > -1) {
	    strb.append("$3");
	    strb.append(skillsinfo[weaponskillsdata[wname][2] - 6][0]);
	    strb.append("$0：");
	    strb.append(skillsinfo[weaponskillsdata[wname][2] - 6][1]);
	    strb.append("|");
	}
	return strb.toString();
    }

    public void setweaponDetail(byte wname) {
	scroll.close();
	scroll.setscroll(getweaponDetail(wname), 20, 125, 20, 191, 280, 75, -2, 1, 20);
    }

    byte weapondetailname, weapondetailreturnstate;

    byte[][] currentshopbox;
    int duanzaoselectedindex;
    int saleshopselectedindex;
    int saleshopstartindex;
    int shopselectedindex;
    int shopstartindex;
    int weaponselectedindex;
    int weaponstartindex;

    public void weaponDetailKeyProcess() {
	if (Control.IsKeyDown(131072))
	    switch (weapondetailreturnstate) {
	    case 0:
		uistate = 1;
		setWeaponinfo(weaponboxdata[weaponselectedindex + weaponstartindex][0]);
		break;
	    case 1:
		uistate = 2;
		setWeaponinfo1(duanzaolist[duanzaoselectedindex]);
		break;

	    case 2:
		uistate = 14;
		setWeaponinfo(weaponboxdata[saleshopstartindex + saleshopselectedindex][0]);
		break;

	    case 3:
		uistate = 18;
		setWeaponinfo1(duanzaolist[duanzaoselectedindex]);
		break;
	    case 4:
		uistate = 14;
		setWeaponinfo(currentshopbox[shopstartindex + shopselectedindex][0]);
		break;
	    }
    }

    public void drawWeaponDetail() {
	canvas.drawUIbackground();
	drawMoney();
	canvas.drawMissionFrame();

	canvas.drawNo(320, 240);// 绘制盖子
	drawWeapon(0, 200, 100, true);
	drawWeaponicon(weapondetailname, 80, 2);
	canvas.drawcolorstring(weaponinfo[weapondetailname][0], 110, 27, 36, canvas.colorlist[weaponlevel[weapondetailname]], 0);
	drawWeaponAttribute(weapondetailname, (byte) -1, 30, 45, 1);
	scroll.drawscroll();
    }

    public void drawWeapon(int index, int x, int y, boolean bl) {
	if (loadweaponimagetime == 4) {
	    drawWeapon(weaponImages, index, x, y, bl);
	} else if (index == 0) {
	    // 图片加载中，绘制进度条
	    int h = (loadweaponimagetime + 1) * 100 / 4 * 50 / 100;
	    canvas.fillRect(0x3C171C, x + 25, y - 55, 2, h);
	    canvas.drawRect(0x3C171C, x + 25 - 2, y - 55 - 2, 5, 54);
	} else {
	    int w = (loadweaponimagetime + 1) * 100 / 4 * 50 / 100;
	    canvas.fillRect(0x3C171C, x - 25, y - 22, w, 2);
	    canvas.drawRect(0x3C171C, x - 25 - 2, y - 22 - 2, 54, 5);
	}
    }

    byte[][] itemboxdata;
    byte itemboxusednum;
    short[] itemTotal;

    short[] weaponTotal;

    byte[][] weaponboxdata;
    byte weaponboxusednum;

    final short[] itemuseddata;

    byte savestate;

    public void saveUiKeyProcess() {
	// State 4 saves on the next call without waiting for a key, so "存储中……" is drawn once before
	// the blocking save runs. The state then moves to 5.
	if (savestate == 4) {
	    saveGame();
	    savestate = 5;
	} else if (Control.IsKeyDown(327712)) {
	    switch (savestate) {
	    case 0: // 花钱询问
		// With full health, the charge is skipped and state 6 is shown. Otherwise exactly 100 or
		// more is needed to pay.
		if (canvas.rolem.isfull()) {
		    // 如果满血 进入
		    savestate = 6;
		} else if (money >= 100) {
		    addMoney(-100);
		    canvas.rolem.huifu();
		    savestate = 1;
		} else {
		    savestate = 2;
		}
		break;
	    case 1:// 已回复
		savestate = 3;
		break;
	    case 2:
		savestate = 3;
		break;
	    case 3:// 开始存储
		savestate = 4;
		break;
	    case 5:// 已经存储
		canvas.changeGameState(canvas.lastgamestate);
		break;
	    case 6:// 已经回满
		savestate = 3;
		break;
	    }
	} else if (Control.IsKeyDown(131072)) {
	    switch (savestate) {
	    case 0:// 花钱询问
		savestate = 3;
		break;
	    case 1:// 已回复
		savestate = 3;
		break;
	    case 2:// 元宝不足
		savestate = 3;
		break;
	    case 3:// 开始存储
		canvas.changeGameState(canvas.lastgamestate);
		break;
	    case 5: // 已经存储
		canvas.changeGameState(canvas.lastgamestate);
		break;
	    case 6:// 已经回满
		savestate = 3;
		break;
	    }
	}
    }

    public void drawSaveUi() {
	// Only last states 2 and 3 draw a background behind the frame.
	switch (canvas.lastgamestate) {
	case 2:
	    canvas.drawVillage();
	    break;
	case 3:
	    canvas.drawFight();
	    break;
	}
	canvas.drawCommandFrame();
	switch (savestate) {
	case 0: // 花钱询问
	    canvas.drawcolorstring("是否花费元宝100恢复？", 160, 82, 17, 0xffffff, 0);
	    canvas.drawcolorstring("是", 18, 152, 36, 0xffffff, 0);
	    canvas.drawcolorstring("否", 302, 152, 40, 0xffffff, 0);
	    break;
	case 1:// 已回复
	    canvas.drawcolorstring("已恢复。", 160, 82, 17, 0xffffff, 0);
	    canvas.drawcolorstring("点击屏幕继续", 160, 175, 33, 0, 0xffffff);
	    break;
	case 2:// 元宝不足
	    canvas.drawcolorstring("元宝不足。", 160, 82, 17, 0xffffff, 0);
	    canvas.drawcolorstring("点击屏幕继续", 160, 175, 33, 0, 0xffffff);
	    break;
	case 3: // 存储询问
	    canvas.drawcolorstring("是否存储游戏进度？", 160, 82, 17, 0xffffff, 0);
	    canvas.drawcolorstring("是", 18, 152, 36, 0xffffff, 0);
	    canvas.drawcolorstring("否", 302, 152, 40, 0xffffff, 0);
	    break;
	case 4:// 存储中。。。
	    canvas.drawcolorstring("存储中……", 160, 82, 17, 0xffffff, 0);
	    break;
	case 5: // 已经存储
	    canvas.drawcolorstring("已存储。", 160, 82, 17, 0xffffff, 0);
	    canvas.drawcolorstring("点击屏幕继续", 160, 175, 33, 0, 0xffffff);
	    break;
	case 6:// 已经回满
	    canvas.drawcolorstring("生命内力已满无需恢复。", 160, 82, 17, 0xffffff, 0);
	    canvas.drawcolorstring("点击屏幕继续", 160, 175, 33, 0, 0xffffff);
	    break;
	}
    }

    public void setNewGame() {
	addMoney(500);
	addItem((byte) 0, (byte) 5);
	addItem((byte) 1, (byte) 5);
	addWeapon((byte) 22, (byte) 0);
	addWeapon((byte) 0, (byte) 0);
	// Column 1 equal to 1 marks the equipped slot. getPlayerWeaponData, getPlayerWeaponName and
	// loadGame all look for it.
	weaponboxdata[0][1] = 1;
	canvas.rolem.zhuangbeiwuqi(weaponboxdata[0][0]);
    }

    public boolean isWeaponOpen(byte wname) {
	// Java uses only the low 5 bits of an int shift count, so wname must be 0 to 31. Weapon 32
	// would test bit 0 again.
	return (weaponstate & (1 << wname)) != 0;
    }

    public boolean isWeaponNew(byte wname) {
	// The logic is inverted here: a clear bit means new. Both masks start at 1, so weapon 0 begins
	// open and not new.
	return (weaponnewstate & (1 << wname)) == 0;
    }

    int weaponstate = 1;
    int weaponnewstate = 1;

    byte openstate;

    public void openWeapon(byte wname) {
	StringBuffer str = new StringBuffer("获得$");
	str.append(weaponlevel[wname]);
	str.append("【");
	str.append(weaponinfo[wname][0]);
	str.append("】$0铸造秘籍，剑谱更新了！");
	weaponstate |= (1 << wname);
	settishi(str.toString(), weaponlevel[wname], 1);
	openstate = 0;
	// The weapon id is used directly as the forge list position.
	duanzaoselectedindex = wname;
	checktongji((byte) 8, 1);
	canvas.addjifen();
    }

    byte choicestate;
    int choiceselectedindex;

    final String[] choiceMenu0;

    public void setChoice(byte state) {
	choicestate = state;
	choiceselectedindex = 0;
	switch (choicestate) {
	case 0:
	    currentchoiceMenu = choiceMenu0;
	    break;
	}
    }

    public void choiceUiKeyProcess() {
	if (Control.IsKeyDown(327712)) {
	    canvas.mapm.choiceindex = choiceselectedindex;
	    canvas.changeGameState(canvas.lastgamestate);
	} else if (Control.IsKeyDown(4100) || Control.IsKeyHold(4100, 10)) {
	    choiceselectedindex = --choiceselectedindex < 0 ? 0 : choiceselectedindex;
	} else if (Control.IsKeyDown(8448) || Control.IsKeyHold(8448, 10)) {
	    // Clamps to the last entry. With an empty menu this sets the index to -1.
	    choiceselectedindex = ++choiceselectedindex > currentchoiceMenu.length - 1 ? currentchoiceMenu.length - 1 : choiceselectedindex;
	}
    }

    public void drawChoiceUi() {
	canvas.drawVillage();
	canvas.drawMenuFrame();
	canvas.drawcolorstring("确定", 18, 194, 36, 0xffffff, 0);
	canvas.drawUiFrame(31, 160, choiceselectedindex * 31 + 70, 20);
	for (int i = 0; i < currentchoiceMenu.length; i++)
	    canvas.drawcolorstring(currentchoiceMenu[i], 160, i * 31 + 70, 17, 0xffffff, 0);
    }

    public byte[] getPlayerWeaponData() {
	for (int i = 0; i < weaponboxdata.length; i++)
	    if (weaponboxdata[i][1] == 1)
		return weaponboxdata[i];
	// Null, or -1 in getPlayerWeaponName, means no slot is marked as equipped.
	return null;
    }

    public byte getPlayerWeaponName() {
	for (int i = 0; i < weaponboxdata.length; i++)
	    if (weaponboxdata[i][1] == 1)
		return weaponboxdata[i][0];
	return -1;
    }

    byte xuetime, lantime;

    public void useItem(Role user, byte name) {
	// Starts at -1 so nothing is shown when the item is not in the box. Head text appears only
	// when the use succeeded (state 0).
	useitemstate = -1;
	byte itempos = canvas.logic.getItemPos(canvas.logic.itemboxdata, name);
	if (itempos > -1) {
	    canvas.logic.useItem(name, itempos);
	    if (useitemstate==0)
	    switch (name) {
	    case 0:
		user.setHeadString("使用云南白药", 15);
		user.setHeadString("生命+1000", 15);
		xuetime = 5;
		break;
	    case 1:
		user.setHeadString("使用神仙酒", 15);
		user.setHeadString("内力+200", 15);
		lantime = 5;
		break;
	    }
	}
    }

    byte useitemstate;

    String[] commandstrs;

    /**
     * Sets useitemstate: 0 means a restore was applied, 1 means it was refused, 2 means a
     * permanent or state item was used. Items 11 to 14 leave the message empty.
     */
    public String useItem(byte name, int index) {
	useitemstate = 0;
	String tempstr = "";
	if (canvas.rolem.shengming[0] < 1) {
	    tempstr = "角色已死亡，无法使用道具。";
	    useitemstate = 1;
	} else {
	    switch (name) {
	    case 0:
		if (canvas.rolem.isshengmingfull()) {
		    tempstr = "生命已满，无法使用道具。";
		    useitemstate = 1;
		} else {
		    canvas.rolem.playerbox.addShengming(itemuseddata[name]);
		    tempstr = "使用成功。生命+" + itemuseddata[name] + "。";
		}
		break;
	    case 1:
		if (canvas.rolem.isfalifull()) {
		    tempstr = "内力已满，无法使用道具。";
		    useitemstate = 1;
		} else {
		    canvas.rolem.playerbox.addFali(itemuseddata[name]);
		    tempstr = "使用成功。内力+" + itemuseddata[name] + "。";
		}
		break;
	    case 2:
		canvas.rolem.addBaseShengming(itemuseddata[name]);
		tempstr = "生命永久+" + itemuseddata[name];
		useitemstate = 2;
		break;
	    case 3:
		canvas.rolem.addBaseGongji(itemuseddata[name]);
		tempstr = "攻击永久+" + itemuseddata[name];
		useitemstate = 2;
		break;
	    case 4:
		canvas.rolem.addBaseFali(itemuseddata[name]);
		tempstr = "内力永久+" + itemuseddata[name];
		useitemstate = 2;
		break;
	    case 5:
		canvas.rolem.addBaseShengming(itemuseddata[name]);
		tempstr = "生命永久+" + itemuseddata[name];
		useitemstate = 2;
		break;
	    case 6:
		canvas.rolem.addBaseGongji(itemuseddata[name]);
		tempstr = "攻击永久+" + itemuseddata[name];
		useitemstate = 2;
		break;
	    case 7:
		canvas.rolem.addBaseFali(itemuseddata[name]);
		tempstr = "内力永久+" + itemuseddata[name];
		useitemstate = 2;
		break;
	    case 8:
		canvas.rolem.addBaseShengming(itemuseddata[name]);
		tempstr = "生命永久+" + itemuseddata[name];
		useitemstate = 2;
		break;
	    case 9:
		canvas.rolem.addBaseGongji(itemuseddata[name]);
		tempstr = "攻击永久+" + itemuseddata[name];
		useitemstate = 2;
		break;
	    case 10:
		canvas.rolem.addBaseFali(itemuseddata[name]);
		tempstr = "内力永久+" + itemuseddata[name];
		useitemstate = 2;
		break;

	    case 11:
		canvas.rolem.playerbox.setrolestate((byte) 5);
		useitemstate = 2;
		break;
	    case 12:
		canvas.rolem.playerbox.setrolestate((byte) 6);
		useitemstate = 2;
		break;
	    case 13:
		canvas.rolem.playerbox.setrolestate((byte) 7);
		useitemstate = 2;
		break;
	    case 14:
		canvas.rolem.playerbox.setrolestate((byte) 8);
		useitemstate = 2;
		break;
	    }
	}
	commandstrs = canvas.formatword(tempstr, 300, 0);
	// Only state 0 removes one item here. Refused uses (state 1) and state 2 items leave the box
	// unchanged.
	if (useitemstate == 0)
	    reduceItem(index, name, (byte) 1);
	return tempstr;
    }

    public void saveGame() {
	// Records 1, 2 and 3 are written here and read back in the same order by loadGame. Each loader
	// expects the array sizes in use when the record was saved.
	canvas.rms.openRMS();
	canvas.newRMS();
	saveItemBoxData();
	saveWeaponBoxData();
	saveMapData();
	saveMissionData();
	savePlayerData();
	savePlayerPos();
	saveMoney();
	canvas.rms.closeRMS();
    }

    public void loadGame() {
	canvas.rms.openRMS();
	loadItemBoxData();
	loadWeaponBoxData();
	loadMapData();
	loadMissionData();
	loadPlayerData();
	loadPlayerPos();
	loadMoney();
	canvas.rms.closeRMS();
	// This makes the next map match the current one after loading.
	canvas.mapm.nextmapindex = canvas.mapm.mapindex;
	for (int i = 0; i < weaponboxdata.length; i++)
	    if (weaponboxdata[i][1] == 1) {
		canvas.rolem.zhuangbeiwuqi(weaponboxdata[i][0]);
		break;
	    }
    }

    public void saveItemBoxData() {
	try {
	    ByteArrayOutputStream bos = new ByteArrayOutputStream();
	    DataOutputStream dos = new DataOutputStream(bos);
	    for (int i = 0; i < itemboxdata.length; i++)
		for (int j = 0; j < itemboxdata[i].length; j++)
		    dos.writeByte(itemboxdata[i][j]);
	    canvas.setRecord(bos.toByteArray(), 1);
	    dos.close();
	    bos.close();
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    public void loadItemBoxData() {
	byte data[] = canvas.getRecord(1);
	ByteArrayInputStream bis = new ByteArrayInputStream(data);
	DataInputStream dis = new DataInputStream(bis);
	try {
	    for (int i = 0; i < itemboxdata.length; i++) {
		for (int j = 0; j < itemboxdata[i].length; j++) {
		    itemboxdata[i][j] = dis.readByte();
		}
		if (itemboxdata[i][0] > -1) {
		    // Totals and used count are added to, never reset, so they must be zero before loading
		    // or items are counted twice. A -1 in column 0 marks an empty slot.
		    itemTotal[itemboxdata[i][0]] += itemboxdata[i][1];
		    itemboxusednum++;
		}
	    }

	    dis.close();
	    bis.close();
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    public void saveWeaponBoxData() {
	try {
	    ByteArrayOutputStream bos = new ByteArrayOutputStream();
	    DataOutputStream dos = new DataOutputStream(bos);
	    for (int i = 0; i < weaponboxdata.length; i++)
		for (int j = 0; j < weaponboxdata[i].length; j++)
		    dos.writeByte(weaponboxdata[i][j]);
	    canvas.setRecord(bos.toByteArray(), 2);
	    dos.close();
	    bos.close();
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    public void loadWeaponBoxData() {
	byte data[] = canvas.getRecord(2);
	ByteArrayInputStream bis = new ByteArrayInputStream(data);
	DataInputStream dis = new DataInputStream(bis);
	try {
	    for (int i = 0; i < weaponboxdata.length; i++) {
		for (int j = 0; j < weaponboxdata[i].length; j++) {
		    weaponboxdata[i][j] = dis.readByte();
		}
		if (weaponboxdata[i][0] > -1) {
		    // Same rule as for items: weaponTotal and weaponboxusednum must start at zero.
		    weaponTotal[weaponboxdata[i][0]]++;
		    weaponboxusednum++;
		}
	    }

	    dis.close();
	    bis.close();
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    public void saveMapData() {
	try {
	    ByteArrayOutputStream bos = new ByteArrayOutputStream();
	    DataOutputStream dos = new DataOutputStream(bos);
	    // Field widths are byte, short, byte, int, short, then a short and a byte at the end. A
	    // reader must use the same widths in the same order.
	    for (int i = 0; i < canvas.mapm.RPGNPCalivedata.length; i++) {
		for (int j = 0; j < canvas.mapm.RPGNPCalivedata[i].length; j++) {
		    dos.writeByte(canvas.mapm.RPGNPCalivedata[i][j]);
		}
	    }
	    for (int i = 0; i < canvas.mapm.RPGCheststate.length; i++) {
		dos.writeShort(canvas.mapm.RPGCheststate[i]);
	    }
	    for (int i = 0; i < canvas.mapm.cheststate.length; i++) {
		dos.writeByte(canvas.mapm.cheststate[i]);
	    }
	    for (int i = 0; i < canvas.mapm.RPGeventState.length; i++) {
		dos.writeInt(canvas.mapm.RPGeventState[i]);
	    }
	    for (int i = 0; i < canvas.mapm.eventState.length; i++) {
		dos.writeShort(canvas.mapm.eventState[i]);
	    }
	    dos.writeShort(canvas.mapm.wholemapstate);
	    dos.writeByte(canvas.mapm.mapindex);
	    canvas.setRecord(bos.toByteArray(), 3);
	    dos.close();
	    bos.close();
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }
}
