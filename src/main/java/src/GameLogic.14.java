package src;

public class GameLogic implements GameData{
	int money=0;
	final byte[] weaponshopindex;
	final byte[] shopindex;
	final byte[] missionmenuindex;
	final String[] weaponshopcommand;
	final String[] weaponshopsalecommand;
	final String[] acceptmissioncommand;
	final String[] missionUicommand;
	final byte[] weaponlevel;
	byte loadweaponname;
	byte loadweaponimagetime;
	int shopselectedindex;
	int saleshopselectedindex;
	int shoptypeselectedindex;
	int shopstartindex;
	int saleshopstartindex;
	//当前商店中的物品数量
	int currentshopitemnum;
	byte[][] currentshopbox;
	int[] currentitemprice;
	boolean iscommand;
	int commandstate;
	int commandindex;
	byte addstate;
	String commandstr;
	//重新加载武器图片的东东
	byte changeweaponimagetime;
	int changeweaponindex;
	byte compareweaponname;
	byte playerweaponname;
	byte weaponboxusednum;
	byte[][] weaponboxdata;
	Scroll scroll;
	byte uistate;
	GameCanvas canvas;
	//数据管理的东东
	//武器信息表
	int[][] weapondata;
	//武器名字表,nameid 0
	String[][] weaponinfo;
	byte showmissionindex;
	String[][] missioninfo;
	byte missionuistate;
	//详情界面要显示的武器
	byte weapondetailname;
	byte weapondetailreturnstate;
	byte compareweaponreturnstate;
	
	
	
	//商店按键
	private void weaponshopKeyProcess()
	{
		if(Control.IsKeyDown(327712))
		{
			switch(shoptypeselectedindex)
			{
				case 0:
					//武器商店确定键
					if(iscommand)
					{
						switch(commandstate)
						{
							case 0:
								// Prices are indexed by weapon id taken from column 0 of the row,
								// not by the row position.
								if(money<currentitemprice[currentshopbox[shopstartindex+shopselectedindex][0]])
								{
									commandstr="元宝不够。";
									commandstate=2;
								}else{
									// Money is deducted only when addstate reports success, so a
									// purchase that finds no free slot costs nothing.
									addWeapon(currentshopbox[shopstartindex+shopselectedindex][0],(byte)2);
									// This runs before the result is checked, so the index is set
									// even when the add fails.
									setchangeweaponindex();
									if(addstate==0)
									{
										commandstate=1;
										commandstr="购买成功。";
										addMoney(-currentitemprice[currentshopbox[shopstartindex+shopselectedindex][0]]);
									}else{
										commandstate=2;
										commandstr="武器包位不足。";
									}
								}
							break;
							case 1:
								commandstate=3;
								commandstr="是否装备武器?";
								break;
							case 2:
								iscommand=false;
								break;
							case 3:
								commandstate=5;
								// The equip timer restarts from 0 so the progress bar begins
								// empty.
								changeweaponimagetime=0;
								break;
							case 4:
								switch(commandindex)
								{
									case 0:
										commandstr="确定购买吗？";
										commandstate=0;
										break;
									case 1:
										// The return state records which shop state the details
										// screen goes back to. The value 2 is used for the
										// owned-weapon list.
										weapondetailreturnstate=4;
										weapondetailname=currentshopbox[shopstartindex+shopselectedindex][0];
										changeUi(7);
										break;
									case 2:
										compareweaponname=currentshopbox[shopstartindex+shopselectedindex][0];
										playerweaponname=getPlayerWeaponName();
										compareweaponreturnstate=4;
										changeUi(6);
										break;
								}
								break;
						}
					}else{
						// A row whose id is -1 is empty, and confirm opens no menu for it.
						if(currentshopbox[shopstartindex+shopselectedindex][0]>-1)
						{
							iscommand=true;
							commandindex=0;
							// State 4 is the buy/details/compare menu. Buying then goes 0
							// (confirm), 1 (bought), 3 (equip?), 5 (equipping) and 2 (message),
							// and confirm in state 2 closes the menu.
							commandstate=4;
						}
					}
					break;
				case 1:
					//我的武器确定键
					if(iscommand)
					{
						switch(commandstate)
						{
							case 0:
								//出售
								switch(commandindex)
								{
									case 0:
										// Column 1 equal to 1 marks the equipped weapon, which
										// cannot be sold. State 3 only shows the message, and the
										// next confirm closes it.
										if(weaponboxdata[saleshopselectedindex+saleshopstartindex][1]==1)
										{
											iscommand=true;
											commandstate=3;
											commandstr="已装备，无法出售。";
										}else{
											iscommand=true;
											commandstate=1;
											commandstr="确定出售吗？";
										}
										break;
									case 1:
										weapondetailname=weaponboxdata[saleshopselectedindex+saleshopstartindex][0];
										weapondetailreturnstate=2;
										changeUi(7);
										break;
									case 2:
										compareweaponname=weaponboxdata[saleshopselectedindex+saleshopstartindex][0];
										playerweaponname=getPlayerWeaponName();
										compareweaponreturnstate=2;
										changeUi(6);
										break;
								}
								break;
							case 1:
								// The sale price is read from column 19 of the weapon's row before
								// reduceWeapon removes the slot, so the id must still be at that
								// index.
								addMoney(weapondata[weaponboxdata[saleshopselectedindex+saleshopstartindex][0]][19]);
								reduceWeapon(saleshopselectedindex+saleshopstartindex);
								// After a sale the list is one shorter, so the cursor may point
								// past the end. The window scrolls up first, and only then does
								// the cursor move. For example, with 4 weapons, start 1 and cursor
								// 2 (index 3), selling leaves 3 weapons, so start becomes 0 and
								// the index becomes 2.
								if(saleshopselectedindex+saleshopstartindex>weaponboxusednum-1)
								{
									if(saleshopstartindex>0)
									{
										saleshopstartindex--;
									}else if(saleshopselectedindex>0)
									{
										saleshopselectedindex--;
									}
								}
								commandstate=2;
								commandstr="出售成功。";
								break;
							case 2:
							case 3:
								iscommand=false;
								break;
						}
					}else{
						if(weaponboxdata[saleshopselectedindex+saleshopstartindex][0]>-1)
						{
							iscommand=true;
							commandindex=0;
							commandstate=0;
						}
					}
					break;
					
			}
		}else if(Control.IsKeyDown(4100)||Control.IsKeyHold(4100,10))
		{
			switch(shoptypeselectedindex)
			{
				case 0:
					//武器商店上
					if(!iscommand)
					{
						if(shopselectedindex>0)
						{
							shopselectedindex--;
							loadweaponimagetime=0;
							// The image timer is reset only when the selection really moved, while
							// setWeaponinfo below runs on every press.
							loadweaponname=currentshopbox[shopstartindex+shopselectedindex][0];
						}else if(shopstartindex>0)
						{
							shopstartindex--;
							loadweaponimagetime=0;
							loadweaponname=currentshopbox[shopstartindex+shopselectedindex][0];
						}
						setWeaponinfo(currentshopbox[shopstartindex+shopselectedindex][0]);
					}
				break;
				case 1:
					//我的武器上
					if(!iscommand)
					{
						if(saleshopselectedindex>0)
						{
							saleshopselectedindex--;
							loadweaponimagetime=0;
							loadweaponname=weaponboxdata[saleshopstartindex+saleshopselectedindex][0];
						}else if(saleshopstartindex>0)
						{
							saleshopstartindex--;
							loadweaponimagetime=0;
							loadweaponname=weaponboxdata[saleshopstartindex+saleshopselectedindex][0];
						}
						setWeaponinfo(weaponboxdata[saleshopstartindex+saleshopselectedindex][0]);
					}
				break;
			}
		}else if(Control.IsKeyDown(8448)||Control.IsKeyHold(8448,10))
		{
			switch(shoptypeselectedindex)
			{
				case 0:
					//武器商店下
					if(!iscommand)
					{
						// At most 3 rows are visible. The cursor moves within the rows first, then
						// the window scrolls until shopstartindex reaches currentshopitemnum-3.
						// For example, 5 items give cursor 0..2 and start 0..2, so the last index
						// is 4.
						byte total=(byte) (currentshopitemnum>3?3:currentshopitemnum);
						if(shopselectedindex<total-1)
						{
							shopselectedindex++;
							loadweaponimagetime=0;
							loadweaponname=currentshopbox[shopstartindex+shopselectedindex][0];	
						}else if(shopstartindex<currentshopitemnum-total)
						{
							shopstartindex++;
							loadweaponimagetime=0;
							loadweaponname=currentshopbox[shopstartindex+shopselectedindex][0];
						}
						setWeaponinfo(currentshopbox[shopstartindex+shopselectedindex][0]);
					}
				break;
				case 1:
					//我的武器下
					if(!iscommand)
					{
						byte total=0;
						if(weaponboxusednum<3)
						{
							total=(byte)weaponboxusednum;
						}else{
							total=(byte)3;
						}
						if(saleshopselectedindex<total-1)
						{
							saleshopselectedindex++;
							loadweaponimagetime=0;
							loadweaponname=weaponboxdata[saleshopstartindex+saleshopselectedindex][0];	
						}else if(saleshopstartindex<weaponboxusednum-total)
						{
							saleshopstartindex++;
							loadweaponimagetime=0;
							loadweaponname=weaponboxdata[saleshopstartindex+saleshopselectedindex][0];
						}
						setWeaponinfo(weaponboxdata[saleshopstartindex+saleshopselectedindex][0]);
					}
				break;
			}
		}else if(Control.IsKeyDown(16400)||Control.IsKeyHold(16400,10))
		{
			//按钮向左
			if(!iscommand)
			{
				// Left wraps from the first tab to the last. Right, below, wraps the other way.
				// Tabs change only while no menu is open, and otherwise the key moves commandindex
				// instead.
				shoptypeselectedindex=(--shoptypeselectedindex)<0?(byte)(shopindex.length-1):shoptypeselectedindex;
				if(shoptypeselectedindex==0)
				{
					// The info panel is refreshed for whichever list the new tab shows.
					setWeaponinfo(currentshopbox[shopstartindex+shopselectedindex][0]);
				}else{
					setWeaponinfo(weaponboxdata[saleshopstartindex+saleshopselectedindex][0]);
				}
			}
			// After a tab change iscommand is still false, so this switch does nothing on that
			// press.
			switch(shoptypeselectedindex)
			{
				case 0:
					//武器商店左
					if(iscommand)
					{
						switch(commandstate)
						{
							case 4:
								commandindex=--commandindex<0?0:commandindex;
								break;
						}
						
					}
				break;
				case 1:
					//我的武器左
					if(iscommand)
					{
						switch(commandstate)
							{
							case 0:
								commandindex=--commandindex<0?0:commandindex;
								break;
							default:
								break;
							}
					}
					break;
			}
		}else if(Control.IsKeyDown(32832)||Control.IsKeyHold(32832,10))
		{
			//按钮向右
			if(!iscommand)
			{
				shoptypeselectedindex=(++shoptypeselectedindex)>shopindex.length-1?(byte)0:shoptypeselectedindex;
				if(shoptypeselectedindex==0)
				{
					setWeaponinfo(currentshopbox[shopstartindex+shopselectedindex][0]);
				}else{
					setWeaponinfo(weaponboxdata[saleshopstartindex+saleshopselectedindex][0]);
				}
			}
			switch(shoptypeselectedindex)
			{
				case 0:
					//武器商店右
					if(iscommand)
					{
						switch(commandstate)
						{
							case 4:
								commandindex=++commandindex>weaponshopsalecommand.length-1?(byte)(weaponshopsalecommand.length-1):commandindex;
								break;
						}
						
					}
				break;
				case 1:
					//我的武器右
					if(iscommand)
					{
						switch(commandstate)
							{
							case 0:
								commandindex=++commandindex>weaponshopsalecommand.length-1?(byte)(weaponshopsalecommand.length-1):commandindex;
								break;
							default:
								break;
							}
					}
				break;
			}
			
		}else if(Control.IsKeyDown(131072))
		{
			//返回键
			switch(shoptypeselectedindex)
			{
				case 0:
					if(iscommand)
					{
						switch(commandstate)
						{
							// Back from the buy confirmation returns to the menu. Back after a
							// purchase still leads to the equip prompt, so that prompt cannot be
							// skipped.
							case 0:
								commandstate=4;
								break;
							case 1:
								commandstate=3;
								commandstr="是否装备武器?";
								break;
							case 2:
							case 3:
							case 4:
								iscommand=false;
								break;
						}
					}else{
						// Back with no menu open leaves the shop by setting uistate to 13.
						uistate=13;
					}
				break;
				case 1:
					if(iscommand)
					{
						switch(commandstate)
						{
							case 0:
								iscommand=false;
								break;
							case 1:
								// Back from the sale confirmation returns to the
								// sell/details/compare menu.
								commandstate=0;
								break;
							case 2:
							case 3:
								iscommand=false;
								break;
						}
					}else{
						uistate=13;
					}
				break;
			}
		}
	
	}
	private void drawWeaponShop()
	{
		canvas.drawUIbackground();
		canvas.drawYes(0, 240);
		canvas.drawNo(320, 240);
		canvas.drawInfoFrame();
		//顶部图标
		for(int i=weaponshopindex.length-1;i>=0;i--)
		{
			// Unselected tabs are drawn first, and the selected tab is drawn last so it sits on
			// top.
			if(shoptypeselectedindex!=i)
			{
				canvas.drawUIModule(79, i*60+3,8,20,0);
				canvas.drawUIModule(weaponshopindex[i]+6, i*60+18,11,20,0);
			}
		}
		canvas.drawUIModule(78, shoptypeselectedindex*60-9,1,20,0);
		canvas.drawUIModule(weaponshopindex[shoptypeselectedindex],shoptypeselectedindex*60+23,10,20,0);
		switch(shoptypeselectedindex)
		{
			case 0:
				// When there are no items, only the message is drawn. The row loop below draws
				// nothing because shopstartindex+i is never below 0.
				if(currentshopitemnum==0)
				{
					canvas.drawcolorstring("全都卖光啦！", 160, 100, 17, 0xffffff, 15);
				}else if(currentshopitemnum>0)
				{
					canvas.drawUiFrame(16, 40,shopselectedindex*40+44,20);
					scroll.drawscroll();
					drawjindutiaoV(12, 60, 5, 80, shopselectedindex+shopstartindex, currentshopitemnum);
				}
				for(int i=0;i<3;i++)
				{
					if(shopstartindex+i<currentshopitemnum)
					{
						drawWeaponicon(currentshopbox[shopstartindex+i][0], 40, i*40+44);
						canvas.drawcolorstring(weaponinfo[currentshopbox[shopstartindex+i][0]][0], 70, i*40+44+25,36,canvas.colorlist[weaponlevel[currentshopbox[shopstartindex+i][0]]],0);
						canvas.drawnum(1, currentitemprice[currentshopbox[shopstartindex+i][0]],241, i*40+44+25, 40);
					}
				}
				//命令菜单
				if(iscommand)
				{
					canvas.drawCommandFrame();
					switch(commandstate)
					{
						case 3:
							canvas.drawcolorstring(commandstr, 160, 82, 17, 0xffffff, 0);
							canvas.drawcolorstring("是", 18, 152, 36, 0xffffff, 0);
							canvas.drawcolorstring("否", 320-18, 152, 40, 0xffffff, 0);
							break;
						case 0:
						case 1:
						case 2:
							canvas.drawcolorstring(commandstr, 160, 102, 17, 0xffffff, 0);
							break;
						case 4:
							canvas.drawUiFrame(17,commandindex*70+90,102,20);
							for(int i2=0;i2<weaponshopcommand.length;i2++)
							{
								canvas.drawcolorstring(weaponshopcommand[i2], i2*70+90, 102, 17, 0xffffff, 0);
							}
							break;
						// changeWeapon is called on every draw while in state 5, so the equip step
						// advances from the draw loop rather than from key handling.
						case 5:
							changeWeapon(changeweaponindex);
							// The bar width grows with changeweaponimagetime: 1 gives
							// 1*100/2*50/100 = 25 pixels and 2 gives 50, inside the 54-wide frame;
							// reaching 2 ends the equip step.
							int indent=changeweaponimagetime*100/2*50/100;
							canvas.fillRect(0x3c171c, 140, 112,indent, 2);
							canvas.drawRect(0x3c171c, 138, 110, 54,5);
							if(changeweaponimagetime==2)
							{
								commandstate=2;
								commandstr="装备成功。";
							}
							break;
					}
				}
				break;
			case 1:
				// A mark is drawn when the selected owned weapon is equipped.
				if(weaponboxdata[saleshopselectedindex+saleshopstartindex][1]==1)
				{
					canvas.drawUIModule(99, 160,12,20,0);
				}
				canvas.drawUiFrame(16, 40,saleshopselectedindex*40+44,20);
				//滚动条
				scroll.drawscroll();
				drawjindutiaoV(12, 60, 5, 80, saleshopselectedindex+saleshopstartindex, weaponboxusednum);
				for(int i=0;i<3;i++)
				{
					if(saleshopstartindex+i<weaponboxusednum)
					{
						drawWeaponicon(weaponboxdata[saleshopstartindex+i][0], 40, i*40+44);
						canvas.drawcolorstring(weaponinfo[weaponboxdata[saleshopstartindex+i][0]][0], 70, i*40+44+25,36,canvas.colorlist[weaponlevel[weaponboxdata[saleshopstartindex+i][0]]],0);
						canvas.drawnum(1, weapondata[weaponboxdata[saleshopstartindex+i][0]][19],241, i*40+44+25, 40);
					}
				}
				//命令菜单
				if(iscommand)
				{
					canvas.drawCommandFrame();
					switch(commandstate)
					{
					case 0:
						canvas.drawUiFrame(17,commandindex*70+90,102,20);
						for(int i2=0;i2<weaponshopsalecommand.length;i2++)
						{
							canvas.drawcolorstring(weaponshopsalecommand[i2], i2*70+90, 102, 17, 0xffffff, 0);
						}
						break;
					case 1:
					case 2:
					case 3:
						canvas.drawcolorstring(commandstr, 160, 102, 17, 0xffffff, 0);
						break;
					}
				}
				break;
		}
	}
	
	//接受任务界面按键
	public void acceptMissionKeyProcess()
	{
		if(Control.IsKeyDown(327712))
		{
			switch(missionuistate)
			{
			case 0:
				if(iscommand)
				{
					switch(commandstate)
					{
					case 0:
						switch(commandindex)
						{
						case 0:
							// State 1 is the reward screen, and Back returns it to state 0.
							missionuistate=1;
							break;
						case 1:
							// Accepting sets the mission and closes the menu while staying on this
							// screen.
							setmission();
							iscommand=false;
							break;
						}
						break;
					}
				}else{
					iscommand=true;
					commandstate=0;
					commandindex=0;
				}
				break;
			}
		}else if(Control.IsKeyDown(4100)||Control.IsKeyHold(4100,10))
		{
			//按钮向上
			switch(missionuistate)
			{
			case 0:
				if(iscommand)
				{
					switch(commandstate)
					{
					case 0:
						commandindex=--commandindex<0?0:commandindex;
						break;
					}
					
				}
				break;
			}
		}else if(Control.IsKeyDown(8448)||Control.IsKeyHold(8448,10))
		{
			//按钮向下
			switch(missionuistate)
			{
			case 0:
				if(iscommand)
				{
					switch(commandstate)
					{
					case 0:
						commandindex=++commandindex>acceptmissioncommand.length-1?(byte)(missionUicommand.length-1):commandindex;
						break;
					}
					
				}
				break;
			}
				
			}else if(Control.IsKeyDown(131072))
			{
				switch(missionuistate)
				{
				case 0:
					if(iscommand)
					{
						switch(commandstate)
						{
						case 0:
							iscommand=false;
							break;
						}
					}else{
						// Back with no menu open returns to whatever game state was active before.
						canvas.changeGameState(canvas.lastgamestate);
					}
					break;
				case 1:
					missionuistate=0;
					break;
				}
			}
	}
	
	//绘制菜单界面
	public void drawAcceptMission()
	{
		switch(missionuistate)
		{
		case 0:
			canvas.drawUIbackground();
			canvas.drawMissionFrame();
			canvas.drawYes(0, 240);
			canvas.drawNo(320, 240);
			canvas.drawUIModule(78, -9, 3,20,0);
			canvas.drawUIModule(missionmenuindex[1]+2, 23, 12, 20, 0);
			canvas.drawUiFrame(31, 160, 42, 20);
			canvas.drawString(missioninfo[showmissionindex][0], 160, 42, 17,0);
			//滚动条
			scroll.drawscroll();
			if(iscommand)
			{
				canvas.drawCommandFrame();
				switch(commandstate)
				{
					case 0:
						canvas.drawcolorstring("确定", 18, 152, 36, 0xffffff, 0);
						canvas.drawcolorstring("返回", 320-18, 152, 40, 0xffffff, 0);
						//选中帧
						canvas.drawUiFrame(31, 160, commandindex*22+82, 20);
						for(int i=0;i<acceptmissioncommand.length;i++)
						{
							canvas.drawcolorstring(acceptmissioncommand[i], 160,i*22+82, 17, 0xffffff,0);
						}
						break;
					case 1:
						canvas.drawcolorstring("是否放弃任务？", 160, 82, 17, 0xffffff, 0);
						canvas.drawcolorstring("是", 18, 152, 36, 0xffffff, 0);
						canvas.drawcolorstring("否", 320-18, 152, 40, 0xffffff, 0);
						break;
				}
			}
			break;
		case 1:
			canvas.drawUIbackground();
			canvas.drawNo(320, 240);
			drawMoney();
			drawcurrentreward("任务奖励");
			break;
		}
	}
	
}
