/*
 * Loads and draws the tile layers of two kinds of map: side-on battle maps read from m*.data and
 * tile-grid RPG maps read from rm*.data. It also runs each kind's scripted events as small step
 * programs read from e*.data and re*.data. Each loader copies array references out of Util's
 * static fields right after Util parses a file, and this object keeps that data from then on. On
 * each call, eventProcess or RPGeventProcess either polls the step in progress or looks for a
 * trigger; nextStep and RPGnextStep run steps until one has to wait. It also keeps per-map
 * progress bitmasks, draws two minimaps, the whole-area map and weather, and walks the RPG player
 * along AStar paths.
 */
package src;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Every draw, state change, role lookup and UI call goes through canvas and its camera, rolem and
 * logic members. Those must exist before any method here that uses them is called.
 */
public class MapManager implements GameData{
	GameCanvas canvas;
	/**
	 * The AStar is built once here and reused; getRPGMapdata hands it each new collision grid and
	 * map size.
	 */
	public MapManager(GameCanvas canvas) {
		this.canvas=canvas;
		star=new AStar();
	
	}
	/**************************************地图数据处理*************************************/
	//地图需要的数据
	short mapw,maph;																	//地图宽，高
	int backColor;																		//背景色
	Image []mapimage;																	//地图需要的图片
	short [][]modulesdata;																//模块数据：图片索引，x,y,w,h
	short [][][][] mapdata;																//地图数据：[图层][单元][块][属性]
	/**
	 * Element 0 of each cell is the kind, and the drawers also keep mutable state in the same
	 * array. For kind 1, [1] is the current frame row and [2] counts calls. For kinds 2 and 3, [1]
	 * and [2] are the column and row repeat counts, and for kind 3, [3] is the x shift applied on
	 * each call.
	 */
	byte [][][] maptype;																//地图类型：0-normal,1-animation,2-tile,3-move
	short [][]collidedata;																//逻辑图层数据
	/**************************************事件数据处理*************************************/
	//事件相关数据
	String []talksdata;																	//对话数据
	short [][] npcdata;																	//NPC数据
	short [][] chestdata;																//宝箱数据
	short [][] doordata;																//门数据
	/**
	 * Step 0 of every event is its trigger and is never run as an action: startEvent sets the step
	 * to 0 and nextStep moves to 1 before anything executes.
	 */
	short [][][] eventdata;																//事件数据：[事件][步骤][0]-指令，其余-参数
	/**
	 * Opcodes for eventdata. In step 0 the code names the trigger that checkEvent tests; in later
	 * steps it names the action that nextStep starts and eventProcess polls. The values have to
	 * match the numbers stored in e*.data.
	 */
	final byte F与NPC对话			=0;
	final byte F进入保存			=1;
	final byte F循环事件			=2;
	final byte F到达地图			=3;
	final byte F设置主角位置		=4;
	final byte F主角移动			=5;
	final byte F清空敌人			=6;
	final byte F刷新头目			=7;
	final byte F刷新小兵			=8;
	final byte F停止刷兵			=9;
	final byte F对话				=10;
	final byte F小兵转向			=11;
	final byte F小兵显示表情		=12;
	final byte F敌人全灭			=13;
	final byte F小兵移动			=14;
	final byte F锁门				=15;
	final byte F关屏				=16;
	final byte F等待				=17;
	final byte F过门				=18;
	final byte F设置兵表			=19;
	final byte F切换地图			=20;
	final byte F设置头目动作		=21;
	final byte F设置头目生存状态	=22;
	final byte F切换RPG地图			=23;
	final byte F开始震屏			=24;
	final byte F停止震屏			=25;
	final byte F主线完成			=26;
	final byte F事件继续			=27;
	final byte F实现事件继续		=28;
	final byte F设置摄像机焦点		=29;
	final byte F镜头自动			=30;
	final byte F接受主线任务		=31;
	final byte RPG事件继续			=32;
	final byte F主线任务条件		=33;
	final byte F设置小兵生存状态	=34;
	final byte F主角攻击			=35;
	final byte F头目攻击			=36;
	final byte F头目移动			=37;
	final byte F提示事件			=38;
	final byte F头目显示表情		=39;
	final byte F头目转向			=40;
	final byte F主角显示表情		=41;
	final byte F开启区域事件		=42;
	final byte F进门触发			=43;
	final byte F设置主角无敌时间	=44;
	final byte F旁白				=45;
	final byte F开启武器			=46;
	final byte F设置小兵动作		=47;
	final byte F设置头目类型		=48;
	final byte F主角转向			=49;
	final byte F武器初始			=50;
	final byte F主线任务区间条件	=51;
	final byte F开启支线任务		=52;
	final byte F进入神秘商店		=53;
	final byte F设置比武敌人位置	=54;
	final byte F比武结束			=55;
	final byte F设置主角动作		=56;
	final byte F开启武斗会模式		=57;
	final byte F通关				=58;
	final byte F设置刷兵数量		=59;
	final byte F快速切换地图		=60;
	final byte F切换武器			=61;
	final byte F预告片切换RPG地图	=62;
	final byte F自动对话			=63;
	final byte F开篇切换RPG地图		=64;
	final byte F设置NPC生存状态		=65;
	final byte F事件发生条件		=66;
	final byte F购买武器			=67;
	
	/**
	 * Opcodes for RPGeventdata, numbered separately from the F codes above and read by
	 * checkRPGEvent, RPGnextStep and RPGeventProcess. A same-named pair such as 对话 and F对话 carries
	 * different numbers.
	 */
	final byte 到达地图触发	=	0;
	final byte 设置主角位置	=	1;
	final byte 对话				=2;
	final byte 开始震屏			=3;
	final byte 停止震屏			=4;
	final byte 主角移动			=5;
	final byte 主角转向			=6;
	final byte 主角显示表情		=7;
	final byte NPC显示表情		=8;
	final byte 旁白				=9;
	final byte 玩家显示剑谱		=10;
	final byte 剑谱消失			=11;
	final byte NPC显示剑谱		=12;
	final byte 提示事件			=13;
	final byte 接受主线任务		=14;
	final byte 提交主线任务		=15;
	final byte 与NPC对话		=16;
	final byte 进入喝酒界面		=17;
	final byte 循环事件			=18;
	final byte 进入商店			=19;
	final byte 地点按键			=20;
	final byte 进入锻造菜单		=21;
	final byte 进入保存			=22;
	final byte 事件继续			=23;
	final byte 实现事件继续		=24;
	final byte 设置NPC生存状态	=25;
	final byte 主线任务条件		=26;
	final byte 切换地图			=27;
	final byte 设置兵表			=28;
	final byte 镜头移动			=29;
	final byte 镜头回归			=30;
	final byte 初始镜头			=31;
	final byte 开启武器			=32;
	final byte NPC转向			=33;
	final byte 切换战斗地图		=34;
	final byte 战斗事件继续		=35;
	final byte 到达区域事件		=36;
	final byte 关屏				=37;
	final byte NPC移动			=38;
	final byte 设置多个NPC状态	=39;
	final byte 设置NPC位置		=40;
	final byte 设置多个NPC表情	=41;
	final byte 等待				=42;
	final byte 开启区域事件		=43;
	final byte 进入选择界面		=44;
	final byte 设置多个兵表		=45;
	final byte 进入赌博界面		=46;
	final byte 进入偷菜界面		=47;
	final byte 主线任务区间条件	=48;
	final byte 支线任务条件		=49;
	final byte 接受支线任务		=50;
	final byte 提交支线任务		=51;
	final byte 进入锻造			=52;
	final byte 进入神秘商店		=53;
	final byte 设置其他地图NPC状态	=54;
	final byte 开启支线任务		=55;
	final byte 进入武斗会		=56;
	final byte 赠送事件			=57;
	final byte 事件发生条件		=58;
	final byte 开启武斗会模式	=59;
	final byte 武器预览			=60;
	final byte 快速切换战斗地图	=61;
	final byte 正版验证条件		=62;
	final byte 自动对话			=63;
	final byte 查看公告栏		=64;
	final byte 区域按键			=65;
	final byte 进入正版验证		=66;
	boolean isEventPlaying;																//进入事件状态
	byte eventindex;																	//当前执行的事件索引
	byte eventstep;																		//当前事件执行到第几步
	/**
	 * Bit n of eventState[m] is set once event n of battle map m has finished. The short keeps
	 * bits 0 to 15, and the 91 slots match the 91 entries of mapinareadata.
	 */
	short [] eventState=new short[91];													//各地图的事件状态
	boolean isEventFinished;															//标志事件完成
	byte lastmapindex;																	//标志上一个地图的索引 
	byte lasteventindex;																//标志最后一个事件索引，用于触发需要前一个事件触发的事件
	boolean iseventAotoCamera;															//事件镜头自动
	boolean isEventContinue;															//事件继续
	byte eventcontinuemapindex;															//事件继续的地图索引
	byte eventcontinueindex;															//事件继续的事件索引
	int eventhappendindex;																//延时事件的索引
	/**
	 * Set to 100 by the F敌人全灭 and F比武结束 triggers. checkEvent counts it down once per call and
	 * starts eventhappendindex when it reaches 0; while it is above 0, no other trigger is tested.
	 */
	byte eventhappendcounter;															//延时事件的时间计数器
	short eventtime;																	//事件计时器
	
	/**
	 * Bit n marks chest n of that battle map as opened; a byte keeps bits 0 to 7.
	 */
	byte [] cheststate=new byte[91];													//各地图的宝箱状态
	
	/**************************************RPG地图数据处理*************************************/
	int bossstate;
	int desx,desz;
	short titlesize,halftitlesize;
	byte [][][] RPGeventdata;
	byte [][] RPGchestdata,RPGdoordata;
	byte [][] RPGcollidedata,RPGnpcdata;
	String []RPGtalksdata;	
	/**
	 * changeMap and wholeMapKeyProcess store the destination map and door here before starting a
	 * screen switch. mapindex is the map whose data is loaded now.
	 */
	byte nextmapindex=19,nextdoorindex,mapindex;
	/**
	 * Set from param [1] by the F切换武器 step.
	 */
	byte changeweaponname;
	/**
	 * Tile columns px to px1 and rows pz to pz1 covered by the RPG player, refreshed by
	 * setPlayerlogicpos before the area trigger and the door check use them.
	 */
	short px,pz,px1,pz1;	
	/**
	 * RPG map index to area index, or -1 for none. A -1 makes showRPGMiniMap refuse. Its length of
	 * 38 matches RPGeventState, RPGCheststate and RPGNPCalivedata. Towns 8, 9 and 11 are the
	 * whole map's areas 3, 5 and 7 (wholemap.data), so their doors to the whole map find an area.
	 */
	final byte[] RPGmapinareadata={2,8,3,5,11,7,0,-1,3,5
								  ,-1,7,-1,-1,-1,-1,-1,-1,-1,-1
								  ,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1
								  ,-1,-1,-1,-1,-1,-1,-1,2};
	final byte[] RPGmapminigamedata={-1,-1,-1,-1,-1,-1,-1,-1,3,0
								  ,-1,1,-1,-1,-1,-1,-1,-1,-1,3
								  ,3,3,-1,-1,-1,-1,-1,-1,-1,-1
								  ,3,-1,0,1,-1,3,-1,2};
	/**
	 * Maps each of the 91 battle maps to a whole-map area number. readMapdata stores the entry as
	 * wholemapplayerindex, and drawWholeMap uses it for the merchant's map. Example: map 38 comes
	 * after 14 + 10 + 14 entries and reads 15.
	 */
	final byte[] mapinareadata={12,12,12,12,12,12,12,12,12,12,12,12,12,12,
								1,1,1,1,1,1,1,1,1,1,
								4,4,4,4,4,4,4,4,4,4,4,4,4,4,
								15,16,17,14,13,
								9,9,9,9,9,9,9,9,9,
								6,6,6,6,6,6,6,6,6,6,6,6,6,6,6,6,
								10,10,10,10,10,10,10,10,10,10,10,10,10,10,10,10,10,10,10,10,10,
								18,19
								};															//地图所属区域
	/**
	 * One value per battle map, 91 entries in the same order as mapinareadata.
	 */
	final byte[] mapmusicindex={0,0,0,0,0,0,0,0,0,0,
								0,0,0,0,0,0,0,0,0,0,
								0,0,0,0,0,0,0,0,0,0,
								0,0,0,0,0,0,0,0,0,0,
								0,0,0,1,1,1,1,1,1,1,
								1,1,1,1,1,1,1,1,1,1,
								1,1,1,1,1,1,1,1,1,1,
								1,1,1,1,1,1,1,1,1,1,
								1,1,1,1,1,1,1,1,1,0,
								2};
	/**
	 * mapimagedata picks a row of imagedata for each of the 91 battle maps, and getMapImage loads
	 * every PNG named in that row. Example: map 14 reads 1, so /map/3.png, /map/4.png and
	 * /map/5.png are loaded in that order as mapimage 0 to 2.
	 */
	final byte[][] imagedata={{0,1,2},{3,4,5},{6,7,8},{9,10,11},{12,13,14}};
	final byte[] mapimagedata={0,0,0,0,0,0,0,0,0,0,
							   0,0,0,0,1,1,1,1,1,1,
							   1,1,1,1,1,1,1,1,1,1,
							   1,1,1,1,1,1,1,1,2,2,
							   2,0,0,3,3,3,3,3,3,3,
							   3,3,3,3,3,3,3,3,3,3,
							   3,3,3,3,3,3,3,3,4,4,
							   4,4,4,4,4,4,4,4,4,4,
							   4,4,4,4,4,4,4,4,4,0,
							   2};
	/**
	 * RPGmapimagedata picks a row of RPGimagedata for each of the 38 RPG maps. Rows differ in
	 * length, so the number of images loaded varies. Example: RPG map 7 reads 7, so /map/92.png to
	 * /map/95.png are loaded.
	 */
	final byte[][] RPGimagedata={{80,81,82,83,84,85,86,87,88,89,91},{80,81,83,84,85,86,87,88},
								 {82,83,84,86,87},{80,81,82,84,85,86,87,89,98},{83,84,87,88,89,90,91},
								 {80,81,82,84,86,87,88},{80,83,84,86,87,88},{92,93,94,95},{92,94,95,96},
								 {92,93,97,94,95,96},{92,93,97,94,95},{92,93,97,95,96},{92,93,97,95,96,94},
								 {81,82,83,84,87,88,89,90,91}};
	final byte[] RPGmapimagedata={0,1,2,3,4,5,6,7,8,9,
								  10,7,10,10,7,9,11,12,10,8,
								  8,8,10,10,10,10,7,9,10,10,
								  8,10,10,7,7,8,10,13};
	/**
	 * Loads a battle map: Util parses /data/m<index>.data, and getMapdata takes the references
	 * before Util.clearMapdata is called. The player's area then becomes mapinareadata[index].
	 * Images are not loaded here; getMapImage does that later, using the same mapindex.
	 */
	public void readMapdata(int index){
		mapindex=(byte) index;
		Util.readMapdata("/data/m"+mapindex+".data");
		getMapdata();
		Util.clearMapdata();
		wholemapplayerindex=mapinareadata[mapindex];
	}
	/**
	 * Copies references, not contents, from Util's static fields. mapw and maph are taken from
	 * mapinfo as they stand, whereas getRPGMapdata multiplies them by the tile size.
	 */
	public void getMapdata() {
		backColor=Util.backColor;
		modulesdata=Util.modulesdata;
		maptype=Util.maptype;
		mapdata=Util.mapdata;
		collidedata=Util.collidedata;
		mapw=Util.mapinfo[0];
		maph=Util.mapinfo[1];
	}
	public void getMapImage() {
		// Replaces mapimage with a new array sized to the row, so readMapdata must have set
		// mapindex first.
		byte[] imgdata=imagedata[mapimagedata[mapindex]];
		mapimage=new Image[imgdata.length];
		for (int i = 0; i < mapimage.length; i++) {
			mapimage[i]=Util.createImage1("/map/"+imgdata[i]+".png");
		}
	}
	/**
	 * Follows the same sequence as readMapdata, reading /data/rm<index>.data instead. The area
	 * comes from RPGmapinareadata, so a map with -1 leaves wholemapplayerindex at -1, which
	 * initRPGMiniMap tests.
	 */
	public void readRPGMapdata(int index){
		mapindex=(byte) index;
		Util.readRPGMapdata("/data/rm"+mapindex + ".data");
		getRPGMapdata();
		Util.clearMapdata();
		wholemapplayerindex=RPGmapinareadata[mapindex];
	}
	/**
	 * mapinfo[0] and [1] are multiplied by mapinfo[2], the tile size, so mapw and maph are in
	 * pixels. Example: 40 by 30 tiles of size 24 give 960 by 720 and halftitlesize 12. AStar then
	 * receives 960 / 24 = 40 columns and 30 rows with the grid RPGcollidedata.
	 */
	public void getRPGMapdata() {
		backColor=Util.backColor;
		modulesdata=Util.modulesdata;
		maptype=Util.maptype;
		mapdata=Util.mapdata;
		RPGcollidedata=Util.RPGcollidedata;
		mapw=(short) (Util.mapinfo[0]*Util.mapinfo[2]);
		maph=(short) (Util.mapinfo[1]*Util.mapinfo[2]);
		titlesize=Util.mapinfo[2];
		halftitlesize=(short) (titlesize>>1);
		star.setMap(RPGcollidedata,mapw/titlesize,maph/titlesize);
	}
	public void getRPGMapImage() {
		// Same as getMapImage, but indexes RPGmapimagedata and RPGimagedata by the RPG map index.
		byte[] imgdata=RPGimagedata[RPGmapimagedata[mapindex]];
		mapimage=new Image[imgdata.length];
		for (int i = 0; i < mapimage.length; i++) {
			mapimage[i]=Util.createImage1("/map/"+imgdata[i]+".png");
		}
	}
	/**
	 * Reads /data/e<index>.data. getEventdata also clears the delayed-event counter and
	 * lasteventindex, so neither a pending delayed start nor an F敌人全灭 wait carries over from the
	 * previous map.
	 */
	public void readEventdata(int index){
		Util.readEventData("/data/e"+index+".data");
		getEventdata();
		Util.clearEventdata();
	}
	public void getEventdata() {
		talksdata=Util.talksdata;
		npcdata=Util.npcdata;
		chestdata=Util.chestdata;
		doordata=Util.doordata;
		eventdata=Util.eventdata;
		eventhappendcounter=0;
		lasteventindex=-1;
	}
	/**
	 * Reads /data/re<index>.data. The RPG talk strings come from Util.talksdata, the same field
	 * the battle reader fills.
	 */
	public void readRPGEventdata(int index) {
		Util.readRPGEventData("/data/re"+index+".data");
		getRPGEventdata();
		Util.clearRPGEventdata();
	}
	public void getRPGEventdata() {
		RPGtalksdata=Util.talksdata;
		RPGnpcdata=Util.RPGnpcdata;
		RPGchestdata=Util.RPGchestdata;
		RPGdoordata=Util.RPGdoordata;
		RPGeventdata=Util.RPGeventdata;
	}
	/**
	 * Fills the whole map rectangle, in map coordinates, with backColor before the layers are
	 * drawn.
	 */
	public void fillBack() { canvas.fillRect(backColor, 0, 0, mapw, maph);}
	/**
	 * Draws layer i cell by cell, choosing the drawer by the kind in maptype[i][j][0]; any other
	 * kind draws nothing. Cells are drawn in array order, so later cells cover earlier ones.
	 */
	public void drawLayer(int i){
		for(int j=0;j<maptype[i].length;j++){
			switch(maptype[i][j][0]){
			case 0:
				drawNormalCell(mapdata[i][j]);
				break;
			case 1:
				drawAnimationCell(maptype[i][j],mapdata[i][j]);
				break;
			case 2:
				drawTileCell(maptype[i][j],mapdata[i][j]);
				break;
			case 3:
				drawMoveTileCell(maptype[i][j],mapdata[i][j]);
				break;
			}
		}
	}
	/**
	 * Each row is one placed module: [0] module index, [1] transform, [2] x and [3] y, passed to
	 * drawCell in that order.
	 */
	public void drawNormalCell(short [][] data){
		for(int i=0;i<data.length;i++){
			drawCell(data[i][0], data[i][2], data[i][3], Graphics.LEFT|Graphics.TOP, data[i][1]);
		}
	}
	/**
	 * Draws one frame row per call and advances in place: type[1] is the current row and type[2]
	 * counts calls. A row's [4] is how many calls that row stays on screen. Example: two rows with
	 * [4] = 3 show row 0 for three calls, then row 1 for three, then wrap back to row 0.
	 */
	public void drawAnimationCell(byte [] type,short [][] data){
		drawCell(data[type[1]][0], data[type[1]][2], data[type[1]][3],Graphics.LEFT|Graphics.TOP, data[type[1]][1]);
		if(++type[2]==data[type[1]][4]){
			type[2]=0;
			if(++type[1]>data.length-1){
				type[1]=0;
			}
		}
	}
	/**
	 * Scratch width and height shared by the two tile drawers, recomputed for each row before use.
	 */
	int w,h;
	/**
	 * Repeats each module over type[1] columns and type[2] rows, stepping by the module size that
	 * canvas returns for its transform. Example: a 16 by 8 module at (100, 50) with type[1] = 3
	 * and type[2] = 2 is drawn at x 100, 116 and 132, on rows y 50 and 58.
	 */
	public void drawTileCell(byte [] type,short [][] data){
		for(int i=0;i<data.length;i++){
			w=canvas.getModuleW(data[i][1], modulesdata[data[i][0]][3], modulesdata[data[i][0]][4]);
			h=canvas.getModuleH(data[i][1], modulesdata[data[i][0]][3], modulesdata[data[i][0]][4]);
			for(int j=0;j<type[2];j++){
				for(int k=0;k<type[1];k++){
					drawCell(data[i][0], w*k+data[i][2], h*j+data[i][3],Graphics.LEFT|Graphics.TOP, data[i][1]);
				}
			}
		}
	}
	/**
	 * Like drawTileCell, but first shifts each row's x by type[3] and keeps it within one module
	 * width of the anchor in [4]. Because the strip repeats every module width, the jump is not
	 * visible and the strip seems to scroll without end.
	 */
	public void drawMoveTileCell(byte[] type,short[][] data) {
		for(int i=0;i<data.length;i++){
			w=canvas.getModuleW(data[i][1], modulesdata[data[i][0]][3], modulesdata[data[i][0]][4]);
			h=canvas.getModuleH(data[i][1], modulesdata[data[i][0]][3], modulesdata[data[i][0]][4]);
			data[i][2]+=type[3];
			// Example with anchor 100, w 16 and speed -2: x runs 98, 96 down to 84. At 84 it is no
			// longer above 100 - 16, so it jumps to 100, keeping x within 85 to 100.
			if(type[3]<0){
				data[i][2]=(short) (data[i][2]>data[i][4]-w?data[i][2]:data[i][2]+w);
			}else if(type[3]>0){
				// With a positive speed, x stays from the anchor up to anchor + w - 1: reaching
				// anchor + w subtracts w.
				data[i][2]=(short) (data[i][2]<data[i][4]+w?data[i][2]:data[i][2]-w);
			}
			for(int j=0;j<type[2];j++){
				for(int k=0;k<type[1];k++){
					drawCell(data[i][0], w*k+data[i][2], h*j+data[i][3],Graphics.LEFT|Graphics.TOP,data[i][1]);
				}
			}
		}
	}
	public void drawCell(int index,int x,int y,int anchor,int trans){
		// Skips any module whose box, sized for its transform, fails canvas.camera.isinCamera.
		// Otherwise it passes the module's image index and source rectangle from modulesdata to
		// canvas.drawImage.
		if(canvas.camera.isinCamera(x, y, canvas.getModuleW(trans, modulesdata[index][3], modulesdata[index][4]), canvas.getModuleH(trans, modulesdata[index][3], modulesdata[index][4]))){
			canvas.drawImage(mapimage, x, y, anchor, trans, modulesdata[index][0], modulesdata[index][1], modulesdata[index][2], modulesdata[index][3], modulesdata[index][4]);
		}
	}
	public void drawMap(int index){ drawLayer(index);}
	/**
	 * Tests a pixel point against RPGcollidedata. Points outside 0 to mapw - 1 or 0 to maph - 1
	 * are blocked. Inside, the tile at row y / titlesize, column x / titlesize blocks when any bit
	 * of data is set in it. Example: tile value 3 with data 1 gives 3 & 1 = 1, so false; with data
	 * 4 it gives 0, so true.
	 */
	public boolean isCanMove(int x,int y,byte data){
		int col,row;
		if(x>=0&&y>=0&&x<mapw&&y<maph){
			col=x/titlesize;
			row=y/titlesize;
			if((RPGcollidedata[row][col]&data)!=0){
				return false;
			}else{
				return true;
			}
		}
		return false;
	}
	/**
	 * Starts battle event index. Since step 0 is the trigger, nextStep moves straight to step 1
	 * and runs every step that completes at once. iseventAotoCamera is reset to true at each
	 * start.
	 */
	public void startEvent(Role player ,int index){
		eventindex=(byte) index;
		eventstep=0;
		isEventPlaying=true;
		iseventAotoCamera=true;
		nextStep(player);
		
	}
	/**
	 * Marks the event in eventState for the current map so checkEvent skips it from then on. It
	 * also records the event in lasteventindex for F敌人全灭 triggers that wait on it, and sets
	 * isEventFinished to end this call's scan.
	 */
	private void eventfinish(){
		eventhappend(eventindex);
		isEventPlaying=false;
		isEventFinished=true;
		lasteventindex=eventindex;
	}
	/**
	 * Bits are keyed by the current mapindex, so the same event number on another map has its own
	 * bit.
	 */
	private void eventhappend(byte eindex){ eventState[mapindex]|=(1<<eindex);}
	private boolean iseventhappend(int i){return (eventState[mapindex]&(1<<i))!=0;}
	/**
	 * Looks for one trigger to fire. While a delayed start is pending it only counts that down.
	 * Otherwise it scans events in index order, skipping finished and empty ones, and returns
	 * after the first that starts, finishes or loops, clearing the fire key so one press acts
	 * once. F到达地图 needs state 1; F主线完成 needs state 0.
	 */
	public void checkEvent(Role player,int state){
		isEventFinished=false;
		if(eventhappendcounter>0){
			// When canvas.rolem.noitem() is true, the counter is forced to 1. This call's
			// decrement then reaches 0 and the event starts now rather than after the rest of its
			// 100 calls.
			if(canvas.rolem.noitem()){
				eventhappendcounter=1;
			}
			eventhappendcounter--;
			if(eventhappendcounter==0){
				eventhappendcounter=0;
				startEvent(player, eventhappendindex);
			}
		}else{
			for(int i=0;i<eventdata.length;i++){
				if(!iseventhappend(i)&&eventdata[i].length>0){
					switch(eventdata[i][0][0]){
						case F与NPC对话:
							// Fires when canvas.rolem.iscloseNPC accepts the NPC in param [1] and
							// the fire key is down; the player is then set to action 0.
							if(canvas.rolem.iscloseNPC(eventdata[i][0][1])&&canvas.rolem.isKeyFirePressed){
								startEvent(player,i);
								player.setAction((byte) 0, (byte) 0, (byte) 0, 0);
							}
							break;
						case F到达地图:
							// Fires only on a call with state 1, and only when param [1] names the
							// map now loaded. eventProcess passes 0, so this trigger never fires
							// from there.
							if(state==1&&mapindex==eventdata[i][0][1]){
								startEvent(player,i);
							}
							break;
						case F敌人全灭:
							// Arms the delayed start instead of starting now. It needs
							// lasteventindex to equal the event in param [1] and all enemies to be
							// dead; the event then runs 100 calls later unless noitem() cuts the
							// wait short.
							if(lasteventindex==eventdata[i][0][1]&&canvas.rolem.isAllEnemyDead()){
								eventhappendindex=i;
								eventhappendcounter=100;
							}
							break;
						case F主线完成:
							// Needs state 0, the main mission in param [1] to be current, and
							// mainmissionstate equal to 2.
							if(state==0&&canvas.logic.currentmainmissionindex==eventdata[i][0][1]&&canvas.logic.mainmissionstate==2){
								startEvent(player,i);
							}
							break;
						case F实现事件继续:
							// Fires once for the map and event stored by an F事件继续 or 战斗事件继续 step,
							// clearing the flag so the continuation is not reused.
							if(isEventContinue&&mapindex==eventcontinuemapindex&&i==eventcontinueindex){
								isEventContinue=false;
								startEvent(player,i);
							}
							break;
						case F进门触发:
							// Fires when canvas.rolem.checkDoor accepts the door number in param
							// [1].
							if(canvas.rolem.checkDoor((byte) eventdata[i][0][1])){
								startEvent(player, i);
							}
							break;
						case F比武结束:
							// A bout ends with all its fighters down, or with the player down: the
							// event takes the loser back to town, where wdhResult revives him,
							// before eventProcess's death check could send him to the title.
							if(canvas.rolem.isAllEnemyDead()||player.alivestate==0){
								eventhappendindex=i;
								eventhappendcounter=100;
							}
							break;
						}
					// A started, finished or looping event ends the scan; events with higher
					// indices wait for a later call.
					if(isEventPlaying||isEventFinished){
						canvas.rolem.isKeyFirePressed=false;
						return;
					}
				}
			}
		}
	}
	/**
	 * Does nothing while logic.isshowtishi is set. With an event playing, it tests whether the
	 * current step's wait is over and then calls nextStep. Otherwise it looks for a trigger; if
	 * nothing started or finished and no delayed start is pending, it calls
	 * canvas.loadGameState(1, 12) when the player's alivestate is 0, and canvas.rolem.checkDoor
	 * otherwise.
	 */
	public void eventProcess(Role player){
		if(!canvas.logic.isshowtishi){
			if(isEventPlaying){
				switch(eventdata[eventindex][eventstep][0]){
				// For steps handled with a bare nextStep, nextStep only opened a talk, a UI, a
				// prompt or a screen switch, so the first call that reaches here afterwards moves
				// on.
				case F进入保存:
					nextStep(player);
					break;
				case F主角移动:
					// Param [3] is the direction. Cases 0 and 1 wait for spritez to pass param [2]
					// downward or upward in value; cases 2 and 3 do the same for spritex against
					// param [1]. Example: case 0 with [2] = 120 waits until spritez is 120 or
					// less, then stops the player and moves on.
					switch(eventdata[eventindex][eventstep][3]){
					case 0:
						if(player.spritez<=eventdata[eventindex][eventstep][2]){
							player.setAction((byte) 0, (byte) 0, (byte) 0, 0);
							nextStep(player);
						}
						break;
					case 1:
						if(player.spritez>=eventdata[eventindex][eventstep][2]){
							player.setAction((byte) 0, (byte) 0, (byte) 0, 0);
							nextStep(player);
						}
						break;
					case 2:
						if(player.spritex<=eventdata[eventindex][eventstep][1]){
							player.setAction((byte) 0, (byte) 0, (byte) 0, 0);
							nextStep(player);
						}
						break;
					case 3:
						if(player.spritex>=eventdata[eventindex][eventstep][1]){
							player.setAction((byte) 0, (byte) 0, (byte) 0, 0);
							nextStep(player);
						}
						break;
					}
					break;
				case F对话:
					nextStep(player);
					break;
				case F小兵转向:
					nextStep(player);
					break;
				case F小兵显示表情:
					// Waits until the enemy in param [2] has showfacetime 0.
					if(canvas.rolem.enemybox[eventdata[eventindex][eventstep][2]].showfacetime==0){
						nextStep(player);
					}
					break;
				case F小兵移动:
					// Only the enemy in param [4] is tested against the target, but every listed
					// enemy in [4] to [7] is stopped; -1 entries are skipped.
					switch(eventdata[eventindex][eventstep][3]){
					case 0:
						if(canvas.rolem.enemybox[eventdata[eventindex][eventstep][4]].spritez<=eventdata[eventindex][eventstep][2]){
							for(int i=0;i<4;i++){
								if(eventdata[eventindex][eventstep][i+4]>-1){
									canvas.rolem.enemybox[eventdata[eventindex][eventstep][i+4]].setAction((byte) 0, (byte) 0, (byte) 0, 0);
								}
							}
							nextStep(player);
						}
						break;
					case 1:
						if(canvas.rolem.enemybox[eventdata[eventindex][eventstep][4]].spritez>=eventdata[eventindex][eventstep][2]){
							for(int i=0;i<4;i++){
								if(eventdata[eventindex][eventstep][i+4]>-1){
									canvas.rolem.enemybox[eventdata[eventindex][eventstep][i+4]].setAction((byte) 0, (byte) 0, (byte) 0, 0);
								}
							}
							nextStep(player);
						}
						break;
					case 2:
						if(canvas.rolem.enemybox[eventdata[eventindex][eventstep][4]].spritex<=eventdata[eventindex][eventstep][1]){
							for(int i=0;i<4;i++){
								if(eventdata[eventindex][eventstep][i+4]>-1){
									canvas.rolem.enemybox[eventdata[eventindex][eventstep][i+4]].setAction((byte) 0, (byte) 0, (byte) 0, 0);
								}
							}
							nextStep(player);
						}
						break;
					case 3:
						if(canvas.rolem.enemybox[eventdata[eventindex][eventstep][4]].spritex>=eventdata[eventindex][eventstep][1]){
							for(int i=0;i<4;i++){
								if(eventdata[eventindex][eventstep][i+4]>-1){
									canvas.rolem.enemybox[eventdata[eventindex][eventstep][i+4]].setAction((byte) 0, (byte) 0, (byte) 0, 0);
								}
							}
							nextStep(player);
						}
						break;
					}
					break;
				case F关屏:
					nextStep(player);
					break;
				case F等待:
					// eventtime was loaded from param [1] by nextStep. Example: 30 moves on during
					// the 30th call here.
					if(--eventtime<=0){
						nextStep(player);
					}
					break;
				case F过门:
					// Waits until canvas.rolem.checkDoor() returns true.
					if(canvas.rolem.checkDoor()){
						nextStep(player);
					}
					break;
				case F接受主线任务:
					nextStep(player);
					break;
				case F主角攻击:
					// Param [2] set to 0 waits for the player's actionstate to return to 0 after
					// the attack; 1 moves on at once.
					switch(eventdata[eventindex][eventstep][2]){
					case 0:
						if(player.actionstate==0){
							nextStep(player);
						}
						break;
					case 1:
						nextStep(player);
						break;
					}
					break;
				case F头目攻击:
					// Same rule for the boss in param [1], with the wait flag in param [3].
					switch(eventdata[eventindex][eventstep][3]){
					case 0:
						if(canvas.rolem.bossbox[eventdata[eventindex][eventstep][1]].actionstate==0){
							nextStep(player);
						}
						break;
					case 1:
						nextStep(player);
						break;
					}
					break;
				case F头目移动:
					// Only the boss in param [4] is tested and stopped, although nextStep may have
					// started up to four.
					switch(eventdata[eventindex][eventstep][3]){
					case 0:
						if(canvas.rolem.bossbox[eventdata[eventindex][eventstep][4]].spritez<=eventdata[eventindex][eventstep][2]){
							canvas.rolem.bossbox[eventdata[eventindex][eventstep][4]].setAction((byte) 0, (byte) 0, (byte) 0, 0);
							nextStep(player);
						}
						break;
					case 1:
						if(canvas.rolem.bossbox[eventdata[eventindex][eventstep][4]].spritez>=eventdata[eventindex][eventstep][2]){
							canvas.rolem.bossbox[eventdata[eventindex][eventstep][4]].setAction((byte) 0, (byte) 0, (byte) 0, 0);
							nextStep(player);
						}
						break;
					case 2:
						if(canvas.rolem.bossbox[eventdata[eventindex][eventstep][4]].spritex<=eventdata[eventindex][eventstep][1]){
							canvas.rolem.bossbox[eventdata[eventindex][eventstep][4]].setAction((byte) 0, (byte) 0, (byte) 0, 0);
							nextStep(player);
						}
						break;
					case 3:
						if(canvas.rolem.bossbox[eventdata[eventindex][eventstep][4]].spritex>=eventdata[eventindex][eventstep][1]){
							canvas.rolem.bossbox[eventdata[eventindex][eventstep][4]].setAction((byte) 0, (byte) 0, (byte) 0, 0);
							nextStep(player);
						}
						break;
					}
					break;
				case F提示事件:
					nextStep(player);
					break;
				case F头目显示表情:
					// Waits until the boss in param [2] has showfacetime 0.
					if(canvas.rolem.bossbox[eventdata[eventindex][eventstep][2]].showfacetime==0){
						nextStep(player);
					}
					break;
				case F头目转向:
					nextStep(player);
					break;
				case F主角显示表情:
					if(player.showfacetime==0){
						nextStep(player);
					}
					break;
				case F开启区域事件:
					nextStep(player);
					break;
				case F旁白:
					nextStep(player);
					break;
				case F开启武器:
					nextStep(player);
					break;
				case F主角转向:
					nextStep(player);
					break;
				case F进入神秘商店:
					nextStep(player);
					break;
				case F开启武斗会模式:
					nextStep(player);
					break;
				case F自动对话:
					nextStep(player);
					break;
				case F购买武器:
					// Branches on the purchase result: saleweaponstate 0 jumps to step param [2],
					// and 1 jumps to step param [3]. The decrement offsets nextStep's increment,
					// so a target of 5 runs step 5 next. Any other state leaves eventstep
					// unchanged, so the same step runs again.
					if(canvas.logic.saleweaponstate==0){
						eventstep=(byte) eventdata[eventindex][eventstep][2];
					}else if(canvas.logic.saleweaponstate==1){
						eventstep=(byte) eventdata[eventindex][eventstep][3];
					}
					eventstep--;
					nextStep(player);
					break;
				}
			}else{
				checkEvent(player,0);
				// The death check and the door check run only when no event began or ended this
				// call and no delayed start is counting down.
				if(!isEventPlaying&&!isEventFinished&&eventhappendcounter==0){
					if(player.alivestate==0){
						canvas.loadGameState(1, 12);
					}else{
						canvas.rolem.checkDoor();
					}
				}
			}
		}
	}
	/**
	 * Advances one step and starts it; reaching the end of the event's array finishes the event.
	 * Steps that complete at once recurse into nextStep, so a run of them finishes within one
	 * call. Steps that have to wait set up their action and return, and eventProcess polls them
	 * later.
	 */
	private void nextStep(Role player){
		eventstep++;
		if(eventstep==eventdata[eventindex].length){
			eventfinish();
		}else{
			switch(eventdata[eventindex][eventstep][0]){
			case F进入保存:
				// Opens logic UI 8 in game state 7 with savegamestate 3; the step moves on when
				// eventProcess reaches it again.
				canvas.logic.savegamestate=3;
				canvas.logic.changeUi(8);
				canvas.changeGameState(7);
				break;
			case F循环事件:
				// Ends play without setting the event's bit, so the event can trigger again.
				// isEventFinished still stops the current scan.
				isEventPlaying=false;
				isEventFinished=true;
				lasteventindex=eventindex;
				break;
			case F设置主角位置:
				// Directions 0 to 2 face -1 and direction 3 faces 1. The player is then placed at
				// param [1], [2], stopped, cleared of wuditime, and the camera is reset.
				switch(eventdata[eventindex][eventstep][3]){
				case 1:case 0:case 2:
					player.setFaceto((byte) -1);
					break;
				case 3:
					player.setFaceto((byte) 1);
					break;
				}
				player.wuditime=0;
				player.setposition(eventdata[eventindex][eventstep][1],0, eventdata[eventindex][eventstep][2]);
				player.setAction((byte) 0, (byte) 0, (byte) 0, 0);
				canvas.camera.resetCamera();
				nextStep(player);
				break;
			case F主角移动:
				// Mirrors the wait in eventProcess: 0 moves with a z step of -1, 1 with +1, 2 with
				// an x step of -1 facing -1, and 3 with +1 facing 1.
				switch(eventdata[eventindex][eventstep][3]){
				case 0:
					player.setAction((byte) 1, (byte) 0, (byte) -1, 0);
					break;
				case 1:
					player.setAction((byte) 1, (byte) 0, (byte) 1, 0);
					break;
				case 2:
					player.setFaceto((byte) -1);
					player.setAction((byte) 1, (byte) -1, (byte) 0, 0);
					break;
				case 3:
					player.setFaceto((byte) 1);
					player.setAction((byte) 1, (byte) 1, (byte) 0, 0);
					break;
				}
				break;
			case F清空敌人:
				canvas.rolem.allEnemyDead();
				nextStep(player);
				break;
			case F刷新头目:
				canvas.rolem.flushaBoss((byte)eventdata[eventindex][eventstep][1], eventdata[eventindex][eventstep][2],
										eventdata[eventindex][eventstep][3], (byte)eventdata[eventindex][eventstep][4],
										eventdata[eventindex][eventstep][5]);
				nextStep(player);
				break;
			case F刷新小兵:
				canvas.rolem.flushaEnemy((byte)eventdata[eventindex][eventstep][1], eventdata[eventindex][eventstep][2],
										eventdata[eventindex][eventstep][3], (byte)eventdata[eventindex][eventstep][4],
										eventdata[eventindex][eventstep][5]);
				nextStep(player);
				break;
			case F停止刷兵:
				canvas.rolem.isflushEnemy=false;
				canvas.rolem.flushtotal=0;
				nextStep(player);
				break;
			case F对话:
				// Shows talk string param [1] and switches to game state 6; the step then waits in
				// eventProcess.
				canvas.logic.setTalk(talksdata[eventdata[eventindex][eventstep][1]],false);
				canvas.changeGameState(6);
				break;
			case F小兵转向:
				// Params [2] to [5] list up to four enemies, -1 for none. Param [1] is the
				// direction, with the same facing rule as F设置主角位置.
				for(int i=0;i<4;i++){
					if(eventdata[eventindex][eventstep][i+2]>-1){
						switch(eventdata[eventindex][eventstep][1]){
						case 1:case 0:case 2:
							canvas.rolem.enemybox[eventdata[eventindex][eventstep][i+2]].setFaceto((byte) -1);
							break;
						case 3:
							canvas.rolem.enemybox[eventdata[eventindex][eventstep][i+2]].setFaceto((byte) 1);
							break;
						}
					}
				}
				break;
			case F小兵显示表情:
				for(int i=0;i<4;i++){
					if(eventdata[eventindex][eventstep][i+2]>-1){
						canvas.rolem.enemybox[eventdata[eventindex][eventstep][i+2]].showface((byte) eventdata[eventindex][eventstep][1]);
					}
				}
				break;
			case F小兵移动:
				for(int i=0;i<4;i++){
					if(eventdata[eventindex][eventstep][i+4]>-1){
						switch(eventdata[eventindex][eventstep][3]){
						case 0:
							canvas.rolem.enemybox[eventdata[eventindex][eventstep][i+4]].setFaceto((byte) -1);
							canvas.rolem.enemybox[eventdata[eventindex][eventstep][i+4]].setAction((byte) 1, (byte) 0, (byte) -1, 0);
							break;
						case 1:
							canvas.rolem.enemybox[eventdata[eventindex][eventstep][i+4]].setFaceto((byte) -1);
							canvas.rolem.enemybox[eventdata[eventindex][eventstep][i+4]].setAction((byte) 1, (byte) 0, (byte) 1, 0);
							break;
						case 2:
							canvas.rolem.enemybox[eventdata[eventindex][eventstep][i+4]].setFaceto((byte) -1);
							canvas.rolem.enemybox[eventdata[eventindex][eventstep][i+4]].setAction((byte) 1, (byte) -1, (byte) 0, 0);
							break;
						case 3:
							canvas.rolem.enemybox[eventdata[eventindex][eventstep][i+4]].setFaceto((byte) 1);
							canvas.rolem.enemybox[eventdata[eventindex][eventstep][i+4]].setAction((byte) 1, (byte) 1, (byte) 0, 0);
							break;
						}
					}
				}
				break;
			case F锁门:
				switch(eventdata[eventindex][eventstep][1]){
				case 0:
					canvas.rolem.isdoorlocked=false;
					break;
				case 1:
					canvas.rolem.isdoorlocked=true;
					break;
				}
				nextStep(player);
				break;
			case F关屏:
				// Starts a screen switch with param [1] and codes 3 and 5; the step moves on at
				// the next eventProcess call.
				canvas.startSwitchScrren(eventdata[eventindex][eventstep][1], (byte) 3, 5);
				break;
			case F等待:
				eventtime=eventdata[eventindex][eventstep][1];
				break;
			case F过门:
				switch(eventdata[eventindex][eventstep][1]){
				case 0:
					// Each case clears spritey before starting the walk in the given direction;
					// eventProcess then waits for checkDoor.
					player.spritey=0;
					player.setFaceto((byte) -1);
					player.setAction((byte) 1, (byte) 0, (byte) -1, 0);
					break;
				case 1:
					player.spritey=0;
					player.setFaceto((byte) -1);
					player.setAction((byte) 1, (byte) 0, (byte) 1, 0);
					break;
				case 2:
					player.spritey=0;
					player.setFaceto((byte) -1);
					player.setAction((byte) 1, (byte) -1, (byte) 0, 0);
					break;
				case 3:
					player.spritey=0;
					player.setFaceto((byte) 1);
					player.setAction((byte) 1, (byte) 1, (byte) 0, 0);
					break;
				}
				break;
			case F设置兵表:
				// Updates enemy list param [1] with param [2], then rebuilds the minimap boss
				// marks, which depend on that list.
				canvas.rolem.updateEnemyList(eventdata[eventindex][eventstep][1], eventdata[eventindex][eventstep][2]);
				initBossstate();
				nextStep(player);
				break;
			case F切换地图:
				// Type 1 switches to a battle map; the transition code depends on
				// canvas.rolem.compareenemylist.
				changeMap((byte) 0, eventdata[eventindex][eventstep][1], eventdata[eventindex][eventstep][2],1);
				nextStep(player);
				break;
			case F设置头目动作:
				canvas.rolem.bossbox[eventdata[eventindex][eventstep][2]].setAction((byte) 0, (byte) 0, (byte) 0, 0);
				canvas.rolem.bossbox[eventdata[eventindex][eventstep][2]].actionIndex=(byte) eventdata[eventindex][eventstep][1];
				nextStep(player);
				break;
			case F设置头目生存状态:
				canvas.rolem.bossbox[eventdata[eventindex][eventstep][2]].setalivestate((byte) eventdata[eventindex][eventstep][1]);
				// One enemy is counted off canvas.rolem.currentenemynum for each such step,
				// whatever state is set.
				canvas.rolem.currentenemynum--;
				nextStep(player);
				break;
			case F切换RPG地图:
				changeMap((byte) 0, eventdata[eventindex][eventstep][1], eventdata[eventindex][eventstep][2],3);
				nextStep(player);
				break;
			case F开始震屏:
				canvas.camera.startShackCamera(eventdata[eventindex][eventstep][1], eventdata[eventindex][eventstep][2], eventdata[eventindex][eventstep][3],0);
				nextStep(player);
				break;
			case F停止震屏:
				canvas.camera.stopShake();
				nextStep(player);
				break;
			case F事件继续:
				eventcontinuemapindex=(byte) eventdata[eventindex][eventstep][1];
				eventcontinueindex=(byte) eventdata[eventindex][eventstep][2];
				isEventContinue=true;
				nextStep(player);
				break;
			case F设置摄像机焦点:
				// Param [1] picks the camera target: 0 the player, 1 the boss in param [2], 2 the
				// enemy in param [2]. Param [3] set to 1 also resets the camera.
				switch(eventdata[eventindex][eventstep][1]){
				case 0:
					canvas.camera.setCameraRole(player);
					break;
				case 1:
					canvas.camera.setCameraRole(canvas.rolem.bossbox[eventdata[eventindex][eventstep][2]]);
					break;
				case 2:
					canvas.camera.setCameraRole(canvas.rolem.enemybox[eventdata[eventindex][eventstep][2]]);
					break;
				}
				switch(eventdata[eventindex][eventstep][3]){
				case 1:
					canvas.camera.resetCamera();
					break;
				}
				nextStep(player);
				break;
			case F镜头自动:
				switch(eventdata[eventindex][eventstep][1]){
				case 0:
					iseventAotoCamera=false;
					break;
				case 1:
					iseventAotoCamera=true;
					break;
				}
				nextStep(player);
				break;
			case F接受主线任务:
				// Sets the main mission and waits; eventProcess moves on at the next call.
				canvas.logic.setmainmission(eventdata[eventindex][eventstep][1]);
				break;
			case RPG事件继续:
				// Stores a continuation for the RPG side, read by checkRPGEvent's 实现事件继续 trigger.
				RPGeventcontinuemapindex=(byte) eventdata[eventindex][eventstep][1];
				RPGeventcontinueindex=(byte) eventdata[eventindex][eventstep][2];
				isRPGEventContinue=true;
				nextStep(player);
				break;
			case F主线任务条件:
				// A failed condition stops play without marking the event, so the event is tried
				// again on later calls.
				if(canvas.logic.currentmainmissionindex==eventdata[eventindex][eventstep][1]){
					nextStep(player);
				}else{
					isEventPlaying=false;
				}
				break;
			case F设置小兵生存状态:
				for(int i=0;i<4;i++){
					if(eventdata[eventindex][eventstep][i+2]>-1){
						// Each listed enemy also takes one off currentenemynum.
						canvas.rolem.enemybox[eventdata[eventindex][eventstep][i+2]].setalivestate((byte) eventdata[eventindex][eventstep][1]);
						canvas.rolem.currentenemynum--;
					}
				}
				nextStep(player);
				break;
			case F主角攻击:
				// Starts attack param [1] and clears the keys; the wait rule is in eventProcess.
				player.attack(eventdata[eventindex][eventstep][1], 0);
				canvas.rolem.initKey();
				break;
			case F头目攻击:
				canvas.rolem.bossbox[eventdata[eventindex][eventstep][1]].attack(eventdata[eventindex][eventstep][2], 0);
				break;
			case F头目移动:
				for(int i=0;i<4;i++){
					if(eventdata[eventindex][eventstep][i+4]>-1){
						switch(eventdata[eventindex][eventstep][3]){
						case 0:
							canvas.rolem.bossbox[eventdata[eventindex][eventstep][i+4]].setFaceto((byte) -1);
							canvas.rolem.bossbox[eventdata[eventindex][eventstep][i+4]].setAction((byte) 1, (byte) 0, (byte) -1, 0);
							break;
						case 1:
							canvas.rolem.bossbox[eventdata[eventindex][eventstep][i+4]].setFaceto((byte) -1);
							canvas.rolem.bossbox[eventdata[eventindex][eventstep][i+4]].setAction((byte) 1, (byte) 0, (byte) 1, 0);
							break;
						case 2:
							canvas.rolem.bossbox[eventdata[eventindex][eventstep][i+4]].setFaceto((byte) -1);
							canvas.rolem.bossbox[eventdata[eventindex][eventstep][i+4]].setAction((byte) 1, (byte) -1, (byte) 0, 0);
							break;
						case 3:
							canvas.rolem.bossbox[eventdata[eventindex][eventstep][i+4]].setFaceto((byte) 1);
							canvas.rolem.bossbox[eventdata[eventindex][eventstep][i+4]].setAction((byte) 1, (byte) 1, (byte) 0, 0);
							break;
						}
					}
				}
				break;
			case F提示事件:
				// A walking player is stopped before prompt param [1] is shown with param [2].
				if(player.actionstate==1){
					player.setAction((byte) 0, (byte) 0, (byte) 0, 0);
				}
				canvas.logic.settishi(talksdata[eventdata[eventindex][eventstep][1]],eventdata[eventindex][eventstep][2],0);
				break;
			case F头目显示表情:
				for(int i=0;i<4;i++){
					if(eventdata[eventindex][eventstep][i+2]>-1){
						canvas.rolem.bossbox[eventdata[eventindex][eventstep][i+2]].showface((byte) eventdata[eventindex][eventstep][1]);
					}
				}
				break;
			case F头目转向:
				for(int i=0;i<4;i++){
					if(eventdata[eventindex][eventstep][i+2]>-1){
						switch(eventdata[eventindex][eventstep][1]){
						case 1:case 0:case 2:
							canvas.rolem.bossbox[eventdata[eventindex][eventstep][i+2]].setAction((byte) 0, (byte) 0, (byte) 0, 0);
							canvas.rolem.bossbox[eventdata[eventindex][eventstep][i+2]].setFaceto((byte) -1);
							break;
						case 3:
							canvas.rolem.bossbox[eventdata[eventindex][eventstep][i+2]].setAction((byte) 0, (byte) 0, (byte) 0, 0);
							canvas.rolem.bossbox[eventdata[eventindex][eventstep][i+2]].setFaceto((byte) 1);
							break;
						}
					}
				}
				break;
			case F主角显示表情:
				player.showface((byte) eventdata[eventindex][eventstep][1]);
				break;
			case F开启区域事件:
				openArea((byte) eventdata[eventindex][eventstep][1]);
				break;
			case F设置主角无敌时间:
				player.wuditime=eventdata[eventindex][eventstep][1];
				nextStep(player);
				break;
			case F旁白:
				canvas.logic.setasideword(talksdata[eventdata[eventindex][eventstep][1]], eventdata[eventindex][eventstep][2]);
				canvas.changeGameState(11);
				break;
			case F开启武器:
				canvas.logic.openWeapon((byte) eventdata[eventindex][eventstep][1]);
				break;
			case F设置小兵动作:
				canvas.rolem.enemybox[eventdata[eventindex][eventstep][2]].setAction((byte) 0, (byte) 0, (byte) 0, 0);
				canvas.rolem.enemybox[eventdata[eventindex][eventstep][2]].actionIndex=(byte) eventdata[eventindex][eventstep][1];
				nextStep(player);
				break;
			case F设置头目类型:
				canvas.rolem.bossbox[eventdata[eventindex][eventstep][2]].spriteType=(byte) eventdata[eventindex][eventstep][1];
				nextStep(player);
				break;
			case F主角转向:
				switch(eventdata[eventindex][eventstep][1]){
				case 1:case 0:case 2:
					player.setFaceto((byte) -1);
					break;
				case 3:
					player.setFaceto((byte) 1);
					break;
				}
				break;
			case F武器初始:
				canvas.logic.initWeapon();
				nextStep(player);
				break;
			case F主线任务区间条件:
				// The bounds are inclusive. Example: [1] = 3 and [2] = 5 pass for main missions 3,
				// 4 and 5.
				if(canvas.logic.currentmainmissionindex>=eventdata[eventindex][eventstep][1]&&canvas.logic.currentmainmissionindex<=eventdata[eventindex][eventstep][2]){
					nextStep(player);
				}else{
					isEventPlaying=false;
				}
				break;
			case F开启支线任务:
				canvas.logic.openMission(eventdata[eventindex][eventstep][1]);
				nextStep(player);
				break;
			case F进入神秘商店:
				canvas.logic.changeUi(15);
				canvas.changeGameState(7);
				break;
			case F设置比武敌人位置:{
				// Positions are read in (x, z) pairs starting at param [1]: living bosses first,
				// then living enemies, in array order. Example: two living bosses and one living
				// enemy take params 1 and 2, 3 and 4, then 5 and 6.
				int j=0;
				for(int i=0;i<canvas.rolem.bossbox.length;i++){
					if(canvas.rolem.bossbox[i].alivestate==1){
						canvas.rolem.bossbox[i].setposition(eventdata[eventindex][eventstep][j+1], 0, eventdata[eventindex][eventstep][j+1+1]);
						canvas.rolem.bossbox[i].setFaceto((byte) -1);
						j+=2;
					}
				}
				for(int i=0;i<canvas.rolem.enemybox.length;i++){
					if(canvas.rolem.enemybox[i].alivestate==1){
						canvas.rolem.enemybox[i].setposition(eventdata[eventindex][eventstep][j+1], 0, eventdata[eventindex][eventstep][j+1+1]);
						canvas.rolem.enemybox[i].setFaceto((byte) -1);
						j+=2;
					}
				}
				nextStep(player);
				break;
			}
			case F设置主角动作:
				player.setAction((byte) 0, (byte) 0, (byte) 0, 0);
				player.actionIndex=(byte) eventdata[eventindex][eventstep][1];
				nextStep(player);
				break;
			case F开启武斗会模式:
				canvas.logic.openwdhnandu(eventdata[eventindex][eventstep][1]);
				break;
			case F通关:
				switch(eventdata[eventindex][eventstep][1]){
				case 0:
					canvas.istongguan=false;
					break;
				case 1:
					canvas.istongguan=true;
					break;
				}
				nextStep(player);
				break;
			case F设置刷兵数量:
				canvas.rolem.flushtotal=eventdata[eventindex][eventstep][1];
				nextStep(player);
				break;
			case F快速切换地图:
				// Sets aside text param [4] with -2, then switches by param [3] using changeMap
				// type 5 or 6.
				canvas.logic.setasideword(talksdata[eventdata[eventindex][eventstep][4]], -2);
				switch(eventdata[eventindex][eventstep][3]){
				case 0:
					changeMap((byte) 0, eventdata[eventindex][eventstep][1], eventdata[eventindex][eventstep][2],5);
					break;
				case 1:
					changeMap((byte) 0, eventdata[eventindex][eventstep][1], eventdata[eventindex][eventstep][2],6);
					break;
				}
				nextStep(player);
				break;
			case F切换武器:
				changeweaponname=(byte) eventdata[eventindex][eventstep][1];
				nextStep(player);
				break;
			case F预告片切换RPG地图:
				canvas.logic.setasideword(talksdata[eventdata[eventindex][eventstep][3]], -2);
				changeMap((byte) 0, eventdata[eventindex][eventstep][1], eventdata[eventindex][eventstep][2],7);
				nextStep(player);
				break;
			case F自动对话:
				canvas.logic.setTalk(talksdata[eventdata[eventindex][eventstep][1]],true);
				canvas.changeGameState(6);
				break;
			case F开篇切换RPG地图:
				changeMap((byte) 0, eventdata[eventindex][eventstep][1], eventdata[eventindex][eventstep][2],8);
				nextStep(player);
				break;
			case F设置NPC生存状态:
				canvas.rolem.npcbox[eventdata[eventindex][eventstep][1]].setalivestate(eventdata[eventindex][eventstep][2]);
				nextStep(player);
				break;
			case F事件发生条件:
				// If the event in param [1] already happened on this map, the current event
				// finishes at once and is marked as well; otherwise it continues.
				if(iseventhappend(eventdata[eventindex][eventstep][1])){
					eventfinish();
				}else{
					nextStep(player);
				}
				break;
			case F购买武器:
				// Stores weapon param [1] and opens logic UI 25. On return, eventProcess branches
				// on saleweaponstate.
				canvas.logic.saleweaponname=(byte) eventdata[eventindex][eventstep][1];
				canvas.logic.changeUi(25);
				canvas.changeGameState(7);
				break;
			}
		}
	}
	/**************************************RPG地图事件数据处理*************************************/
	int showtime;
	/**
	 * Alive flag for each NPC of each of the 38 RPG maps; rows differ in length. setRPGNPCstate
	 * writes through to both the live box and this record. 设置其他地图NPC状态 can change another map's
	 * row before that map is loaded.
	 */
	byte [][] RPGNPCalivedata={{1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,0,0,0,0,0,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1},
			   				   {1,0,0,0,0,0,0,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1},
			   				   {1,1,1,1,1,1,1},
			   				   {1,1,1,1,1,1,1,1,1,1,1,1,1,1},
			   				   {1,0,0,1,1,1,1,1,1,1,1},
			   				   {1,1,1,1,1,1},
			    			   {1,1,1,1},
			    			   {1,0},
			    			   {1,0,0,1,1,1},
			    			   {1,0,1,1,1,1},
			    			   {1,1,1,1,1,1},
			    			   {1,1,1,1,1},
			    			   {1,1,1,1,1},
			    			   {1,1,1},
			    			   {1,1,1,1,1},
			    			   {1,1,1,1,1,1,1,1,1},
			    			   {1,1,1,1,0,1,1,1},
			    			   {1,1,1,1,1,1,1,1,1,1,1,1},
			    			   {1,1},
			    			   {1,0,1,1},
			    			   {1,0,1,1},
			    			   {1,0,1},
			    			   {1,1,1,1,1},
			    			   {1,1,1,1,1},
			    			   {1,1,1,1,1},
			    			   {1},
			    			   {1,1,1},
			    			   {1,1,1},
			    			   {},
			    			   {1,1,1},
			    			   {1,0,1,1,1},
			    			   {1,1,1},
			    			   {1,1,1,1,1,1,1,1},
			    			   {1,1,1,1,1,1,1},
			    			   {1},
			    			   {1,0,1,1,1},
			    			   {1,1,1},
			    			   {0,0,0,0,0,0,0,0,0,0,
			    				0,0,0,0,0,0,0,0,0,0,
			    				1,0,1,1,1,1,1,1,1,1,
			    				1,1,1,1,1,1,0,1,1,1,
			    				1,1,1,1,1,1,1,1,1,1,
			    				1,1,1,1,1,1,1,1,1,1,
			    				1,1,1},
			    			  };																					//各地图的NPC生存状态
	/**
	 * Bit n marks chest n of that RPG map as opened; a short keeps bits 0 to 15.
	 */
	short [] RPGCheststate=new short[38];					
 
	boolean isRPGEventPlaying;
	byte RPGeventindex,RPGeventstep,RPGeventcontinuemapindex,RPGeventcontinueindex;
	/**
	 * Bit n of RPGeventState[m] marks RPG event n of map m as done; an int keeps bits 0 to 31.
	 */
	int [] RPGeventState=new int[38];	
	boolean isRPGEventFinished,isRPGEventContinue;
	byte RPGeventtime;
	/**
	 * Branch chosen in the choice UI; 进入选择界面 jumps to the step stored in param [choiceindex + 2].
	 */
	int choiceindex;
	/**
	 * The camera* fields drive 镜头移动. The lastcamera* fields keep that pan and the starting camera
	 * position so 镜头回归 can run it back.
	 */
	byte lastcameraMoveSpeedH,lastcameraMoveSpeedV,cameraHdir,cameraVdir,cameraMoveSpeedH,cameraMoveSpeedV,lastcameraHdir,lastcameraVdir,cameraMovenum;
	short lastcameraMoveX,lastcameraMoveY;
	/**
	 * Starts RPG event index at step 1, as the battle side does. Only if the event is still
	 * playing after its immediate steps have run are the RPG minimap closed and any AStar walk
	 * cancelled.
	 */
	public void startRPGEvent(RPGRole player,int index){
		RPGeventindex=(byte) index;
		RPGeventstep=0;
		isRPGEventPlaying=true;
		RPGnextStep(player);
		if(isRPGEventPlaying){
			isshowRPGMiniMap=false;
			clearPath();
		}
	}
	private void RPGeventfinish(){
		// Unlike eventfinish, this records no last event index.
		RPGeventhappend(RPGeventindex);
		isRPGEventPlaying=false;
		isRPGEventFinished=true;
		
	}
	private void RPGeventhappend(byte eindex){
		RPGeventState[mapindex]|=(1<<eindex);
	}
	/**
	 * Refreshes the player's tile span first, since 到达区域事件 tests it. It then scans unfinished,
	 * non-empty RPG events in index order and stops after the first that starts or finishes.
	 */
	public void checkRPGEvent(RPGRole player){
		isRPGEventFinished=false;
		setPlayerlogicpos(player);
		for(int i=0;i<RPGeventdata.length;i++){
			if((RPGeventState[mapindex]&(1<<i))==0&&RPGeventdata[i].length>0){
					switch(RPGeventdata[i][0][0]){
					case 到达地图触发:
						if(mapindex==RPGeventdata[i][0][1]){
							startRPGEvent(player,i);
						}
						break;
					case 与NPC对话:
						if(canvas.rolem.isCloseRPGNpc(player,halftitlesize,RPGeventdata[i][0][1])&&canvas.rolem.isKeyFirePressed){
							player.setAction((byte) 0, (byte) 0, (byte) 0);
							startRPGEvent(player, i);
						}
						break;
					case 地点按键:
						// Needs the player facing param [3] and canvas.rolem.isCloseTitle
						// accepting params [1], [2], [5] and [6]. While both hold, a key hint is
						// placed above the player on each call, and the fire key starts the event.
						if(player.roleface==RPGeventdata[i][0][3]&&canvas.rolem.isCloseTitle(player, halftitlesize, titlesize, RPGeventdata[i][0][1], RPGeventdata[i][0][2],RPGeventdata[i][0][5],RPGeventdata[i][0][6])){
							canvas.logic.setKeyPos(true, player.spritex+halftitlesize, player.spritez-35, 32);
							if(canvas.rolem.isKeyFirePressed){
								player.setAction((byte) 0, (byte) 0, (byte) 0);
								startRPGEvent(player, i);
							}
						}
						break;
					case 实现事件继续:
						if(isRPGEventContinue&&mapindex==RPGeventcontinuemapindex&&i==RPGeventcontinueindex){
							isRPGEventContinue=false;
							startRPGEvent(player,i);
						}
						break;
					case 到达区域事件:
						// Fires when every tile the player covers lies in the inclusive rectangle
						// from column [1] to [3] and row [2] to [4].
						if(checkplayerinarea(px, px1, pz, pz1, RPGeventdata[i][0][1], RPGeventdata[i][0][2], RPGeventdata[i][0][3],RPGeventdata[i][0][4])){
							startRPGEvent(player,i);
						}
						break;
					case 区域按键:
						if(canvas.rolem.isCloseTitle(player, halftitlesize, titlesize, RPGeventdata[i][0][1], RPGeventdata[i][0][2],RPGeventdata[i][0][3],RPGeventdata[i][0][4])){
							canvas.logic.setKeyPos(true, player.spritex+halftitlesize, player.spritez-35, 32);
							if(canvas.rolem.isKeyFirePressed){
								player.setAction((byte) 0, (byte) 0, (byte) 0);
								startRPGEvent(player, i);
							}
						}
						break;
				}
				if(isRPGEventPlaying||isRPGEventFinished){
					return;
				}
			}
		}
	}

	/**
	 * Does nothing while a prompt is up. Otherwise it polls the playing RPG event or, when none is
	 * playing, looks for a trigger. The tile span is refreshed first because the polls and the
	 * door check read it.
	 */
	public void RPGeventProcess(RPGRole player){
		if(!canvas.logic.isshowtishi){
			setPlayerlogicpos(player);
			if(isRPGEventPlaying){
				switch(RPGeventdata[RPGeventindex][RPGeventstep][0]){
				case 对话:
					RPGnextStep(player);
					break;
				case 主角移动:
					// isgetend compares the player's tile position with target param [2] along the
					// direction the player faces.
					if(isgetend(player,player.roleface,RPGeventdata[RPGeventindex][RPGeventstep][2])){
						player.setAction((byte) 0, (byte) 0, (byte) 0);
						RPGnextStep(player);
					}
					break;
				case 主角转向:
					RPGnextStep(player);
					break;
				case 主角显示表情:
					if(player.showfacetime==0){
						RPGnextStep(player);
					}
					break;
				case NPC显示表情:
					if(canvas.rolem.RPGnpcbox[RPGeventdata[RPGeventindex][RPGeventstep][2]].showfacetime==0){
						RPGnextStep(player);
					}
					break;
				case 旁白:
					RPGnextStep(player);
					break;
				case 玩家显示剑谱:
					RPGnextStep(player);
					break;
				case NPC显示剑谱:
					RPGnextStep(player);
					break;
				case 提示事件:
					RPGnextStep(player);
					break;
				case 接受主线任务:
					RPGnextStep(player);
					break;
				case 进入喝酒界面:
					RPGnextStep(player);
					break;
				case 进入商店:
					RPGnextStep(player);
					break;
				case 进入锻造菜单:
					RPGnextStep(player);
					break;
				case 进入保存:
					RPGnextStep(player);
					break;
				case 镜头移动:
					canvas.camera.RPGmoveCamera(cameraHdir, cameraMoveSpeedH, cameraVdir, cameraMoveSpeedV);
					// cameraMovenum frames of panning are done, one per call, before the next
					// step.
					if(--cameraMovenum==0){
						RPGnextStep(player);
					}
					break;
				case 镜头回归:
					canvas.camera.RPGmoveCamera(lastcameraHdir, lastcameraMoveSpeedH, lastcameraVdir, lastcameraMoveSpeedV);
					// The return direction was reversed in RPGnextStep, and these clamps stop the
					// camera at the saved position instead of letting it pass. Example: with
					// return direction 2 and a saved camerax of 100, an overshoot to 96 is put
					// back to 100.
					switch(lastcameraHdir){
					case 2:
						canvas.camera.camerax=canvas.camera.camerax<lastcameraMoveX?lastcameraMoveX:canvas.camera.camerax;
						break;
					case 3:
						canvas.camera.camerax=canvas.camera.camerax>lastcameraMoveX?lastcameraMoveX:canvas.camera.camerax;
						break;
					}
					switch(lastcameraVdir){
					case 0:
						canvas.camera.cameray=canvas.camera.cameray<lastcameraMoveY?lastcameraMoveY:canvas.camera.cameray;
						break;
					case 1:
						canvas.camera.cameray=canvas.camera.cameray>lastcameraMoveY?lastcameraMoveY:canvas.camera.cameray;
						break;
					}
					// Both axes must be back at their saved values; an axis that never moved
					// already matches.
					if(canvas.camera.camerax==lastcameraMoveX&&canvas.camera.cameray==lastcameraMoveY){
						canvas.camera.resetRPGCamera(player);
						RPGnextStep(player);
					}
					break;
				case 初始镜头:
					RPGnextStep(player);
					break;
				case 开启武器:
					RPGnextStep(player);
					break;
				case NPC转向:
					RPGnextStep(player);
					break;
				case 关屏:
					RPGnextStep(player);
					break;
				case NPC移动:
					if(isgetend(canvas.rolem.RPGnpcbox[RPGeventdata[RPGeventindex][RPGeventstep][3]],canvas.rolem.RPGnpcbox[RPGeventdata[RPGeventindex][RPGeventstep][3]].npcface, RPGeventdata[RPGeventindex][RPGeventstep][2])){
						canvas.rolem.RPGnpcbox[RPGeventdata[RPGeventindex][RPGeventstep][3]].setAction((byte) 0, (byte) 0, (byte) 0);
						RPGnextStep(player);
					}
					break;
				case 设置多个NPC表情:
					if(canvas.rolem.RPGnpcbox[RPGeventdata[RPGeventindex][RPGeventstep][2]].showfacetime==0){
						RPGnextStep(player);
					}
					break;
				case 等待:
					if(--RPGeventtime<=0){
						RPGnextStep(player);
					}
					break;
				case 开启区域事件:
					RPGnextStep(player);
					break;
				case 进入选择界面:
					// Jumps to the step chosen in the UI; the decrement offsets RPGnextStep's
					// increment. Example: choiceindex 1 runs the step stored in param [3].
					RPGeventstep=RPGeventdata[RPGeventindex][RPGeventstep][choiceindex+2];
					RPGeventstep--;
					RPGnextStep(player);
					break;
				case 进入赌博界面:
					RPGnextStep(player);
					break;
				case 进入偷菜界面:
					RPGnextStep(player);
					break;
				case 接受支线任务:
					// Continues only if the mission was accepted; otherwise play stops without
					// marking the event, so it can be offered again.
					if(canvas.logic.isjieshou){
						RPGnextStep(player);
					}else{
						isRPGEventPlaying=false;
					}
					break;
				case 提交支线任务:
					// Continues only when logic.missionfinishedindex is -1; otherwise play stops
					// unmarked.
					if(canvas.logic.missionfinishedindex==-1){
						RPGnextStep(player);
					}else{
						isRPGEventPlaying=false;
					}
					break;
				case 进入锻造:
					RPGnextStep(player);
					break;
				case 进入神秘商店:
					RPGnextStep(player);
					break;
				case 赠送事件:
					RPGnextStep(player);
					break;
				case 开启武斗会模式:
					RPGnextStep(player);
					break;
				case 武器预览:
					RPGnextStep(player);
					break;
				case 自动对话:
					RPGnextStep(player);
					break;
				case 进入正版验证:
					// Unconditional jump to the step in param [2].
					RPGeventstep=RPGeventdata[RPGeventindex][RPGeventstep][2];
					RPGeventstep--;
					RPGnextStep(player);
					break;
				}
			}else{
				checkRPGEvent(player);
				// When no event started or finished, NPC talk, chests and doors are checked in
				// that order. The fire key is cleared in either case, so one press acts only once.
				if(!isRPGEventPlaying&&!isRPGEventFinished){
					canvas.rolem.checkRPGNPCtalk(player,halftitlesize);
					canvas.rolem.checkRPGChest(player, halftitlesize);
					canvas.rolem.checkRPGDoor(player.roleface, px, px1, pz, pz1, titlesize);
					canvas.rolem.isKeyFirePressed=false;
				}else{
					canvas.rolem.isKeyFirePressed=false;
				}
			}
		}
	}
	/**
	 * Same stepping scheme as nextStep, over RPGeventdata. Positions in these steps are in tiles
	 * and are multiplied by titlesize.
	 */
	private void RPGnextStep(RPGRole player){
		RPGeventstep++;
		if(RPGeventstep==RPGeventdata[RPGeventindex].length){
			RPGeventfinish();
		}else{
			switch(RPGeventdata[RPGeventindex][RPGeventstep][0]){
			case 设置主角位置:
				// Places the player at tile [1], [2], applies [4] and [3] through setAction, and
				// recentres the camera.
				player.setposition(RPGeventdata[RPGeventindex][RPGeventstep][1]*titlesize, 0, RPGeventdata[RPGeventindex][RPGeventstep][2]*titlesize);
				player.setAction(RPGeventdata[RPGeventindex][RPGeventstep][4], RPGeventdata[RPGeventindex][RPGeventstep][3]);
				canvas.camera.resetRPGCamera(player);
				RPGnextStep(player);
				break;
			case 对话:
				canvas.logic.setTalk(RPGtalksdata[RPGeventdata[RPGeventindex][RPGeventstep][1]],false);
				canvas.changeGameState(6);
				break;
			case 开始震屏:
				canvas.camera.startShackCamera(RPGeventdata[RPGeventindex][RPGeventstep][1],RPGeventdata[RPGeventindex][RPGeventstep][2], RPGeventdata[RPGeventindex][RPGeventstep][3],0);
				RPGnextStep(player);
				break;
			case 停止震屏:
				canvas.camera.stopShake();
				RPGnextStep(player);
				break;
			case 主角移动:
				// Param [1] is the direction: 0 and 1 step z by -1 and +1, 2 and 3 step x by -1
				// and +1.
				switch(RPGeventdata[RPGeventindex][RPGeventstep][1]){
				case 0:
					player.setAction((byte) 1, (byte) 0, (byte) -1);
					break;
				case 1:
					player.setAction((byte) 1, (byte) 0, (byte) 1);
					break;
				case 2:
					player.setAction((byte) 1, (byte) -1, (byte) 0);
					break;
				case 3:
					player.setAction((byte) 1, (byte) 1, (byte) 0);
					break;
				}
				break;
			case 主角转向:
				player.setRoleFace(RPGeventdata[RPGeventindex][RPGeventstep][1]);
				player.setActionindex();
				break;
			case 主角显示表情:
				player.showface(RPGeventdata[RPGeventindex][RPGeventstep][1]);
				break;
			case NPC显示表情:
				for(int i=0;i<4;i++){
					if(RPGeventdata[RPGeventindex][RPGeventstep][i+2]>-1){
						canvas.rolem.RPGnpcbox[RPGeventdata[RPGeventindex][RPGeventstep][i+2]].showface(RPGeventdata[RPGeventindex][RPGeventstep][1]);
					}
				}
				break;
			case 旁白:
				canvas.logic.setasideword(RPGtalksdata[RPGeventdata[RPGeventindex][RPGeventstep][1]],RPGeventdata[RPGeventindex][RPGeventstep][2]);
				canvas.changeGameState(11);
				break;
			case 玩家显示剑谱:
				// Param [1] is offset by 34 before being passed to showjianpu with param [2].
				canvas.rolem.showjianpu(player, (byte) (RPGeventdata[RPGeventindex][RPGeventstep][1]+34), RPGeventdata[RPGeventindex][RPGeventstep][2]);
				break;
			case 剑谱消失:
				canvas.rolem.setjianpushowstate(false);
				RPGnextStep(player);
				break;
			case NPC显示剑谱:
				canvas.rolem.showjianpu(canvas.rolem.RPGnpcbox[RPGeventdata[RPGeventindex][RPGeventstep][3]], (byte) (RPGeventdata[RPGeventindex][RPGeventstep][1]+34), RPGeventdata[RPGeventindex][RPGeventstep][2]);
				break;
			case 提示事件:
				canvas.logic.settishi(RPGtalksdata[RPGeventdata[RPGeventindex][RPGeventstep][1]],RPGeventdata[RPGeventindex][RPGeventstep][2],0);
				break;
			case 接受主线任务:
				canvas.logic.setmainmission(RPGeventdata[RPGeventindex][RPGeventstep][1]);
				break;
			case 提交主线任务:
				// Runs only when the main mission in param [4] is current. State 1 jumps to step
				// [2] and state 2 to step [3]; another mission stops play unmarked.
				if(canvas.logic.currentmainmissionindex==RPGeventdata[RPGeventindex][RPGeventstep][4]){
					switch(canvas.logic.mainmissionstate){
					case 1:
						RPGeventstep=RPGeventdata[RPGeventindex][RPGeventstep][2];
						break;
					case 2:
						RPGeventstep=RPGeventdata[RPGeventindex][RPGeventstep][3];
						break;
					}
					RPGeventstep--;
					RPGnextStep(player);
				}else{
					isRPGEventPlaying=false;
				}
				break;
			case 进入喝酒界面:
				canvas.logic.hejiuindex=RPGeventdata[RPGeventindex][RPGeventstep][1];
				canvas.logic.changeUi(5);
				canvas.changeGameState(7);
				break;
			case 循环事件:
				isRPGEventPlaying=false;
				isRPGEventFinished=true;
				break;
			case 进入商店:
				canvas.logic.changeUi(3);
				canvas.changeGameState(7);
				break;
			case 进入锻造菜单:
				canvas.logic.changeUi(13);
				canvas.changeGameState(7);
				break;
			case 进入保存:
				canvas.logic.savegamestate=2;
				canvas.logic.changeUi(8);
				canvas.changeGameState(7);
				break;
			case 事件继续:
				// Stores an RPG continuation that 实现事件继续 in checkRPGEvent picks up.
				RPGeventcontinuemapindex=RPGeventdata[RPGeventindex][RPGeventstep][1];
				RPGeventcontinueindex=RPGeventdata[RPGeventindex][RPGeventstep][2];
				isRPGEventContinue=true;
				RPGnextStep(player);
				break;
			case 设置NPC生存状态:
				setRPGNPCstate(RPGeventdata[RPGeventindex][RPGeventstep][2], RPGeventdata[RPGeventindex][RPGeventstep][1]);
				RPGnextStep(player);
				break;
			case 主线任务条件:
				if(canvas.logic.currentmainmissionindex==RPGeventdata[RPGeventindex][RPGeventstep][1]){
					RPGnextStep(player);
				}else{
					isRPGEventPlaying=false;
				}
				break;
			case 切换地图:
				changeMap((byte) 0,RPGeventdata[RPGeventindex][RPGeventstep][1],RPGeventdata[RPGeventindex][RPGeventstep][2],0);
				RPGnextStep(player);
				break;
			case 设置兵表:
				canvas.rolem.updateEnemyList(RPGeventdata[RPGeventindex][RPGeventstep][1], RPGeventdata[RPGeventindex][RPGeventstep][2]);
				RPGnextStep(player);
				break;
			case 镜头移动:
				// Param layout: [1] vertical direction, [2] vertical speed, [3] horizontal
				// direction, [4] horizontal speed, [5] frame count. The current camera position is
				// saved for 镜头回归.
				cameraMovenum=RPGeventdata[RPGeventindex][RPGeventstep][5];
				cameraHdir=RPGeventdata[RPGeventindex][RPGeventstep][3];
				cameraVdir=RPGeventdata[RPGeventindex][RPGeventstep][1];
				cameraMoveSpeedH=RPGeventdata[RPGeventindex][RPGeventstep][4];
				cameraMoveSpeedV=RPGeventdata[RPGeventindex][RPGeventstep][2];
				lastcameraHdir=cameraHdir;
				lastcameraVdir=cameraVdir;
				lastcameraMoveSpeedH=cameraMoveSpeedH;
				lastcameraMoveSpeedV=cameraMoveSpeedV;
				lastcameraMoveX=canvas.camera.camerax;
				lastcameraMoveY=canvas.camera.cameray;
				break;
			case 镜头回归:
				// Swaps horizontal 2 and 3 and vertical 0 and 1, keeping the speeds, so the pan
				// runs back the way it came.
				switch(lastcameraHdir){
				case 2:
					lastcameraHdir=3;
					break;
				case 3:
					lastcameraHdir=2;
					break;
				}
				switch(lastcameraVdir){
				case 0:
					lastcameraVdir=1;
					break;
				case 1:
					lastcameraVdir=0;
					break;
				}
				break;
			case 初始镜头:
				canvas.camera.resetRPGCamera(player);
				break;
			case 开启武器:
				canvas.logic.openWeapon(RPGeventdata[RPGeventindex][RPGeventstep][1]);
				break;
			case NPC转向:
				canvas.rolem.RPGnpcbox[RPGeventdata[RPGeventindex][RPGeventstep][2]].setNPCFace(RPGeventdata[RPGeventindex][RPGeventstep][1]);
				canvas.rolem.RPGnpcbox[RPGeventdata[RPGeventindex][RPGeventstep][2]].setActionindex();
				break;
			case 切换战斗地图:
				changeMap((byte) 0,RPGeventdata[RPGeventindex][RPGeventstep][1],RPGeventdata[RPGeventindex][RPGeventstep][2],2);
				RPGnextStep(player);
				break;
			case 战斗事件继续:
				// Writes the battle-side continuation fields, so that battle map's F实现事件继续 trigger
				// can start the event.
				eventcontinuemapindex=RPGeventdata[RPGeventindex][RPGeventstep][1];
				eventcontinueindex=RPGeventdata[RPGeventindex][RPGeventstep][2];
				isEventContinue=true;
				RPGnextStep(player);
				break;
			case 关屏:
				// Unlike the battle step, the switch codes here are fixed at 0, 2 and 5.
				canvas.startSwitchScrren(0, (byte) 2, 5);
				break;
			case NPC移动:
				switch(RPGeventdata[RPGeventindex][RPGeventstep][1]){
				case 0:
					canvas.rolem.RPGnpcbox[RPGeventdata[RPGeventindex][RPGeventstep][3]].setAction((byte) 1, (byte) 0, (byte) -1);
					break;
				case 1:
					canvas.rolem.RPGnpcbox[RPGeventdata[RPGeventindex][RPGeventstep][3]].setAction((byte) 1, (byte) 0, (byte) 1);
					break;
				case 2:
					canvas.rolem.RPGnpcbox[RPGeventdata[RPGeventindex][RPGeventstep][3]].setAction((byte) 1, (byte) -1, (byte) 0);
					break;
				case 3:
					canvas.rolem.RPGnpcbox[RPGeventdata[RPGeventindex][RPGeventstep][3]].setAction((byte) 1, (byte) 1, (byte) 0);
					break;
				}
				break;
			case 设置多个NPC状态:
				// Param [2] to [3] is an inclusive NPC index range on the current map, all set to
				// state [1].
				for(int i=RPGeventdata[RPGeventindex][RPGeventstep][2];i<=RPGeventdata[RPGeventindex][RPGeventstep][3];i++){
					setRPGNPCstate(i, RPGeventdata[RPGeventindex][RPGeventstep][1]);
				}
				RPGnextStep(player);
				break;
			case 设置NPC位置:
				canvas.rolem.RPGnpcbox[RPGeventdata[RPGeventindex][RPGeventstep][1]].setposition(RPGeventdata[RPGeventindex][RPGeventstep][2]*titlesize, 0, RPGeventdata[RPGeventindex][RPGeventstep][3]*titlesize);
				canvas.rolem.RPGnpcbox[RPGeventdata[RPGeventindex][RPGeventstep][1]].setAction(RPGeventdata[RPGeventindex][RPGeventstep][5], RPGeventdata[RPGeventindex][RPGeventstep][4]);
				RPGnextStep(player);
				break;
			case 设置多个NPC表情:
				// Shows face [1] on NPCs [2] to [3], inclusive; RPGeventProcess waits only on NPC
				// [2].
				for(int i=RPGeventdata[RPGeventindex][RPGeventstep][2];i<=RPGeventdata[RPGeventindex][RPGeventstep][3];i++){
					canvas.rolem.RPGnpcbox[i].showface(RPGeventdata[RPGeventindex][RPGeventstep][1]);
				}
				break;
			case 等待:
				RPGeventtime=RPGeventdata[RPGeventindex][RPGeventstep][1];
				break;
			case 开启区域事件:
				openArea(RPGeventdata[RPGeventindex][RPGeventstep][1]);
				break;
			case 进入选择界面:
				canvas.logic.setChoice(RPGeventdata[RPGeventindex][RPGeventstep][1]);
				canvas.logic.changeUi(9);
				canvas.changeGameState(7);
				break;
			case 设置多个兵表:
				// Updates enemy lists [1] to [3], inclusive, each with param [3].
				for(int i=RPGeventdata[RPGeventindex][RPGeventstep][1];i<=RPGeventdata[RPGeventindex][RPGeventstep][2];i++){
					canvas.rolem.updateEnemyList(i, RPGeventdata[RPGeventindex][RPGeventstep][3]);
				}
				RPGnextStep(player);
				break;
			case 进入赌博界面:
				canvas.logic.changeUi(10);
				canvas.changeGameState(7);
				break;
			case 进入偷菜界面:
				canvas.logic.changeUi(11);
				canvas.changeGameState(7);
				break;
			case 主线任务区间条件:
				if(canvas.logic.currentmainmissionindex>=RPGeventdata[RPGeventindex][RPGeventstep][1]&&canvas.logic.currentmainmissionindex<=RPGeventdata[RPGeventindex][RPGeventstep][2]){
					RPGnextStep(player);
				}else{
					isRPGEventPlaying=false;
				}
				break;
			case 支线任务条件:
				// A missionstate of -1 stops play. States 0, 1 and 2 jump to params [1], [2] and
				// [3]. Example: state 1 with [2] = -1 stops play unmarked; with [2] = 6, step 6
				// runs next.
				if(canvas.logic.missionstate[RPGeventdata[RPGeventindex][RPGeventstep][4]]>-1){
					switch(canvas.logic.missionstate[RPGeventdata[RPGeventindex][RPGeventstep][4]]){
					case 0:
						RPGeventstep=RPGeventdata[RPGeventindex][RPGeventstep][1];
						break;
					case 1:
						RPGeventstep=RPGeventdata[RPGeventindex][RPGeventstep][2];
						break;
					case 2:
						RPGeventstep=RPGeventdata[RPGeventindex][RPGeventstep][3];
						break;
					}
					if(RPGeventstep==-1){
						isRPGEventPlaying=false;
						break;
					}
					RPGeventstep--;
					RPGnextStep(player);
				}else{
					isRPGEventPlaying=false;
				}
				break;
			case 接受支线任务:
				canvas.logic.setmission(RPGeventdata[RPGeventindex][RPGeventstep][1]);
				break;
			case 提交支线任务:
				canvas.logic.postmission(RPGeventdata[RPGeventindex][RPGeventstep][1]);
				break;
			case 进入锻造:
				canvas.logic.duanzaoselectedindex=RPGeventdata[RPGeventindex][RPGeventstep][1];
				canvas.logic.changeUi(2);
				canvas.logic.duanzaoreturnstate=1;
				canvas.logic.qiangzhiduanzao=RPGeventdata[RPGeventindex][RPGeventstep][1];
				canvas.changeGameState(7);
				break;
			case 进入神秘商店:
				canvas.logic.changeUi(15);
				canvas.changeGameState(7);
				break;
			case 设置其他地图NPC状态:
				// Writes the alive flag of NPC [3] on RPG map [1] directly in RPGNPCalivedata,
				// without touching any live NPC box.
				RPGNPCalivedata[RPGeventdata[RPGeventindex][RPGeventstep][1]][RPGeventdata[RPGeventindex][RPGeventstep][3]]=RPGeventdata[RPGeventindex][RPGeventstep][2];
				RPGnextStep(player);
				break;
			case 开启支线任务:
				canvas.logic.openMission(RPGeventdata[RPGeventindex][RPGeventstep][1]);
				RPGnextStep(player);
				break;
			case 进入武斗会:
				// Param [1] set to 0 resets the selection fields; 1 calls wdhResult and sets
				// wdhstate 5. Both then open logic UI 19 and continue to the next step in the same
				// call.
				switch (RPGeventdata[RPGeventindex][RPGeventstep][1]) {
				case 0:
					canvas.logic.wdhstate=0;
					canvas.logic.wdhselectedindex=0;
					canvas.logic.wdhnanduindex=0;
					canvas.logic.changciselectedindex=0;
					break;
				case 1:
					canvas.logic.wdhResult();
					canvas.logic.wdhstate=5;
					break;
				}
				canvas.logic.changeUi(19);
				canvas.changeGameState(7);
				RPGnextStep(player);
				break;
			case 赠送事件:
				// Fixed gifts by param [1]: money and items are added and a prompt is shown, and
				// the step then waits.
				switch(RPGeventdata[RPGeventindex][RPGeventstep][1]){
				case 0:
					canvas.logic.addMoney(500);
					canvas.logic.settishi("获得元宝x500。", -1, 0);
					break;
				case 1:
					canvas.logic.addMoney(3000);
					canvas.logic.addItem((byte)0, (byte)15);
					canvas.logic.addItem((byte)1, (byte)15);
					canvas.logic.settishi("获得元宝x3000、云南白药x15、神仙酒x15。", -1, 0);
					break;
				case 2:
					canvas.logic.addItem((byte)32, (byte)10);
					canvas.logic.settishi("获得武斗牌x10。", -1, 0);
					break;
				}
				break;	
			case 事件发生条件:
				// Unlike F事件发生条件, this reads any map's record: it continues only if bit [2] of
				// RPGeventState[[1]] is set, and stops unmarked otherwise.
				if((RPGeventState[RPGeventdata[RPGeventindex][RPGeventstep][1]]&(1<<RPGeventdata[RPGeventindex][RPGeventstep][2]))!=0){
					RPGnextStep(player);
				}else{
					isRPGEventPlaying=false;
				}
				break;
			case 开启武斗会模式:
				canvas.logic.openwdhnandu(RPGeventdata[RPGeventindex][RPGeventstep][1]);
				break;
			case 武器预览:
				canvas.logic.changeUi(22);
				canvas.changeGameState(7);
				break;
			case 快速切换战斗地图:
				canvas.logic.setasideword(RPGtalksdata[RPGeventdata[RPGeventindex][RPGeventstep][3]], -2);
				changeMap((byte) 0,RPGeventdata[RPGeventindex][RPGeventstep][1],RPGeventdata[RPGeventindex][RPGeventstep][2],4);
				RPGnextStep(player);
				break;
			case 正版验证条件:
				// Finishes at once, which marks this event as done.
				RPGeventfinish();
				break;
			case 自动对话:
				canvas.logic.setTalk(RPGtalksdata[RPGeventdata[RPGeventindex][RPGeventstep][1]],true);
				canvas.changeGameState(6);
				break;
			case 查看公告栏:
				canvas.logic.changeUi(24);
				canvas.changeGameState(7);
				RPGnextStep(player);
				break;
			case 进入正版验证:
				// Unconditional jump to the step in param [2].
				RPGeventstep=RPGeventdata[RPGeventindex][RPGeventstep][2];
				RPGeventstep--;
				RPGnextStep(player);
				break;
				}
			}
		}
	/**
	 * Computes the tiles under the player's footprint, from spritex + 1 to spritex + 23, and the
	 * same for z. Example with titlesize 24: spritex 48 gives px = 49 / 24 = 2 and px1 = 71 / 24 =
	 * 2, one column; spritex 50 gives 2 and 73 / 24 = 3, two columns.
	 */
	private void setPlayerlogicpos(RPGRole player){
		px=(short) ((player.spritex+0+1)/titlesize);
		px1=(short) ((player.spritex+20+2+1)/titlesize);
		pz=(short) ((player.spritez+0+1)/titlesize);
		pz1=(short) ((player.spritez+20+2+1)/titlesize);
	}
	/**
	 * Records the map and door being left, drops any AStar walk, and starts the transition that
	 * type selects. Types 0 to 3 and 8 go through canvas.startSwitchScrren; types 4 to 7 go
	 * through canvas.loadGameState2.
	 */
	public void changeMap(byte ldindex,int mindex,int dindex,int type){
		lastmapindex=mapindex;
		lastdoorindex=ldindex;
		clearPath();
		// A door index of -1 starts switch code 12 and leaves nextmapindex and nextdoorindex as
		// they were.
		if(dindex==-1){
			canvas.startSwitchScrren(0, (byte) 12, 0);
		}else{
			nextmapindex=(byte)mindex;
			nextdoorindex=(byte) dindex;
			switch(type){
			case 0:
				canvas.startSwitchScrren(0, (byte) 2, 0);break;
			case 1:				
				// The third switch argument is 0 when canvas.rolem.compareenemylist accepts the
				// target map and 1 otherwise.
				if(canvas.rolem.compareenemylist(nextmapindex)){
					canvas.startSwitchScrren(0, (byte) 3, 0);
				}else{
					canvas.startSwitchScrren(0, (byte) 3, 1);
				}
				break;
			case 2:canvas.startSwitchScrren(0, (byte) 3, 4);break;
			case 3:canvas.startSwitchScrren(0, (byte) 2, 4);
				break;
			case 4:
				canvas.loadGameState2(3, 8);
				break;
			case 5:
				canvas.loadGameState2(3, 3);break;
			case 6:
				canvas.loadGameState2(3, 14);break;
			case 7:
				canvas.loadGameState2(2, 15);break;
			case 8:
				canvas.startSwitchScrren(0, (byte) 2, 9);
				break;
			}
		}
	}
	/*************************************释放RPG地图数据资源需要方法***************************/
	public void clearRPG(){
		// Drops the references to the RPG map's images, events and layers, and to the RPG minimap
		// image.
		mapimage=null;
		RPGtalksdata=null;
		RPGnpcdata=null;
		RPGchestdata=null;
		RPGdoordata=null;
		RPGeventdata=null;
		modulesdata=null;
		maptype=null;
		mapdata=null;
		RPGcollidedata=null;
		RPGmap=null;
	}
	/**************************************战斗数据处理*************************************/
	short [][] weatherdata;
	short [][] weatherframes;	
	Image [] weatherimages;
	short [] weathermodules;
	byte [][] weatheractions;
	byte weatherindex;
	/**
	 * Drops the battle map's references, including its weather particles and animation data.
	 */
	public void clearFight(){
		mapimage=null;
		talksdata=null;
		npcdata=null;
		chestdata=null;
		doordata=null;
		eventdata=null;
		modulesdata=null;
		maptype=null;
		mapdata=null;
		collidedata=null;
		weatherdata=null;
		weatherimages=null;
		weathermodules=null;
		weatherframes=null;
		weatheractions=null;
	}
	/**************************************RPG地图界面数据处理*************************************/
	byte RPGminimaptime,minimapstate,RPGminimapstate;
	/**
	 * Battle map indices of the minimap group being shown, taken from minimaplist; the bits of
	 * bossstate follow its order.
	 */
	byte []currentminimaplist;
	boolean isshowRPGMiniMap,isshowweather;
	byte minimapindex,lastdoorindex;
	int RPGminimapw,RPGminimapx,RPGminimapy,RPGminimaph,RPGminimapstarty;
	Image RPGmap;
	short minimapx,minimapy,minimapw,minimaph;																//小地图滚动位置及范围
	/**
	 * Loads the RPG minimap image named by column 5 of the player's area and centres it on a 320
	 * by 240 screen. Example: an image 280 wide gets x = (320 - 280) >> 1 = 20. RPG map 37 draws
	 * its marks 127 pixels lower on the image.
	 */
	public void initRPGMiniMap(){
		isshowRPGMiniMap=false;
		if(wholemapplayerindex>-1&&wholemapareadata[wholemapplayerindex][5]>-1){
			RPGmap=Util.createImage1("/map/rm"+wholemapareadata[wholemapplayerindex][5]+".png");
			RPGminimapw=RPGmap.getWidth();
			RPGminimaph=RPGmap.getHeight();
			RPGminimapx=(320-RPGminimapw)>>1;
			RPGminimapy=(240-RPGminimaph)>>1;
			if(mapindex==37){
				RPGminimapstarty=127;
			}else{
				RPGminimapstarty=0;
			}
		}
	}
	/**
	 * Toggles the RPG minimap. Closing it restores canvas.gamestate to the state saved on opening,
	 * and opening it is refused with a prompt for maps whose area entry is -1.
	 */
	public void showRPGMiniMap(byte state){
		if(isshowRPGMiniMap){
			isshowRPGMiniMap=false;
			canvas.gamestate=RPGminimapstate;
		}else{
			if(RPGmapinareadata[mapindex]>-1){
				isshowRPGMiniMap=true;
				RPGminimaptime=0;
				RPGminimapstate=state;
			}else{
				canvas.logic.settishi("没有地图。", -1, 0);
			}
		}
	}
	/**
	 * Marks are placed at one tenth of world coordinates, offset by 12 and 25 plus
	 * RPGminimapstarty. Example: a player at spritex 300, spritez 150 is drawn at RPGminimapx +
	 * 42, RPGminimapy + 40 + RPGminimapstarty. Only living NPCs of npctype 2 get a mission icon.
	 */
	public void drawRPGMinimap(){
		if(isshowRPGMiniMap){
			canvas.drawImage(RPGmap, RPGminimapx, RPGminimapy,Graphics.LEFT|Graphics.TOP, 0);
			int RPGmplayerx,RPGmplayery;
			for(int i=0;i<canvas.rolem.RPGnpcbox.length;i++){
				if(canvas.rolem.RPGnpcbox[i].npctype==2&&canvas.rolem.RPGnpcbox[i].alivestate==1){
					RPGmplayerx=RPGminimapx+12+(canvas.rolem.RPGnpcbox[i].spritex+halftitlesize)/10;
					RPGmplayery=RPGminimapy+25+(canvas.rolem.RPGnpcbox[i].spritez)/10+RPGminimapstarty;
					canvas.logic.drawmissionicon(RPGmplayerx, RPGmplayery, 12);
				}
			}
			canvas.logic.drawMissionInRPGmap(RPGminimapx+12,RPGminimapy+25+RPGminimapstarty);
			RPGmplayerx=RPGminimapx+12+canvas.rolem.RPGplayerbox.spritex/10;
			RPGmplayery=RPGminimapy+25+canvas.rolem.RPGplayerbox.spritez/10+RPGminimapstarty;
			drawPlayerInmap(RPGmplayerx, RPGmplayery);
		}
	}
	/**
	 * Reads the stored alive flag of NPC nindex on the RPG map now loaded.
	 */
	public byte getRPGNPCstate(int nindex){
		return RPGNPCalivedata[mapindex][nindex];
	}
	/**
	 * Sets the live NPC box and the stored flag together, so the state survives leaving the map.
	 */
	public void setRPGNPCstate(int nindex,byte state){
		canvas.rolem.RPGnpcbox[nindex].setalivestate(state);
		RPGNPCalivedata[mapindex][nindex]=state;
	}
	short [][] minimapdata;																								//小地图数据
	/**
	 * Loads the per-battle-map minimap rectangles: [0] x, [1] y, [2] width, [3] height, and [4] to
	 * [7] door offsets used by drawminimap.
	 */
	public void readminimapdata(){
		Util.readXls2DSHORT("/data/minimap.data");
		minimapdata=Util.xls2DSHORTdata;
		Util.clearXls2DSHORT();
	}
	/**
	 * Groups of battle map indices, one group per minimap index in column 5 of wholemapareadata.
	 * Example: area 0 reads 6, so its group is {42}.
	 */
	final byte[][] minimaplist={{0,1,2,3,4,5,6,7,8,9,10,11,12,13},
									    {14,15,16,17,18,19,20,21,22,23},
									    {24,25,26,27,28,29,30,31,32,33,34,35,36,37},
									    {43,44,45,46,47,48,49,50,51},
									    {52,53,54,55,56,57,58,59,60,61,62,63,64,65,66,67},
									    {68,69,70,71,72,73,74,75,76,77,78,79,80,81,82,83,84,85,86,87,88},
									    {42},{41},{38},{39},{40},{89},{90}};
	/**
	 * Indexed by area number, one name for each of the 20 rows of wholemapareadata.
	 */
	final String[] areaName={"无双村","梁山小道","东京汴梁","李家庄","二龙山"
							,"少林寺","野猪林","柴家庄","沧州城","白虎山"
							,"草料场","山神庙","白虎堂","达摩院","演武堂"
							,"东京城街道","沧州城街道","柴家庄街道","朝廷","比武会场"};
	/**
	 * Uses the player's area to pick the minimap group from column 5 and the weather from column
	 * 6, then opens the minimap in state 3 with a 30-call countdown.
	 */
	public void initminimap(){
		minimapindex=wholemapareadata[wholemapplayerindex][5];
		if(minimapindex>-1){
			currentminimaplist=minimaplist[minimapindex];
			initBossstate();
		}
		weatherindex=wholemapareadata[wholemapplayerindex][6];
		if(weatherindex>-1){
			initWeather();
		}
		showminimap((byte)3,30);
	}
	/**
	 * Sets bit i when entry i of currentminimaplist is a boss area according to
	 * canvas.rolem.isbossarea; drawminimap puts an icon on each such cell.
	 */
	public void initBossstate(){
		bossstate=0;
		for(int i=0;i<currentminimaplist.length;i++){
			if(canvas.rolem.isbossarea(currentminimaplist[i])){
				bossstate|=(1<<i);
			}
		}
	}
	/**
	 * Scrolls to the current map's cell and sets the scroll limits to the largest cell width plus
	 * 120 and the largest height plus 80. time is the countdown that minimapKeyProcess runs down
	 * before it calls changeGameState(3).
	 */
	public void showminimap(byte state,int time){
		showtime=time;
		minimapw=0;
		minimaph=0;
		for(int i=0;i<currentminimaplist.length;i++){
			if(currentminimaplist[i]==mapindex){
				minimapx=minimapdata[currentminimaplist[i]][0];
				minimapy=minimapdata[currentminimaplist[i]][1];
			}
			if(minimapdata[currentminimaplist[i]][2]>minimapw){
				minimapw=minimapdata[currentminimaplist[i]][2];
			}
			if(minimapdata[currentminimaplist[i]][3]>minimaph){
				minimaph=minimapdata[currentminimaplist[i]][3];
			}
		}	
		minimapw+=120;
		minimaph+=80;
		RPGminimaptime=0;
		minimapstate=state;
	}
	/**
	 * Four key masks scroll the view by 20 in y or x, clamped to 0 and the limits. Any scroll sets
	 * showtime to -1, which stops the countdown, so the map stays until closed. The fifth mask
	 * closes it back to minimapstate. Example: showminimap(3, 30) with no key pressed closes after
	 * 30 calls.
	 */
	public void minimapKeyProcess(){
		if(Control.IsKeyDown(4100)||Control.IsKeyHold(4100)){
			minimapy-=20;
			minimapy=minimapy<0?0:minimapy;
			showtime=-1;
		}else if(Control.IsKeyDown(8448)||Control.IsKeyHold(8448)){
			minimapy+=20;
			minimapy=minimapy>minimaph?minimaph:minimapy;
			showtime=-1;
		}else if(Control.IsKeyDown(16400)||Control.IsKeyHold(16400)){
			minimapx-=20;
			minimapx=minimapx<0?0:minimapx;
			showtime=-1;
		}else if(Control.IsKeyDown(32832)||Control.IsKeyHold(32832)){
			minimapx+=20;
			minimapx=minimapx>minimapw?minimapw:minimapx;
			showtime=-1;
		}
		if(Control.IsKeyDown(131073)){
			showtime=-1;
			canvas.gamestate=minimapstate;
		}
		if(showtime>0){
			showtime--;
			if(showtime==0){
				canvas.changeGameState(3);
			}
		}
	}
	public void drawminimap(Role player){
		canvas.fillRect(0, 0, 0, 320, 240);
		// This translation puts map point (minimapx + 32, minimapy + 15) at screen point (160,
		// 120); it is undone before the fixed bars are drawn.
		canvas.g.translate(160-minimapx-32, 120-minimapy-15);
		int playerx = 0, playery=0;
		for(int i=0;i<currentminimaplist.length;i++){
			// Columns [4] to [7] are door offsets, -1 for none. Top and bottom doors are drawn 10
			// pixels above the cell or at its bottom edge, and left and right doors 10 pixels left
			// of it or at its right edge.
			if(minimapdata[currentminimaplist[i]][4]>-1){
				canvas.fillRect(0x00c9555f, minimapdata[currentminimaplist[i]][0]+minimapdata[currentminimaplist[i]][4], minimapdata[currentminimaplist[i]][1]-10,3,10);
				canvas.fillRect(0x00ffc500, minimapdata[currentminimaplist[i]][0]+minimapdata[currentminimaplist[i]][4]+1, minimapdata[currentminimaplist[i]][1]-10, 1, 10);
			}
			if(minimapdata[currentminimaplist[i]][5]>-1){
				canvas.fillRect(0x00c9555f, minimapdata[currentminimaplist[i]][0]+minimapdata[currentminimaplist[i]][5], minimapdata[currentminimaplist[i]][1]+minimapdata[currentminimaplist[i]][3],3,10);
				canvas.fillRect(0x00ffc500, minimapdata[currentminimaplist[i]][0]+minimapdata[currentminimaplist[i]][5]+1, minimapdata[currentminimaplist[i]][1]+minimapdata[currentminimaplist[i]][3], 1, 10);
			}
			if(minimapdata[currentminimaplist[i]][6]>-1){
				canvas.fillRect(0x00c9555f, minimapdata[currentminimaplist[i]][0]-10, minimapdata[currentminimaplist[i]][1]+minimapdata[currentminimaplist[i]][6],10,3);
				canvas.fillRect(0x00ffc500,minimapdata[currentminimaplist[i]][0]-10, minimapdata[currentminimaplist[i]][1]+minimapdata[currentminimaplist[i]][6]+1, 10, 1);
			}
			if(minimapdata[currentminimaplist[i]][7]>-1){
				canvas.fillRect(0x00c9555f, minimapdata[currentminimaplist[i]][0]+minimapdata[currentminimaplist[i]][2], minimapdata[currentminimaplist[i]][1]+minimapdata[currentminimaplist[i]][7],10,3);
				canvas.fillRect(0x00ffc500,minimapdata[currentminimaplist[i]][0]+minimapdata[currentminimaplist[i]][2], minimapdata[currentminimaplist[i]][1]+minimapdata[currentminimaplist[i]][7]+1, 10, 1);
			}
		}
		for(int i=0;i<currentminimaplist.length;i++){
			// The current main mission's cell, by missiondata0 column 7, is coloured first;
			// otherwise mapstonestate 1 gives a second colour and the rest get a third.
			if(canvas.logic.currentmainmissionindex>-1&&canvas.logic.missiondata0[canvas.logic.currentmainmissionindex][7]==currentminimaplist[i]){
				canvas.fillRect(0x00ffffff, minimapdata[currentminimaplist[i]][0], minimapdata[currentminimaplist[i]][1],minimapdata[currentminimaplist[i]][2],minimapdata[currentminimaplist[i]][3]);
				canvas.fillRect(0x00fe2a27, minimapdata[currentminimaplist[i]][0]+2, minimapdata[currentminimaplist[i]][1]+2,minimapdata[currentminimaplist[i]][2]-4,minimapdata[currentminimaplist[i]][3]-4);
			}else if(canvas.rolem.mapstonestate[currentminimaplist[i]]==1){
				canvas.fillRect(0x00ffffff, minimapdata[currentminimaplist[i]][0], minimapdata[currentminimaplist[i]][1],minimapdata[currentminimaplist[i]][2],minimapdata[currentminimaplist[i]][3]);
				canvas.fillRect(0x00398ff2, minimapdata[currentminimaplist[i]][0]+2, minimapdata[currentminimaplist[i]][1]+2,minimapdata[currentminimaplist[i]][2]-4,minimapdata[currentminimaplist[i]][3]-4);
			}else{
				canvas.fillRect(0x00ffffff, minimapdata[currentminimaplist[i]][0], minimapdata[currentminimaplist[i]][1],minimapdata[currentminimaplist[i]][2],minimapdata[currentminimaplist[i]][3]);
				canvas.fillRect(0x00d9bc9b, minimapdata[currentminimaplist[i]][0]+2, minimapdata[currentminimaplist[i]][1]+2,minimapdata[currentminimaplist[i]][2]-4,minimapdata[currentminimaplist[i]][3]-4);
			}
			if((bossstate&(1<<i))!=0){
				canvas.drawUIModule(109, minimapdata[currentminimaplist[i]][0]+(minimapdata[currentminimaplist[i]][2]>>1), minimapdata[currentminimaplist[i]][1]+(minimapdata[currentminimaplist[i]][3]>>1), Graphics.HCENTER|Graphics.VCENTER, 0);
			}
		}
		for(int i=0;i<currentminimaplist.length;i++){
			if(currentminimaplist[i]==mapindex){
				// The player is placed inside the current map's cell at spritex / 20 and (spritez
				// - 200) / 10. Example: spritex 400 and spritez 260 give an offset of 20 and 6.
				playerx=minimapdata[currentminimaplist[i]][0]+player.spritex/20;
				playery=minimapdata[currentminimaplist[i]][1]+(player.spritez-200)/10;
			}
		}
		drawPlayerInmap(playerx, playery);
		canvas.g.translate(-(160-minimapx-32), -(120-minimapy -15));
		canvas.fillRect(0x00ab7e5e, 0, 0, 320, 30);
		canvas.fillRect(0x00cca87a, 0, 0,320,28);
		canvas.fillRect(0x00ab7e5e, 0, 210, 320, 30);
		canvas.fillRect(0x00cca87a, 0, 212,320,28);
		canvas.fillRect(0x00ffffff,10, 220, 20, 10);
		canvas.fillRect(0x00398ff2, 11, 221, 18, 8);
		canvas.drawcolorstring("存档", 35, 215,Graphics.LEFT|Graphics.TOP, 0x00ffffff, 0);
		canvas.fillRect(0x00ffffff,90, 220, 20, 10);
		canvas.fillRect(0x00fe2a27, 91, 221, 18, 8);
		canvas.drawcolorstring("主线", 115, 215,Graphics.LEFT|Graphics.TOP, 0x00ffffff, 0);
		canvas.drawUIModule(109, 160+10, 221, Graphics.LEFT|Graphics.TOP, 0);
		canvas.drawcolorstring("头目", 195, 215,Graphics.LEFT|Graphics.TOP, 0x00ffffff, 0);
		canvas.drawcolorstring(areaName[wholemapplayerindex], 160, 2, Graphics.TOP|Graphics.HCENTER, 0x00ffffff, 0);
		if(canvas.publiccounter/10%2==0){
			canvas.drawcolorstring("点击屏幕开关小地图", 160, 208, Graphics.HCENTER|Graphics.BOTTOM, 0x00ffe45b, 0x0016403a);
		}
	}
	/**
	 * Draws a 4-pixel ring plus a ring that grows by one pixel each call and resets after 10.
	 * Example: at time 3 the outer ring's box starts 3 pixels up and left and is 10 wide. The
	 * counter is shared with the RPG minimap.
	 */
	public void drawPlayerInmap(int x,int y){
		int left,top;
		left=x-2;
		top=y-2;
		canvas.g.setColor(0xff00);
		canvas.g.drawArc(left, top, 4, 4, 0, 360);
		canvas.g.drawArc(left-RPGminimaptime, top-RPGminimaptime, RPGminimaptime*2+4, RPGminimaptime*2+4, 0, 360);
		RPGminimaptime=++RPGminimaptime==10?0:RPGminimaptime;
	}
	/**************************************WholeMap*************************************/
	byte [][] wholemapactions;
	Image wholemapimage,wholemapiconimages[];
	short [] wholemapiconmodules;
	short [][] wholemapiconframes;
	byte [][] wholemapdata;
	//0-主线标记，1-主角，2-选中框
	short wholemapstate=1;																						//初始只开启第一个区域
	int wholemapselectedindex,wholemapplayerindex;
	/**
	 * Loads the area links, the whole-map image and its icon animation, and starts the selection
	 * on the player's own area.
	 */
	public void loadWholeMapRes(){
		Util.readXls2DBYTE("/data/wholemap.data");
		wholemapdata=Util.xls2DBYTEdata;
		Util.clearXls2DBYTE();
		wholemapimage=Util.createImage1("/map/wholemap.png");
		Util.readActData("/data/wholemapicon.data");
		wholemapiconmodules=Util.modules;
		wholemapiconframes=Util.frames;
		wholemapactions=Util.actions;
		Util.clearActdata();
		wholemapiconimages=new Image[1];
		wholemapiconimages[0]=Util.createImage1("/map/wholemapicon.png");
		wholemapselectedindex=wholemapplayerindex;
	}
	/**
	 * Drops the whole-map image and icon references; wholemapdata is kept.
	 */
	public void clearWholeMapRes(){
		wholemapimage = null;
		wholemapiconimages = null;
		wholemapiconmodules = null;
		wholemapiconframes = null;
		wholemapactions = null;
	}
	/**
	 * Icon position of each of the first 12 areas on the whole-map image.
	 */
	final short [][]wholemapareapos={{266,85},{268,147},{205,163},{259,201},{158,206}
							  ,{85,210},{118,150},{37,62},{180,110},{52,136},
							  {103,75},{198,60}};
	/**
	 * wholemapstate has bit n set when area n is open; openArea sets the bits.
	 */
	public boolean isAreaOpen(int index){ return (wholemapstate&(1<<index))!=0;}
	public void openArea(byte index){
		wholemapstate|=(1<<index);
		canvas.logic.settishi("$5"+areaName[index]+"$0开启。", -1, 0);
	}
	//[0]-上,[1]-下,[2]-左,[3]-右 相邻区域,[4]-切换方式,[5]-小地图索引,[6]-天气索引
	final byte [][] wholemapareadata={{-1,1,11,-1,1,6,-1}
					,{0,2,8,-1,0,1,2}
					,{1,4,6,3,1,0,-1}
					,{1,-1,4,-1,1,2,-1}
					,{2,-1,5,3,0,2,2}
					,{6,-1,-1,4,1,3,-1}
					,{8,5,9,2,0,4,1}
					,{-1,9,-1,10,1,5,-1}
					,{10,6,9,1,1,1,-1}
					,{7,5,-1,6,0,3,1}
					,{-1,6,7,11,0,5,0}
					,{-1,8,10,0,1,4,-1}
					,{-1,-1,-1,-1,0,0,-1}
					,{-1,-1,-1,-1,0,6,-1}
					,{-1,-1,-1,-1,0,7,-1}
					,{-1,-1,-1,-1,0,8,-1}
					,{-1,-1,-1,-1,0,9,-1}
					,{-1,-1,-1,-1,0,10,-1}
					,{-1,-1,-1,-1,0,11,-1}
					,{-1,-1,-1,-1,0,12,-1}};
	/**
	 * Confirm travels to the selected area if it is open. Choosing the player's own area returns
	 * to the map and door recorded by changeMap. Otherwise wholemapdata[player][selected * 2] and
	 * the next byte give the target map and door. Column 4 of the target area picks switch code 3
	 * or 2. Each arrow mask moves to the neighbour in columns 0 to 3, if one exists.
	 */
	public void wholeMapKeyProcess(){
		if(Control.IsKeyDown(327712)){
			if(isAreaOpen(wholemapselectedindex)){
				if(wholemapplayerindex==wholemapselectedindex){
					nextmapindex=lastmapindex;																	//下一个地图编号
					nextdoorindex=lastdoorindex;																//下一个地图过门
				}else{
					nextmapindex=wholemapdata[wholemapplayerindex][wholemapselectedindex*2];																//下一个地图编号
					nextdoorindex=wholemapdata[wholemapplayerindex][wholemapselectedindex*2+1];
				}
				if(wholemapareadata[wholemapselectedindex][4]==0){
					canvas.startSwitchScrren(0, (byte) 3, 2);	
				}else if(wholemapareadata[wholemapselectedindex][4]==1){
					canvas.startSwitchScrren(0, (byte) 2, 2);	
				}
				wholemapplayerindex=wholemapselectedindex;
			}else{
				canvas.logic.settishi("还不能去那里！", -1, 0);
			}
		}else if(Control.IsKeyDown(4100)){
			if(wholemapareadata[wholemapselectedindex][0]>-1){
				wholemapselectedindex=wholemapareadata[wholemapselectedindex][0];
			}
		}else if(Control.IsKeyDown(8448)){
			if(wholemapareadata[wholemapselectedindex][1]>-1){
				wholemapselectedindex=wholemapareadata[wholemapselectedindex][1];
			}
		}else if(Control.IsKeyDown(16400)){
			if(wholemapareadata[wholemapselectedindex][2]>-1){
				wholemapselectedindex=wholemapareadata[wholemapselectedindex][2];
			}
		}else if(Control.IsKeyDown(32832)){
			if(wholemapareadata[wholemapselectedindex][3]>-1){
				wholemapselectedindex=wholemapareadata[wholemapselectedindex][3];
			}
		}
	}
	public void drawWholeMap(){
		canvas.drawImage(wholemapimage, 0, 0, Graphics.LEFT|Graphics.TOP, 0);
		// Each action row holds pairs, and 2 * (publiccounter % (length / 2)) picks the frame
		// entry. Example: a row of length 8 at counter 13 gives 13 % 4 = 1, so entry 2.
		canvas.drawFrame(wholemapiconimages, wholemapiconmodules, wholemapiconframes, wholemapactions[2][2*(canvas.publiccounter%(wholemapactions[2].length>>1))], wholemapareapos[wholemapselectedindex][0], wholemapareapos[wholemapselectedindex][1], Graphics.LEFT|Graphics.TOP);
		canvas.drawFrame(wholemapiconimages, wholemapiconmodules, wholemapiconframes, wholemapactions[1][2*(canvas.publiccounter%(wholemapactions[1].length>>1))], wholemapareapos[wholemapplayerindex][0], wholemapareapos[wholemapplayerindex][1]-10, Graphics.LEFT|Graphics.TOP);
		canvas.drawModule(wholemapiconimages, wholemapiconmodules, wholemapselectedindex+5, 0, 0, Graphics.HCENTER|Graphics.BOTTOM, 0, wholemapareapos[wholemapselectedindex][0], wholemapareapos[wholemapselectedindex][1]-35);
		//画出主线问号
		if(canvas.logic.missiondata0[canvas.logic.currentmainmissionindex][0]>-1&&canvas.logic.missiondata0[canvas.logic.currentmainmissionindex][canvas.logic.mainmissionstate-1]>-1){
			canvas.drawFrame(wholemapiconimages, wholemapiconmodules, wholemapiconframes, wholemapactions[0][2*(canvas.publiccounter%(wholemapactions[0].length>>1))], wholemapareapos[canvas.logic.missiondata0[canvas.logic.currentmainmissionindex][canvas.logic.mainmissionstate-1]][0], wholemapareapos[canvas.logic.missiondata0[canvas.logic.currentmainmissionindex][canvas.logic.mainmissionstate-1]][1]-12, Graphics.LEFT|Graphics.TOP);
		}
		//画出商人位置
		if(canvas.logic.shenmishangmapindex>-1&&isAreaOpen(mapinareadata[canvas.logic.shenmishangmapindex])&&canvas.publiccounter/5%2==0){
			canvas.drawcolorstring("神秘商人在"+areaName[mapinareadata[canvas.logic.shenmishangmapindex]], 160, 2, Graphics.TOP|Graphics.HCENTER, 0x00ff5050, 0);
		}
	}
	
	
	/**************************************宝箱状态处理*************************************/
	public boolean isRPGChestOpened(byte index){return (RPGCheststate[mapindex]&(1<<index))!=0;}
	/**
	 * State 1 sets the chest's bit and gives its box action 9.
	 */
	public void setRPGCheststate(byte index,byte state){
		switch(state){
		case 0:RPGCheststate[mapindex]^=1<<index;canvas.rolem.RPGchestbox[index].setAction((byte) 8);break;
		case 1:RPGCheststate[mapindex]|=1<<index;canvas.rolem.RPGchestbox[index].setAction((byte) 9);break;
		}
	}
	/**
	 * Tests chest index on the battle map now loaded.
	 */
	public boolean isChestOpened(byte index){ return (cheststate[mapindex]&(1<<index))!=0;}
	public void setCheststate(byte index,byte state){
		switch(state){
		case 0:cheststate[mapindex]^=1<<index;break;
		case 1:cheststate[mapindex]|=1<<index;break;
		}
	}
	/**
	 * Clears every battle map's chest bits at once.
	 */
	public void flushChest(){for(int i=0;i<cheststate.length;i++){cheststate[i]=0;}}
	/**
	 * Loads weather animation weatherindex when it is not -1; drawing and updating are skipped
	 * while isshowweather is false.
	 */
	public void initWeather(){
		isshowweather=false;
		if(weatherindex>-1){
			isshowweather=true;
			Util.readActData("/data/weather"+weatherindex+".data");
			weathermodules=Util.modules;
			weatherframes=Util.frames;
			weatheractions=Util.actions;
			Util.clearActdata();
			weatherimages=new Image[1];
			weatherimages[0]=Util.createImage1("/ui/weather"+weatherindex+".png");
		}
	}
	/**
	 * Each weatherdata row is one particle: [0] x, [1] y, [2] and [3] the x and y steps, [4] an
	 * action row (a frame index for type 2), and [5] the y at which it lands. Types 1 and 2 add
	 * [6], the phase, and [7], a counter. Type 0 has 30 particles, type 1 has 50 and type 2 has 5.
	 */
	public void initWeatherdata(){
		if(weatherindex>-1){
			switch(weatherindex){
			case 0:
				weatherdata=new short[30][6];
				for(int i=0;i<weatherdata.length;i++){
					weatherdata[i][0]=(short) (Util.getARandomInt(canvas.camera.cameraw+100)+canvas.camera.camerax-50);
					weatherdata[i][1]=(short) (canvas.camera.cameray+Util.getARandomInt(canvas.camera.camerah));
					weatherdata[i][2]=(short) Util.getBRandomInt(5);
					weatherdata[i][3]=(short) (Util.getARandomInt(10)+4);
					weatherdata[i][4]=(short) Util.getARandomInt(3);
					weatherdata[i][5]=(short) (Util.getARandomInt(200)+130);
				}
				break;
			case 1:
				weatherdata=new short[50][8];
				for(int i=0;i<weatherdata.length;i++){
					weatherdata[i][0]=(short) (Util.getARandomInt(canvas.camera.cameraw+100)+canvas.camera.camerax-50);
					weatherdata[i][1]=(short) (canvas.camera.cameray+Util.getARandomInt(canvas.camera.camerah));
					weatherdata[i][2]=0;
					weatherdata[i][3]=(short) (Util.getARandomInt(10)+15);
					weatherdata[i][4]=(short) Util.getARandomInt(3);
					weatherdata[i][5]=(short) (Util.getARandomInt(200)+130);
					weatherdata[i][6]=0;
					weatherdata[i][7]=0;
				}
				break;
			case 2:
				weatherdata=new short[5][8];
				for(int i=0;i<weatherdata.length;i++){
					weatherdata[i][0]=(short)(canvas.camera.camerax+Util.getARandomInt(canvas.camera.cameraw));
					weatherdata[i][1]=(short) (canvas.camera.cameray+Util.getARandomInt(canvas.camera.camerah));
					weatherdata[i][2]=(short) Util.getBRandomInt(5);
					weatherdata[i][3]=5;
					weatherdata[i][4]=(short) Util.getARandomInt(weatheractions[0].length/2);
					weatherdata[i][5]=(short) (200+Util.getARandomInt(160));
					weatherdata[i][6]=0;
					weatherdata[i][7]=0;
				}
				break;
			}
		}
	}
	/**
	 * Type 0 falls until y reaches [5] and respawns near the camera top. Type 1 lands, switches to
	 * action [4] + 3 and plays its length / 2 frames before respawning. Type 2 cycles frames
	 * within action 0 while falling and waits 30 calls after landing.
	 */
	public void weatherProcess(){
		if(isshowweather){
			switch(weatherindex){
			case 0:
				for(int i=0;i<weatherdata.length;i++){
					if(weatherdata[i][1]>=weatherdata[i][5]){
						weatherdata[i][0]=(short) (Util.getARandomInt(canvas.camera.cameraw+100)+canvas.camera.camerax-50);
						weatherdata[i][1]=(short) (canvas.camera.cameray-Util.getARandomInt(10));
						weatherdata[i][2]=(short) Util.getBRandomInt(5);
						weatherdata[i][3]=(short) (Util.getARandomInt(10)+4);
						weatherdata[i][4]=(short) Util.getARandomInt(3);
						weatherdata[i][5]=(short) (Util.getARandomInt(200)+130);
					}else{
						weatherdata[i][0]+=weatherdata[i][2];
						weatherdata[i][1]+=weatherdata[i][3];
					}
				}
				break;
			case 1:
				for(int i=0;i<weatherdata.length;i++){
					switch(weatherdata[i][6]){
					case 0:
						if(weatherdata[i][1]>=weatherdata[i][5]){
							weatherdata[i][6]=1;
							weatherdata[i][4]+=3;	
						}else{
							weatherdata[i][0]+=weatherdata[i][2];
							weatherdata[i][1]+=weatherdata[i][3];
						}
						break;
					case 1:
						weatherdata[i][7]++;
						if(weatherdata[i][7]*2==weatheractions[weatherdata[i][4]].length){
							weatherdata[i][7]=0;
							weatherdata[i][0]=(short) (Util.getARandomInt(canvas.camera.cameraw+100)+canvas.camera.camerax-50);
							weatherdata[i][1]=(short) (canvas.camera.cameray-Util.getARandomInt(20));
							weatherdata[i][2]=0;
							weatherdata[i][3]=(short) (Util.getARandomInt(10)+15);
							weatherdata[i][4]=(short) Util.getARandomInt(3);
							weatherdata[i][5]=(short) (Util.getARandomInt(160)+200);
							weatherdata[i][6]=0;
							weatherdata[i][7]=0;
						}
						break;
					}
				}
				break;
			case 2:
				for(int i=0;i<weatherdata.length;i++){
					switch(weatherdata[i][6]){
					case 0:
						if(weatherdata[i][1]>=weatherdata[i][5]){
							weatherdata[i][6]=1;
						}else{
							weatherdata[i][0]+=weatherdata[i][2];
							weatherdata[i][1]+=weatherdata[i][3];
							weatherdata[i][4]++;
							if(weatherdata[i][4]*2==weatheractions[0].length){
								weatherdata[i][4]=0;
							}
						}
						break;
					case 1:
						weatherdata[i][7]++;
						if(weatherdata[i][7]==30){
							weatherdata[i][0]=(short)(canvas.camera.camerax+Util.getARandomInt(canvas.camera.cameraw));
							weatherdata[i][1]=(short) (canvas.camera.cameray-Util.getARandomInt(10));
							weatherdata[i][2]=(short) Util.getBRandomInt(5);
							weatherdata[i][3]=5;
							weatherdata[i][4]=(short) Util.getARandomInt(weatheractions[0].length/2);
							weatherdata[i][5]=(short) (200+Util.getARandomInt(160));
							weatherdata[i][6]=0;
							weatherdata[i][7]=0;
						}
						break;
					}
				}
				break;
			}
		}
	}
	/**
	 * state 0 draws particles whose landing y is at or above player.spritez and state 1 those at
	 * or below it, so two calls layer the weather behind and in front of the player. A particle
	 * level with the player is drawn in both passes.
	 */
	public void drawWeather(int state,Role player){
		if(isshowweather){
			switch(weatherindex){
			case 0:
				for(int i=0;i<weatherdata.length;i++){
					if((state==0&&weatherdata[i][5]<=player.spritez)||(state==1&&weatherdata[i][5]>=player.spritez))
					canvas.drawFrame(weatherimages, weathermodules, weatherframes, weatheractions[weatherdata[i][4]][2*(canvas.publiccounter%(weatheractions[weatherdata[i][4]].length>>1))], weatherdata[i][0], weatherdata[i][1], Graphics.LEFT|Graphics.TOP);
				}
				break;
			case 1:
				for(int i=0;i<weatherdata.length;i++){
					if((state==0&&weatherdata[i][5]<=player.spritez)||(state==1&&weatherdata[i][5]>=player.spritez))
					canvas.drawFrame(weatherimages, weathermodules, weatherframes, weatheractions[weatherdata[i][4]][2*(weatherdata[i][7])], weatherdata[i][0], weatherdata[i][1], Graphics.LEFT|Graphics.TOP);
				}
				break;
			case 2:
				for(int i=0;i<weatherdata.length;i++){
					if((state==0&&weatherdata[i][5]<=player.spritez)||(state==1&&weatherdata[i][5]>=player.spritez))
					canvas.drawFrame(weatherimages, weathermodules, weatherframes, weatheractions[0][weatherdata[i][4]*2], weatherdata[i][0], weatherdata[i][1], Graphics.LEFT|Graphics.TOP);
				}
				break;
			}
		}
	}
	/**
	 * 检查角色的逻辑坐标范围是否在一个矩形区域内
	 */
	public boolean checkplayerinarea(int px,int px1,int py,int py1,int x,int y,int x1,int y1) {
		// Inclusive on every side: px and py must be at least x and y, and px1 and py1 at most x1
		// and y1.
		if (px>=x&&px1<=x1&&py>=y&&py1<=y1) { return true; }
		return false;
	}
	/**
	 * Uses the same footprint as setPlayerlogicpos. It returns true only once the sprite fits in a
	 * single row (faces 0 and 1) or column (faces 2 and 3) and that row or column has reached pos:
	 * at or below it for 0 and 2, at or above it for 1 and 3.
	 */
	private boolean isgetend(Sprite spr,byte face,byte pos){
		int tempx=(spr.spritex+0+1)/titlesize;
		int tempx1=(spr.spritex+20+2+1)/titlesize;
		int tempy=(spr.spritez+0+1)/titlesize;
		int tempy1=(spr.spritez+20+2+1)/titlesize;
		switch(face){
		case 0:
			if(tempy==tempy1){
				if(tempy<=pos){
					return true;
				}
			}
			break;
		case 1:
			if(tempy==tempy1){
				if(tempy>=pos){
					return true;
				}
			}
			break;
		case 2:
			if(tempx==tempx1){
				if(tempx<=pos){
					return true;
				}
			}
			break;
		case 3:
			if(tempx==tempx1){
				if(tempx>=pos){
					return true;
				}
			}
			break;
		}
		return false;
	}
	
	/**************************************AStar*************************************/
	AStar star;
	boolean isrun;
	int pointerx,pointery,runindex;
	int[][] path;
	/**
	 * With no path, the player only turns toward the tapped point along the larger offset.
	 * Example: an offset of -50 in x and 20 in z faces 2. With a path, it walks toward each
	 * waypoint, settling x before z, moves to the next one on an exact match, and stops after the
	 * last.
	 */
	public void runProcess(RPGRole player){
		if(path==null&&isrun){
			int tempx=player.spritex+halftitlesize;
			int tempz=player.spritez+halftitlesize;
			if(Math.abs(pointerx-tempx)<Math.abs(pointery-tempz)){
				if(pointery<tempz){
					player.setRoleFace((byte) 0);
					player.setActionindex();
				}else if(pointery>=tempz){
					player.setRoleFace((byte) 1);
					player.setActionindex();
				}
			}else if(Math.abs(pointerx-tempx)>=Math.abs(pointery-tempz)){
				if(pointerx<tempx){
					player.setRoleFace((byte) 2);
					player.setActionindex();
				}else if(pointerx>=tempx){
					player.setRoleFace((byte) 3);
					player.setActionindex();
				}
			}
			isrun=false;
		}
		if(isrun){
			if(runindex<path.length){
				if(player.spritex==path[runindex][0]&&player.spritez==path[runindex][1]){
					runindex++;
				}
				if(runindex<path.length){
					if(player.actionstate!=1){
						player.setAction((byte) 1,(byte) 0,(byte) 0);
					}
					if(player.spritex<path[runindex][0]){
						player.setMove((byte)1, (byte)0);
						player.setRoleFace((byte) 3);
						player.setActionindex();
					}else if(player.spritex>path[runindex][0]){
						player.setMove((byte)-1, (byte)0);
						player.setRoleFace((byte) 2);
						player.setActionindex();
					}else if(player.spritez<path[runindex][1]){
						player.setMove((byte)0, (byte)1);
						player.setRoleFace((byte) 1);
						player.setActionindex();
					}else if(player.spritez>path[runindex][1]){
						player.setMove((byte)0, (byte)-1);
						player.setRoleFace((byte) 0);
						player.setActionindex();	
					}
				}else{
					isrun=false;
					player.setAction((byte) 0,(byte) 0,(byte) 0);
				}
			}else{
				isrun=false;
				player.setAction((byte) 0,(byte) 0,(byte) 0);
			}
		}
	}
	/**
	 * Adds the camera position to the screen point to get world pixels and asks AStar for a path
	 * from the player's sprite position. The result is scaled by titlesize, so each entry is read
	 * as tile coordinates and becomes a pixel position. An empty result is stored as null, which
	 * runProcess handles by turning only.
	 */
	public void xunlu(int x,int y){
		pointerx=canvas.camera.getX()+x;
		pointery=canvas.camera.getY()+y;
		path=star.getPath(canvas.rolem.RPGplayerbox.spritex,canvas.rolem.RPGplayerbox.spritez,pointerx,pointery);
		runindex=0;
		isrun=true;
		if(path!=null){
			if(path.length==0){
				path=null;
			}else{
				for(int i=0;i<path.length;i++){
					path[i][0]*=titlesize;
					path[i][1]*=titlesize;
				}
			}
		}
	}
	/**
	 * Cancels the walk; changeMap and startRPGEvent call it so the player is not moved along a
	 * stale path.
	 */
	public void clearPath(){
		isrun=false;
		path=null;
	}
	/**
	 * Marks the waypoints not yet reached, 12 pixels into each tile, with action 1, and the final
	 * one with action 0.
	 */
	public void drawPath(){
		if(path!=null){
			for(int i=runindex;i<path.length;i++){
				if(i<path.length-1){
					canvas.drawFrame(canvas.chumoimage2,canvas.chumomodules2,canvas.chumoframes2,canvas.chumoactions2[1][2*(canvas.publiccounter%(canvas.chumoactions2[1].length>>1))],path[i][0]+12,path[i][1]+12,Graphics.LEFT|Graphics.TOP);
				}else{
					canvas.drawFrame(canvas.chumoimage2,canvas.chumomodules2,canvas.chumoframes2,canvas.chumoactions2[0][2*(canvas.publiccounter%(canvas.chumoactions2[0].length>>1))],path[path.length-1][0]+12,path[path.length-1][1]+12,Graphics.LEFT|Graphics.TOP);
				}
			}
		}
	}
}
