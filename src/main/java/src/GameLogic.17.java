package src;

import javax.microedition.lcdui.Image;

public class GameLogic implements GameData {

	GameCanvas canvas;


	Scroll scroll;

	byte chengjiufinishedindex;
	byte chengjiuframeindex = 0;
	byte chengjiuframedelay = 0;
	boolean isshowchengjiu = false;

	int chengjiuselectedindex = 0;// 4条信息中高亮的那个
	int chengjiustartindex = 0;// 列表的起始下标
	String[][] chengjiuinfo;
	byte[] playerminigamelevel = new byte[4];// 玩家的各种小游戏的等级

	boolean iscommand = false;
	String commandstr;
	int commandstate;

	byte playerweaponname;
	byte saleweaponname;
	byte saleweaponstate;

	int money = 0;

	byte uistate;

	int changeweaponindex;
	byte changeweaponimagetime;

	
	public void initgonggao()
	{
		// The bound is the length minus five so that the five consecutive entries read below stay
		// inside moveword; moveword needs at least five entries.
		int startindex=Util.getARandomInt(canvas.moveword.length-5);
		StringBuffer strb=new StringBuffer("$7"); //先初始化scroll字符串。
		for(int i=0;i<5;i++) //从随机位置起取连续5条字符串
		{
			strb.append(canvas.moveword[startindex+i]);
			strb.append("|");
		}
		scroll.setscroll(strb.toString(),10,40,10,238,300,180,-2,1,20);
		
	}
	public void gonggaoKeyProcess()
	{
		if(Control.IsKeyDown(131072))
		{
			canvas.changeGameState(canvas.lastgamestate);
		}
	}
	public void drawgonggaolan()
	{
		canvas.drawUIbackground();
		canvas.drawNo(320,240);
		canvas.drawcolorstring("公告栏",160,28,33,0xffffff,0);
		scroll.drawscroll();
	}
	public void setweaponDetail2(byte wname)
	{
		scroll.close();
		scroll.setscroll(getweaponDetail(wname),20,125,20,191,280,55,-2,1,20);
	}
	public void saleweaponKeyProcess()
	{
		if(Control.IsKeyDown(65536))
		{
			if(iscommand)
			{
				// Dialog states: 0 asks to buy, 1 reports the purchase, 3 asks to equip, 5 runs
				// the equip bar, 2 reports equip done, 4 shows an error that only closes the box.
				switch(this.commandstate)//这里state为0的命令是买武器命令。
				{
				case 0://"是"
					// Money is taken before the weapon is added; the price sits in column 18, the
					// same column that is checked and displayed.
					addMoney(-this.weapondata[saleweaponname][18]);
					addWeapon((byte)saleweaponname,(byte)2);
					setchangeweaponindex();
					commandstr="购买成功。";
					commandstate=1;
					saleweaponstate=1;
					break;
				case 1://"确定" 提示是否装备武器
					commandstate=3;
					commandstr="是否装备武器?";
					break;
				case 2://"确定" 购买完武器后 退出这个子系统
					iscommand=false;
					canvas.changeGameState(canvas.lastgamestate);
					break;
					
				case 3:// "执行武器替换动画"
					commandstate=5;
					changeweaponimagetime=0;
					break;
				case 4:
					this.iscommand=false; //虽然comandstate还是不变,但是关闭了选择框。那么在该选择框中,按右软键就是直接退出。而不是退回到上一个。
					break;

				}
			}
			else
			{
				if(this.money<this.weapondata[saleweaponname][18])
				{
					iscommand=true;
					commandstate=4;
					commandstr="元宝不够。";
				}
				else if(!checkWeaponbox(saleweaponname))
				{
					iscommand=true;
					commandstate=4;
					commandstr="武器包位不足。";
					
				}
				else//有足够的元宝并且有足够的武器包位
				{

					iscommand=true;
					commandstate=0;
					commandstr="购买购买吗？";
				}
			}
		}
		else if(Control.IsKeyDown(131072))
		{
			if(iscommand)
			{
				switch (commandstate)
				{
				case 0: // "否"
					iscommand=false;
				break;
				case 1: // "否"
					commandstate=3;
					commandstr="是否装备武器?";

					break;
				case 2: // "否"
					iscommand=false;
					canvas.changeGameState(canvas.lastgamestate);
					break;
				case 3:// 不装备武器,直接退出
					iscommand=false;
					canvas.changeGameState(canvas.lastgamestate);
					break;
				case 4: // "元宝不够"或"武器包位不足"时 取消按键
					iscommand=false;
					break;

				}
			}
			else
			{
				canvas.changeGameState(canvas.lastgamestate);
			}
		}
	}
	public void drawsaleweapon()
	{
		canvas.drawUIbackground();

		drawMoney();
		canvas.drawMissionFrame();
		canvas.drawYes(0,240);
		canvas.drawNo(320,240);
		
		drawWeapon(0,200,100,true);
		drawWeaponicon(saleweaponname,60,2); 

		canvas.drawcolorstring(this.weaponinfo[saleweaponname][0],90,27,36,canvas.colorlist[this.weaponlevel[saleweaponname]],0);
		canvas.drawcolorstring("需花费"+this.weapondata[saleweaponname][18]+"元宝",160,210,33,0xff0000,0);
		scroll.drawscroll();
		drawWeaponAttribute(saleweaponname,playerweaponname,20,40,2);

		if(iscommand)
		{
			canvas.drawCommandFrame(); //画个"页"形的图来标志是菜单
			switch(commandstate)
			{
			case 0:
			case 1:
			case 2:
			case 4:
				canvas.drawcolorstring(commandstr,160,102,17,0xffffff,0);
				break;
			case 3:
				canvas.drawcolorstring(commandstr,160,82,17,0xffffff,0);
				canvas.drawcolorstring("是",18,152,36,0xffffff,0);
				canvas.drawcolorstring("否",302,152,40,0xffffff,0);
				break;
			case 5://进度条表示装武器,完成后提示装备成功
				changeWeapon(changeweaponindex);
				// Integer steps give widths 0, 25 and 50 for times 0, 1 and 2, so the bar fills
				// the 54-wide frame drawn at 138 with a 2-pixel inset on each side.
				int indexcounter=changeweaponimagetime*100/2*50/100;
				canvas.fillRect(0x3c171c,140,112,indexcounter,2);
				canvas.drawRect(0x3c171c,138,110,54,5);
				// When the bar is full, the dialog moves to the done notice, and state 2 exits on
				// either key.
				if(changeweaponimagetime==2)
				{
					commandstate=2;
					commandstr="装备成功。";
				}
				break;
			}
		}
	}


	/**
	 * Finds the box slot flagged 2 (the flag the purchase passes to addWeapon), clears the flag
	 * and keeps that slot for the equip step. With several flagged slots the last one wins; with
	 * none the index keeps its old value.
	 */
	public void setchangeweaponindex()
	{
		for(int i=0;i<this.weaponboxdata.length;i++)
		{
			if(this.weaponboxdata[i][1]==2)
			{
				this.weaponboxdata[i][1]=0;
				changeweaponindex=i;
			}
		}
	}

	public void drawChumoaction(int indexID,int x,int y)
	{
		// Resets an index left out of range, for example by a shorter action drawn on an earlier
		// call with another indexID.
		if(chumoframeindex*2>=canvas.chumoactions[indexID].length)
		{
			chumoframeindex=0;
			
			chumoframedelay=0;
		}
		
		
		// Each action entry is a pair of frame number and delay, hence the doubled index here and
		// the +1 for the delay below.
		int chumoactionindexer=canvas.chumoactions[indexID][chumoframeindex*2];
		// 每个帧单元占4项: 模块号, 变换, x偏移, y偏移
		for(int i=0;i<canvas.chumoframes[chumoactionindexer].length;i+=4)
		{
			// Each module takes five entries: the image index first, then four values passed on to
			// drawModule.
			int temp=canvas.chumoframes[chumoactionindexer][i]*5;
			canvas.drawModule(canvas.chumoimage[canvas.chumomodules[temp]],canvas.chumoframes[chumoactionindexer][i+2] ,canvas.chumoframes[chumoactionindexer][i+3] ,20,canvas.chumoframes[chumoactionindexer][i+1] , x,y,
					canvas.chumomodules[temp],canvas.chumomodules[temp+1],canvas.chumomodules[temp+2],canvas.chumomodules[temp+3],canvas.chumomodules[temp+4]);
		}
		if(++chumoframedelay>=canvas.chumoactions[indexID][chumoframeindex*2+1])
		{
			chumoframedelay=0;
			chumoframeindex=(byte) ((chumoframeindex+1));
			if(chumoframeindex*2>=canvas.chumoactions[indexID].length)
			{
				chumoframeindex=0;
			}
		}
	}
	
	byte yulanindex;
	byte yulantime;
	public void chengjiuProcess()
	{
		if(!isshowchengjiu)
		{
			for(byte i=0;i<30;i++)
			{
				if(!ischengjiudacheng(i))
				{
					switch(i)
					{
					case 0:
						if(this.tongjidata[8]>=2)
						{
							chengjiudacheng(i);
						}
						break;
					case 1:
						if(this.tongjidata[8]>=10)
						{
							chengjiudacheng(i);
						}
						break;
					case 2:
						if(this.tongjidata[8]>=weaponinfo.length)
						{
							chengjiudacheng(i);
						}
						break;
					case 3:
						if(this.tongjidata[9]>=2)
						{
							chengjiudacheng(i);
						}
						break;
					case 4:
						if(this.tongjidata[9]>=5)
						{
							chengjiudacheng(i);
						}
						break;
					case 5:
						if(this.tongjidata[9]>=10)
						{
							chengjiudacheng(i);
						}
						break;
					case 6:
						if(this.tongjidata[9]>=weaponinfo.length)
						{
							chengjiudacheng(i);
						}
						break;
					case 7:
						if(this.weaponboxusednum>=5)
						{
							chengjiudacheng(i);
						}
						break;
					case 8:  
						if(this.weaponboxusednum>=10)
						{
							chengjiudacheng(i);
						}
						break;
					case 9:
						if(this.weaponboxusednum>=20)
						{
							chengjiudacheng(i);
						}
						break;
					case 10:
						if(this.tongjidata[17]>=1000)
						{
							chengjiudacheng(i);
						}
						break;
					case 11:
						if(this.tongjidata[17]>=10000)
						{
							chengjiudacheng(i);
						}
						break;
					case 12:
						if(this.tongjidata[17]>=100000)
						{
							chengjiudacheng(i);
						}
						break;
					case 13:
						if(this.tongjidata[17]>=1000000)
						{
							chengjiudacheng(i);
						}
						break;
					case 14:
						if(this.tongjidata[10]>=100)
						{
							chengjiudacheng(i);
						}
						break;
					case 15:
						if(this.tongjidata[10]>=1000)
						{
							chengjiudacheng(i);
						}
						break;
					case 16:
						if(this.tongjidata[10]>=10000)
						{
							chengjiudacheng(i);
						}
						break;
					case 17:
						if(this.getKillbossnum()>=10)
						{
							chengjiudacheng(i);
						}
						break;
					case 18:
						if(this.getKillbossnum()>=100)
						{
							chengjiudacheng(i);
						}
						break;
					case 19:
						if(this.getKillbossnum()>=1000)
						{
							chengjiudacheng(i);
						}
						break;
					case 20:
						if(this.gamehour>=3)
						{
							chengjiudacheng(i);
						}
						break;
					case 21:
						if(this.gamehour>=5)
						{
							chengjiudacheng(i);
						}
						break;
					case 22:
						if(this.gamehour>=10)
						{
							chengjiudacheng(i);
						}
						break;
					case 23:
						if(this.gamehour>=50)
						{
							chengjiudacheng(i);
						}
						break;
					case 24:
						if(this.currentmainmissionindex>0&&canvas.rolem.wushangstate==2)
						{
							chengjiudacheng(i);
						}
						break;
					case 25:
						if(playerminigamelevel[2]>=5)
						{
							chengjiudacheng(i);
						}
						break;
					case 26:
						if(playerminigamelevel[0]>=5)
						{
							chengjiudacheng(i);
						}
						break;
					case 27:
						if(playerminigamelevel[1]>=5)
						{
							chengjiudacheng(i);
						}
						break;
					case 28:
						if(playerminigamelevel[3]>=5)
						{
							chengjiudacheng(i);
						}
						break;
					case 29:
						if(this.currentmainmissionindex>=this.mainmissioninfo.length-1)
						{
							chengjiudacheng(i);
						}
						break;
					}
				}
				// Once the popup flag is on, the scan stops, so at most one achievement is
				// announced per call. The rest are checked on later calls after the popup has
				// finished.
				if(isshowchengjiu)
				{
					break;
				}
			}
		}
	}
	
	public int getKillbossnum()
	{
		int result=0;
		// Boss kills are the sum of the six counters 11 to 16 inclusive.
		for(int i=11;i<=16;i++)
		{
			result +=this.tongjidata[i];
		}
		return result;
	}
	byte currentmainmissionindex;
	

	public void chengjiuKeyProcess()
	{
		if(Control.IsKeyDown(4100)||Control.IsKeyHold(4100,10))
		{
			if(chengjiuselectedindex>0)
			{
				chengjiuselectedindex--;
			}
			else if(chengjiustartindex>0)
			{
				chengjiustartindex--;
			}
			setChengjiuinfo(chengjiustartindex+chengjiuselectedindex);
		}
		else if(Control.IsKeyDown(8448)||Control.IsKeyHold(8448,10))
		{
			if(chengjiuselectedindex<3)
			{
				chengjiuselectedindex++;
			}
			else if(chengjiustartindex<26)
			{
				chengjiustartindex++;
			}
			setChengjiuinfo(chengjiustartindex+chengjiuselectedindex);
		}
		else if(Control.IsKeyDown(131072))
		{
			uistate=1;
		}
	}
	
	public void drawChengjiu()
	{
		canvas.drawUIbackground();
		canvas.drawInfoFrame();
		drawMoney();
		canvas.drawNo(320,240);
		canvas.drawcolorstring("成就",160,28,33,0xffffff,0);
		// The highlight uses the same 30-pixel row step and 40 offset as the rows drawn below.
		canvas.drawUiFrame(35,160,chengjiuselectedindex*30+40,20);
		for(int i=0;i<4;i++)
		{
			// chengjiuinfo must have at least 30 rows, because startindex+i reaches 29.
			canvas.drawcolorstring(chengjiuinfo[chengjiustartindex+i][0],65,i*30+40,20,0xffffff,0);
			if(ischengjiudacheng(chengjiustartindex+i))
			{
				canvas.drawcolorstring("已达成",200,i*30+40,20,0xffffff,0);
			}
			else
			{
				canvas.drawcolorstring("未达成",200,i*30+40,20,0xff5050,0);
			}
		}
		drawjindutiaoV(12,50,5,80,chengjiuselectedindex+chengjiustartindex,30);
		scroll.drawscroll();
	}
	
	public void showchengjiu()
	{
		if(isshowchengjiu)
		{
			canvas.drawUiAction(0,chengjiuframeindex,160,100,20);
			// The achievement name is drawn only while frame 10 of the popup is shown.
			if(chengjiuframeindex==10)
			{
				canvas.drawcolorstring(this.chengjiuinfo[chengjiufinishedindex][0],160,88,17,0xffffff,0);
			}
			// The delay is compared with ==, so every frame delay must be at least 1. The popup
			// ends exactly when the index reaches the pair count.
			if(++chengjiuframedelay==canvas.uiactions[0][chengjiuframeindex*2+1])
			{
				chengjiuframedelay=0;
				chengjiuframeindex++;
				if(chengjiuframeindex*2==canvas.uiactions[0].length)
				{
					chengjiuframeindex=0;
					isshowchengjiu=false;
				}
			}
		}
	}
	
	public void drawyulan()
	{
		canvas.drawFrame(this.minigameimages,this.minigamemodules,this.minigameframes,canvas.publiccounter%3,160,120,20);
		drawWeapon(38,160,140,false);
		canvas.drawcolorstring(this.weaponinfo[this.yulanwuqi[yulanindex]][0],160,145,17,canvas.colorlist[this.weaponlevel[this.yulanwuqi[yulanindex]]],0);
		// Each preview weapon stays on screen for 30 calls. After the last one, the previous game
		// state is restored.
		if(++yulantime==30)
		{
			yulantime=0;
			yulanindex++;
			if(yulanindex<yulanwuqi.length)
			{
				loadweaponimagetime=0;
				loadweaponname=this.yulanwuqi[yulanindex];
			}
			else
			{
				canvas.changeGameState(canvas.lastgamestate);
			}
		}
	}
	byte[] yulanwuqi;
	short[] minigamemodules;
	short[][] minigameframes;
	byte loadweaponname;
	byte loadweaponimagetime;
	Image[] minigameimages;
	byte chumoframeindex;
	byte chumoframedelay;
	short gamehour;
	
	byte weaponboxusednum;
	byte[][] weaponboxdata;
	final byte[] weaponlevel;
	String[][] weaponinfo;
	int[][] weapondata;
	int[] tongjidata;
	String[][] mainmissioninfo;


}
