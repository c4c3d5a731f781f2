package src;

import javax.microedition.lcdui.Image;

public class GameLogic implements GameData{

GameCanvas canvas;
//对话
String[] talkword;
byte talkindex;
byte talkwordnum;
byte talkwordtotal;
byte talkwaittime;
byte talkheadindex;
boolean isautotalk;
Image headImage;
//提示框
String[] tishiword;
byte tishiindex;
int tishistate;
int mijiname;
boolean isshowtishi;
//物品与装备
short[] itemTotal;
short[] weaponTotal;
byte[][] itemboxdata;
String[][] iteminfo;
String[][] weaponinfo;
byte[] playerminigamelevel=new byte[4];
byte currentmainmissionindex;//当前主线任务下标

//任务系统
public void talkProcess(){	
	if(isautotalk){
		// Auto mode: reveal one character per tick, hold the full page for 10 ticks, then move on
		// two lines. Past the last line the talk ends and the previous game state is restored.
		if(talkwordnum==talkwordtotal){
			talkwaittime--;
			if(talkwaittime==0){
				talkindex+=2;
				if(talkindex>talkword.length-1){
					headImage=null;
					canvas.changeGameState(canvas.lastgamestate);
				}
				else{
					settalkwordtotal();
				}
			}
		}
		else
		if(talkwordnum<talkwordtotal){
			talkwordnum++;
			if(talkwordnum==talkwordtotal){
				talkwaittime=10;
			}
		}	
	}
	else{
		// Manual mode only reveals characters; the page is advanced elsewhere.
		if(talkwordnum<talkwordtotal)
			talkwordnum++;
	}
}

public void settalkwordtotal(){
	talkwordnum=0;
	talkwordtotal=0;
	// Sums the two lines on the current page and skips the second when the text has an odd number
	// of lines. The total is a byte, so the two lengths together must stay within 127.
	for(int i=talkindex;i<talkindex+2;i++)
		if(i<talkword.length)
			talkwordtotal+=canvas.getStringLength(talkword[i]);
}

public void drawTalk(){
	if(isautotalk){
		canvas.drawUiFrame(47, 0, 240, 20);
		drawHead();
	}
	else{
		canvas.drawUiFrame(10, 0, 240, 20);
		drawHead();
		canvas.drawcolorstring("点击屏幕继续", 160, 184, 33, 0, 0xffffff);
	}
	canvas.drawStringArry1(talkword, 10, 188, 20, talkindex, 2, 0xf7ffdb, talkwordnum);
}

public void drawHead(){
	// -1 means the talk has no portrait.
	if(talkheadindex>-1)			
		canvas.drawImage(headImage,320, heady[talkheadindex]+179, 40, 0);
}
//提示框
public void settishi(String word,int name,int state){
	tishiword=canvas.formatword(word, 300, 0);
	mijiname=name;
	tishistate=state;	
	tishiindex=0;
	isshowtishi=true;
}
public void tishiKeyProcess(){
	if(Control.IsKeyDown(262176) ){
		tishiindex+=2;
		// The switch runs only once the page index has passed the last line; until then each key
		// press just shows the next two lines.
		if(tishiindex>tishiword.length-1)						
		switch (tishistate) {
		case 0:
			isshowtishi=false;
			break;
		case 1:
			changeUi(18);
			canvas.changeGameState(7);
			jianpustate=2;
			jianpureturnstate=1;
			isshowtishi=false;
			break;
		}
	}	
}

public void drawtishi(){
	if(isshowtishi){
		canvas.drawTishiFrame();
		canvas.drawStringArry(tishiword, 10, 92, 20, tishiindex, 2, 0);
		// -1 means no icon; other values are drawn as item icon value plus 34.
		if(mijiname>-1)
			drawItemicon(mijiname+34, -1, 144, 56, true);	
		canvas.drawcolorstring("点击屏幕继续", 160, 158, 33, 0, 0xffffff);
	}
	
}

//任务
public void missionUiKeyProcess() {
	if(Control.IsKeyDown(327712)){	
		switch (missionuistate) {
		case 0:
			switch (missionlableselectedindex) {
			case 1:
				if(iscommand){
					switch (commandstate) {
					case 0:
						switch (commandindex) {
						case 0:
							// Command 0 opens the reward view and command 1 asks for confirmation
							// before giving up.
							missionuistate=1;
							break;
						case 1:
							commandstate=1;
							break;
						}
						break;
					case 1:
						giveupmission(missionselectedindex,missionstartindex);
						iscommand=false;				
						break;
					}
				}
				else{
					if(missionindexlist!=null){
						iscommand=true;
						commandstate=0;
						commandindex=0;	
					}
				}
				break;
			}
			
			break;
		}
	}
	else
	if(Control.IsKeyDown(4100)||Control.IsKeyHold(4100, 10)){
		switch (missionuistate) {
		case 0:
			if(iscommand){
				switch (commandstate) {
				case 0:
					commandindex-=1;
					// The command cursor stops at the ends and does not wrap.
					commandindex=commandindex<0?0:commandindex;
					break;
				}
			}
			else{
				if(missionindexlist!=null){
					missionselectedindex--;
					// Moving above the top row scrolls the window up by one and keeps the cursor
					// on row 0.
					if(missionselectedindex<0){
						missionselectedindex=0;
						missionstartindex--;
						if(missionstartindex<0){
							// Wraps to the last page with the cursor on its bottom row; e.g. 5
							// missions, 3 shown: start 2, cursor 2, entry 4.
							missionstartindex=(byte) (missionindexlist.length-mlistshownum);
							missionselectedindex=(byte) (mlistshownum-1);
						}
					}
					showmission();
				}
			}
			
			break;
		}
	}
	else
	if(Control.IsKeyDown(8448)||Control.IsKeyHold(8448, 10)){
		switch (missionuistate) {
		case 0:
			if(iscommand){
				switch (commandstate) {
				case 0:
					commandindex+=1;
					commandindex=commandindex>missionUicommand.length-1?missionUicommand.length-1:commandindex;					
					break;
				}
			}
			else{
				if(missionindexlist!=null){
					missionselectedindex++;
					// Moving below the last visible row scrolls the window down by one and keeps
					// the cursor on the bottom row.
					if(missionselectedindex>mlistshownum-1){
						missionselectedindex=(byte) (mlistshownum-1);
						missionstartindex++;
						// The last valid start is length minus rows shown; going past it wraps to
						// the top of the list.
						if(missionstartindex>(missionindexlist.length-mlistshownum)){
							missionstartindex=0;
							missionselectedindex=0;	
						}
					}
					showmission();
				}
			}
			
			break;
		}
	}
	else
	if(Control.IsKeyDown(16400) ){
		if(!iscommand){
			missionlableselectedindex-=1;
			// Category tabs wrap around at both ends, and the list is rebuilt for the new tab.
			missionlableselectedindex=missionlableselectedindex<0?missionmenuindex.length-1:missionlableselectedindex;
			setmissionlist();
			showmission();
		}
	}
	else if(Control.IsKeyDown(32832)){
		if(!iscommand){
			missionlableselectedindex+=1;
			missionlableselectedindex=missionlableselectedindex>missionmenuindex.length-1?0:missionlableselectedindex;
			setmissionlist();
			showmission();
		}
	}
	else if(Control.IsKeyDown(2)){
		switch (missionreturnstate) {
		case 2:
			canvas.changeGameState(canvas.lastgamestate);
			break;
		}
	}
	else if(Control.IsKeyDown(131072) ){		
		switch (missionuistate) {
		case 0:
			switch (missionlableselectedindex) {
			case 0:
				switch (missionreturnstate) {
				case 0:
					uistate=1;
					break;
				case 1:
					canvas.changeGameState(canvas.lastgamestate);
					break;
				case 2:
					canvas.changeGameState(canvas.lastgamestate);
					break;				
					
				}
				break;
			case 1:
				if(iscommand){
					switch (commandstate) {
					case 0:
						// Back closes the confirmation first, then the command bar, then leaves
						// the mission screen.
						iscommand=false;
						break;
					case 1:
						commandstate=0;
						break;
					}
				}
				else{
					switch (missionreturnstate) {
					case 0:
						uistate=1;
						break;
					case 1:
						canvas.changeGameState(canvas.lastgamestate);
						break;
					case 2:
						canvas.changeGameState(canvas.lastgamestate);
						break;				
						
					}
				}			
				break;	
			}
			break;
		case 1:
			missionuistate=0;
			
			break;
		}
				
	}
	
}

byte[] missionindexlist;//任务下标列表
byte[] heady;//头像高度
byte jianpustate;// 键谱状态
byte jianpureturnstate;// 键谱返回状态
String[][] mainmissioninfo;//主线任务信息
String[][] missioninfo;//支线任务信息
byte[][] missiondata0;//主线任务数据
byte[][] missiondata1;//支线任务数据
final byte[] missionmenuindex;
byte[] missionplan;//任务进度
byte[] missionstate;//任务状态
byte[] currentmissionindex;//当前任务下标
byte mainmissionstate;//主线任务状态
byte mainmissionplan;//主线任务进度
byte missionuistate;//0,任务列表 1,任务奖励界面
byte missionreturnstate;//返回状态
byte uistate;//显示UI
int missionlableselectedindex;//任务类别选中下标
int missionselectedindex;//任务列表选中游标
int missionstartindex;//任务列表起始下标
boolean iscommand;//是否出现命令栏
int commandstate;//0，命令列表 1，确认放弃
int commandindex;//命令游标
final String[] missionUicommand;
String[] missionlist;//任务列表
byte mlistshownum;//任务显示数
Scroll scroll;//滚动字使用变量
byte[] currentrewardtype;
byte[] currentreward;
short currentrewardmoney;
final byte[][] missionrewarddata;
final byte[][] missionrewardtype;
final short[] missionmoneydata;

public void drawMissionUi(){
	switch (missionuistate) {
	case 0:
		
		canvas.drawUIbackground();
		canvas.drawInfoFrame();
		switch (missionlableselectedindex) {
		case 0:
			canvas.drawNo(320, 240);
			break;
		case 1:
			canvas.drawYes(0,240);
			canvas.drawNo(320, 240);
			break;
		}
		// Draws the other tabs first and the selected tab last, so the selected one is drawn over
		// them.
		for (int i = missionmenuindex.length-1; i >= 0; i--) {
			if(missionlableselectedindex!=i){
				canvas.drawUIModule(79, i*60+3, 8, 20, 0);
				canvas.drawUIModule(missionmenuindex[i], i*60+18, 11, 20, 0);
			}		
		}
		canvas.drawUIModule(78, missionlableselectedindex*60-9, 1, 20, 0);
		canvas.drawUIModule(missionmenuindex[missionlableselectedindex]+2, missionlableselectedindex*60+23, 10, 20, 0);

		if(missionlist!=null){
		switch (missionlableselectedindex) {
		case 1:
			drawjindutiaoV(15, 65, 5, 75, missionstartindex+missionselectedindex, missionlist.length);

			break;
		}
		canvas.drawUiFrame(31,160,  (missionselectedindex)*37 +42, 20);

		for (int i = 0; i < mlistshownum; i++) {
			
			// Requires start plus rows shown to stay within the list, which the scrolling in
			// missionUiKeyProcess keeps.
			String missionstring=missionlist[missionstartindex+i];
			switch (missionlableselectedindex) {
			case 0:
				// Column 4 of a mission row is the objective type, column 5 the target id and
				// column 6 the target count.
				if(mainmissionstate==2)
				switch (missiondata0[currentmainmissionindex][4]) {
				case 1:
				case 2:
				case 4:
					missionstring+="（完成）";
					break;
				}
				break;
			case 1:				
				if(missionstate[missionindexlist[missionstartindex+i]]==2)
					switch (missiondata1[missionindexlist[missionstartindex+i]][4]) {
					case 1:
					case 2:
					case 4:
					case 5:
					case 6:
						missionstring+="（完成）";
						break;
					}
		
				break;
			}
			
			canvas.drawString(missionstring, 160, i*37+42, 17, 0);
			
		}
	
		scroll.drawscroll();
		
		}
		
		if(iscommand){
			canvas.drawCommandFrame();			
			switch (commandstate) {
			case 0:
				canvas.drawcolorstring("确定", 18, 152, 36, 16777215, 0);
				canvas.drawcolorstring("返回", 302, 152, 40, 16777215, 0);
				canvas.drawUiFrame(31,160,  (commandindex)*22 +82, 20);
				for (int i = 0; i < missionUicommand.length; i++) {
					canvas.drawcolorstring(missionUicommand[i], 160, i*22+82, 17, 16777215, 0);
				}
				break;
			case 1:
				canvas.drawcolorstring("是否放弃任务？", 160, 82, 17, 16777215, 0);
				canvas.drawcolorstring("是", 18, 152, 36, 16777215, 0);
				canvas.drawcolorstring("否", 302, 152, 40, 16777215, 0);
				break;
			}
			
		}
		
		
		break;
	case 1:
		canvas.drawUIbackground();
		canvas.drawQiTaFrame();
		canvas.drawNo(320,240);
		drawMoney();
		drawcurrentreward("任务奖励");
		break;
	}
}

public void openMission(int missionindex){
	missionstate[missionindex]=0;
}
//初始化任务系统
public void initmission(){
	// Each read leaves its result in a shared Util field, so it must be taken before the next read
	// replaces it.
	Util.readXls2DUTF("/data/missioninfo0.data");
	mainmissioninfo=Util.xls2DUTFdata;
	Util.readXls2DUTF("/data/missioninfo1.data");
	missioninfo=Util.xls2DUTFdata;
	Util.readXls2DBYTE("/data/missiondata0.data");
	missiondata0=Util.xls2DBYTEdata;
	Util.readXls2DBYTE("/data/missiondata1.data");
	missiondata1=Util.xls2DBYTEdata;
	Util.clearXls2DBYTE();
	// 30 side mission slots; -1 marks a free slot.
	currentmissionindex=new byte[30];
	missionplan=new byte[30];
	for (int i = 0; i < currentmissionindex.length; i++) {
		currentmissionindex[i]=-1;
		missionplan[i]=0;
	}	
}

public void setmissionlist(){
	missionlist=null;
	missionindexlist=null;
	switch (missionlableselectedindex) {
	case 0:		
		// The main tab holds at most one entry, and none while the current main mission index is
		// -1.
		if(currentmainmissionindex>-1){
			missionindexlist=new byte[1];
			missionindexlist[0]=currentmainmissionindex;
			missionlist=new String[missionindexlist.length];
			for (int i = 0; i < missionindexlist.length; i++) {
				missionlist[i]=mainmissioninfo[missionindexlist[i]][0];
			}		
		}	
		break;
	case 1:
		// Collects the occupied slots in slot order, so list positions skip the free slots.
		int num=0;
		for (int i = 0; i < currentmissionindex.length; i++) 
			if(currentmissionindex[i]>-1)
				num++;
		if(num>0){
			missionindexlist=new byte[num];
			num=0;
			for (int i = 0; i < currentmissionindex.length; i++) 
				if(currentmissionindex[i]>-1)
					missionindexlist[num++]=currentmissionindex[i];
			missionlist=new String[missionindexlist.length];
			for (int i = 0; i < missionindexlist.length; i++) {
				missionlist[i]=missioninfo[missionindexlist[i]][0];
			}
		}
		
		
		break;
	}
	if(missionlist!=null){
		mlistshownum=3;
		// Shows at most 3 rows, fewer when the list is shorter. The cursor goes back to the top on
		// every rebuild.
		mlistshownum=mlistshownum>missionlist.length?(byte) missionlist.length:mlistshownum;
		missionselectedindex=0;
		missionstartindex=0;
	}	
}

public void showmission(){
	scroll.close();
	if(missionindexlist!=null)
		showmission(missionlableselectedindex, missionindexlist[missionselectedindex+missionstartindex], 0);
}
byte showmissionindex;
public void showmission(int type,byte index,int state){
	showmissionindex=index;
	scroll.close();
	StringBuffer strb=new StringBuffer();
	switch (type) {
	case 0:
		strb.append(mainmissioninfo[index][1]);
		// State 0 adds a progress line after "|", as target name, current count and required
		// count.
		if(state==0){
			strb.append("|");
			switch (missiondata0[index][4]) {
			case 1:
				strb.append(canvas.rolem.rolename[missiondata0[index][5]]);
				strb.append("：");
				strb.append(mainmissionplan);
				strb.append("/");
				strb.append(missiondata0[index][6]);
				break;
			case 2:
				strb.append(iteminfo[missiondata0[index][5]][0]);
				strb.append("：");
				strb.append(mainmissionplan);
				strb.append("/");
				strb.append(missiondata0[index][6]);
				break;				
			case 4:
				strb.append(weaponinfo[missiondata0[index][5]][0]);
				strb.append("：");
				strb.append(mainmissionplan);
				strb.append("/");
				strb.append(missiondata0[index][6]);
				break;
				
			}
		}
		
		break;
	case 1:
		// Only side missions load the reward shown on the reward screen.
		currentreward=missionrewarddata[showmissionindex];
		currentrewardtype=missionrewardtype[showmissionindex];
		currentrewardmoney=missionmoneydata[showmissionindex];
		strb.append(missioninfo[index][1]);
		if(state==0){
			strb.append("|");
			switch (missiondata1[index][4]) {
			case 1:
				strb.append(canvas.rolem.rolename[missiondata1[index][5]]);
				strb.append("：");
				strb.append(missionplan[index]);
				strb.append("/");
				strb.append(missiondata1[index][6]);
				break;
			case 2:
				strb.append(iteminfo[missiondata1[index][5]][0]);
				strb.append("：");
				strb.append(missionplan[index]);
				strb.append("/");
				strb.append(missiondata1[index][6]);
				break;
			case 4:
				strb.append(weaponinfo[missiondata1[index][5]][0]);
				strb.append("：");
				strb.append(missionplan[index]);
				strb.append("/");
				strb.append(missiondata1[index][6]);
				break;
			}
		}
		
		break;
	}
	scroll.setscroll(strb.toString(), 20, 178,20 , 200, 280, 31, -2, 1, 20);
}

public void setmainmission(int mindex){
	currentmainmissionindex=(byte) mindex;
	missionreturnstate=1;
	missionlableselectedindex=0;
	mainmissionstate=1;
	mainmissionplan=0;
	// Type 0 has no objective and is complete at once. Item and weapon objectives are checked
	// against what the player already holds, so items owned beforehand count.
	switch (missiondata0[mindex][4]) {
	case 0:
		mainmissionstate=2;
		break;
	case 1:
		mainmissionstate=1;
		break;
	case 2:
		mainmissionstate=1;
		checkmission(2, missiondata0[mindex][5], itemTotal[missiondata0[mindex][5]]);
		break;
	case 3:
		mainmissionstate=1;
		break;
	case 4:
		mainmissionstate=1;
		checkmission(4, missiondata0[mindex][5], weaponTotal[missiondata0[mindex][5]]);
		break;
	}
	setmissionlist();
	showmission();
	checktongji((byte)1,currentmainmissionindex);
	this.changeUi(4);
	canvas.changeGameState(7);
}

boolean isjieshou;
//接受任务时调用
public void setmission(byte mindex) {	
	isjieshou=false;
	// State 1 shows the description without a progress line; the mission is only taken when
	// setmission() is called.
	showmission(1, mindex, 1);
	changeUi(17);
	canvas.changeGameState(7);
}
public void setmission() {	
	
	// Takes the first free slot; progress for that mission restarts at 0.
	for (byte i = 0; i < currentmissionindex.length; i++) {
		if(currentmissionindex[i]==-1){
			currentmissionindex[i]=showmissionindex;
			missionplan[showmissionindex]=0;
			isjieshou=true;
			break;
		}
	}
	if(isjieshou){
		missionstate[showmissionindex]=1;
		switch (missiondata1[showmissionindex][4]) {
		case 0:
			missionstate[showmissionindex]=2;
			break;
		case 1:
			missionstate[showmissionindex]=1;
			break;
		case 2:
			missionstate[showmissionindex]=1;
			checkmission(2, missiondata1[showmissionindex][5], itemTotal[missiondata1[showmissionindex][5]]);
			break;
		case 4:
			missionstate[showmissionindex]=1;
			checkmission(4, missiondata1[showmissionindex][5], weaponTotal[missiondata1[showmissionindex][5]]);
			break;	
		case 6:
			missionstate[showmissionindex]=1;
			// Type 6 is checked against the player's mini game level for the target id.
			checkmission(6, missiondata1[showmissionindex][5], playerminigamelevel[missiondata1[showmissionindex][5]]);
			break;	
	
		}
	}
	else {
		// All 30 slots are in use; the mission stays untaken.
		settishi("任务数量已满，无法接受任务。", -1, 0);
		
	}
	
	// Returns to the previous game state whether or not the mission was taken.
	canvas.changeGameState(canvas.lastgamestate);
}
byte missionfinishedindex;
public void postmission(byte mindex) {		
	// The index is kept for postmission(), which runs after the reward screen.
	missionfinishedindex=mindex;
	currentreward=missionrewarddata[missionfinishedindex];
	currentrewardtype=missionrewardtype[missionfinishedindex];
	currentrewardmoney=missionmoneydata[missionfinishedindex];
	changeUi(12);
	canvas.changeGameState(7);
}

public void postmission() {		
	missionstate[missionfinishedindex]=3;
	switch (missiondata1[missionfinishedindex][4]) {
	case 2:
		// Item objectives take the required count of the target item out of the item box when
		// handed in.
		reduceItem(getItemPos(itemboxdata,missiondata1[missionfinishedindex][5]), missiondata1[missionfinishedindex][5], missiondata1[missionfinishedindex][6]);
		break;	
	}
	
	byte index=getmissionindex(missionfinishedindex);
	// Frees the mission's slot and clears the pending index.
	currentmissionindex[index]=-1;
	missionfinishedindex=-1;
	checktongji((byte)2, 1);
	canvas.addjifen();
	flushmission();
}

public void giveupmission(int seletedindex,int startindex){
	missionstate[currentmissionindex[seletedindex+startindex]]=0;
	missionplan[currentmissionindex[seletedindex+startindex]]=0;
	currentmissionindex[seletedindex+startindex]=-1;	
	flushmission();
	setmissionlist();
	if(missionindexlist!=null){
		// Restores the cursor, then pulls it back by one when it would point past the shortened
		// list.
		missionselectedindex=seletedindex;
		missionstartindex=startindex;
		if(missionselectedindex+missionstartindex>missionindexlist.length-1){
			if(missionstartindex>0)
				missionstartindex--;
			else if(missionselectedindex>0)
				missionselectedindex--;
		}
	}
	
}
}
