package src;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameLogic implements GameData{
	GameCanvas canvas;
	Scroll scroll;
	boolean isminigamewin;
	boolean ishuodechenghao;
	
	byte minigamestate;
	short [] minigamemodules;
	short [][] minigameframes;
	Image [] minigameimages;
	int minigameselectedindex;
	short minigametime;
	short minigame0time;
	byte minigame1time;
	
	short wanx;
	short wany;
	byte wanstate;
	byte wanposindex;
	
	byte [] picknum;
	boolean ispicking;
	byte [] minigame2data;
	
	byte[] playerminigamelevel = new byte[4];
	int[] playerminigamescore = new int[4];
	
	int dubostate;
	int duboselectedindex;
	final String [] dubocommand;
	final String [] minigame1command;
	final String [] minigamenandustr;
	final String [] minigameinfo;
	
	final short[][] shaiziweizhi;
	final short [] wanweizhiy;
	
	
	byte[] minigame1num;
	int minigame1money;
	int money = 0;
	byte daxiaoxuanze;
	
	
	public void duboUiKeyProcess(){
		if(Control.IsKeyDown(327712)){
			switch(dubostate){
			case 0:
				switch(duboselectedindex){
				case 0:
					// Entry needs at least 100 money; otherwise state 3 shows the notice.
					if(money<100){
						dubostate=3;
					}else{
						restartMiniGame1();
						canvas.startSwitchScrren(0, (byte)14, 0);
						
					}
					break;
				case 1:
					dubostate = 1;
					setduboguize();
					break;
				case 2:
					dubostate = 2;
					chakandubodengji();
					break;
				}break;
			case 3:
				dubostate = 0;
				break;
			}
		}else if(Control.IsKeyDown(4100)||Control.IsKeyHold(4100,10)){
			switch(dubostate){
			case 0:
				duboselectedindex--;
				// Moving up from the first entry wraps to the last.
				duboselectedindex = duboselectedindex<0?(byte)(dubocommand.length-1):duboselectedindex;
				break;
			}
		}else if(Control.IsKeyDown(8448)||Control.IsKeyHold(8448,10)){
			switch(dubostate){
			case 0:
				duboselectedindex++;
				duboselectedindex = duboselectedindex>dubocommand.length-1?0:duboselectedindex;
				break;
			}
		}else if(Control.IsKeyDown(131072)){
			switch(dubostate){
			case 0:
				canvas.changeGameState(2);
				break;
			case 1:
				dubostate = 0;
				break;
			case 2:
				dubostate = 0;
				break;
			}
		}
	}
	
	public void drawduboUi(){
		canvas.drawVillage();
		canvas.drawMenuFrame();
		switch(dubostate){
		case 0:			
			canvas.drawcolorstring("确定", 18, 194, Graphics.LEFT|Graphics.BOTTOM, 0xFFFFFF, 0);
			canvas.drawcolorstring("返回", 302, 194, Graphics.RIGHT|Graphics.BOTTOM, 0xFFFFFF, 0);
			// The highlight y uses the same 31-pixel row step and 70 offset as the labels below,
			// so the two stay aligned.
			canvas.drawUiFrame(31, 160, duboselectedindex*31+70, 20);
			for(int i=0;i<dubocommand.length;i++){
				canvas.drawcolorstring(dubocommand[i], 160, i*31+70, Graphics.HCENTER|Graphics.TOP, 0xffffff, 0);
			}
			break;
		case 1:
			canvas.drawUIbackground();
			canvas.drawNo(320, 240);
			canvas.drawcolorstring("赌博规则", 160, 28, Graphics.HCENTER|Graphics.BOTTOM, 0xFFFFFF, 0);
			scroll.drawscroll();
			break;
		case 2:
			canvas.drawUIbackground();
			canvas.drawNo(320, 240);
			canvas.drawcolorstring("赌博称号", 160, 28, Graphics.HCENTER|Graphics.BOTTOM, 0xFFFFFF, 0);
			scroll.drawscroll();
			break;
		case 3:
			canvas.drawcolorstring("确定", 10, 190, Graphics.LEFT|Graphics.BOTTOM, 0xFFFFFF, 0);
			canvas.drawcolorstring("元宝不能少于100。", 160, 110, Graphics.HCENTER|Graphics.TOP, 0xFFFFFF, 0);
			break;
		}
	}
	
	public void miniGame1KeyProcess(){
		switch(minigamestate){
		case 0:
			if(Control.IsKeyDown(327712)){
				minigamestate = 2;
				wanstate = 0;
				wanposindex=0;
				setwanweizhi();
			}else if(Control.IsKeyDown(16400)){
				daxiaoxuanze = 0;
			}else if(Control.IsKeyDown(32832)){
				daxiaoxuanze = 1;
			}else if(Control.IsKeyDown(4100)||Control.IsKeyHold(4100,10)){
				// The bet steps in hundreds up to the money rounded down to a hundred, capped at
				// 3000. For example, money 2750 gives a top of 2700. Stepping down from 100 wraps
				// to that top.
				int total = money/100*100;
				total = total>=3000?3000:total;
				minigame1money-=100;
				minigame1money=minigame1money<100?total:minigame1money;
			}else if(Control.IsKeyDown(8448)||Control.IsKeyHold(8448,10)){
				int total = money/100*100;
				total = total>=3000?3000:total;
				// Stepping up past the top wraps back to the minimum bet of 100.
				minigame1money+=100;
				minigame1money=minigame1money>total?100:minigame1money;
			}else if(Control.IsKeyDown(131072)){
				canvas.startSwitchScrren(0, (byte)2, 7);
			}
			break;
		case 1:
			if(Control.IsKeyDown(327712)){
				// The bowl lift starts from the last position and counts down. miniGame1Result
				// runs here, before the lift animation has played.
				initdubo();
				minigamestate = 2;
				wanstate = 1;
				wanposindex = (byte)(wanweizhiy.length-1);
				setwanweizhi();
				miniGame1Result();
			}else if(Control.IsKeyDown(16400)){
				initdubo();
				// A shake starts only while the bowl is at rest. miniGame1Process moves wanx 10
				// back toward 0 each tick, so an offset of ±20 settles exactly at 0 after two
				// ticks.
				if(wanx==0){
					wanx=-20;
				}
			}else if(Control.IsKeyDown(32832)){
				initdubo();
				if(wanx==0){
					wanx=20;
				}
			}else if(Control.IsKeyDown(131072)){
				minigamestate = 0;
			}
			break;
		case 3:
			if(Control.IsKeyDown(327712)){
				minigamestate = 4;
			}
			break;
		case 4:
			if(Control.IsKeyDown(327712)){
				switch(minigameselectedindex){
				case 0:
					// Replaying checks the same 100-money minimum as the first entry.
					if(money<100){
						minigamestate = 7;
					}else{
						restartMiniGame1();
					}break;
				case 1:
					minigamestate = 5;
					setduboguize();
					break;
				case 2:
					minigamestate = 6;
					chakandubodengji();
					break;
				}
			}else if(Control.IsKeyDown(4100)||Control.IsKeyHold(4100,10)){
				minigameselectedindex--;
				minigameselectedindex = minigameselectedindex<0?(byte)(minigame1command.length-1):minigameselectedindex;
			}else if(Control.IsKeyDown(8448)||Control.IsKeyHold(8448,10)){
				minigameselectedindex++;
				minigameselectedindex = minigameselectedindex>minigame1command.length-1?0:minigameselectedindex;
			}else if(Control.IsKeyDown(131072)){
				canvas.startSwitchScrren(0, (byte)2, 7);
			}
			break;
		case 5:
			if(Control.IsKeyDown(131072)){
				minigamestate = 4;
			}
			break;
		case 6:
			if(Control.IsKeyDown(131072)){
				minigamestate = 4;
			}
			break;
		case 7:
			if(Control.IsKeyDown(327712)){
				minigamestate = 4;
			}
			break;
		}
	}
	
	/**
	 * The bowl cycle in state 2 runs in four steps. Wanstate 0 lowers the bowl until the index
	 * passes the last position, then hands over to state 1. Wanstate 1 lifts it back to index 0.
	 * Then 10 ticks pass with no bowl drawn, and 30 ticks show the result before state 3.
	 */
	public void miniGame1Process(){
		switch(minigamestate){
		
		case 2:
			switch(wanstate){
			case 0:
				wanposindex++;
				if(wanposindex>wanweizhiy.length-1){
					minigamestate = 1;
				}else{
					setwanweizhi();
				}break;
			case 1:
				wanposindex--;
				if(wanposindex<0){
					minigame1time = 10;
					wanstate = 2;
				}else{
					setwanweizhi();
				}break;
			case 2:
				minigame1time--;
				if(minigame1time==0){
					minigame1time = 30;
					wanstate = 3;
				}break;
			case 3:
				minigame1time--;
				if(minigame1time==0){
					minigamestate = 3;
				}break;
			}break;
		case 1:
			if(wanx>0){
				wanx-=10;
			}else if(wanx<0){
				wanx+=10;
			}
			break;
		}
	}
	
	public void drawMiniGame1(){
		canvas.drawUIbackground();
		canvas.drawYes(0, 240);
		canvas.drawNo(320, 240);
		drawMoney();
		canvas.drawFrame(minigameimages, minigamemodules, minigameframes, 0, 160, 144, 20);
		canvas.drawnum(1, minigame1money, 160, 47, 17);
		switch(daxiaoxuanze){
		case 0:
			canvas.drawModule(minigameimages, minigamemodules, 1, 0, 0, 3, 0, 90, 174);
			break;
		case 1:
			canvas.drawModule(minigameimages, minigamemodules, 1, 0, 0, 3, 0, 230, 174);
			break;
		}
		drawshaizi();
		switch(minigamestate){
		case 0:
			canvas.drawcolorstring("开始下注", 160, 10, Graphics.HCENTER|Graphics.TOP, 0xFFFFFF, 0);
			canvas.drawjiantou(0, 160, 42, Graphics.HCENTER|Graphics.BOTTOM);
			canvas.drawjiantou(1, 160, 64, Graphics.HCENTER|Graphics.TOP);
			canvas.drawjiantou(2, 40, 120, Graphics.RIGHT|Graphics.VCENTER);
			canvas.drawjiantou(3, (320-40), 120, Graphics.LEFT|Graphics.VCENTER);
			break;
		case 1:
			canvas.drawjiantou(2, 40, 120, Graphics.RIGHT|Graphics.VCENTER);
			canvas.drawjiantou(3, (320-40), 120, Graphics.LEFT|Graphics.VCENTER);
			drawwan();
			break;
		case 2:
			switch(wanstate){
			case 0:
			case 1:
				drawwan();
				break;
			case 3:
				drawResult();
				break;
			}break;
		case 3:
			canvas.drawMenuFrame();
			canvas.drawcolorstring("确定", 18, 194, Graphics.LEFT|Graphics.BOTTOM, 0xFFFFFF, 0);
			scroll.drawscroll();
			break;
		case 4:
			canvas.drawMenuFrame();
			canvas.drawcolorstring("确定", 18, 194, Graphics.LEFT|Graphics.BOTTOM, 0xFFFFFF, 0);
			canvas.drawcolorstring("返回", 302, 194, Graphics.RIGHT|Graphics.BOTTOM, 0xFFFFFF, 0);
			canvas.drawUiFrame(31, 160, minigameselectedindex*31+70, 20);
			for(int i=0;i<minigame1command.length;i++){
				canvas.drawcolorstring(minigame1command[i], 160, i*31+70, Graphics.HCENTER|Graphics.TOP, 0xffffff, 0);
			}
			break;
		case 5:
			canvas.drawUIbackground();
			canvas.drawNo(320, 240);
			canvas.drawcolorstring("赌博规则", 160, 28, Graphics.HCENTER|Graphics.BOTTOM, 0xFFFFFF, 0);
			scroll.drawscroll();
			break;
		case 6:
			canvas.drawUIbackground();
			canvas.drawNo(320, 240);
			canvas.drawcolorstring("赌博称号", 160, 28, Graphics.HCENTER|Graphics.BOTTOM, 0xFFFFFF, 0);
			scroll.drawscroll();
			break;
		case 7:
			canvas.drawMenuFrame();
			canvas.drawcolorstring("确定", 10, 190, Graphics.LEFT|Graphics.BOTTOM, 0xFFFFFF, 0);
			canvas.drawcolorstring("元宝不能少于100。", 160, 110, Graphics.HCENTER|Graphics.TOP, 0xFFFFFF, 0);
			break;
		}
		
	}
	
	public void drawshaizi(){
		for(int i=0;i<shaiziweizhi.length;i++){
			// Dice frames start at module 7, offset by the rolled value. They shift with wanx so
			// they move with the shaken bowl. minigame1num needs at least as many entries as
			// shaiziweizhi.
			canvas.drawModule(minigameimages, minigamemodules, minigame1num[i]+7, 0, 0, 3, 0, (shaiziweizhi[i][0]+wanx), shaiziweizhi[i][1]);
		}
	}
	
	public void drawwan(){
		canvas.drawModule(minigameimages, minigamemodules, 4, 0, 0, 3, 0, wanx+160, wany);
	}
	
	short[] toucailastdata;
	
	/**
	 * The player's position and face are saved before restartMiniGame2 moves them, so
	 * exitMiniGame2 can put them back.
	 */
	public void inittoucai(){
		toucailastdata = new short[5];
		toucailastdata[0]=canvas.rolem.RPGplayerbox.spritex;
		toucailastdata[1]=canvas.rolem.RPGplayerbox.spritez;
		toucailastdata[2]=canvas.rolem.RPGplayerbox.roleface;
		restartMiniGame2();
	}
	public void restartMiniGame2(){
		picknum = new byte[5];
		for(int i=0;i<picknum.length;i++){
			picknum[i] = 0;
		}
		minigame2data = new byte[32];
		for(int i=0;i<minigame2data.length;i++){
			// For draws of 0..99 the split is 0 at 60%, 1 at 20%, 2 at 10%, 3 at 8% and 4 at 2%.
			int ratenum = Util.getARandomInt(100);
			if(ratenum<60){
				minigame2data[i]=0;
			}else if(ratenum<80){
				minigame2data[i]=1;
			}else if(ratenum<90){
				minigame2data[i]=2;
			}else if(ratenum<98){
				minigame2data[i]=3;
			}else {
				minigame2data[i]=4;
			}
		}
		// toucaidata holds the player's tile x and z in [0] and [1]. Four groups of four follow
		// from index 2: NPC index, tile x, tile z and face. The array therefore needs at least 18
		// entries.
		canvas.rolem.RPGplayerbox.setposition((toucaidata[0]*canvas.mapm.titlesize), 0, (toucaidata[1]*canvas.mapm.titlesize));
		canvas.rolem.RPGplayerbox.setRoleFace((byte)2);
		canvas.rolem.RPGplayerbox.setAction((byte)0, (byte)0, (byte)0);
		canvas.rolem.RPGplayerbox.isxunlu = false;
		for(int i=0;i<4;i++){
			canvas.rolem.RPGnpcbox[toucaidata[i*4+2]].setposition(toucaidata[i*4+2+1]*canvas.mapm.titlesize, 0, toucaidata[i*4+2+2]*canvas.mapm.titlesize);
			canvas.rolem.RPGnpcbox[toucaidata[i*4+2]].setNPCFace(toucaidata[i*4+2+3]);
			canvas.rolem.RPGnpcbox[toucaidata[i*4+2]].setAction((byte)0, (byte)0, (byte)0);
			canvas.rolem.RPGnpcbox[toucaidata[i*4+2]].pathstep = 0;
			canvas.rolem.RPGnpcbox[toucaidata[i*4+2]].aistate = 0;
			// Each toucainandudata row holds the alive state of the four NPCs in [0..3] and their
			// walk speeds in [4..7].
			canvas.rolem.RPGnpcbox[toucaidata[i*4+2]].walkxspeed = toucainandudata[toucainanduindex][i+4];
			canvas.rolem.RPGnpcbox[toucaidata[i*4+2]].walkzspeed = toucainandudata[toucainanduindex][i+4];
			canvas.rolem.RPGnpcbox[toucaidata[i*4+2]].setalivestate(toucainandudata[toucainanduindex][i]);
		}
		// The camera is placed at tile (18, 6), converted to map units by the tile size.
		canvas.camera.camerax=18;
		canvas.camera.camerax*=canvas.mapm.titlesize;
		canvas.camera.cameray=6;
		canvas.camera.cameray*=canvas.mapm.titlesize;
		canvas.camera.setCameraPos();
		minigamestate = 0;
		minigame0time=40;
		minigametime=599;
		ispicking = false;
	}
	/**
	 * On leaving, the NPCs get aistate 1. The restart and the result screen set aistate 0.
	 */
	public void exitMiniGame2(){
		for(int i=0;i<4;i++){
			canvas.rolem.RPGnpcbox[toucaidata[i*4+2]].setAction((byte)0, (byte)0, (byte)0);
			canvas.rolem.RPGnpcbox[toucaidata[i*4+2]].aistate = 1;
		}
		canvas.rolem.RPGplayerbox.spritex=toucailastdata[0];
		canvas.rolem.RPGplayerbox.spritez=toucailastdata[1];
		canvas.rolem.RPGplayerbox.roleface=(byte)toucailastdata[2];
		canvas.rolem.RPGplayerbox.setAction((byte)0, (byte)0, (byte)0);
		canvas.rolem.RPGplayerbox.isxunlu=true;
		canvas.camera.resetRPGCamera(canvas.rolem.RPGplayerbox);
	}
	int minigame2score; 
	public void addtoucaifenshu(int fenshu){
		playerminigamescore[2]+=fenshu;
		// The score is clamped to 99999999 after adding.
		playerminigamescore[2] = playerminigamescore[2] > 99999999 ? 99999999 : playerminigamescore[2];
		ishuodechenghao = false;
		// The loop can raise several levels in one call, with checkmission run for each one. Level
		// 5 is the top, so toucaifenshu needs at least six entries. ishuodechenghao is true only
		// if a level was gained in this call.
		while(playerminigamelevel[2]<5){
			if(playerminigamescore[2]>=toucaifenshu[playerminigamelevel[2]+1]){
				playerminigamelevel[2]++;
				checkmission(6, (byte)2, (byte)playerminigamelevel[2]);
				ishuodechenghao = true;
			}else{
				break;
			}
			
		}
		kaiqinandu(2, playerminigamelevel[2]); 
	}
	
	public void setresultinfo2(){
		scroll.close();
		StringBuffer strb = new StringBuffer();
		// The points-remaining text is shown only below level 5. A loss at level 5 leaves the text
		// empty.
		if(isminigamewin){
			strb = new StringBuffer("获得$5");
			strb.append(minigame2score);
			strb.append("$0分。");
			if(ishuodechenghao){
				strb.append("获得称号$5"+toucaichenghao[playerminigamelevel[2]]+"$0。");
			}else if(playerminigamelevel[2]<5){
				strb.append("距离下个称号$5"+toucaichenghao[playerminigamelevel[2]+1]+"$0还差$5"+(toucaifenshu[playerminigamelevel[2]+1]-playerminigamescore[2])+"$0分。");
			}
		}else if(playerminigamelevel[2]<5){
			strb.append("距离下个称号$5"+toucaichenghao[playerminigamelevel[2]+1]+"$0还差$5"+(toucaifenshu[playerminigamelevel[2]+1]-playerminigamescore[2])+"$0分。");
		}
		scroll.setscroll(strb.toString(), 20, 86, 20, 174, 280, 95, -2, 1, 20);
	}
	
	/**
	 * The NPCs are stopped before the result is shown, on a win or a loss.
	 */
	public void miniGame2Result(){
		for(int i=0;i<4;i++){
			canvas.rolem.RPGnpcbox[toucaidata[i*4+2]].setAction((byte)0, (byte)0, (byte)0);
			canvas.rolem.RPGnpcbox[toucaidata[i*4+2]].aistate = 0;
		}
		if(isminigamewin){
			minigame2score = 0;
			// The score is the sum of the picked counts times the values in the row for the chosen
			// difficulty. For example, counts {2,0,1,0,0} with values {10,20,30,40,50} give 2*10 +
			// 1*30 = 50. The row needs at least picknum.length entries.
			for(int i=0;i<picknum.length;i++){
				minigame2score += vegetabledata[toucainanduindex][i]*picknum[i];
			}
			addtoucaifenshu(minigame2score);
			setresultinfo2();
			getcurrentreward(toucairewarddata[toucainanduindex], toucairewardnum[toucainanduindex]);
		}else{
			minigame2score = 0;
			setresultinfo2();
		}
	}
	
	
	
	public void settoucaiguize(){
		StringBuffer strb = new StringBuffer();
		strb.append(minigameinfo[2]);
		scroll.close();
		scroll.setscroll(strb.toString(), 10, 40, 10, 238, 300, 180, -2, 1, 20);
	}
	public void chakantoucaidengji(){
		StringBuffer strb = new StringBuffer("$7当前称号：");
		strb.append("$5"+toucaichenghao[playerminigamelevel[2]]+"$7|");
		strb.append("当前分数：");
		strb.append("$5"+playerminigamescore[2]+"$7|");
		for(int i=0;i<toucaichenghao.length;i++){
			strb.append(toucaichenghao[i]+"    "+toucaifenshu[i]+"|");
		}
		
		scroll.close();
		scroll.setscroll(strb.toString(), 10, 40, 10, 238, 300, 180, -2, 1, 20);
	}
	
	int toucaistate;
	int toucaiselectedindex;
	int toucainanduindex;
	final String [] toucaicommand;
	final short [] toucaifenshu;

	final String [] toucaichenghao;
	final byte[] toucaidata;
	final byte [][] toucainandudata;
	final short [][] vegetabledata;
	final byte [][] toucairewarddata;
	final byte [][] toucairewardnum;
	
	
	
	public void toucaiUiKeyProcess(){
		if(Control.IsKeyDown(327712)){
			switch(toucaistate){
			case 0:
				switch(toucaiselectedindex){
				case 0:
					toucaistate = 3;
					break;
				case 1:
					toucaistate = 1;
					settoucaiguize();
					break;
				case 2:
					toucaistate = 2;
					chakantoucaidengji();
					break;
				}break;
			case 3:
				// While the notice is shown, confirm only closes it.
				if(iscommand){
					iscommand = false;
				}else{
					if(isnandukaiqi(2, toucainanduindex)){
						canvas.startSwitchScrren(0, (byte)15, 0);
					}else{
						iscommand = true;
						commandstate = 0;
						// Difficulty n requires the title at index n, since the same index is used
						// for both lookups.
						commandstr = "需要"+toucaichenghao[toucainanduindex]+"称号";
					}
				}break;
			}
		}else if(Control.IsKeyDown(4100)||Control.IsKeyHold(4100,10)){
			switch(toucaistate){
			case 0:
				toucaiselectedindex--;
				toucaiselectedindex = toucaiselectedindex<0?(byte)(toucaicommand.length-1):toucaiselectedindex;
				break;
			case 3:
				// The difficulty cannot change while the notice is up.
				if(!iscommand){
					toucainanduindex--;
					toucainanduindex = toucainanduindex<0?(byte)(minigamenandustr.length-1):toucainanduindex;
				}
				break;
			}
		}else if(Control.IsKeyDown(8448)||Control.IsKeyHold(8448,10)){
			switch(toucaistate){
			case 0:
				toucaiselectedindex++;
				toucaiselectedindex = toucaiselectedindex>toucaicommand.length-1?0:toucaiselectedindex;
				break;
			case 3:
				if(!iscommand){
					toucainanduindex++;
					toucainanduindex = toucainanduindex>minigamenandustr.length-1?0:toucainanduindex;
				}
				break;
			}
		}else if(Control.IsKeyDown(131072)){
			switch(toucaistate){
			case 0:
				canvas.changeGameState(2);
				break;
			case 1:
				toucaistate = 0;
				break;
			case 2:
				toucaistate = 0;
				break;
			case 3:
				// Back closes the notice first and leaves the menu only on a second press.
				if(iscommand){
					iscommand = false;
				}else{
					toucaistate = 0;
				}
				break;
			}
		}
	}
	boolean iscommand;
	String commandstr;
	int commandstate;
}
