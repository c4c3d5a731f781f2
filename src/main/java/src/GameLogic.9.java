package src;

import javax.microedition.lcdui.Image;

public class GameLogic implements GameData{

	GameCanvas canvas;
	int money = 0;//用型为int 最大值为2147483647
	byte[] playerminigamelevel = new byte[4];
	int[] playerminigamescore = new int[4];
	byte mg0actionsindex;
	byte mg0aframeindex;
	byte mg0framedelay;
	short minigame0time;
	int minigameselectedindex;
	final String[] minigame0command;
	short jiutanx;
	byte playerhejiushu;
	byte npchejiushu;
	byte hewanactionsindex;
	byte hewanaframeindex;//帧索引
	byte hewanframedelay;
	short hewanjiutanx;
	short hewanjiutany;
	boolean isshowhewan;
	boolean isminigamewin;
	final byte[][] hejiudata;
	final short[][] hujiunandudata;
	final short[] wanweizhiy;
	byte wanstate;
	byte wanposindex;
	short wanx;
	short wany;
	short minigametime;
	final String[] minigameinfo;
	final String[] dubochenghao;
	final short[] dubofenshu;
	byte[] minigame1num;
	int minigame1money;
	boolean ishuodechenghao;
	byte daxiaoxuanze;
	int rolemenuselectedindex;
	int beibaoselectedindex;
	int beibaostartindex;
	int itemboxreturnstate;
	byte[][] itemboxdata;
	byte minigamestate;
	boolean iscommand;
	int commandstate;
	String[] commandstrs;
	Scroll scroll;
	Image[] mininumImages;//为以下模块提供图片资源
	short[] mininummodules;
	short[][] mininumframes;
	Image[] minigameimages;//此处存放游戏使用的所有图片
	short[] minigamemodules;//根据游戏需求 为游戏分配各自的存储区域-----存放各个游戏使用的模块剪切数据
	short[][] minigameframes;//存放各个游戏使用的动画数据
	byte[][] minigameactions;//存放游戏的动作数据-----存放各个游戏的动作数据
	
	/**
	 * Drops all mini-game image and animation references. The draw methods need them reloaded
	 * before they run again.
	 */
	public void clearMiniGame(){
		mininumImages = null;
		mininummodules = null;
		mininumframes = null;
		minigameimages = null;
		minigamemodules = null;
		minigameframes = null;
		minigameactions = null;
	}
	
	public void restartMiniGame0(){
		// hejiudata row: [0] NPC index, [1][2] NPC tile x and z, [3][4] player tile x and z, each
		// scaled by titlesize.
		canvas.rolem.RPGplayerbox.setposition(hejiudata[hejiuindex][3] * canvas.mapm.titlesize, 0, hejiudata[hejiuindex][4] * canvas.mapm.titlesize);
		canvas.rolem.RPGplayerbox.setRoleFace((byte)3);
		canvas.rolem.RPGplayerbox.setAction((byte)0, (byte)0, (byte)0);
		canvas.rolem.RPGnpcbox[hejiudata[hejiuindex][0]].setposition(hejiudata[hejiuindex][1] * canvas.mapm.titlesize, 0, hejiudata[hejiuindex][2] * canvas.mapm.titlesize);
		canvas.rolem.RPGnpcbox[hejiudata[hejiuindex][0]].setNPCFace((byte)2);
		canvas.rolem.RPGnpcbox[hejiudata[hejiuindex][0]].setAction((byte)0, (byte)0, (byte)0);
		//设置摄像头
		canvas.camera.camerax = canvas.rolem.RPGplayerbox.spritex;
		canvas.camera.cameray = canvas.rolem.RPGplayerbox.spritez;
		canvas.camera.camerax -= 70;
		canvas.camera.cameray -= 200;
		canvas.camera.setCameraPos();
		minigamestate = 0;
		minigame0time = 40;
		mg0actionsindex = 0;
		mg0aframeindex = 0;
		mg0framedelay = 0;
		playerhejiushu = 0;
		npchejiushu = 0;
		jiutanx = 0;//玩家喝酒起始坐标
		isshowhewan = false;
		//按难度取喝酒数据
		gaoliangw = hujiunandudata[hejiunanduindex][0];
		npchejiusudu = hujiunandudata[hejiunanduindex][1];
		minispeedx = hujiunandudata[hejiunanduindex][2];
		gaoliangx = hujiunandudata[hejiunanduindex][3];
		gaoliangstartx = hujiunandudata[hejiunanduindex][3];
		gaoliangendx = hujiunandudata[hejiunanduindex][4];
		gaoliangspeed = hujiunandudata[hejiunanduindex][5];
		minigametime = 599;//游戏剩余时间
	}
	
	public void  exitMiniGame0(){
		// hejiulastdata layout: [0] NPC index, [1][2] NPC x and z, [3] NPC face, [4][5] player x
		// and z, [6] player face.
		canvas.rolem.RPGnpcbox[hejiulastdata[0]].spritex = hejiulastdata[1];
		canvas.rolem.RPGnpcbox[hejiulastdata[0]].spritez = hejiulastdata[2];
		canvas.rolem.RPGnpcbox[hejiulastdata[0]].npcface = (byte) hejiulastdata[3];
		canvas.rolem.RPGnpcbox[hejiulastdata[0]].setAction((byte)0, (byte)0, (byte)0);
		canvas.rolem.RPGplayerbox.spritex = hejiulastdata[4];
		canvas.rolem.RPGplayerbox.spritez = hejiulastdata[5];
		canvas.rolem.RPGplayerbox.roleface = (byte) hejiulastdata[6];
		canvas.rolem.RPGplayerbox.setAction((byte)0, (byte)0, (byte)0);
		canvas.camera.resetRPGCamera(canvas.rolem.RPGplayerbox);
	}
	
	public void miniGame0KeyProcess(){
		switch(minigamestate){
		case 0://开始喝酒
			if (Control.IsKeyDown(65536)) {
				canvas.logic.changeUi(0);
				canvas.changeGameState(7);
			}
			break;
		case 1://喝酒中
			// The bar bounces between gaoliangstartx and gaoliangendx. It is clamped at each end
			// before the speed's sign flips, so it never overshoots.
			if(gaoliangspeed > 0){
				gaoliangx += gaoliangspeed;
				if(gaoliangx >= gaoliangendx){
					gaoliangx = gaoliangendx;
					gaoliangspeed *= -1;
				}
			}else{
				gaoliangx += gaoliangspeed;
				if(gaoliangx <= gaoliangstartx){
					gaoliangx = gaoliangstartx;
					gaoliangspeed *= -1;
				}
			}
			// Leaving to the UI skips the rest of this frame's input handling.
			if (Control.IsKeyDown(65536)) {
				canvas.logic.changeUi(0);
				canvas.changeGameState(7);
				break;
			}
			boolean iscmd = false;
			if (Control.IsKeyHold(262176)) {
				jiutanx += minispeedx;
				// While the key is held the mug keeps moving right and wraps to 0 once it passes
				// 320.
				jiutanx = jiutanx > 320 ? 0 : jiutanx;
				iscmd = true;
			}else if(Control.IsKeyUp(262176)){
				// This is an overlap test between the mug, 26 pixels wide at jiutanx, and the
				// highlight bar spanning gaoliangx to gaoliangx + gaoliangw. A hit spawns the
				// falling-drink animation and resets the mug to 0.
				if((jiutanx + 26 >= gaoliangx) && (jiutanx <= gaoliangx + gaoliangw)){
					isshowhewan = true;
					hewanjiutanx = jiutanx;
					hewanjiutany = 110;
					hewanactionsindex = 1;
					hewanaframeindex = 0;
					hewanframedelay = 0;
					jiutanx = 0;
					iscmd = true;
					canvas.rolem.RPGplayerbox.setAction((byte)0, (byte)0, (byte)0);
					canvas.rolem.RPGplayerbox.actionIndex = 6;
				}
			}
			// With no hold and no hit this frame, the mug slides back left and is clamped at 0.
			if(!iscmd){
				jiutanx -= minispeedx;
				jiutanx = jiutanx < 0 ? 0 : jiutanx;
			}
			break;
		case 3://判断胜利还是失败
			if (Control.IsKeyDown(327712)) {
				if(isminigamewin){
					minigamestate = 7;
				}else{
					minigamestate = 4;
				}
				
			}
			break;
		case 4://菜单
			if (Control.IsKeyDown(327712)) {
				switch(minigameselectedindex){
				case 0:
					restartMiniGame0();
					break;
				case 1:
					minigamestate = 5;
					sethejiuguize();
					break;
				case 2:
					minigamestate = 6;
					chakanhejiudengji();
					break;
				}
			}else if(Control.IsKeyDown(4100) || Control.IsKeyHold(4100, 10)){
				// Selection wraps in both directions across minigame0command.
				minigameselectedindex = (byte) (--minigameselectedindex < 0 ? minigame0command.length-1 : minigameselectedindex);
			}else if(Control.IsKeyDown(8448) || Control.IsKeyHold(8448, 10)){
				minigameselectedindex = (byte) (++minigameselectedindex > minigame0command.length-1 ? 0 : minigameselectedindex);
			}else if(Control.IsKeyDown(131072)){
				canvas.startSwitchScrren(0, (byte)2, 6);//直接跳转至返回
			}
			break;
		case 5://规则
			if (Control.IsKeyDown(131072)) {
				minigamestate = 4;
			}
			break;
		case 6://拼酒等级
			if (Control.IsKeyDown(131072)) {
				minigamestate = 4;
			}
			break;
		case 7:
			if(Control.IsKeyDown(327712)){
				if(iscommand){
					switch(commandstate){
					case 0:

						changeUi(1);
						canvas.changeGameState(7);
						rolemenuselectedindex = 2;//道具
						beibaoselectedindex = 0;
						beibaostartindex = 0;
						setIteminfo(itemboxdata[beibaostartindex + beibaoselectedindex][0]);
						itemboxreturnstate = 3;
						iscommand = false;
						break;
					case 1:
						minigamestate = 4;
						iscommand = false;
						break;
					}
				}else{
					// The reward is granted only when checkbox() passes. Otherwise a confirm
					// dialog offers to open the item bag, and returning from it uses
					// itemboxreturnstate 3.
					if(checkbox()){
						getcurrentreward();
						minigamestate = 4;
						break;
					}else{
						iscommand = true;//打开确认框
						commandstrs = canvas.formatword("道具包位不足，是否清理包位？", 300, 0);
						commandstate = 0;
					}
					
				}
			}else if(Control.IsKeyDown(131072)){
				if(iscommand){
					switch(commandstate){
					case 0:
						// The back key toggles between the "clear bag" prompt and the "give up
						// reward" prompt.
						commandstate = 1;
						break;
					case 1:
						commandstate = 0;
						break;
					}
				}
			}
			break;
		}
	}
	
	short gaoliangstartx;
	short gaoliangendx;
	short gaoliangw;//高亮条起始x 终止x  宽度
	short gaoliangx;
	short gaoliangspeed;
	short minispeedx;//喝酒速度 设置与难度有关
	short npchejiusudu;//npc喝酒间隔
	int hejiuindex;//喝酒对象在hejiudata中的索引
	int hejiunanduindex;//喝酒难度索引
	short[] hejiulastdata;//退出游戏的时候 将npc和player身上的数据设置回去
	
	public void miniGame0Process(){
		switch(minigamestate){
		case 0:
			if(--minigame0time == 0){
				minigamestate = 1;
			}
			break;
		case 1:
			if(canvas.rolem.RPGplayerbox.isactionover){
				canvas.rolem.RPGplayerbox.isactionover = false;
				canvas.rolem.RPGplayerbox.setAction((byte)0, (byte)0, (byte)0);
			}
			if(canvas.rolem.RPGnpcbox[hejiudata[hejiuindex][0]].isactionover){
				canvas.rolem.RPGnpcbox[hejiudata[hejiuindex][0]].isactionover = false;
				canvas.rolem.RPGnpcbox[hejiudata[hejiuindex][0]].setAction((byte)0, (byte)0, (byte)0);
			}
			--minigametime;
			//处理player喝酒
			if(isshowhewan){
				switch(hewanactionsindex){
				case 2://坠落
					// The drink moves 50 left and 30 up per tick, and counts once either
					// coordinate reaches 0 or below. From y 110 that takes at most 4 ticks; from x
					// 100 it takes only 2.
					hewanjiutanx -= 50;
					hewanjiutany -= 30;
					if(hewanjiutanx <= 0 || hewanjiutany <= 0){
						//喝酒
						playerhejiushu++;
						isshowhewan = false;
					}
					break;
				}
			}
			//处理npc 喝酒
			if(minigametime % npchejiusudu == 0){
				npchejiushu++;
				canvas.rolem.RPGnpcbox[hejiudata[hejiuindex][0]].setAction((byte)0, (byte)0, (byte)0);
				canvas.rolem.RPGnpcbox[hejiudata[hejiuindex][0]].actionIndex = 6;
			}
			//游戏计时完结
			if(minigametime == 0){
				minigamestate = 2;
				minigame0time = 30;
				miniGame0Result();//计算胜负
			}
			break;
		case 2://显示比赛胜利结果
			if(--minigame0time == 0){
				minigamestate = 3;
			}
			break;
		}
	}

	public void drawMiniGame0(){
		
		switch(minigamestate){
		case 0://准备阶段
			drawminigame0Ui();
			// Countdown digit: (time - 10) / 10 + 1 gives 3 for 39..30, 2 for 29..20 and 1 for
			// 19..10. Below 10, frame 0 is drawn instead.
			if(minigame0time > 9){
				canvas.drawModule(mininumImages, mininummodules, (minigame0time - 10)/10+1, 0, 0, 17, 0, 160, 100);
			}else{
				canvas.drawFrame(mininumImages, mininummodules, mininumframes, 0, 160, 100, 20);
			}
			break;
		case 1://喝酒阶段
			drawminigame0Ui();
			//绘制小人
			int findex = minigameactions[mg0actionsindex][mg0aframeindex*2];//根据动作索引 帧索引
			canvas.drawFrame(minigameimages, minigamemodules, minigameframes, findex, jiutanx, 110, 20);
			//处理帧延迟
			if(++mg0framedelay == minigameactions[mg0actionsindex][mg0aframeindex*2+1]){
				//处理完成
				mg0framedelay = 0;
				//处理下一帧
				mg0aframeindex++;
				//判断动作结束
				if(mg0aframeindex*2 == minigameactions[mg0actionsindex].length){
					mg0aframeindex = 0;
				}
			}
			if(isshowhewan){
				//绘制小人
				findex = minigameactions[hewanactionsindex][hewanaframeindex*2];//根据动作索引 帧索引
				canvas.drawFrame(minigameimages, minigamemodules, minigameframes, findex, hewanjiutanx, hewanjiutany, 20);
				//处理帧延迟
				if(++hewanframedelay == minigameactions[hewanactionsindex][hewanaframeindex*2+1]){
					//处理完成
					hewanframedelay = 0;
					//处理下一帧
					hewanaframeindex++;
					//判断动作结束
					if(hewanaframeindex*2 == minigameactions[hewanactionsindex].length){
						hewanaframeindex = 0;
						switch(hewanactionsindex){
						case 1://洒出
							hewanactionsindex = 2;
							break;
						case 2://坠落
							break;
						}
					}
				}
			}
			drawMiniGameTime(minigametime, 160, 2);
			break;
		case 2://显示哪方胜利
			drawminigame0Ui();
			drawMiniGameTime(minigametime, 160, 2);
			drawResult();
			break;
		case 3:
			canvas.drawMenuFrame();
			canvas.drawcolorstring("确定", 18, 194, 36, 0XFFFFFF, 0);
			scroll.drawscroll();
			break;
		case 4:
			canvas.drawMenuFrame();
			canvas.drawcolorstring("确定", 18, 194, 36, 0XFFFFFF, 0);
			canvas.drawcolorstring("返回", 302, 194, 40, 0XFFFFFF, 0);
			canvas.drawUiFrame(31, 160, 70 + minigameselectedindex*31, 20);
			for(int i = 0 ; i < minigame0command.length ; i++){
				canvas.drawcolorstring(minigame0command[i], 160, 70 + 31*i, 17, 0XFFFFFF, 0);
			}
			break;
		case 5:
			canvas.drawUIbackground();
			canvas.drawNo(320, 240);
			canvas.drawcolorstring("拼酒规则", 160, 28, 33, 0XFFFFFF, 0);
			scroll.drawscroll();
			break;
		case 6:
			canvas.drawUIbackground();
			canvas.drawNo(320, 240);
			canvas.drawcolorstring("拼酒", 160, 28, 33, 0XFFFFFF, 0);
			scroll.drawscroll();
			break;
		case 7:
			canvas.drawUIbackground();
			canvas.drawQiTaFrame();
			canvas.drawYes(0, 240);
			drawMoney();
			drawcurrentreward("奖励");
			if(iscommand){
				canvas.drawCommandFrame();
				switch(commandstate){
				case 0:
					canvas.drawStringArry(commandstrs, 160, 82, 17, 0, commandstrs.length, 0);
					canvas.drawcolorstring("是", 18, 152, 36, 0XFFFFFF, 0);
					canvas.drawcolorstring("否", 302, 152, 40, 0XFFFFFF, 0);
					break;
				case 1:
					canvas.drawcolorstring("确定放弃奖励吗？", 160, 82, 17, 0XFFFFFF, 0);
					canvas.drawcolorstring("确定", 18, 152, 36, 0XFFFFFF, 0);
					canvas.drawcolorstring("返回", 302, 152, 40, 0XFFFFFF, 0);
					break;
				}
			}
			break;
		}
	}
	
	public void drawminigame0Ui(){
		//绘制背景
		canvas.drawFrame(minigameimages, minigamemodules, minigameframes, 0, 0, 110, 20);
		//绘制高亮条
		for(int i = 0 ; i < gaoliangw/28 ; i++){
			canvas.drawModule(minigameimages, minigamemodules, 9, 0, 0, 36, 0, gaoliangx + i*28, 117);
		}
		canvas.drawModule(minigameimages, minigamemodules, 8, 0, 0, 36, 2, gaoliangx, 117);
		canvas.drawModule(minigameimages, minigamemodules, 8, 0, 0, 40, 0, gaoliangx + gaoliangw, 117);
		//绘制player喝酒数
		//头像
		canvas.drawModule(minigameimages, minigamemodules, 12, 2, 2, 20, 0, 0, 0);
		drawminigame0num(playerhejiushu, 32, 28, 36);
		//绘制npc喝酒数
		//绘制头像
		canvas.drawModule(minigameimages, minigamemodules, 12, 318, 2, 24, 0, 0, 0);
		drawminigame0num(npchejiushu, 288, 28, 40);
	}
	/**
	 * 
	 * @param nums player或npc的拼酒数
	 * @param drawx 绘制x
	 * @param drawy 绘制y
	 * @param anchor 绘制锚点
	 */
	public void drawminigame0num(int nums, int drawx, int drawy, int anchor){
		String str = Integer.toString(nums);
		int index = 13;
		int w = 15;
		switch(anchor){
		// A right anchor is turned into a left anchor by shifting the whole string left by 15
		// pixels per digit. For example, 12 drawn at 288 starts at 258 and ends at 288.
		case 40://右对齐时左移整串宽度
			anchor = 36;
			drawx -= w*str.length();
			break;
		}
		for(int i = 0 ; i < str.length() ; i++){
			int num = Integer.parseInt(str.charAt(i)+"");
			canvas.drawModule(minigameimages, minigamemodules, index + num, 0, 0, anchor, 0, drawx, drawy);
			drawx += w;
		}
	}
	/**
	 * 
	 * @param mtime 游戏剩余时间
	 * @param drawx 绘制x
	 * @param drawy 绘制y
	 */
	public void drawMiniGameTime(int mtime, int drawx, int drawy){
		// Tenths are dropped and the result is padded to two digits, so 599 shows "59" and 45
		// shows "04". Below 100, modules offset by 10 are used on every other counter tick to make
		// the digits blink.
		int wanshu = mtime/10;
		String str = Integer.toString(wanshu);
		if(str.length()<2){
			str = "0" + str;
		}
		//进行循环绘制
		int index = 0;
		int w = 30;
		if(wanshu < 10 && canvas.publiccounter % 2 == 0){
			index = 10;//数字加闪烁效果
		}
		//开始转换数字 逐个绘制
		drawx -= w;
		for(int i = 0 ; i < str.length() ; i++){
			int num = Integer.parseInt(str.charAt(i)+"");
			canvas.drawModule(mininumImages, mininummodules, index + num, 0, 0, 20, 0, drawx, drawy);
			drawx += w;
		}
	}
	
	public void drawResult(){
		if(isminigamewin){
			canvas.drawModule(mininumImages, mininummodules, 22, 0, 0, 3, 0, 160, 120);
		}else{
			canvas.drawModule(mininumImages, mininummodules, 23, 0, 0, 3, 0, 160, 120);
		}
	}
	
	public void setwanweizhi(){
		wanx = 0;
		wany = wanweizhiy[wanposindex];
	}
	
	public void initdubo(){
		for(int i = 0 ;i < minigame1num.length ; i++){
			minigame1num[i] = (byte) Util.getARandomInt(6);
		}
	}
	
	public void restartMiniGame1(){
		// A bet larger than the current money falls back to 100.
		minigame1money = minigame1money > money ? 100 : minigame1money;
		minigamestate = 0;//开始状态
		wanstate = 0;
		wanposindex = 0;
		setwanweizhi();
	}
	
	
	
	public void adddubofenshu(int fenshu){
		this.playerminigamescore[1] += fenshu;
		// The score is capped at 99999999.
		this.playerminigamescore[1] = this.playerminigamescore[1] > 99999999 ? 99999999 : this.playerminigamescore[1];
		ishuodechenghao = false;
		// One call can climb several levels. The loop stops at level 5, so dubofenshu must have at
		// least 6 entries.
		while(playerminigamelevel[1] < 5){
			if(playerminigamescore[1] >= this.dubofenshu[playerminigamelevel[1] + 1]){
				playerminigamelevel[1]++;
				checkmission(6, (byte)1, this.playerminigamelevel[1]);
				ishuodechenghao = true;
			}else{
				break;
			}
		}
	}
	
	public void setresultinfo1(){//骰子游戏结果
		this.scroll.close();
		StringBuffer strb = new StringBuffer();
		if(isminigamewin){
			strb = new StringBuffer("获得$5");
			strb.append(minigame1money + "$0分。");
			if(ishuodechenghao){
				strb.append("获得称号$5" + this.dubochenghao[this.playerminigamelevel[1]] + "$0。");
			}else{
				// The distance to the next title is shown only below level 5, so the +1 index
				// stays in range.
				if(playerminigamelevel[1] < 5){
					strb.append("距离下个称号$5" + this.dubochenghao[this.playerminigamelevel[1] + 1] + "$0还差$5" + (dubofenshu[this.playerminigamelevel[1] + 1] - this.playerminigamescore[1]) + "$0分。");
				}
			}
			strb.append("获得元宝$5"+minigame1money + "$0。");
		}else{
			if(playerminigamelevel[1] < 5){
				strb.append("距离下个称号$5" + this.dubochenghao[this.playerminigamelevel[1] + 1] + "$0还差$5" + (dubofenshu[this.playerminigamelevel[1] + 1] - this.playerminigamescore[1]) + "$0分。");
			}
			strb.append("失去元宝$5"+minigame1money+"$0。");
		}
		strb.append("游戏进度已存储。");
		scroll.setscroll(strb.toString(), 20, 86, 20, 280-106, 300- 20, 95, -2, 1, 20);
	}
	
	public void miniGame1Result(){
		int dianshu = 0;
		for(int i = 0 ; i < minigame1num.length ; i++){
			// Each stored die value 0..5 counts as 1..6. For example, 4, 5 and 2 sum to 11.
			dianshu += minigame1num[i] + 1;
		}
		// A sum of 11 or more is big. daxiaoxuanze 0 bets big and 1 bets small; any other value
		// loses either way.
		if(dianshu > 10){//本次摇到大
			if(daxiaoxuanze == 0){//选择大了
				isminigamewin = true;
			}else{
				isminigamewin = false;
			}
		}else{//小
			if(daxiaoxuanze == 1){//选择小
				isminigamewin = true;
			}else{
				isminigamewin = false;
			}
		}
		// A win adds both money and score, while a loss only deducts money. The game is saved
		// after the result text is built.
		if(isminigamewin){
			addMoney(minigame1money);
			adddubofenshu(minigame1money);
		}else{
			addMoney(-minigame1money);
		}
		setresultinfo1();
		saveGame();
	}
	
	
	 public void setduboguize(){
	    	StringBuffer strb = new StringBuffer();
	    	strb.append(this.minigameinfo[0]);
	    	scroll.close();
	    	scroll.setscroll(strb.toString(), 10, 40, 10, 280-42, 320-20, 280-100, -2, 1, 20);
	    }
	    public void chakandubodengji(){
	    	StringBuffer strb = new StringBuffer("$7当前称号：");
	    	strb.append("$5" + this.dubochenghao[this.playerminigamelevel[1]] + "$7|");
	    	strb.append("当前分数：");
	    	strb.append("$5" + this.playerminigamescore[1] + "$7|");
	    	for(int i = 0 ; i < dubochenghao.length ; i++){
	    		strb.append(this.dubochenghao[i] + "    " + this.dubofenshu[i] + "|");
	    	}
	    	scroll.close();
	    	scroll.setscroll(strb.toString(), 10, 40, 10, 280-42, 320-20, 280-100, -2, 1, 20);
	    }
	
}
