/*
 * Runs the game's menus, item and weapon boxes, shops, missions, mini-games, HUD panel and save
 * data from one object that the canvas drives. Each frame the canvas calls UiKeyProcess, uiProcess
 * and drawUi, which switch on uistate to pick a screen; mini-games have their own key, process and
 * draw methods switched on minigamestate. Nearly every screen shares one popup state (iscommand,
 * commandstate, commandindex, commandlist, commandstr or commandstrs) and one Scroll text box, so
 * entering a screen has to reset them. The item and weapon boxes are 30-row byte tables kept
 * sorted after each change, with itemTotal and weaponTotal as running counts that feed
 * checkmission. initbox and readData must run before any screen is used, and saveGame and loadGame
 * move seven records in a fixed order.
 */
package src;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Array;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The canvas reaches this object as canvas.logic, the same path drawPanel, checktongji and the
 * mini-game key handlers use, so state written here is read from both sides.
 */
public class GameLogic implements GameData {

    // panelimages: panel-ui面板数据
    // mininumImages: 为以下模块提供图片资源
    // minigameimages: 此处存放游戏使用的所有图片
    Image  headImage, chatuimage, weaponImages[], mininumImages[], weaponiconImages[], minigameimages[], panelimages[];
    // 游戏主类
    GameCanvas canvas;
    //滚动字使用变量
    /**滚动说明文字*/
    Scroll scroll;
    /**
     * Module table for panelimages, loaded with panelframes by initPanel from /data/panel.data and
     * read by drawPanel, drawstate and drawSkillsicon.
     */
    short panelmodules[];
    /**
     * Frame table that goes with panelmodules; drawSkillsicon picks frames by skill id minus 6,
     * with 15 added for the HUD variant.
     */
    short[][] panelframes;
    //头像高度
    byte heady[];
    // xuetime: 血条、内力条闪烁计时
    byte talkheadindex, xuetime;
    // neednum: 选择的数量（在 1 到 max 之间循环）
    byte talkindex, tishiindex, talkwordnum, talkwordtotal, neednum, talkwaittime;
    /**
     * Side mission last passed to showmission(int, byte, int); setmission() accepts this index and
     * drawAcceptMission shows its name, so it must be set before screen 17 opens.
     */
    byte showmissionindex;
    // talkword: 对话
    // tishiword: 提示框
    String talkword[], tishiword[];
    // 银两
    //用型为int 最大值为2147483647
    int money = 0;
    /**
     * Bit n open means weapon id n can be made; the start value 1 opens id 0 only. openWeapon sets
     * bits, isWeaponOpen tests them, and ids 0 to 24 fit in the 32-bit int.
     */
    int weaponstate = 1;
    /**
     * Bit n is set once weapon n has been made the first time; while it is 0 isWeaponNew reports
     * true and drawJianPu adds the blinking mark.
     */
    int weaponnewstate = 1 ;
    /**
     * One bit per chengjiuinfo row; chengjiudacheng sets it, ischengjiudacheng tests it, and
     * record 5 stores it.
     */
    int chengjiustate = 0;
    // 玩家的各种小游戏的等级
    byte[] playerminigamelevel = new byte[4];
    /**
     * Score per mini-game, in the same order as playerminigamelevel (0 hejiu, 1 dubo, 2 toucai, 3
     * wdh); every add method caps it at 99999999.
     */
    int[] playerminigamescore = new int[4];
    /**
     * One bit mask per mini-game of usable difficulty levels; the start value 1 leaves only level
     * 0 usable, and isnandukaiqi reads it.
     */
    byte[] nandustate = {1, 1, 1, 1};
    /**
     * One bit mask per wdh difficulty of usable rounds; the start value 1 opens round 0, and a won
     * round opens the next one through kaiqichangci.
     */
    byte[] changcistate = {1, 1, 1, 1};

    //显示UI
    byte uistate;
    //存放各个游戏使用的动画数据
    short[][] minigameframes;
    //根据游戏需求 为游戏分配各自的存储区域-----存放各个游戏使用的模块剪切数据
    short[] minigamemodules;
    //存放游戏的动作数据-----存放各个游戏的动作数据
    byte[][] minigameactions;
    // hewanaframeindex: 帧索引
    byte hewanactionsindex, hewanframedelay, hewanaframeindex;
    /**
     * Position of the thrown jar in hejiu; miniGame0Process moves it by -50 in x and -30 in y per
     * frame during action 2, and one drink counts once either value reaches 0.
     */
    short hewanjiutanx, hewanjiutany;
    /**
     * Digit and result modules from minigame10.data, shared by the countdown, drawMiniGameTime and
     * drawResult for every timed mini-game.
     */
    short[] mininummodules;
    /**
     * Frames for the same digit sheet; frame 0 is drawn for the last nine countdown frames.
     */
    short[][] mininumframes;

    /**
     * playerhejiushu counts the player's drinks in a hejiu round. qiangzhiduanzao above -1 names
     * the only slot duanzaoKeyProcess lets the player pick; changeUi(2) and the end of the timed
     * bar set it to -1.
     */
    byte playerhejiushu, qiangzhiduanzao;
    /**
     * Narration lines after canvas.formatword; drawaside reveals them one by one in mode 0 and all
     * at once in mode 2.
     */
    String[] asideword;
    /**
     * asideindex is how many lines are visible, asidecounter counts 15 frames per new line and
     * becomes -1 once all are shown, and asidestate is the mode chosen by setasideword.
     */
    byte asideindex, asidecounter, asidestate;
    /**
     * Top y of the narration block: 98 minus 22 for each pair of lines, so a four-line text starts
     * at 98 - 2 * 22 = 54.
     */
    short asidestarty;
    //命令游标
    int commandindex;
    /**
     * Entries the open popup lists, as indices into the screen's own label array (wuqicommand,
     * boxcommand or duanzaocommand); commandindex points into this list, not into the labels.
     */
    byte[] commandlist;
    // 选项状态
    //0，命令列表 1，确认放弃
    int commandstate;
    /**
     * One-line message shown while a popup is in a message state; each key handler sets it
     * together with the commandstate that draws it.
     */
    String commandstr;
    /**命令多行字符串*/
    String[] commandstrs;
    /**
     * What closing the tishi box does: 0 only hides it, 1 also opens the jianpu screen in its
     * animated state (see tishiKeyProcess).
     */
    int tishistate;
    /**
     * True while the thrown jar animation runs in hejiu; miniGame0Process clears it when the drink
     * counts.
     */
    boolean isshowhewan;
    /**
     * Frame counter for shenmishangProcess, which acts at 3000, 6000 and 9000 and then starts
     * again from 0.
     */
    short shenmishangtime;
    /**
     * Frame of the preview animation in drawWeapon; every preview shares it, so loadWeaponImages
     * and the duanzao result reset it to 0.
     */
    byte weaponactframeindex;

    /**
     * List screens keep a start index (first visible row) and a selected index (highlighted row in
     * the visible window); the entry used is always their sum.
     */
    int saleshopstartindex;
    int weaponstartindex;
    int  shopstartindex;
    /**
     * First row of the five-row system menu window; with exactly five entries in systemmenuindex,
     * length - 5 is 0 and it never moves.
     */
    int systemstartselectindex;
    //任务列表起始下标
    int missionstartindex;
    // 列表的起始下标
    int chengjiustartindex;
    /**
     * Stage of the dubo entry screen: 0 command list, 1 rules, 2 titles, 3 the notice shown when
     * money is under 100.
     */
    int dubostate;
    int duboselectedindex;
    /**
     * Stage of the toucai entry screen: 0 command list, 1 rules, 2 titles, 3 difficulty choice.
     */
    int toucaistate;
    int toucainanduindex;
    int toucaiselectedindex;
    /**
     * Stage of the hejiu entry screen, numbered like toucaistate.
     */
    int hejiustate;
    int hejiuselectedindex;
    //喝酒对象在hejiudata中的索引
    int hejiuindex;
    //喝酒难度索引
    int hejiunanduindex;
    /**
     * Stage of screen 19: 0 list, 1 rules, 2 titles, 3 difficulty, 4 round choice, 5 result, 6
     * reward.
     */
    int wdhstate;
    int wdhselectedindex;
    int wdhnanduindex;
    /**
     * First visible wdh round; with four rounds and changcinum 3 it is 0 or 1.
     */
    int changcistartindex;
    int changciselectedindex;
    /**
     * Row of the three-entry duanzaomenu; it stops at both ends instead of wrapping.
     */
    int duanzaomenuselectedindex;
    /**
     * Slot on the 25-slot jianpu grid; it indexes duanzaolist, weaponiconpos and weaponiconkeydata
     * alike, and openWeapon stores a weapon id here because duanzaolist maps slot n to id n.
     */
    int duanzaoselectedindex;
    int duanzaostartindex;
    int beibaoselectedindex;
    int beibaostartindex;
    /**
     * Tab of screen 1: 0 stats, 1 weapon box, 2 item box, 3 the five-row page of further screens.
     */
    int rolemenuselectedindex;
    int qitaselectedindex;
    /**
     * Highlighted row within the four visible statistics rows, 0 to 3.
     */
    int tongjiselectedindex;
    /**
     * First visible statistic; tongjiKeyProcess caps it at 18 so the last visible row is 18 + 3 =
     * 21, the last of TONGJITOTAL entries.
     */
    int tongjistartindex;
    /**
     * Row of the after-game menu (again, rules, titles) that the three timed mini-games share.
     */
    int minigameselectedindex;

    int saleshopselectedindex;
    int shoptypeselectedindex;
    /**
     * Highlighted row of the buy tab; the row used is shopstartindex plus this value.
     */
    int shopselectedindex;
    // 4条信息中高亮的那个
    int chengjiuselectedindex;
    //任务列表选中游标
    int missionselectedindex;
    int weaponselectedindex ;

    //任务类别选中下标
    int missionlableselectedindex;

    //当前商店中的物品数量
    int currentshopitemnum;
    /**
     * Price per id for the open shop: initprice copies one column of itemdata, and
     * initweaponshoplist copies weapondata column 18.
     */
    int[] currentitemprice;
    /**
     * Count of filled rows in shenmishopbox, kept with it so the shop can reopen with the same
     * count.
     */
    int shenmishopitemnum;
    /**当前主界面菜单选中项*/
    int systemmenuselectedindex;
    /**系统菜单状态*/
    int systemmenustate;
    /**
     * Result of useItem(byte, int): 0 applied and one consumed, 1 refused (player dead or stat
     * full), 2 permanent or state effect applied without consuming; useItem(Role, byte) sets -1
     * before trying.
     */
    byte useitemstate;
    int choiceselectedindex;
    /**
     * Which option set setChoice loaded; only 0 (choiceMenu0) exists.
     */
    byte choicestate;

    /**
     * Stage of screen 25; saleweaponKeyProcess sets it to 1 once the purchase is made.
     */
    byte saleweaponstate;
    /**
     * Weapon ids: saleweaponname for screen 25, loadweaponname whose preview loadWeaponImages
     * builds, compareweaponname and playerweaponname for the compare screen.
     */
    byte saleweaponname, loadweaponname, compareweaponname, playerweaponname;
    /**
     * Where back leaves the compare screen: 0 role menu, 1 duanzao grid, 2 or 4 weapon shop, 3
     * jianpu.
     */
    byte compareweaponreturnstate;
    // weapondetailname: 详情界面要显示的武器
    byte weapondetailname, weapondetailreturnstate;
    //重新加载武器图片的东东
    byte changeweaponimagetime;
    /**
     * Pending reward as (id, count) pairs, with one currentrewardtype entry per pair; null means
     * only currentrewardmoney is paid.
     */
    byte currentreward[], currentrewardtype[];
    /**
     * Weapon box row changeWeapon equips; set by setchangeweaponindex after a weapon is added, or
     * by the role menu for the highlighted row.
     */
    int changeweaponindex;
    // weaponboxusednum: 角色〉武器使用数量
    // itemboxusednum: 角色〉道具使用数量
    // weaponboxusednum, itemboxusednum: 使用的背包数量
    // weaponboxusednum, itemboxusednum: 箱子占用数
    byte weaponframedelay, weaponboxusednum, itemboxusednum, keyframeindex;
    // itemboxdata: 背包数据
    // weaponboxdata: 主角武功箱子数据,byte[i][0]:武功编号 byte[i][1]:状态
    // itemboxdata: 主角物品箱子数据,byte[i][0]:物品编号 byte[i][1]:数量
    /**
     * Each row is one weapon slot. Column 0 is the name id, and column 1 equal to 1 marks the
     * equipped weapon.
     *
     * Each row is one item slot. Column 0 is the id (a slot opens a menu only when it is above
     * -1), and column 1 is handed to processNeedNum.
     */
    byte[][] itemboxdata, weaponboxdata;
    /**
     * Entry of yulanwuqi on show and its frame count; drawyulan moves on every 30 frames.
     */
    byte yulanindex, yulantime;
    /**
     * popx, popy, popnum and poptime drive the floating score in toucai; keyx and keyy anchor the
     * touch key sprite set by setKeyPos.
     */
    int popx, popy, keyx, keyy, popnum;
    byte poptime;
    // shopreturnstate: 用来确定那个商店
    int shopreturnstate, weaponboxreturnstate, itemboxreturnstate;
    /**
     * Rows of (id, stock) for the open shop, stock -1 meaning unlimited; for the travelling shop
     * it is the same array object as shenmishopbox.
     */
    byte currentshopbox[][];

    /**
     * Points earned in the last toucai round, computed by miniGame2Result.
     */
    int minigame2score;
    // savegamestate: 保存的状态
    byte savegamestate, savestate;
    /**
     * Drinks counted for the NPC in the current hejiu round.
     */
    byte npchejiushu;
    // missionlist: 任务列表
    String currentchoiceMenu[], missionlist[];
    // gamehour: 游戏时间
    short gamehour, gameminute, gamesecond;
    /**
     * Frames since the last game second; gameTimeProcess turns ten of them into one second.
     */
    byte gameseconddelay;
    // npchejiusudu: npc喝酒间隔
    // hejiulastdata: 退出游戏的时候 将npc和player身上的数据设置回去
    short npchejiusudu, toucailastdata[], hejiulastdata[];
    /**
     * Stock of the travelling shop as (id, count) rows, null until createshenmishoplist first
     * runs.
     */
    byte shenmishopbox[][];
    // itemTotal: 物品数量和武器数量
    // weaponTotal: 武功已获数量 武功id => 获得武功个数
    // itemTotal: 物品已获数量 物品id => 获得物品个数
    // itemTotal: 物品与装备
    short itemTotal[], weaponTotal[];
    //数据管理的东东
    //武器信息表
    int weapondata[][];

    /**
     * Icon shown in the tishi box: drawtishi draws item icon mijiname + 34 when it is above -1,
     * and openWeapon passes the weapon's level.
     */
    int mijiname;

    // 键盘作用
    boolean isCheckKey;
    // minispeedx: 喝酒速度 设置与难度有关
    short wanx, wany, minispeedx;
    /**
     * wanstate is the bowl stage in dubo (0 lifting, 1 lowering, 2 and 3 timed waits); wanposindex
     * is the step into wanweizhiy.
     */
    byte wanstate, wanposindex;

    //支线任务信息
    String missioninfo[][];
    //0,任务列表 1,任务奖励界面
    byte missionuistate;
    //任务显示数
    byte mlistshownum;
    //返回状态
    byte missionreturnstate;
    //任务下标列表
    byte[] missionindexlist;
    //任务进度
    //附线任务完成进度
    byte[] missionplan;
    // missiondata0: 主线任务数据
    // missiondata1: 支线任务数据
    byte[][] missiondata0, missiondata1;
    /**
     * Side mission awaiting hand-in and the chengjiu entry whose pop-up is showing.
     */
    byte missionfinishedindex, chengjiufinishedindex;
    /**
     * Delay and frame of the chengjiu pop-up animation played by showchengjiu.
     */
    byte chengjiuframedelay, chengjiuframeindex;
    /**
     * Delay and frame of the touch key animation played by drawChumoaction.
     */
    byte chumoframedelay, chumoframeindex;
    /**
     * Skill table per weapon id; columns 1 and 2 hold skill ids that are 6 above their skillsinfo
     * row, or -1 for none.
     */
    byte weaponskillsdata[][];

    /**
     * Bet side in dubo: 0 wins when the dice total is above 10, 1 wins when it is 10 or less.
     */
    byte daxiaoxuanze;
    // 武功字符串显示
    //武器名字表,nameid 0
    String[][] weaponinfo;
    //主线任务信息
    String[][] mainmissioninfo;
    // 技能字符串显示
    String[][] skillsinfo;
    // 物品字符串显示，[id][0]为名称
    String[][] iteminfo;
    // 属性字符串显示
    String[][] attributeinfo;
    // 成就字符串显示
    String[][] chengjiuinfo;
    // 统计字符串显示
    String[][] tongjiinfo;
    /**
     * Per-item shorts from itemdata.data; columns 0, 1 and 2 are the price sets initprice chooses
     * (normal and material shops, travelling shop, suishen shop) and column 3 is what selling
     * pays.
     */
    short[][] itemdata;
    /**
     * Jianpu sprite data: frame n is weapon n's icon, and drawJianPu also uses 25 for closed
     * slots, 26 for the grid, 27 and 28 for the cursor and 34 for the new mark.
     */
    short weaponiconModules[], weaponiconFames[][];
    //当前任务下标
    //当前附线任务索引
    byte currentmissionindex[];
    //主线任务进度
    //主线任务完成计划
    byte mainmissionplan;
    /**
     * Money part of the pending reward; getcurrentreward() adds it and drawcurrentreward shows it
     * first.
     */
    short currentrewardmoney;

    // 绘制键盘靠这个
    boolean isshowKey;
    /**
     * True while showchengjiu plays the pop-up; chengjiuProcess awards nothing new meanwhile.
     */
    boolean isshowchengjiu;
    /**
     * Outcome of the last mini-game or wdh battle, read by the result text and the states that
     * follow.
     */
    boolean isminigamewin;
    /**
     * When true, duanzao(byte) skips taking materials and money.
     */
    boolean iskuaisuduanzao;
    /**
     * Set by setmission() when a free slot was found.
     */
    boolean isjieshou;
    /**
     * Auto dialogue advances by itself after a wait; manual dialogue waits for a key.
     */
    boolean isautotalk;
    // 是否显示选项
    //是否出现命令栏
    /**菜单命令*/
    boolean iscommand;
    /**
     * True while a toucai patch is being picked; any move key clears it.
     */
    boolean ispicking;
    boolean isshowmissionplan;
    /**
     * Shows the tishi box; while it is up, drawtishi draws it and tishiKeyProcess pages it.
     */
    boolean isshowtishi;
    //主线任务状态
    byte mainmissionstate;
    // addstate: 物品状态：-1 失败，0 成功，-2 有格子被清空
    byte addstate, openstate, lantime;

    /**
     * Camera position saved by duanzao(boolean) and put back when the 30-frame bar ends in
     * drawduanzao.
     */
    short duanzaolastcamerax, duanzaolastcameray;
    // duanzaotime: 锻造计时器
    byte duanzaoreturnstate, duanzaotime;
    // gaoliangw: 高亮条起始x 终止x  宽度
    short gaoliangendx, gaoliangspeed, gaoliangstartx, gaoliangw, gaoliangx;
    // jianpureturnstate: 键谱返回状态
    byte jianpuframeindex, jianpureturnstate;

    // 统计数据
    int[] tongjidata;
    /**
     * Type codes stored in currentrewardtype; they must match missionrewardtype, where 0 is an
     * item and 1 a weapon.
     */
    final byte ITEM, WEAPON;
    /**
     * Row counts and list sizes fixed in the constructor; the key handlers' hard limits (3, 4, 18,
     * 26) are worked out from them.
     */
    final byte  TONGJITOTAL, CHENGJIUTOTAL, SHOPSHOWNUM, DUANZAOSHOWNUM,
    WEAPONSHOWNUM, QITASHOWNUM, TONGJISHOWNUM;
    final short GONGGAOWIDTH,
    MISSIONLISTSHOWNUM, MISSIONINFOWIDTH,
    SHOWASIDEWIDTH,
    TALKWORDWIDTH, TISHIWORDWIDTH, TISHISHOWLINE,
    TALKSHOWNUM, WEAPONINFOWIDTH, WEAPONINFOHEIGHT;
    final byte[] weaponshopindex;
    final byte[] shopindex;
    final short[] systemmenuindex;
    final byte[] rolemenuindex;
    final byte[] qitamenuindex;
    final byte[] missionmenuindex;
    //背包武器数量
    // 物品、武功箱子
    // 箱子总数
    /**
     * Unlike the surrounding limits, these two totals are not final. The constructor sets both
     * to 30.
     */
    byte itemboxtotal , weaponboxtotal ;
    /**
     * Labels for popups and menus; commandlist entries and switch cases index into these arrays.
     */
    final String[]
    weaponshopcommand,
    weaponshopsalecommand,
    acceptmissioncommand, missionUicommand,
    wuqishuxing,
    boxcommand,
    duanzaomenu,
    duanzaocommand,
    wuqicommand,
    toucaicommand,
    minigame2command,
    dubocommand,
    minigame1command,
    minigamenandustr;
    final String hejiucommand[];
    final String wdhcommand[];
    final String minigame0command[];
    /**
     * Item popup entry lists: ids below 15 get both boxcommand entries, higher ids only entry 1.
     */
    final byte boxcommandlist0[];
    final byte boxcommandlist1[];
    final byte jianpucommandlist[];
    final byte duanzaocommandlist[];
    final byte wuqicommandlist[];
    /**
     * Money paid for each side mission, same index as missiondata1 rows.
     */
    final short missionmoneydata[];
    final byte[][] missionrewarddata;
    final byte[][] missionrewardtype;

    final byte[] cailiaoshoplist;
    final byte[] shoplist;
    final byte[] suishenshoplist;
    final byte[] weaponshoplist;
    /**
     * Per weaponshoplist row, the main mission index needed before initweaponshoplist stocks it.
     */
    final byte[] weaponshopmissiondata;
    /**
     * Per item id: 0 goes into the box, 1 is used at once when bought or won, 4 is a money drop
     * turned into coins by getMoney.
     */
    final byte itemstate[];
    // 物品档次
    final byte itemlevel[];
    /**
     * Effect size per item id 0 to 14 for useItem and getsaletotal.
     */
    final short itemuseddata[];
    final short dropmoneylist[][];

    /**
     * Stage of screen 2: 0 grid, 1 materials page, 2 timed bar, 3 result, 4 equip question.
     */
    int duanzaostate;
    //当前主线任务下标
    //当前主线任务索引
    /**当前主线任务编号*/
    byte currentmainmissionindex;
    // 武功档次
    final byte weaponlevel[];
    /**
     * Score shown next to each weapon's name in the info text.
     */
    final short[] weaponpingfen;
    final short[] weaponprice;
    final short[][] weaponiconpos;
    /*
     * 0:上 1:下 2:左 3:右
     */
    final byte[][] weaponiconkeydata;
    final byte[] duanzaolist;
    final byte[][] duanzaotiaojian;
    final byte[][] duanzaocailiao;
    final byte[][] duanzaocailiaonum;
    /**
     * Steps loadWeaponImages needs (0 to 3), one per frame; loadweaponimagetime equal to this
     * means the preview is ready.
     */
    final byte LOADTOTAL;
    /**
     * Calls changeWeapon needs to equip (step 0 hands over images, step 1 calls canvas.gc()).
     */
    final byte ZHUANGBEITOTAL;
    /**
     * Step of loadWeaponImages; callers set it to 0 with a new loadweaponname to restart the load.
     */
    byte loadweaponimagetime;
    final byte missionviewLine;
    /**
     * Map where the travelling NPC shows up, chosen by createshenmishoplist; -1 after it leaves.
     */
    int shenmishangmapindex;
    byte[][] weaponiconActions;

    /**
     * Frames left for aside modes 2 and 3 before the state returns.
     */
    byte showtime;
    /**
     * showplantime counts down the mission progress line (100 frames from showMissionPlan);
     * picktime counts frames spent picking a patch.
     */
    byte showplantime, showplanindex, showplantype, picktime;
    byte pickindex;
    /**
     * Patches picked per kind 0 to 4 in the current toucai round.
     */
    byte picknum[];

    // 血条-内力颜色
    final int[][] xtcolor;
    // 血条-内力高度
    final byte xtheight[];
    /**
     * Set by the add...fenshu methods when the score reached at least one new title this time, so
     * the result text names the title.
     */
    boolean ishuodechenghao;
    //任务状态
    //当前附线任务状态
    byte[] missionstate;
    final byte[][] hejiudata;
    final short hujiunandudata[][];
    /**
     * Width of the jar sprite used in the overlap test that decides whether a release counts.
     */
    final byte JIUTANW;
    final short[] hejiudefen;
    final String[] hejiuchenghao;
    final short[] hejiufenshu;
    final byte[][] hejiurewarddata;
    final byte[][] hejiurewardnum;
    final String[] minigameinfo;
    final String[] dubochenghao;
    final short[] dubofenshu;
    final short[][] shaiziweizhi;
    /**
     * Value per die from Util.getARandomInt(6); miniGame1Result adds 1 to each before summing.
     */
    byte[] minigame1num;
    /**
     * Current bet in dubo, kept a multiple of 100 between 100 and the cap computed from money.
     */
    int minigame1money;
    final short[] wanweizhiy;
    final String[] toucaichenghao;
    final short[] toucaifenshu;
    final byte[] toucaidata;
    final byte[][] toucainandudata;
    final short[][] vegetabledata;
    final byte[][] toucairewarddata;
    final byte[][] toucairewardnum;
    /**
     * Tile column and row where the patch grid starts; patches sit in eight columns with rows two
     * tiles apart.
     */
    final byte VEGETABLESTARTX;
    final byte VEGETABLESTARTZ;
    final String[] choiceMenu0;
    final String[] wdhchenghao;
    final short[] wdhdefen;
    final short[] wdhfenshu;
    final String[] wdhstr;
    final byte[][] wdhdata;
    final byte[] wudoupaishuliang;
    final byte[][] wdhrewarddata;
    final byte[][] wdhrewardnum;
    final byte[][] wdheneymlist;

    /**
     * Play time in frames for the timed mini-games (599 at start); the timer shows it divided by
     * 10.
     */
    short minigametime, jiutanx;

    // jianpustate: 键谱状态
    byte mg0actionsindex, mg0aframeindex, mg0framedelay,
            minigame1time, minigame2time,
             jianpustate;
    /**
     * Shared stage of the running mini-game; hejiu and toucai use 0 countdown, 1 play, 2 result
     * banner, 3 result text, 4 menu, 5 rules, 6 titles, 7 reward, while dubo uses 0 to 2 for
     * betting, shaking and the bowl.
     */
    byte minigamestate;
    /**
     * Kind 0 to 4 of each of the 32 patches, -1 once picked.
     */
    byte[] minigame2data;

    /**
     * Countdown frames for the opening count (40) and, in hejiu, the result banner (30).
     */
    short minigame0time;

    //每页显示的场次数
    byte changcinum;
    /**
     * The constructor sets both: changcinum to 3 and yulanwuqi to the weapons previewed in turn.
     */
    byte[] yulanwuqi;

    /**
     * Fills the fixed tables. Their sizes must agree with the data files in /data: 25 weapons,
     * ids 0 to 24 (weaponinfo, weapondata, weaponskills); 40 items, ids 0 to 39 (iteminfo,
     * itemdata), with ids 41 to 43 as money drops; 4 side missions (missiondata1, missioninfo1);
     * main mission indices 0 to 2 in weaponshopmissiondata (missiondata0, missioninfo0). UI
     * module and frame ids in the menu indices refer to ui.data.
     */
    public GameLogic(GameCanvas canvas) {
        this.canvas = canvas;
        // These two values must match the type numbers in missionrewardtype and currentrewardtype.
        ITEM = 0;
        WEAPON = 1;
        TONGJITOTAL = 22;
        CHENGJIUTOTAL = 30;
        SHOPSHOWNUM = 3;
        DUANZAOSHOWNUM = 25;
        WEAPONSHOWNUM = 3;
        QITASHOWNUM = 5;
        TONGJISHOWNUM = 4;
        GONGGAOWIDTH = 300;
        MISSIONLISTSHOWNUM = 3;
        MISSIONINFOWIDTH = 300;
        SHOWASIDEWIDTH = 300;
        TALKWORDWIDTH = 300;
        TISHIWORDWIDTH = 300;
        TISHISHOWLINE = 2;
        TALKSHOWNUM = 2;
        WEAPONINFOWIDTH = 280;
        WEAPONINFOHEIGHT = 31;
        LOADTOTAL = 4;
        ZHUANGBEITOTAL = 2;
        missionviewLine = 3;
        JIUTANW = 26;
        VEGETABLESTARTX = 16;
        VEGETABLESTARTZ = 9;

        // Tab labels: the selected tab draws the module itself, the others the module + 6.
        weaponshopindex = new byte[] {37, 38};
        shopindex = new byte[] {29, 30};
        rolemenuindex = new byte[] {25, 26, 27, 28};
        // The main and side mission tabs draw the module + 2 when selected.
        missionmenuindex = new byte[] {39, 40};
        // System menu rows: travel shop, back, volume, help, title; + 1 when selected.
        systemmenuindex = new short[] {61, 63, 65, 67, 69};
        // Frames of the "other" page: missions, map, jianpu, achievements, statistics; + 5 when
        // selected.
        qitamenuindex = new byte[] {36, 37, 38, 39, 40};

        // initbox gives both boxes 30 rows; addItem, checkItembox, addWeapon and checkWeaponbox
        // only scan up to these totals.
        itemboxtotal = 30;
        weaponboxtotal = 30;
        boxcommand = new String[] {"使用", "丢弃"};
        // Row entries index boxcommand, so list {0, 1} shows both labels and {1} only the second.
        boxcommandlist0 = new byte[] {0, 1};
        boxcommandlist1 = new byte[] {1};
        wuqicommand = new String[] {"装备", "详情", "比较"};
        wuqicommandlist = new byte[] {0, 1, 2};
        // Entry 0 of the forge opens its materials page, entry 0 of the jianpu only shows it.
        duanzaocommand = new String[] {"锻造", "详情", "比较", "材料"};
        duanzaocommandlist = new byte[] {0, 1, 2};
        jianpucommandlist = new byte[] {3, 1, 2};
        duanzaomenu = new String[] {"锻造", "武器店", "材料店"};
        weaponshopcommand = new String[] {"购买", "详情", "比较"};
        weaponshopsalecommand = new String[] {"出售", "详情", "比较"};
        acceptmissioncommand = new String[] {"查看奖励", "接受任务"};
        missionUicommand = new String[] {"查看奖励", "放弃任务"};
        wuqishuxing = new String[] {"攻击", "防御", "暴击"};
        choiceMenu0 = new String[] {"答应", "拒绝"};
        minigamenandustr = new String[] {"简单", "普通", "困难", "地狱"};
        hejiucommand = new String[] {"开始拼酒", "拼酒规则", "拼酒称号"};
        dubocommand = new String[] {"开始赌博", "赌博规则", "赌博称号"};
        toucaicommand = new String[] {"开始偷菜", "偷菜规则", "偷菜称号"};
        wdhcommand = new String[] {"开始比武", "比武规则", "比武称号"};
        minigame0command = new String[] {"再来一局", "拼酒规则", "拼酒称号"};
        minigame1command = new String[] {"再来一局", "赌博规则", "赌博称号"};
        minigame2command = new String[] {"再来一局", "偷菜规则", "偷菜称号"};
        // Rules of the dice game, drinking, stealing vegetables and the tournament.
        minigameinfo = new String[] {
                "下注后按左右键摇动骰盅，按确定键开盅。三颗骰子点数之和大于10为大，否则为小，猜中即赢得赌注。",
                "按住确定键推动酒坛，松开时酒坛落在高亮区域内即喝下一坛。限时结束时喝得比对手多即获胜。",
                "倒计时结束后看守开始巡逻。靠近菜地按确定键偷菜，坚持到时间结束即获胜，被看守碰到则失败。",
                "消耗武斗牌参加比武，击败场上所有对手即获胜，胜利可获得积分与奖励。"};

        // Side missions, one row per row of missiondata1: (id, count) pairs, their types
        // (0 item, 1 weapon) and the money.
        missionrewarddata = new byte[][] {{0, 3, 15, 2}, {1, 3}, {3, 1}, {16, 2, 0, 2}};
        missionrewardtype = new byte[][] {{0, 0}, {0}, {1}, {0, 0}};
        missionmoneydata = new short[] {200, 300, 500, 800};
        // Side mission state by index: -1 hidden, 0 offered, 1 accepted, 2 ready to hand in, 3
        // handed in.
        missionstate = new byte[] {-1, -1, -1, -1};

        // Items by id: 0 and 1 restore life and neili, 2 to 10 raise a base stat for good
        // (auto-used), 11 to 14 give a state, 15 to 31 are materials, 32 is the tournament token,
        // 33 to 38 are the money and manual icons, 41 to 43 are money drops.
        shoplist = new byte[] {0, 1, 2, 3, 4, 11, 12, 13, 14};
        suishenshoplist = new byte[] {0, 1, 5, 6, 7};
        cailiaoshoplist = new byte[] {15, 16, 17, 18, 19, 20};
        weaponshoplist = new byte[] {1, 2, 3, 4, 5, 6, 7, 8};
        // Row i of the weapon shop is stocked once currentmainmissionindex reaches this value;
        // rows 6 and 7 need 2.
        weaponshopmissiondata = new byte[] {0, 0, 0, 1, 1, 1, 2, 2};
        // Indexed by item id 0 to 43: 1 marks auto-used ids 2 to 10 and 4 marks drops 41 to 43.
        itemstate = new byte[] {0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 4, 4, 4};
        // Level per item id; shops and the box put higher levels first, and drawItemicon picks
        // backdrop frame 0x21 + level % 6.
        itemlevel = new byte[] {0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 2, 2, 2, 2, 0, 0, 0, 1, 1, 1, 2,
                2, 2, 3, 3, 3, 4, 4, 4, 5, 5, 3, 0, 1, 2, 3, 4, 5, 0, 0, 0, 0, 0};
        // Entries exist only for ids 0 to 14; id 2 adds 50 to base life per use, id 0 restores 500
        // life.
        itemuseddata = new short[] {500, 200, 50, 5, 20, 100, 10, 40, 200, 20, 80, 0, 0, 0, 0};
        // Money range (min, max) of drop ids 41, 42 and 43.
        dropmoneylist = new short[][] {{10, 30}, {30, 80}, {80, 200}};

        // Weapons by id, which is also the forge slot. The slots follow touch layout 27.
        weaponlevel = new byte[] {0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 4, 4, 4, 4, 4, 5, 5,
                5, 5, 5};
        // Score per weapon id, shown in the info text of setWeaponinfo and setWeaponinfo1.
        weaponpingfen = new short[] {60, 80, 150, 170, 190, 210, 230, 300, 320, 340, 360, 500, 520,
                540, 560, 750, 770, 790, 810, 830, 1000, 1020, 1040, 1060, 1500};
        // Money duanzao(byte) takes for a full make of each weapon id.
        weaponprice = new short[] {100, 100, 300, 300, 300, 300, 300, 800, 800, 800, 800, 1500, 1500,
                1500, 1500, 3000, 3000, 3000, 3000, 3000, 6000, 6000, 6000, 6000, 9999};
        // Identity map from grid slot to weapon id; code reaches per-id tables through it, so slot
        // and id must stay equal or those lookups change meaning.
        duanzaolist = new byte[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18,
                19, 20, 21, 22, 23, 24};
        weaponiconpos = new short[][] {{13, 56}, {13, 106}, {57, 106}, {57, 140}, {57, 72}, {57, 38},
                {57, 5}, {101, 96}, {101, 140}, {101, 53}, {101, 18}, {147, 77}, {147, 140},
                {147, 40}, {147, 5}, {191, 140}, {191, 5}, {191, 106}, {191, 72}, {191, 38},
                {243, 140}, {243, 95}, {243, 54}, {243, 5}, {285, 54}};
        // Neighbour slot for up, down, left and right, -1 for none.
        weaponiconkeydata = new byte[][] {{-1, 1, -1, 4}, {0, -1, -1, 2}, {4, 3, 1, 7},
                {2, -1, 1, 8}, {5, 2, 0, 9}, {6, 4, 0, 9}, {-1, 5, 0, 10}, {9, 8, 2, 11},
                {7, -1, 3, 12}, {10, 7, 5, 13}, {-1, 9, 6, 14}, {13, 12, 7, 18}, {11, -1, 8, 15},
                {14, 11, 9, 19}, {-1, 13, 10, 16}, {17, -1, 12, 20}, {-1, 19, 14, 23},
                {18, 15, 11, 21}, {19, 17, 11, 22}, {16, 18, 13, 22}, {21, -1, 15, 24},
                {22, 20, 17, 24}, {23, 21, 19, 24}, {-1, 22, 16, 24}, {-1, -1, 22, -1}};
        // Weapons that must have been obtained before forging, and the materials it takes.
        duanzaotiaojian = new byte[][] {{}, {}, {1}, {1}, {0}, {0}, {0}, {2}, {3}, {5}, {6}, {7},
                {8}, {9}, {10}, {12}, {14}, {11}, {11}, {13}, {15}, {17}, {19}, {16}, {22}};
        duanzaocailiao = new byte[][] {{15}, {15}, {15, 18}, {16, 18}, {17, 18}, {15, 18},
                {16, 18}, {18, 21}, {19, 21}, {20, 21}, {18, 21}, {21, 24}, {22, 24}, {23, 24},
                {21, 24}, {24, 27}, {25, 27}, {26, 27}, {24, 27}, {25, 27}, {27, 30}, {28, 30},
                {29, 30}, {27, 30}, {30, 31}};
        // Counts line up entry by entry with duanzaocailiao: weapon 2 needs 2 of item 15 and 1 of
        // item 18.
        duanzaocailiaonum = new byte[][] {{2}, {3}, {2, 1}, {2, 1}, {2, 1}, {2, 1}, {2, 1}, {3, 1},
                {3, 1}, {3, 1}, {3, 1}, {3, 2}, {3, 2}, {3, 2}, {3, 2}, {4, 2}, {4, 2}, {4, 2},
                {4, 2}, {4, 2}, {4, 2}, {4, 2}, {4, 2}, {4, 2}, {5, 3}};
        // drawyulan walks these ids in order and leaves after the fourth.
        yulanwuqi = new byte[] {17, 20, 22, 24};

        // Bar colours, stacked from the top: life, neili, life blinking, neili blinking.
        xtcolor = new int[][] {{0xff8080, 0xe02020, 0x901010}, {0x80a0ff, 0x2050e0, 0x103090},
                {0xffd0d0, 0xff8080, 0xffd0d0}, {0xd0e0ff, 0x80a0ff, 0xd0e0ff}};
        // Band heights for the three colours of each xtcolor row, 3 + 4 + 3 = 10 pixels in all.
        xtheight = new byte[] {3, 4, 3};
        // Extra y per portrait index added to 179 in drawHead; all eight are 0.
        heady = new byte[] {0, 0, 0, 0, 0, 0, 0, 0};

        // Drinking: NPC, NPC tile x and z, player tile x and z.
        hejiudata = new byte[][] {{0, 10, 8, 8, 8}, {0, 10, 8, 8, 8}};
        // Per difficulty: bar width, NPC drink interval, mug speed, bar start x, bar end x, bar
        // speed.
        hujiunandudata = new short[][] {{60, 60, 8, 100, 260, 2}, {50, 50, 10, 100, 270, 3},
                {40, 40, 12, 100, 280, 4}, {30, 30, 14, 100, 290, 5}};
        // Points added per hejiu win, by difficulty.
        hejiudefen = new short[] {100, 200, 400, 800};
        hejiuchenghao = new String[] {"酒徒", "酒客", "酒豪", "酒侠", "酒仙", "酒神"};
        // Score needed for each title; title n is reached at hejiufenshu[n], so 1000 points reach
        // title 2.
        hejiufenshu = new short[] {0, 300, 1000, 3000, 8000, 20000};
        // Per difficulty: (item id, weight) pairs with weights summing to 100, and the counts.
        hejiurewarddata = new byte[][] {{0, 50, 1, 30, 41, 20}, {0, 40, 1, 40, 42, 20},
                {1, 40, 2, 20, 42, 40}, {2, 30, 5, 20, 43, 50}};
        // getcurrentreward(byte[], byte[]) reads the count for the pair picked at data index i
        // from num[i / 2].
        hejiurewardnum = new byte[][] {{1, 1, 1}, {2, 2, 1}, {2, 1, 1}, {1, 1, 1}};

        // Dice: three dice (x, y), and the bowl's y positions as it comes down.
        dubochenghao = new String[] {"赌徒", "赌客", "赌侠", "赌王", "赌圣", "赌神"};
        // Score needed for each dubo title; the score grows by the bet on each win.
        dubofenshu = new short[] {0, 500, 2000, 5000, 10000, 30000};
        // Screen x and y of the three dice; drawshaizi adds the bowl's shake offset to x.
        shaiziweizhi = new short[][] {{135, 150}, {160, 140}, {185, 150}};
        minigame1num = new byte[3];
        // Bowl y per wanposindex step; the lift runs up the list and the drop back down.
        wanweizhiy = new short[] {60, 90, 120, 145};

        toucaichenghao = new String[] {"菜农", "菜贼", "神偷", "偷王", "偷圣", "偷神"};
        toucaifenshu = new short[] {0, 300, 1000, 3000, 8000, 20000};
        // Player tile x and z, then four guards: NPC, tile x, tile z, face.
        toucaidata = new byte[] {24, 12, 0, 15, 8, 1, 1, 24, 8, 1, 2, 15, 16, 0, 3, 24, 16, 0};
        // Per difficulty: alive state of the four guards, then their walk speeds.
        toucainandudata = new byte[][] {{1, 1, 0, 0, 2, 2, 2, 2}, {1, 1, 1, 0, 2, 2, 2, 2},
                {1, 1, 1, 1, 2, 2, 2, 2}, {1, 1, 1, 1, 4, 4, 4, 4}};
        // Points of the five vegetable kinds per difficulty; row 4 is the picking time.
        vegetabledata = new short[][] {{10, 20, 30, 40, 50}, {15, 30, 45, 60, 75},
                {20, 40, 60, 80, 100}, {30, 60, 90, 120, 150}, {5, 8, 10, 12, 15}};
        toucairewarddata = new byte[][] {{15, 60, 16, 30, 41, 10}, {16, 50, 17, 30, 42, 20},
                {18, 40, 19, 30, 42, 30}, {20, 40, 21, 30, 43, 30}};
        toucairewardnum = new byte[][] {{2, 1, 1}, {2, 1, 1}, {2, 1, 1}, {2, 2, 1}};

        // Tournament: four matches per difficulty; wdhdata picks the row of the token cost,
        // rewards and enemy role ids (-1 empty) for each.
        changcinum = 3;
        wdhchenghao = new String[] {"新手", "武者", "高手", "大侠", "宗师", "武神"};
        wdhdefen = new short[] {100, 200, 400, 800};
        wdhfenshu = new short[] {0, 300, 1000, 3000, 8000, 20000};
        wdhstr = new String[] {"第一场", "第二场", "第三场", "第四场"};
        // Example: difficulty 1, round 2 reads row 3, which costs wudoupaishuliang[3] = 2 tokens
        // and lists role 42 alone.
        wdhdata = new byte[][] {{0, 1, 2, 3}, {1, 2, 3, 4}, {2, 3, 4, 5}, {3, 4, 5, 6}};
        // Token cost per wdhdata row value, taken from item 32 when a round starts.
        wudoupaishuliang = new byte[] {1, 1, 2, 2, 3, 3, 4};
        wdhrewarddata = new byte[][] {{0, 60, 41, 40}, {1, 60, 41, 40}, {0, 50, 42, 50},
                {2, 50, 42, 50}, {5, 50, 43, 50}, {8, 50, 43, 50}, {9, 50, 10, 50}};
        // Count for the pair picked by weight from the same wdhrewarddata row.
        wdhrewardnum = new byte[][] {{2, 1}, {2, 1}, {3, 1}, {1, 1}, {1, 1}, {1, 1}, {1, 1}};
        wdheneymlist = new byte[][] {{1, -1, -1}, {1, 2, -1}, {2, 3, -1}, {42, -1, -1},
                {3, 4, 44}, {46, 48, -1}, {50, 52, 53}};
    }


    /**
     * Switches to screen ui and runs that screen's set-up so cursors, scroll text and weapon
     * preview match it. Back handlers that assign uistate directly skip this set-up and keep the
     * previous values.
     */
    public void changeUi(int ui) {
        uistate = (byte) ui;

        // 预处理
        switch (uistate) {
            // Role menu: both box cursors return to the top, and the info text and preview follow
            // the current tab.
            case 1: {
                commandindex = 0;
                itemboxreturnstate = 0;
                weaponboxreturnstate = 0;
                weaponselectedindex = 0;
                weaponstartindex = 0;
                beibaostartindex = 0;
                beibaoselectedindex = 0;
                switch (rolemenuselectedindex) {
                    case 1: {
                        // Both indices were just zeroed, so this reads weapon box row 0.
                        setWeaponinfo(weaponboxdata[weaponselectedindex
                                + weaponstartindex][0]);
                        loadweaponimagetime = 0;
                        loadweaponname = weaponboxdata[weaponselectedindex
                                + weaponstartindex][0];
                    }
                    break;
                    case 2: {
                        setIteminfo(itemboxdata[beibaostartindex + beibaoselectedindex][0]);
                    }
                    break;
                }
            }
            break;
            // Grid screen: any forced slot is cleared, and preview and text follow the selected
            // slot.
            case 2: {
                commandindex = 0;
                loadweaponimagetime = 0;
                loadweaponname = duanzaolist[duanzaoselectedindex];
                qiangzhiduanzao = -1;
                setWeaponinfo1(duanzaolist[duanzaoselectedindex]);
            }
            break;
            case 3: {
                initshoplist();
                shopreturnstate = 0;
            }
            break;
            // Mission screen opens on its list, not on the reward view.
            case 4: {
                missionuistate = 0;
            }
            break;
            // Mini-game entry screens open on their command list with minigamestate 0.
            case 5: {
                hejiustate = 0;
                minigamestate = 0;
            }
            break;
            // weapondetailname must be set by the caller before switching to this screen.
            case 7: {
                setweaponDetail(weapondetailname);
            }
            break;
            case 8: {
                savestate = 0;
            }
            break;
            case 10: {
                dubostate = 0;
                minigamestate = 0;
            }
            break;
            case 11: {
                toucaistate = 0;
                minigamestate = 0;
            }
            break;
            case 13: {
                duanzaoreturnstate = 0;
            }
            break;
            // initweaponshoplist sorts the stock, then the preview loads the top row.
            case 14: {
                initweaponshoplist();
                loadweaponimagetime = 0;
                loadweaponname = currentshopbox[shopstartindex + shopselectedindex][0];
            }
            break;
            // shopreturnstate tells shopKeyProcess where back goes: 0 normal shop, 1 travelling
            // shop, 2 material shop, 3 suishen shop.
            case 15: {
                initshenmishoplist();
                shopreturnstate = 1;
            }
            break;
            case 16: {
                initcailiaoshoplist();
                shopreturnstate = 2;
            }
            break;
            // Jianpu opens in its plain grid state with return state 0 (back to the role menu).
            case 18: {
                jianpustate = 0;
                jianpuframeindex = 0;
                jianpureturnstate = 0;
                loadweaponimagetime = 0;
                loadweaponname = duanzaolist[duanzaoselectedindex];
                setWeaponinfo1(duanzaolist[duanzaoselectedindex]);
            }
            break;
            case 20: {
                setChengjiuinfo(chengjiuselectedindex + chengjiustartindex);
            }
            break;
            case 21: {
                setTongjiinfo(tongjiselectedindex + tongjistartindex);
            }
            break;
            // Preview sequence starts at the first yulanwuqi entry.
            case 22: {
                yulantime = 0;
                yulanindex = 0;
                loadweaponimagetime = 0;
                loadweaponname = yulanwuqi[yulanindex];
            }
            break;
            case 23: {
                initsuishenshoplist();
                shopreturnstate = 3;
            }
            break;
            case 24: {
                initgonggao();
            }
            break;
            // Screen 25 needs saleweaponname set first; the equipped weapon is read now for the
            // attribute comparison.
            case 25: {
                saleweaponstate = 0;
                setweaponDetail2(saleweaponname);
                loadweaponimagetime = 0;
                loadweaponname = saleweaponname;
                playerweaponname = getPlayerWeaponName();
            }
            break;
        }

    }

    /**
     * Routes keys to the handler of the current screen. Screens 3, 15, 16 and 23 share
     * shopKeyProcess and differ only in shopreturnstate; screen 22 has no key handler and closes
     * itself in drawyulan.
     */
    public void UiKeyProcess() {
        switch (uistate) {
            case 0:
                systemMenuKeyProcess();
                break;
            case 1:
                roleMenuKeyProcess();
                break;
            case 2:
                duanzaoKeyProcess();
                break;
            case 3:
                shopKeyProcess();
                break;
            case 4:
                missionUiKeyProcess();
                break;
            case 5:
                hejiuUiKeyProcess();
                break;
            case 6:
                compareWeaponKeyProcess();
                break;
            case 7:
                weaponDetailKeyProcess();
                break;
            case 8:
                saveUiKeyProcess();
                break;
            case 9:
                choiceUiKeyProcess();
                break;
            case 10:
                duboUiKeyProcess();
                break;
            case 11:
                toucaiUiKeyProcess();
                break;
            case 12:
                missionfinishedKeyProcess();
                break;
            case 13:
                duanzaomenuKeyProcess();
                break;
            case 14:
                weaponshopKeyProcess();
                break;
            case 15:
                shopKeyProcess();
                break;
            case 16:
                shopKeyProcess();
                break;
            case 17:
                acceptMissionKeyProcess();
                break;
            case 18:
                jianPuUiKeyProcess();
                break;
            case 19:
                wdhUiKeyProcess();
                break;
            case 20:
                chengjiuKeyProcess();
                break;
            case 21:
                tongjiKeyProcess();
                break;
            case 23:
                shopKeyProcess();
                break;
            case 24:
                gonggaoKeyProcess();
                break;
            case 25:
                saleweaponKeyProcess();
                break;
        }
    }

    /**
     * Per-frame update before drawing; the weapon preview loads one step per frame here whatever
     * the screen.
     */
    public void uiProcess() {

        loadWeaponImages();
        switch (uistate) {
            // Over battle state 3 the save screen keeps the scene alive, advancing roles, sorting,
            // camera and weather.
            case 8: {
                switch (canvas.lastgamestate) {
                    case 3: {
                        // 存档界面时场景继续更新
                        canvas.rolem.Process();
                        canvas.rolem.paixuProcess();
                        canvas.camera.cameraProcess();
                        canvas.mapm.weatherProcess();
                    }
                    break;
                }
            }
            break;
        }
    }

    /**
     * Draws the current screen; list screens add the money line here, while detail, compare and
     * mini-game screens draw it inside their own methods.
     */
    public void drawUi() {

        switch (uistate) {
            case 0:
                drawSystemMenu();
                drawMoney();
                break;
            case 1:
                drawRoleMenu();
                drawMoney();
                break;
            case 2:
                drawduanzao();
                break;
            case 3:
                drawShop();
                drawMoney();
                break;
            case 4:
                drawMissionUi();
                drawMoney();
                break;
            case 5:
                drawhejiuUi();
                break;
            case 6:
                drawCompareWeapon(playerweaponname, compareweaponname);
                break;
            case 7:
                drawWeaponDetail();
                break;
            case 8:
                drawSaveUi();
                break;
            case 9:
                drawChoiceUi();
                break;
            case 10:
                drawduboUi();
                break;
            case 11:
                drawtoucaiUi();
                break;
            case 12:
                drawmissionfinished();
                break;
            case 13:
                drawduanzaomenu();
                break;
            case 14:
                drawWeaponShop();
                drawMoney();
                break;
            case 15:
                drawShop();
                drawMoney();
                break;
            case 16:
                drawShop();
                drawMoney();
                break;
            case 17:
                drawAcceptMission();
                break;
            case 18:
                drawJianPuUi();
                drawMoney();
                break;
            case 19:
                drawwdhUi();
                break;
            case 20:
                drawChengjiu();
                break;
            case 21:
                drawTongji();
                break;
            case 22:
                drawyulan();
                break;
            case 23:
                drawShop();
                drawMoney();
                break;
            case 24:
                drawgonggaolan();
                break;
            case 25:
                drawsaleweapon();
                break;
        }
    }

    /**
     * Key handler for screen 1. Tab 1 popup: 0 command list, 1 and 2 messages, 5 equip animation.
     * Tab 2 popup: 0 command list, 1 confirm, 2 message, 3 quantity, 4 multi-line result. Tab 3
     * opens further screens.
     */
    private void roleMenuKeyProcess() {
        if (Control.IsKeyDown(327712)) {
            switch (rolemenuselectedindex) {
                case 1: {
                    if (iscommand) {
                        switch (commandstate) {
                            case 0: {
                                switch (commandlist[commandindex]) {
                                    case 0: {
                                        // Column 1 equal to 1 marks the equipped weapon, so
                                        // equipping it again only shows a message.
                                        if (weaponboxdata[weaponselectedindex
                                                + weaponstartindex][1] == 1) {
                                            commandstr = "武器已装备。";
                                            commandstate = 1;
                                        } else {
                                            // State 5 makes drawRoleMenu call changeWeapon each
                                            // frame until it reports done and switches to state 2.
                                            commandstate = 5;
                                            changeweaponimagetime = 0;
                                            changeweaponindex = weaponselectedindex
                                                    + weaponstartindex;
                                        }
                                    }
                                    break;
                                    case 1: {
                                        weapondetailname = weaponboxdata[weaponselectedindex
                                                + weaponstartindex][0];
                                        weapondetailreturnstate = 0;
                                        changeUi(7);
                                    }
                                    break;
                                    case 2: {
                                        compareweaponname = weaponboxdata[weaponselectedindex
                                                + weaponstartindex][0];
                                        playerweaponname = getPlayerWeaponName();
                                        compareweaponreturnstate = 0;
                                        changeUi(6);
                                    }
                                    break;
                                }
                            }
                            break;
                            case 1: {
                                iscommand = false;
                            }
                            break;
                            case 2: {
                                iscommand = false;
                            }
                            break;
                        }
                    } else {
                        // A popup always opens on its first command with the weapon command list.
                        iscommand = true;
                        commandindex = 0;
                        commandstate = 0;
                        commandlist = wuqicommandlist;
                    }
                }
                break;
                case 2: {
                    if (iscommand) {
                        switch (commandstate) {
                            case 0: {
                                switch (commandlist[commandindex]) {
                                    case 0: {
                                        commandstr = "确定使用吗？";
                                        commandstate = 1;
                                    }
                                    break;
                                    case 1: {
                                        commandstate = 3;
                                    }
                                    break;
                                }
                            }
                            break;
                            case 1: {
                                // State 1 is shared by use and discard; the command picked in
                                // state 0 decides which runs.
                                switch (commandlist[commandindex]) {
                                    case 0: {
                                        useItem(itemboxdata[beibaostartindex
                                                + beibaoselectedindex][0],
                                                beibaostartindex
                                                        + beibaoselectedindex);
                                        // addstate -2 means a row emptied and the box was
                                        // compacted, so the cursor steps back a row to stay on a
                                        // filled one when it can.
                                        if (addstate == -2) {
                                            if (beibaostartindex > 0)
                                                beibaostartindex--;
                                            else if (beibaoselectedindex > 0)
                                                beibaoselectedindex--;
                                        }
                                        // State 4 shows commandstrs, the multi-line text useItem
                                        // prepared.
                                        commandstate = 4;
                                        setIteminfo(itemboxdata[beibaostartindex
                                                + beibaoselectedindex][0]);
                                    }
                                    break;
                                    case 1: {
                                        // Discards neednum, chosen in state 3 and bounded by the
                                        // row's count.
                                        reduceItem(beibaostartindex
                                                        + beibaoselectedindex,
                                                itemboxdata[beibaostartindex
                                                        + beibaoselectedindex][0],
                                                neednum);
                                        if (addstate == -2) {
                                            if (beibaostartindex > 0)
                                                beibaostartindex--;
                                            else if (beibaoselectedindex > 0)
                                                beibaoselectedindex--;
                                        }
                                        commandstr = "已丢弃。";
                                        commandstate = 2;
                                        setIteminfo(itemboxdata[beibaostartindex
                                                + beibaoselectedindex][0]);
                                    }
                                    break;
                                }
                            }
                            break;
                            case 2:
                                iscommand = false;
                                break;
                            case 3: {
                                commandstr = "确定丢弃吗？";
                                commandstate = 1;
                            }
                            break;
                            case 4:
                                iscommand = false;
                                break;
                        }
                    } else {

                        // Empty rows hold -1 and open no popup.
                        if (itemboxdata[beibaostartindex + beibaoselectedindex][0] > -1) {
                            iscommand = true;
                            commandindex = 0;
                            commandstate = 0;
                            neednum = 1;
                            // Ids below 15 can be used or discarded; higher ids can only be
                            // discarded.
                            if (itemboxdata[beibaostartindex + beibaoselectedindex][0] < 15) {
                                commandlist = boxcommandlist0;
                            } else {
                                commandlist = boxcommandlist1;
                            }

                        }
                    }
                }
                break;
                case 3: {
                    switch (qitaselectedindex) {
                        case 0:
                            missionreturnstate = 0;
                            // setmissionlist must run before showmission, which reads
                            // missionindexlist.
                            setmissionlist();
                            showmission();
                            changeUi(4);
                            break;
                        case 1:
                            switch (canvas.lastgamestate) {
                                case 2: {
                                    // From state 2 the game state changes only if showRPGMiniMap
                                    // leaves isshowRPGMiniMap true; from state 3 the battle map
                                    // always opens.
                                    canvas.mapm.showRPGMiniMap((byte) 7);
                                    if (canvas.mapm.isshowRPGMiniMap) {
                                        canvas.gamestate = 2;
                                    }
                                }
                                break;
                                case 3: {
                                    canvas.mapm.showminimap((byte) 7, -1);
                                    canvas.gamestate = 8;
                                }
                                break;
                            }
                            break;
                        case 2:
                            changeUi(18);
                            break;
                        case 3:
                            changeUi(20);
                            break;
                        case 4:
                            changeUi(21);
                            break;
                    }
                }
                break;
            }
        } else if (Control.IsKeyDown(4100) || Control.IsKeyHold(4100, 10)) {
            switch (rolemenuselectedindex) {
                case 1: {
                    if (!iscommand) {
                        // Moves the highlight up a row, or scrolls the window when already on the
                        // top row; the preview reloads only when the row actually changed.
                        if (weaponselectedindex > 0) {
                            weaponselectedindex--;
                            loadweaponimagetime = 0;
                            loadweaponname = weaponboxdata[weaponselectedindex
                                    + weaponstartindex][0];
                        } else if (weaponstartindex > 0) {
                            weaponstartindex--;
                            loadweaponimagetime = 0;
                            loadweaponname = weaponboxdata[weaponselectedindex
                                    + weaponstartindex][0];
                        }

                        setWeaponinfo(weaponboxdata[weaponselectedindex
                                + weaponstartindex][0]);
                    }

                }
                break;
                case 2: {
                    if (iscommand) {
                        switch (commandstate) {
                            case 3: {
                                // In the quantity state this key lowers neednum, wrapping from 1
                                // to the row's count.
                                processNeedNum(-1, itemboxdata[beibaostartindex
                                        + beibaoselectedindex][1]);
                            }
                            break;
                        }
                    } else {
                        if (beibaoselectedindex > 0)
                            beibaoselectedindex--;
                        else if (beibaostartindex > 0)
                            beibaostartindex--;
                        setIteminfo(itemboxdata[beibaostartindex
                                + beibaoselectedindex][0]);
                    }
                }
                break;
                case 3:
                    if (qitaselectedindex > 0) {
                        qitaselectedindex--;
                    }
                    break;
            }
        } else if (Control.IsKeyDown(8448)
                || Control.IsKeyHold(8448, 10)) {
            switch (rolemenuselectedindex) {
                case 1: {
                    if (!iscommand) {
                        // Visible rows are min(used rows, WEAPONSHOWNUM); with 5 weapons and 3
                        // visible, the start index can reach 5 - 3 = 2.
                        byte maxviewnum = 0;
                        if (weaponboxusednum < WEAPONSHOWNUM) {
                            maxviewnum = weaponboxusednum;
                        } else {
                            maxviewnum = WEAPONSHOWNUM;
                        }
                        if (weaponselectedindex < maxviewnum - 1) {
                            weaponselectedindex++;
                            loadweaponimagetime = 0;
                            loadweaponname = weaponboxdata[weaponselectedindex
                                    + weaponstartindex][0];
                        } else if (weaponstartindex < weaponboxusednum
                                - maxviewnum) {
                            weaponstartindex++;
                            loadweaponimagetime = 0;
                            loadweaponname = weaponboxdata[weaponselectedindex
                                    + weaponstartindex][0];
                        }
                        setWeaponinfo(weaponboxdata[weaponselectedindex
                                + weaponstartindex][0]);
                    }
                }
                break;
                case 2: {
                    if (iscommand) {
                        switch (commandstate) {
                            case 3: {
                                processNeedNum(1, itemboxdata[beibaostartindex
                                        + beibaoselectedindex][1]);
                            }
                            break;
                        }
                    } else {
                        // Same window rule for items with 3 visible rows.
                        byte maxviewnum = 0;
                        if (itemboxusednum < 3) {
                            maxviewnum = itemboxusednum;
                        } else {
                            maxviewnum = 3;
                        }
                        if (beibaoselectedindex < maxviewnum - 1) {
                            beibaoselectedindex++;
                        } else if (beibaostartindex < itemboxusednum
                                - maxviewnum) {
                            beibaostartindex++;
                        }
                        setIteminfo(itemboxdata[beibaostartindex
                                + beibaoselectedindex][0]);
                    }
                }
                break;
                case 3:
                    if (qitaselectedindex < 4) {
                        qitaselectedindex++;
                    }
                    break;
            }
        } else if (Control.IsKeyDown(16400)) {
            switch (rolemenuselectedindex) {
                case 0:
                    // The pre-decrement changes the field before the test, so the result is either
                    // the new value or the last tab.
                    rolemenuselectedindex = (byte) (--rolemenuselectedindex < 0
                            ? rolemenuindex.length - 1 : rolemenuselectedindex);
                    break;
                case 1:
                    if (iscommand) {
                        if (commandindex > 0)
                            commandindex--;
                    } else {
                        rolemenuselectedindex = (byte) (--rolemenuselectedindex < 0
                                ? rolemenuindex.length - 1 : rolemenuselectedindex);
                    }
                    break;
                case 2: {
                    if (iscommand) {
                        switch (commandstate) {
                            case 0:
                                // Inside a popup this key moves the command highlight instead of
                                // the tab, stopping at 0.
                                commandindex = (byte) (--commandindex < 0
                                        ? 0 : commandindex);
                                break;
                        }
                    } else {
                        rolemenuselectedindex = (byte) (--rolemenuselectedindex < 0
                                ? rolemenuindex.length - 1 : rolemenuselectedindex);
                    }
                }
                break;
                case 3:
                    rolemenuselectedindex = (byte) (--rolemenuselectedindex < 0
                            ? rolemenuindex.length - 1 : rolemenuselectedindex);
                    break;
            }

            // After a tab change the info text and preview are rebuilt for the tab now shown.
            if (!iscommand) {
                switch (rolemenuselectedindex) {
                    case 1: {
                        setWeaponinfo(weaponboxdata[weaponselectedindex
                                + weaponstartindex][0]);
                        loadweaponimagetime = 0;
                        loadweaponname = weaponboxdata[weaponselectedindex
                                + weaponstartindex][0];
                    }
                    break;
                    case 2: {
                        setIteminfo(itemboxdata[beibaostartindex + beibaoselectedindex][0]);
                    }
                    break;
                }
            }
        } else if (Control.IsKeyDown(32832)) {
            switch (rolemenuselectedindex) {
                case 0:
                    // The pre-increment wraps past the last tab back to 0.
                    rolemenuselectedindex = (byte) (++rolemenuselectedindex > rolemenuindex.length - 1
                            ? 0 : rolemenuselectedindex);
                    break;
                case 1:
                    if (iscommand) {
                        if (commandindex < commandlist.length - 1)
                            commandindex++;
                    } else {
                        rolemenuselectedindex = (byte) (++rolemenuselectedindex > rolemenuindex.length - 1
                                ? 0 : rolemenuselectedindex);
                    }
                    break;
                case 2: {
                    if (iscommand) {
                        switch (commandstate) {
                            case 0:
                                // Stops at the last command rather than wrapping.
                                commandindex = (byte) (++commandindex > commandlist.length - 1
                                        ? commandlist.length - 1 : commandindex);
                                break;
                        }
                    } else {
                        rolemenuselectedindex = (byte) (++rolemenuselectedindex > rolemenuindex.length - 1
                                ? 0 : rolemenuselectedindex);
                    }
                }
                break;
                case 3:
                    rolemenuselectedindex = (byte) (++rolemenuselectedindex > rolemenuindex.length - 1
                            ? 0 : rolemenuselectedindex);
                    break;
            }

            if (!iscommand) {
                switch (rolemenuselectedindex) {
                    case 1: {
                        setWeaponinfo(weaponboxdata[weaponselectedindex
                                + weaponstartindex][0]);
                        loadweaponimagetime = 0;
                        loadweaponname = weaponboxdata[weaponselectedindex
                                + weaponstartindex][0];
                    }
                    break;
                    case 2: {
                        setIteminfo(itemboxdata[beibaostartindex + beibaoselectedindex][0]);
                    }
                    break;
                }
            }
        } else if (Control.IsKeyDown(8)) {
            // Only the weapon tab reacts to this key, and only when opened with
            // weaponboxreturnstate 1.
            switch (rolemenuselectedindex) {
                case 1: {
                    switch (weaponboxreturnstate) {
                        case 1:
                            canvas.changeGameState(canvas.lastgamestate);
                            break;
                    }
                }
                break;
            }
        } else if (Control.IsKeyDown(131072)) {
            // Closes an open popup first; otherwise leaves to wherever the screen was opened from.
            switch (rolemenuselectedindex) {
                case 0: {
                    canvas.changeGameState(canvas.lastgamestate);
                }
                break;
                case 1: {
                    if (iscommand) {
                        switch (commandstate) {
                            case 0:
                            case 1:
                            case 2:
                                iscommand = false;
                                break;
                        }
                    } else {
                        switch (weaponboxreturnstate) {
                            case 0:
                                canvas.changeGameState(canvas.lastgamestate);
                                break;
                            case 1:
                                canvas.changeGameState(canvas.lastgamestate);
                                break;
                        }
                    }
                }
                break;
                case 2: {
                    if (iscommand) {
                        switch (commandstate) {
                            case 0:
                                iscommand = false;
                                break;
                            case 1: {
                                // From the confirm state, back returns to the step that led there:
                                // the command list for use, the quantity step for discard.
                                switch (commandlist[commandindex]) {
                                    case 0: {
                                        commandstate = 0;
                                    }
                                    break;
                                    case 1: {
                                        commandstate = 3;
                                    }
                                    break;
                                }
                            }
                            break;
                            case 2:
                                iscommand = false;
                                break;
                            case 3:
                                commandstate = 0;
                                break;
                            case 4:
                                iscommand = false;
                                break;
                        }
                    } else {
                        // itemboxreturnstate records who sent the player here to free rows: 1
                        // mission hand-in, 2 wdh reward, 3 hejiu reward, 4 toucai reward. The
                        // mini-game cases return with minigamestate 7 so the reward screen appears
                        // again.
                        switch (itemboxreturnstate) {
                            case 0: {
                                canvas.changeGameState(canvas.lastgamestate);
                            }
                            break;
                            case 1: {
                                uistate = 12;
                            }
                            break;
                            case 2: {
                                uistate = 19;
                            }
                            break;
                            case 3: {
                                minigamestate = 7;
                                canvas.changeGameState(13);
                            }
                            break;
                            case 4: {
                                minigamestate = 7;
                                canvas.changeGameState(15);
                            }
                            break;
                        }
                    }
                }
                break;
                case 3: {
                    canvas.changeGameState(canvas.lastgamestate);
                }
                break;
            }
        }

    }

    /**
     * Drops the preview images and marks the load finished, so loadWeaponImages does nothing until
     * a caller sets loadweaponimagetime back to 0.
     */
    public void clearWeaponImages() {
        weaponImages = null;
        loadweaponimagetime = LOADTOTAL;
    }

    //分帧加载武器预览图像
    public void loadWeaponImages()
    {
        // Builds the five-image preview over four frames: step 0 takes the player's first three
        // images, step 1 calls canvas.gc(), steps 2 and 3 build two images for loadweaponname. A
        // negative name (an empty row) counts as already loaded. Each step restarts the preview
        // animation.
        if(loadweaponname<0){
            loadweaponimagetime=LOADTOTAL;
        }
        if(loadweaponimagetime<LOADTOTAL){
            switch(loadweaponimagetime){
                case 0:
                    weaponImages=new Image[5];
                    for(int i=0;i<3;i++){
                        weaponImages[i]=canvas.rolem.playerimages[i];
                    }
                    break;
                case 1:
                    canvas.gc();
                    break;
                case 2:
                    weaponImages[3]=canvas.rolem.createWeaponImage(loadweaponname,0);
                    break;
                case 3:
                    weaponImages[4]=canvas.rolem.createWeaponImage(loadweaponname,1);
                    break;
            }
            loadweaponimagetime++;
            weaponframedelay=0;
            weaponactframeindex=0;
        }
    }

    /**
     * Draws screen 1: unselected tabs right to left, then the selected tab last so it overlaps its
     * neighbours, then the body of that tab. The equip animation of tab 1 is advanced from here.
     */
    private void drawRoleMenu()
    {
        canvas.drawUIbackground();
        int i;        
        for(i=rolemenuindex.length-1;i>=0;i--){
            if(rolemenuselectedindex!=i){
                canvas.drawUIModule(79,3+i*60,8,20,0);
                canvas.drawUIModule(rolemenuindex[i]+6,18+i*60,11,20,0);
            }
        }
        canvas.drawUIModule(78, -9+rolemenuselectedindex*60,1,20,0);
        canvas.drawUIModule(rolemenuindex[rolemenuselectedindex],23+rolemenuselectedindex*60,10,20,0);
            
        switch(rolemenuselectedindex){
        case 0:
            canvas.drawNo(320, 240);
            canvas.fillRect(0x9C8E7A, 30, 37, 81,45);
            canvas.fillRect(0x9C8E7A, 31, 36, 79, 47);
            canvas.fillRect(0x9C8E7A, 160,37, 130,45);
            canvas.fillRect(0x9C8E7A, 161, 36, 128, 47);
            
            canvas.fillRect(0x876A57,20,120, 280,80);
            
            // Bars are at most 78 pixels; 500 of 1000 life gives 500 * 100 / 1000 * 78 / 100 = 39.
            drawxuetiao(0,204,46,canvas.rolem.shengming[0],canvas.rolem.baseshengming[0]);
            drawxuetiao(1,204,66,canvas.rolem.fali[0],canvas.rolem.basefali[0]);
            canvas.drawUiFrame(13, 160, 120, 20);           
            canvas.drawnum(1, canvas.rolem.shengming[0], canvas.rolem.baseshengming[0], 240,52, 33);
            canvas.drawnum(1, canvas.rolem.fali[0], canvas.rolem.basefali[0], 236,72, 33);
            canvas.drawnum(1, canvas.rolem.wugong[0], 97, 99,40);
            canvas.drawnum(1, canvas.rolem.fangyu[0], 306,99, 40);
            canvas.drawnum(1, canvas.rolem.baoji[0], 200,99,40);
            // Skill ids start at 6, so id 6 maps to frame 0 and skillsinfo row 0.
            drawSkillsicon(canvas.rolem.weaponskillsdata[1],  30,150, 7,0);
            drawSkillsicon(canvas.rolem.weaponskillsdata[2],  30, 190,9,0);
            if(canvas.rolem.weaponskillsdata[1]>-1){
                canvas.drawcolorstring(skillsinfo[canvas.rolem.weaponskillsdata[1]-6][0], 60,150, 36,0xffffff,0);
            }
            if(canvas.rolem.weaponskillsdata[2]>-1){
                canvas.drawcolorstring(skillsinfo[canvas.rolem.weaponskillsdata[2]-6][0], 60,190, 36,0xffffff,0);
            }
            // The stats tab draws with the player's live images rather than the preview set.
            drawWeapon(canvas.rolem.playerbox.images,0, 190, 190,true);
        break;
        case 1:
            canvas.drawYes(0, 240);
            canvas.drawNo(320, 240);
            canvas.drawInfoFrame();
            canvas.drawnum(1,weaponboxusednum,weaponboxtotal,210,160,33);
            canvas.drawUiFrame(15,40,weaponselectedindex*40+44,20);
            // Mark shown when the highlighted row is the equipped weapon.
            if(weaponboxdata[weaponselectedindex+weaponstartindex][1]==1){
                canvas.drawUIModule(99,240,58,40,0);//已装备标记
            }
            
            scroll.drawscroll();
            drawWeapon(41, 280, 150,true);
            // Scroll bar over the used rows, not over all 30.
            drawjindutiaoV(12, 60,5, 80, weaponselectedindex+weaponstartindex, weaponboxusednum);
            //显示3个武器            
            for(i=0;i<WEAPONSHOWNUM;i++){
                // Rows past the used count hold -1 and are skipped.
                if(weaponboxdata[weaponstartindex+i][0]>-1){
                drawWeaponicon(weaponboxdata[weaponstartindex+i][0],40,44+i*40);                
                canvas.drawcolorstring(weaponinfo[weaponboxdata[weaponstartindex+i][0]][0],70,44+i*40+25,36,canvas.colorlist[weaponlevel[weaponboxdata[weaponstartindex+i][0]]],0);                
                }
            }
            if(iscommand){
                canvas.drawCommandFrame();
                switch(commandstate){
                case 0:
                    canvas.drawUiFrame(17,90+commandindex*70,102,20);
                    for(i=0;i<commandlist.length;i++){
                        canvas.drawcolorstring(wuqicommand[wuqicommandlist[i]],90+i*70,102,17,0xffffff,0);
                    }
                    break;
                case 1:
                case 2:
                    canvas.drawcolorstring(commandstr,160,102,17,0xffffff,0);
                    break;
                case 5:
                    //改变武器图像
                    changeWeapon(changeweaponindex);
                    // Bar grows to 50 pixels: after 1 of 2 frames it is (1 * 100 / 2) * 50 / 100 =
                    // 25.
                    int w=(this.changeweaponimagetime*100/ZHUANGBEITOTAL)*50/100;
                    canvas.fillRect(0x3C171C, 140, 112, w,2);
                    canvas.drawRect(0x3C171C, 138, 110, 54, 5);
                    if(changeweaponimagetime==ZHUANGBEITOTAL){
                        commandstate=2;
                        commandstr="装备成功。";
                    }
                    break;
                }
            }        
        break;
        case 2:
            canvas.drawYes(0, 240);
            canvas.drawNo(320, 240);
            canvas.drawInfoFrame();
            canvas.drawnum(1,itemboxusednum,itemboxtotal,210,160,33);
            if(itemboxusednum==0){
                canvas.drawcolorstring("没有道具。",160,100,17,0xffffff,15);
            }else{
                canvas.drawUiFrame(15,40,beibaoselectedindex*40+44,20);    
                scroll.drawscroll();
                drawjindutiaoV(12, 60,5, 80, beibaoselectedindex+beibaostartindex, itemboxusednum);
            }
            for(i=0;i<3;i++){
                if(itemboxdata[beibaostartindex+i][0]>-1){
                    drawItemicon(itemboxdata[beibaostartindex+i][0],itemboxdata[beibaostartindex+i][1],40,44+i*40,true);
                    canvas.drawcolorstring(iteminfo[itemboxdata[beibaostartindex+i][0]][0],70,44+i*40+25,36,canvas.colorlist[itemlevel[itemboxdata[beibaostartindex+i][0]]],0);
                }
            }
            if(iscommand){
                canvas.drawCommandFrame();
                switch(commandstate){
                case 0:{
                    //小于窗口的文字,居中对齐.
                    int tempx=0;
                    if(commandlist.length==1){
                        tempx=160;                        
                    }else if(commandlist.length==2){
                        tempx=110;
                    }                    
                    canvas.drawUiFrame(17,commandindex*80+tempx,102,20);
                    for(i=0;i<commandlist.length;i++){
                        canvas.drawcolorstring(boxcommand[commandlist[i]],tempx+i*80,102,17,0xffffff,0);
                    }
                    break;
                }
                case 1:
                case 2:
                    canvas.drawcolorstring(commandstr,160,102,17,0xffffff,0);
                    break;
                case 3:
                    drawNeedNum(itemboxdata[beibaostartindex+ beibaoselectedindex][0], 80, 102);                    
                    break;
                case 4://多行字符串
                    int tempy=0;
                    // Two or more lines start 22 pixels higher so the block sits near the middle.
                    if(commandstrs.length>1){
                        tempy=22;
                    }
                    canvas.drawStringArry(commandstrs, 160, 102-tempy,17, 0, commandstrs.length, 0);
                    break;
                }
            }
        break;
        case 3:
            canvas.drawYes(0, 240);
            canvas.drawNo(320, 240);            
            canvas.drawQiTaFrame();
            for(i=0;i<QITASHOWNUM;i++){
                if(qitaselectedindex==i){
                    // Row i draws frame qitamenuindex[i], plus 5 when highlighted.
                    canvas.drawUiFrame(qitamenuindex[i]+5,160,i*33+45,20);
                }else{
                    canvas.drawUiFrame(qitamenuindex[i],160,i*33+45,20);
                }
            }
        break;
        }
    }

    /**
     * Equips the weapon in row bindex over ZHUANGBEITOTAL calls, one per frame: step 0 hands
     * weaponImages to the role and moves the equipped mark (column 1) to this row alone, step 1
     * calls canvas.gc(). It waits while the preview is still loading, since the role receives
     * those images.
     */
    public void changeWeapon(int bindex)
    {
        if(loadweaponimagetime!=LOADTOTAL){
            return;
        }
        switch(changeweaponimagetime){           
            case 0:
                canvas.rolem.changeWeapon(this.weaponImages, weaponboxdata[bindex][0]);
                for (int i = 0; i < weaponboxdata.length; i++) {
                    this.weaponboxdata[i][1] = 0;
                }
                this.weaponboxdata[bindex][1] = 1;
                break;
            case 1:
                canvas.gc();
                break;
        }
        changeweaponimagetime++;     
    }

    /**
     * Draws one frame of player action actionindex at (x, y) with the given images and advances
     * it. Action rows alternate frame id and hold time; each frame has four values per part
     * (module, transform, x, y) and each module five values, the first choosing the image.
     */
    public void drawWeapon(Image[] wimage/*imgaes预先加载完成,*/,int actionindex,int x, int y,boolean iswithblack)
    {
       if (iswithblack) {
            // Optional shadow ellipse, 60 by 10, under the figure.
            canvas.fillArc(0x3D3D3D, x - 30, y - 5, 60, 10, 0, 360);
        }        
       // The index is checked first because a shorter action may follow a longer one.
       if(weaponactframeindex*2>=canvas.rolem.playeractions[actionindex].length){
           weaponactframeindex=0;
           weaponframedelay=0;
       }
       int frameindex=canvas.rolem.playeractions[actionindex][weaponactframeindex*2];
       int playermoduleindex;
        for (int i = 0; i < canvas.rolem.playerframes[frameindex].length; i+=4) {
            playermoduleindex = canvas.rolem.playerframes[frameindex][i] * 5;
            canvas.drawModule(wimage[canvas.rolem.playermodules[playermoduleindex]],
                    canvas.rolem.playerframes[frameindex][i + 2], canvas.rolem.playerframes[frameindex][i + 3],
                    20, //anchor
                    canvas.rolem.playerframes[frameindex][i + 1], //trans
                    x, y,
                    canvas.rolem.playermodules[playermoduleindex],
                    canvas.rolem.playermodules[playermoduleindex + 1],
                    canvas.rolem.playermodules[playermoduleindex + 2],
                    canvas.rolem.playermodules[playermoduleindex + 3],
                    canvas.rolem.playermodules[playermoduleindex + 4]);
        }
        //帧计数变换
        if (++weaponframedelay >= canvas.rolem.playeractions[actionindex][weaponactframeindex*2+1]) {            
            weaponframedelay=0;
            weaponactframeindex++;
            if(weaponactframeindex*2>=canvas.rolem.playeractions[actionindex].length){
                    weaponactframeindex=0;
            }
        }
    }

    /**
     * State 0 draws the five-row list and any popup; 1 and 2 leave drawing to the canvas settings
     * and help pages.
     */
    private void drawSystemMenu()
    {        
        switch (systemmenustate) {
            case 0:                
                canvas.drawJianPuFrame();     
                canvas.drawQiTaFrame1();
                canvas.drawYes(0, 240);
                canvas.drawNo(320, 240);                
                for (int i = 0; i < 5; i++) {
                    if (systemmenuselectedindex == i) {
                        canvas.drawUiFrame(19,160,i * 33 + 20,20);
                        // The highlighted row uses module + 1 drawn 2 pixels higher.
                        canvas.drawUIModule(systemmenuindex[systemstartselectindex+i]+1,160,i*33+20-2,17,0);
                    } else {
                        canvas.drawUiFrame(18,160,i * 33 + 20,20);
                        canvas.drawUIModule(systemmenuindex[systemstartselectindex+i],160,i*33+20,17,0);
                    }
                }
                // Arrows appear only when the window can scroll; with five entries neither shows.
                if(systemstartselectindex!=0){
                    canvas.drawjiantou(0,160,30,33);
                }
                if(systemstartselectindex!=(systemmenuindex.length-5)){
                    canvas.drawjiantou(1,160,210,17);
                }
                if (iscommand) {
                    canvas.drawCommandFrame();
                    switch (commandstate) {
                        case 0:
                            canvas.drawcolorstring(commandstr, 160, 82, 17, 0xffffff, 0);
                            canvas.drawcolorstring("是", 18, 152,36,0xffffff, 0);
                            canvas.drawcolorstring("否", 302, 152,40,0xffffff, 0);
                            break;
                        case 1:
                            canvas.drawcolorstring(commandstr, 160, 102, 17, 0xffffff, 0);
                            break;
                    }
                }
                break;
            case 1:
                canvas.drawSetGame();
                break;
            case 2:
                canvas.drawHelp();
                break;
        }
    }

    /**
     * Key handler for screen 0: states 1 and 2 pass keys to the canvas settings and help pages.
     */
    private void systemMenuKeyProcess()
    {        
        switch(systemmenustate){
        case 0:  
            if (Control.IsKeyDown(327712)) {
                // With a popup open, state 0 is the question asked by entry 4 and 1 a plain
                // notice; any confirm closes it.
                if (iscommand) {
                    switch (commandstate) {
                        case 0:
                            iscommand = false;
                            canvas.loadGameState(1, 12);
                            break;
                        case 1:
                            iscommand = false;
                            break;
                    }
                    return;
                }
                switch (systemmenuselectedindex + systemstartselectindex) {
                    case 0:
                        // Entry 0 opens only once the main mission index is past 2.
                        if (currentmainmissionindex > 2) {
                            changeUi(23);
                        } else {
                            iscommand = true;
                            commandstate = 1;
                            commandstr = "暂未开启。";
                        }
                        break;
                    case 1:
                        canvas.changeGameState(canvas.lastgamestate);
                        break;
                    case 2:
                        systemmenustate = 1;
                        break;
                    case 3:
                        canvas.inithelp();
                        systemmenustate = 2;
                        break;
                    case 4:
                        iscommand = true;
                        commandstate = 0;
                        commandstr = "是否返回主菜单？";
                        break;
                }
            } else if(Control.IsKeyDown(4100)||Control.IsKeyHold(4100,10)){
                if (!iscommand) {
                    // Moving past the top wraps to the last row of the last window.
                    systemmenuselectedindex --;
                    if(systemmenuselectedindex<0){
                        systemmenuselectedindex=0;
                        systemstartselectindex--;
                        if(systemstartselectindex<0){
                            systemmenuselectedindex=4;
                            systemstartselectindex=(byte)(systemmenuindex.length-5);
                        }
                    }
                }
            } else if(Control.IsKeyDown(8448)||Control.IsKeyHold(8448,10)){     
                if (!iscommand) {
                    systemmenuselectedindex++;
                    if (systemmenuselectedindex > 4) {
                        systemmenuselectedindex = 4;
                        systemstartselectindex++;
                        if(systemstartselectindex>(systemmenuindex.length-5)){
                            systemstartselectindex=0;
                            systemmenuselectedindex=0;
                        }
                    }
                }
            } else if (Control.IsKeyDown(131072)) {
                if (iscommand) {
                    iscommand = false;
                } else {
                    canvas.changeGameState(canvas.lastgamestate);
                }
            }
            break;   
        case 1:
            canvas.setGameKeyProcess();
            break;
        case 2:
            canvas.helpKeyProcess();
            break;
         }  
    }

    /**
     * Puts the cursor on the equipped weapon and keeps it on the third visible row when it lies
     * lower: equipped row 7 gives start 5 and selected 2. With nothing equipped both stay 0.
     */
    public void setweaponselectedindex()
    {
        weaponselectedindex = 0;
        weaponstartindex = 0;
        for (byte i = 0; i < weaponboxdata.length; i++) {
            if (weaponboxdata[i][1] == 1) {//装备中
                this.weaponselectedindex = i;
                break;
            }
        }
        if (this.weaponselectedindex > 2) {
            weaponstartindex = (byte)(this.weaponselectedindex - 2);
            weaponselectedindex = 2;
        }
    }

    /**
     * Replaces the scroll text with the weapon's name, score and description, marked with $ plus
     * its level before the name and $0 after; -1 only clears the text.
     */
    public void setWeaponinfo(byte weaponname)
    {
        scroll.close();
        if(weaponname>-1){
            StringBuffer strb=new StringBuffer();
            strb.append("$"+weaponlevel[weaponname]);
            strb.append(weaponinfo[weaponname][0]);
            strb.append("【评分"); strb.append(this.weaponpingfen[weaponname]);
            strb.append("】$0");
            strb.append("：");
            strb.append(weaponinfo[weaponname][1]);
            scroll.setscroll(strb.toString(), 20, 178, 20, 200, WEAPONINFOWIDTH, WEAPONINFOHEIGHT, -2, 1, 20);
        }
    }

       /**
        * As setWeaponinfo, but a weapon not yet opened shows column 2 of weaponinfo instead of
        * column 1.
        */
       public void setWeaponinfo1(byte weaponname)
    {
        scroll.close();
        if(weaponname>-1){
            StringBuffer strb=new StringBuffer();
            if(isWeaponOpen(weaponname)){
                strb.append("$"+weaponlevel[weaponname]);
                strb.append(weaponinfo[weaponname][0]);
                strb.append("【评分"); strb.append(this.weaponpingfen[weaponname]);
                strb.append("】$0");
                strb.append("：");
                strb.append(weaponinfo[weaponname][1]);
            }else{
                strb.append("$"+weaponlevel[weaponname]);
                strb.append(weaponinfo[weaponname][0]);
                strb.append("【评分"); strb.append(this.weaponpingfen[weaponname]);
                strb.append("】$0");
                strb.append("：");
                strb.append(weaponinfo[weaponname][2]);
            }             
            scroll.setscroll(strb.toString(), 20, 178, 20, 200, WEAPONINFOWIDTH, WEAPONINFOHEIGHT, -2, 1, 20);
        }
    }    

    //改变一些状态
    public void duanzao(boolean iskuaisu)
    {
        // Starts the timed stage: NPC 1 is shown, the camera is saved and moved to a fixed spot,
        // and the flag decides whether materials and money are skipped. drawduanzao then runs the
        // 30-frame bar and calls duanzao(byte).
        this.duanzaostate=2;
        duanzaotime=0;
        iscommand=false;
        canvas.rolem.RPGnpcbox[1].setalivestate(1);
        canvas.rolem.RPGpaixuProcess();
        duanzaolastcamerax=canvas.camera.camerax;
        duanzaolastcameray=canvas.camera.cameray;
        canvas.camera.camerax=5;
        canvas.camera.cameray=50;
        canvas.camera.setCameraPos();
        iskuaisuduanzao=iskuaisu;
    }

    /**
     * Fails at the first material short of its count, then at the first required weapon not owned,
     * leaving the reason in commandstr. Weapon 7 needs 3 of item 18, 1 of item 21 and weapon 2
     * owned.
     */
    public boolean checkcailiao(byte wname)
    {
        for(int i=0;i<duanzaocailiao[wname].length;i++){
            if(itemTotal[duanzaocailiao[wname][i]]<duanzaocailiaonum[wname][i]){
                commandstr="锻造材料不足。";
                return false;
            }
        }
        for(int i=0;i<duanzaotiaojian[wname].length;i++){
            if(weaponTotal[duanzaotiaojian[wname][i]]<1){
                commandstr="锻造条件不满足。";
                return false;
            }
        }
        return true;
    }

    /**
     * Finishes a make: unless skipped, each material is taken starting from the last row holding
     * it and the price is paid. The weapon is added with state 2 so setchangeweaponindex can find
     * its row, and the first make of a weapon sets its bit and adds to statistic 9 and the points.
     */
    public void duanzao(byte wname)
    {
        if(!iskuaisuduanzao){
            for(int i=0;i<duanzaocailiao[wname].length;i++){
                reduceItem(getItemPos(itemboxdata, duanzaocailiao[wname][i]),duanzaocailiao[wname][i] , duanzaocailiaonum[wname][i]);
            }
            addMoney(-weaponprice[duanzaolist[this.duanzaoselectedindex]]);
        }
        addWeapon(wname,(byte)2);
        setchangeweaponindex();
        if(isWeaponNew(wname)){
            this.weaponnewstate|=1<<wname;
            checktongji((byte)9,1);
            canvas.addjifen();
        }
    }

	/**
	 * Key handler for screen 2, driven by duanzaostate; keys are ignored during the timed bar
	 * (state 2). State 0 offers make, detail and compare; state 1 checks materials, money and a
	 * free row before asking to confirm; states 3 and 4 show the result and the equip question.
	 */
	private void duanzaoKeyProcess() {
		if (duanzaostate == 2)
			return;
		// 确认键
		if (Control.IsKeyDown(327712)) {
			switch (duanzaostate) {
			case 0:
				if (!iscommand) {
					// A forced slot blocks every other slot and the back key until it is made.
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
						iscommand = true;
						commandindex = 0;
						commandstate = 1;
						commandstr = "武器未开启。";
					}
				} else {
					switch (commandstate) {
					case 0:
						// The switch uses commandindex directly, which matches duanzaocommandlist
						// {0, 1, 2}.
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
					// Checks run in order so the popup names the first missing thing: materials,
					// then money, then a free weapon row.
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
			case 3:
				// After the result any confirm leads straight to the equip question.
				duanzaostate = 4;
				iscommand = true;
				commandstate = 0;
				commandstr = "是否装备武器?";
				weaponactframeindex = 0;
				break;
			case 4:
				if (iscommand) {
					switch (commandstate) {
					case 0:
						// State 5 runs the equip from drawduanzao; state 2 then closes and returns
						// to the grid.
						commandstate = 5;
						changeweaponimagetime = 0;
						break;
					case 2:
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
				break;
			}
		} else if (Control.IsKeyDown(4100)
				|| Control.IsKeyHold(4100, 10)) {
			switch (duanzaostate) {
			case 0:
				if (!iscommand) {
					// weaponiconkeydata gives the neighbouring slot for each key, -1 meaning no
					// move.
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
					if (qiangzhiduanzao > -1) {
						settishi("赶快锻造"
								+ weaponinfo[qiangzhiduanzao][0]
								+ "吧！", -1, 0);
					} else {
						// duanzaoreturnstate 0 returns to screen 13, 1 to the last game state.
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
	 * Draws the stage of screen 2 and also advances it: the timed bar and the equip animation
	 * progress here, not in the key handler.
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
					if (loadweaponimagetime == LOADTOTAL) {
						duanzaostate = 1;
						iscommand = false;
					}
					// Load bar reaches 50 pixels when loadweaponimagetime equals LOADTOTAL.
					int w = loadweaponimagetime * 100 / LOADTOTAL * 50 / 100;
					canvas.fillRect(0x3c171c, 100, 150, w, 2);
					canvas.drawRect(0x3c171c, 98, 148, 54, 5);
					break;
				}
			}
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
			// Bar width is 160 at frame 30; at frame 15 it is 15 * 100 / 30 * 160 / 100 = 80.
			int w = duanzaotime * 100 / 30 * 160 / 100;
			// The clip reveals the fill module from the left, then is reset to the full 320 by 240
			// screen.
			canvas.g.setClip(80, 143, w, 14);
			canvas.drawModule(minigameimages, minigamemodules, 8, 0, 0, 0x11,
					0, 160, 143);
			canvas.g.setClip(0, 0, 320, 240);

			canvas.drawcolorstring("锻造中……", 160, 135, 0x21, 0xffffff, 0);
			// At frame 30 the weapon is granted and NPC and camera are restored.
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
			// Backdrop cycles through frames 0 to 2 by publiccounter.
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
					changeWeapon(changeweaponindex);

					int w1 = changeweaponimagetime * 100 / ZHUANGBEITOTAL * 50 / 100;
					canvas.fillRect(0x3c171c, 140, 112, w1, 2);
					canvas.drawRect(0x3c171c, 138, 110, 54, 5);
					if (changeweaponimagetime == ZHUANGBEITOTAL) {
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
	 * Lists each material with count needed and owned, then each required weapon with 1 needed; an
	 * owned count below need is drawn in 0xff5050. Rows are 22 pixels apart from y 40, and the
	 * price at the top turns the same colour when money is short.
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

	/**
	 * Loads the duanzao sheet into the shared mini-game fields, replacing any mini-game graphics
	 * loaded before.
	 */
	public void initDuanzaoUi() {
		Util.readActData("/data/duanzao.data");
		minigamemodules = Util.modules;
		minigameframes = Util.frames;
		Util.clearActdata();
		minigameimages = new Image[1];
		minigameimages[0] = Util.createImage1("/ui/duanzao.png");
	}

	/**
	 * Builds normal shop rows from shoplist with unlimited stock (-1). Auto-used ids get a stock
	 * from getsaletotal; a stock of 0 blanks the row and lowers the count, and flushShopBox moves
	 * blanks to the end.
	 */
	private void initshoplist() {
		currentshopbox = new byte[shoplist.length][2];
		initprice(0);
		currentshopitemnum = currentshopbox.length;

		for (int i = 0; i < currentshopbox.length; i++) {
			currentshopbox[i][0] = shoplist[i];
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
		// shoptypeselectedindex was just set to 0, so only the buy tab's text is loaded.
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
	 * As initshoplist, with suishenshoplist ids and price column 2.
	 */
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
	 * Copies price column index of itemdata into currentitemprice, one price per item id.
	 */
	public void initprice(int index) {
		currentitemprice = new int[itemdata.length];
		for (int i = 0; i < currentitemprice.length; i++) {
			currentitemprice[i] = itemdata[i][index];
		}
	}

	/**
	 * Material shop rows are all unlimited and need no stock check or sorting.
	 */
	private void initcailiaoshoplist() {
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
		// currentshopbox also changes shenmishopbox. A merchant met before his first round
		// (shenmishangProcess) stocks up now.
		if (shenmishopbox == null) {
			createshenmishoplist();
		}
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

    // Shop screens (buying and selling), their key handling and drawing, and some number and bar drawing helpers.

	private void initweaponshoplist() {
		// Weapon shop rows come from weaponshoplist; a row stays -1 until currentmainmissionindex
		// reaches its weaponshopmissiondata value. Prices come from weapondata column 18 per
		// weapon id.
		this.currentshopbox = ((byte[][]) Array.newInstance(Byte.TYPE, new int[] { this.weaponshoplist.length, 2 }));
		this.currentitemprice = new int[this.weapondata.length];
		int i = 0;
		for (i = 0; i < this.currentitemprice.length; i++) {
			this.currentitemprice[i] = this.weapondata[i][18];
		}
		this.currentshopitemnum = 0;
		i = 0;
		while (i < this.weaponshopmissiondata.length) {
			byte num = this.weaponshopmissiondata[i];
			i++;
		}
		for (i = 0; i < this.currentshopbox.length; i++) {
			if (this.currentmainmissionindex < this.weaponshopmissiondata[i]) {
				this.currentshopbox[i][0] = -1;
			} else {
				this.currentshopbox[i][0] = this.weaponshoplist[i];
				this.currentshopitemnum++;
			}
			this.currentshopbox[i][1] = -1;
		}
		// Filled rows move to the front, higher weaponlevel first.
		flushWeaponShopBox(this.currentshopbox);
		this.shoptypeselectedindex = 0;
		this.shopselectedindex = 0;
		this.shopstartindex = 0;
		this.saleshopselectedindex = 0;
		this.saleshopstartindex = 0;
		switch (this.shoptypeselectedindex) {
		case 0:
			setWeaponinfo(this.currentshopbox[this.shopstartindex + this.shopselectedindex][0]);
			break;
		case 1:
			setWeaponinfo(this.weaponboxdata[this.saleshopstartindex + this.saleshopselectedindex][0]);
			break;
		}
	}

	/**
	 * Sorts in place by swapping whole rows: for each position i, a later filled row is swapped in
	 * when row i is empty or has a lower level. Rows of equal level are not swapped.
	 */
	public void flushWeaponShopBox(byte[][] box) {
		for (int i = 0; i < box.length; i++) {
			for (int j = i + 1; j < box.length; j++) {
				if (box[j][0] > -1) {
					byte[] tempdata;
					if (box[i][0] == -1) {
						tempdata = box[i];
						box[i] = box[j];
						box[j] = tempdata;
					} else {
						if (this.weaponlevel[box[i][0]] < this.weaponlevel[box[j][0]]) {
							tempdata = box[i];
							box[i] = box[j];
							box[j] = tempdata;
						}
					}
				}
			}
		}
	}

	/**
	 * Draws 8 distinct entries from the 21-entry list without replacement; each pick removes the
	 * entry from both item and num through changearray so they stay aligned. Auto-used ids get
	 * their stock from getsaletotal and are dropped at 0. Last, the NPC's map is picked from data.
	 */
	public void createshenmishoplist() {
		byte[] item = new byte[] { 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 8, 9, 10, 32 };
		byte[] num = new byte[] { 99, 99, 99, 99, 5, 2, 99, 99, 99, 5, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 99 };
		byte[] data = new byte[] { 7, 18, 30, 50, 56 };
		int i;
		this.shenmishopbox = ((byte[][]) Array.newInstance(Byte.TYPE, new int[] { 8, 2 }));
		this.shenmishopitemnum = this.shenmishopbox.length;
		for (i = 0; i < this.shenmishopbox.length; i++) {
			int ratenum = Util.getARandomInt(item.length);
			this.shenmishopbox[i][0] = item[ratenum];
			this.shenmishopbox[i][1] = num[ratenum];
			item = changearray(item, ratenum);
			num = changearray(num, ratenum);
			if (this.itemstate[this.shenmishopbox[i][0]] == (byte) 1) {
				this.shenmishopbox[i][1] = getsaletotal(this.shenmishopbox[i][0]);
				if (this.shenmishopbox[i][1] == (byte) 0) {
					this.shenmishopbox[i][0] = (byte) -1;
					this.shenmishopitemnum--;
				}
			}
		}
		flushShopBox(this.shenmishopbox);
		this.shenmishangmapindex = data[Util.getARandomInt(data.length)];
	}

	/**
	 * Same in-place sort as flushWeaponShopBox, ordered by itemlevel.
	 */
	public void flushShopBox(byte[][] box) {
		for (int i = 0; i < box.length; i++) {
			for (int j = i + 1; j < box.length; j++) {
				if (box[j][0] > -1) {
					byte[] tempdata;
					if (box[i][0] == -1) {
						tempdata = box[i];
						box[i] = box[j];
						box[j] = tempdata;
					} else {
						if (this.itemlevel[box[i][0]] < this.itemlevel[box[j][0]]) {
							tempdata = box[i];
							box[i] = box[j];
							box[j] = tempdata;
						}
					}
				}
			}
		}
	}

	/**
	 * Returns a copy one entry shorter without the element at index: {7, 8, 9} with index 1 gives
	 * {7, 9}.
	 */
	public byte[] changearray(byte[] data, int index) {
		byte[] array = new byte[(data.length - 1)];
		byte skip = (byte) 0;
		for (int i = 0; i < data.length; i++) {
			if (i != index) {
				array[skip] = data[i];
				skip = (byte) (skip + 1);
			}
		}
		return array;
	}

	/**
	 * Same layout as setWeaponinfo without the score; -1 only clears the text.
	 */
	public void setIteminfo(byte itemname) {
		this.scroll.close();
		if (itemname > -1) {
			StringBuffer strb = new StringBuffer();
			strb.append("$" + this.itemlevel[itemname]);
			strb.append(this.iteminfo[itemname][0]);
			strb.append("$0");
			strb.append("\uff1a");
			strb.append(this.iteminfo[itemname][1]);
			this.scroll.setscroll(strb.toString(), 20, 178, 20, 200, 280, 31, -2, 1, 20);
		}
	}

	/**
	 * Key handler for screens 3, 15, 16 and 23. Tab 0 buys from currentshopbox, tab 1 sells from
	 * the item box. Buy popup: 0 quantity, 1 confirm, 2 message, 3 auto-use result; sell popup: 0
	 * quantity, 1 confirm, 2 message.
	 */
	private void shopKeyProcess() {
		int max;
		if (Control.IsKeyDown(327712)) {
			String tempword;
			switch (this.shoptypeselectedindex) {
			case 0:
				if (this.iscommand) {
					switch (this.commandstate) {
					case 0:
						this.commandstr = "\u786e\u5b9a\u8d2d\u4e70\u5417\uff1f";
						this.commandstate = 1;
						break;
					case 1:
						// Total cost is unit price times neednum: 3 of a 40-coin item need 120.
						if (this.money < this.currentitemprice[this.currentshopbox[this.shopstartindex
								+ this.shopselectedindex][0]] * this.neednum) {
							this.commandstr = "\u5143\u5b9d\u4e0d\u591f\u3002";
							this.commandstate = 2;
							break;
						}
						// Auto-used items apply at once, and addstate is forced to 0 so the money
						// is still taken.
						if (this.itemstate[this.currentshopbox[this.shopstartindex + this.shopselectedindex][0]] == (byte) 1) {
							tempword = autouseitem(this.currentshopbox[this.shopstartindex + this.shopselectedindex][0],
									this.neednum);
							this.addstate = (byte) 0;
							this.commandstrs = this.canvas.formatword(tempword, 300, 0);
							this.commandstate = 3;
						} else {
							// addItem leaves addstate -1 when not everything fits; no money is
							// then taken and the box-full message shows.
							addItem(this.currentshopbox[this.shopstartindex + this.shopselectedindex][0], this.neednum);
							this.commandstate = 2;
						}
						if (this.addstate == (byte) 0) {
							this.commandstr = "\u8d2d\u4e70\u6210\u529f\u3002";
							addMoney(-this.currentitemprice[this.currentshopbox[this.shopstartindex
									+ this.shopselectedindex][0]] * this.neednum);
							// Limited stock goes down by the amount bought; a row reaching 0 is
							// blanked, the list re-sorted and the cursor moved back a row.
							if (this.currentshopbox[this.shopselectedindex + this.shopstartindex][1] > (byte) -1) {
								byte[] shoprow = this.currentshopbox[this.shopselectedindex + this.shopstartindex];
								shoprow[1] = (byte) (shoprow[1] - this.neednum);
								if (this.currentshopbox[this.shopselectedindex + this.shopstartindex][1] == (byte) 0) {
									this.currentshopbox[this.shopstartindex + this.shopselectedindex][0] = (byte) -1;
									this.currentshopitemnum--;
									flushShopBox(this.currentshopbox);
									this.shenmishopbox = this.currentshopbox;
									this.shenmishopitemnum = this.currentshopitemnum;
									if (this.shopstartindex > 0) {
										this.shopstartindex--;
									} else if (this.shopselectedindex > 0) {
										this.shopselectedindex--;
									}
									setIteminfo(this.currentshopbox[this.shopstartindex + this.shopselectedindex][0]);
									return;
								}
								return;
							}
							return;
						}
						this.commandstr = "\u9053\u5177\u5305\u4f4d\u4e0d\u8db3\u3002";
						return;
					case 2:
					case 3:
						this.iscommand = false;
						return;
					default:
						return;
					}
					break;
				}
				if (this.currentshopbox[this.shopstartindex + this.shopselectedindex][0] > -1) {
					this.iscommand = true;
					this.commandstate = 0;
					this.neednum = (byte) 1;
				}
				break;
			case 1:
				if (this.iscommand) {
					switch (this.commandstate) {
					case 0:
						this.commandstr = "\u786e\u5b9a\u51fa\u552e\u5417\uff1f";
						this.commandstate = 1;
						break;
					case 1:
						// Pays itemdata column 3 per unit before the items are removed.
						addMoney(
								this.itemdata[this.itemboxdata[this.saleshopselectedindex + this.saleshopstartindex][0]][3]
										* this.neednum);
						reduceItem(this.saleshopselectedindex + this.saleshopstartindex,
								this.itemboxdata[this.saleshopselectedindex + this.saleshopstartindex][0], this.neednum);
						if (this.addstate == (byte) -2) {
							if (this.saleshopstartindex > 0) {
								this.saleshopstartindex--;
							} else if (this.saleshopselectedindex > 0) {
								this.saleshopselectedindex--;
							}
						}
						this.commandstr = "\u51fa\u552e\u6210\u529f\u3002";
						this.commandstate = 2;
						setIteminfo(this.itemboxdata[this.saleshopstartindex + this.saleshopselectedindex][0]);
						break;
					case 2:
						this.iscommand = false;
						break;
					default:
						break;
					}
					break;
				}
				if (this.itemboxdata[this.saleshopselectedindex + this.saleshopstartindex][0] > -1) {
					this.iscommand = true;
					this.commandstate = 0;
					this.neednum = (byte) 1;
				}
				break;
			}
		} else if (Control.IsKeyDown(4100) || Control.IsKeyHold(4100, 10)) {
			switch (this.shoptypeselectedindex) {
			case 0:
				if (!this.iscommand) {
					if (this.shopselectedindex > 0) {
						this.shopselectedindex--;
					} else if (this.shopstartindex > 0) {
						this.shopstartindex--;
					}
					setIteminfo(this.currentshopbox[this.shopstartindex + this.shopselectedindex][0]);
				} else if (this.commandstate == 0) {
					// Unlimited rows (-1) allow up to 99 per purchase.
					max = this.currentshopbox[this.shopselectedindex + this.shopstartindex][1];
					if (max == -1) {
						max = 99;
					}
					processNeedNum(-1, max);
				}
				break;
			case 1:
				if (!this.iscommand) {
					if (this.saleshopselectedindex > 0) {
						this.saleshopselectedindex--;
					} else if (this.saleshopstartindex > 0) {
						this.saleshopstartindex--;
					}
					setIteminfo(this.itemboxdata[this.saleshopstartindex + this.saleshopselectedindex][0]);
				} else if (this.commandstate == 0) {
					processNeedNum(-1, this.itemboxdata[this.saleshopselectedindex + this.saleshopstartindex][1]);
				}
				break;
			}
		} else if (Control.IsKeyDown(8448) || Control.IsKeyHold(8448, 10)) {
			byte maxselectitemnum;
			switch (this.shoptypeselectedindex) {
			case 0:
				if (!this.iscommand) {
					// Visible rows are at most 3.
					if (this.currentshopitemnum < 3) {
						maxselectitemnum = (byte) this.currentshopitemnum;
					} else {
						maxselectitemnum = (byte) 3;
					}
					if (this.shopselectedindex < maxselectitemnum - 1) {
						this.shopselectedindex++;
					} else if (this.shopstartindex < this.currentshopitemnum - maxselectitemnum) {
						this.shopstartindex++;
					}
					setIteminfo(this.currentshopbox[this.shopstartindex + this.shopselectedindex][0]);
				} else if (this.commandstate == 0) {
					max = this.currentshopbox[this.shopselectedindex + this.shopstartindex][1];
					if (max == -1) {
						max = 99;
					}
					processNeedNum(1, max);
				}
				break;
			case 1:
				if (!this.iscommand) {
					if (this.itemboxusednum < 3) {
						maxselectitemnum = this.itemboxusednum;
					} else {
						maxselectitemnum = (byte) 3;
					}
					if (this.saleshopselectedindex < maxselectitemnum - 1) {
						this.saleshopselectedindex++;
					} else if (this.saleshopstartindex < this.itemboxusednum - maxselectitemnum) {
						this.saleshopstartindex++;
					}
					setIteminfo(this.itemboxdata[this.saleshopstartindex + this.saleshopselectedindex][0]);
				} else if (this.commandstate == 0) {
					processNeedNum(1, this.itemboxdata[this.saleshopselectedindex + this.saleshopstartindex][1]);
				}
				break;
			}
		} else if (Control.IsKeyDown(16400) || Control.IsKeyHold(16400, 10)) {
			if (this.iscommand) {
				return;
			}
			// These keys switch tabs, but not while a popup is open.
			this.shoptypeselectedindex = (byte) (this.shoptypeselectedindex - 1);
			if (this.shoptypeselectedindex < 0) {
				this.shoptypeselectedindex = (byte) (this.shopindex.length - 1);
			}
			if (this.shoptypeselectedindex == 0) {
				setIteminfo(this.currentshopbox[this.shopstartindex + this.shopselectedindex][0]);
			} else {
				setIteminfo(this.itemboxdata[this.saleshopstartindex + this.saleshopselectedindex][0]);
			}
		} else if (Control.IsKeyDown(32832) || Control.IsKeyHold(32832, 10)) {
			if (this.iscommand) {
				return;
			}
			this.shoptypeselectedindex = (byte) (this.shoptypeselectedindex + 1);
			if (this.shoptypeselectedindex > this.shopindex.length - 1) {
				this.shoptypeselectedindex = (byte) 0;
			}
			if (this.shoptypeselectedindex == 0) {
				setIteminfo(this.currentshopbox[this.shopstartindex + this.shopselectedindex][0]);
			} else {
				setIteminfo(this.itemboxdata[this.saleshopstartindex + this.saleshopselectedindex][0]);
			}
		} else if (Control.IsKeyDown(131072)) {
			switch (this.shoptypeselectedindex) {
			case 0:
				if (this.iscommand) {
					switch (this.commandstate) {
					case 0:
						this.iscommand = false;
						return;
					case 1:
						this.commandstate = 0;
						return;
					case 2:
					case 3:
						this.iscommand = false;
						return;
					default:
						return;
					}
				} else {
					// shopreturnstate 0 and 1 leave to the last game state, 2 returns to screen
					// 13, 3 to the system menu.
					switch (this.shopreturnstate) {
					case 0:
					case 1:
						this.canvas.changeGameState(this.canvas.lastgamestate);
						return;
					case 2:
						this.uistate = (byte) 13;
						return;
					case 3:
						this.uistate = (byte) 0;
						return;
					default:
						return;
					}
				}
			case 1:
				if (this.iscommand) {
					switch (this.commandstate) {
					case 0:
						this.iscommand = false;
						return;
					case 1:
						this.commandstate = 0;
						return;
					case 2:
						this.iscommand = false;
						return;
					default:
						return;
					}
				} else {
					switch (this.shopreturnstate) {
					case 0:
					case 1:
						this.canvas.changeGameState(this.canvas.lastgamestate);
						return;
					case 2:
						this.uistate = (byte) 13;
						return;
					case 3:
						this.uistate = (byte) 0;
						return;
					default:
						return;
					}
				}
			}
		}
	}

	/**
	 * Draws the buy or sell tab with up to SHOPSHOWNUM rows of icon, name and price, then the
	 * popup for the current commandstate.
	 */
	private void drawShop() {
		this.canvas.drawUIbackground();
		this.canvas.drawYes(0, 240);
		this.canvas.drawNo(320, 240);
		this.canvas.drawInfoFrame();
		for (int i = this.shopindex.length - 1; i >= 0; i--) {
			if (this.shoptypeselectedindex != i) {
				this.canvas.drawUIModule(79, (i * 60) + 3, 8, 20, 0);
				this.canvas.drawUIModule(this.shopindex[i] + 6, (i * 60) + 18, 11, 20, 0);
			}
		}
		this.canvas.drawUIModule(78, (this.shoptypeselectedindex * 60) - 9, 1, 20, 0);
		this.canvas.drawUIModule(this.shopindex[this.shoptypeselectedindex], (this.shoptypeselectedindex * 60) + 23, 10,
				20, 0);
		switch (this.shoptypeselectedindex) {
		case 0:
			if (this.currentshopitemnum == 0) {
				this.canvas.drawcolorstring("\u5168\u90fd\u5356\u5149\u5566\uff01", 160, 100, 17, 16777215, 15);
			} else if (this.currentshopitemnum > 0) {
				this.canvas.drawUiFrame(16, 40, (this.shopselectedindex * 40) + 44, 20);
				this.scroll.drawscroll();
				drawjindutiaoV(12, 60, 5, 80, this.shopstartindex + this.shopselectedindex, this.currentshopitemnum);
			}
			for (int i = 0; i < SHOPSHOWNUM; i++) {
				// Rows past currentshopitemnum are the blanks at the end of the sorted box.
				if (this.shopstartindex + i < this.currentshopitemnum) {
					drawItemicon(this.currentshopbox[this.shopstartindex + i][0],
							this.currentshopbox[this.shopstartindex + i][1], 40, (i * 40) + 44, true);
					this.canvas.drawcolorstring(this.iteminfo[this.currentshopbox[this.shopstartindex + i][0]][0], 70,
							(i * 40) + 44 + 25, 36,
							this.canvas.colorlist[this.itemlevel[this.currentshopbox[this.shopstartindex + i][0]]], 0);
					this.canvas.drawnum(1, this.currentitemprice[this.currentshopbox[this.shopstartindex + i][0]], 241,
							(i * 40) + 44 + 25, 40);
				}
			}
			if (this.iscommand) {
				this.canvas.drawCommandFrame();
				switch (this.commandstate) {
				case 0:
					drawNeedNum(this.currentshopbox[this.shopstartindex + this.shopselectedindex][0], 80, 102);
					this.canvas.drawcolorstring(
							"\u603b\u8ba1\uff1a"
									+ (this.currentitemprice[this.currentshopbox[this.shopstartindex
											+ this.shopselectedindex][0]]
											* this.neednum),
							80, 124, 20, 16777215, 0);
					return;
				case 1:
				case 2:
					this.canvas.drawcolorstring(this.commandstr, 160, 102, 17, 16777215, 0);
					return;
				case 3:
					int tempy = 0;
					if (this.commandstrs.length > 1) {
						tempy = 22;
					}
					this.canvas.drawStringArry(this.commandstrs, 160, 102 - tempy, 17, 0, this.commandstrs.length, 0);
					return;
				default:
					return;
				}
			}
			return;
		case 1:
			if (this.itemboxusednum == 0) {
				this.canvas.drawcolorstring("\u6ca1\u6709\u9053\u5177\u3002", 160, 100, 17, 16777215, 15);
			} else if (this.itemboxusednum > 0) {
				this.canvas.drawUiFrame(16, 40, (this.saleshopselectedindex * 40) + 44, 20);
				this.scroll.drawscroll();
				drawjindutiaoV(12, 60, 5, 80, this.saleshopstartindex + this.saleshopselectedindex,
						this.itemboxusednum);
			}
			for (int i = 0; i < SHOPSHOWNUM; i++) {
				if (this.saleshopstartindex + i < this.itemboxusednum) {
					drawItemicon(this.itemboxdata[this.saleshopstartindex + i][0],
							this.itemboxdata[this.saleshopstartindex + i][1], 40, (i * 40) + 44, true);
					this.canvas.drawcolorstring(
							this.iteminfo[this.itemboxdata[this.saleshopstartindex + i][0]][0], 70, (i * 40) + 44 + 25,
							36, this.canvas.colorlist[this.itemlevel[this.itemboxdata[this.saleshopstartindex
									+ i][0]]],
							0);
					this.canvas.drawnum(1, this.itemdata[this.itemboxdata[this.saleshopstartindex + i][0]][3], 241,
							(i * 40) + 44 + 25, 40);
				}
			}
			if (this.iscommand) {
				this.canvas.drawCommandFrame();
				switch (this.commandstate) {
				case 0:
					drawNeedNum(this.itemboxdata[this.saleshopselectedindex + this.saleshopstartindex][0], 80, 102);
					this.canvas.drawcolorstring(
							"\u603b\u8ba1\uff1a"
									+ (this.itemdata[this.itemboxdata[this.saleshopselectedindex
											+ this.saleshopstartindex][0]][3] * this.neednum),
							80, 124, 20, 16777215, 0);
					return;
				case 1:
				case 2:
					this.canvas.drawcolorstring(this.commandstr, 160, 102, 17, 16777215, 0);
					return;
				default:
					return;
				}
			}
			return;
		default:
			return;
		}
	}

	/**
	 * Draws num with at least two digits from the UI digit modules of type, then module 89 when
	 * isshow; returns the x after the last module so calls chain. 7 draws as 0 then 7.
	 */
	public int drawtime(int type, int num, int x, int y, int anchor, boolean isshow) {
		String s = Integer.toString(num);
		if (s.length() < 2) {
			s = "0" + s;
		}
		int index = this.canvas.getnumindex(type);
		int w = this.canvas.getnumwidth(type);
		for (int i = 0; i < s.length(); i++) {
			this.canvas.drawUIModule(index + Integer.parseInt(new StringBuilder(String.valueOf(s.charAt(i))).toString()),
					x, y, anchor, 0);
			x += w;
		}
		if (isshow) {
			this.canvas.drawUIModule(89, x, y, anchor, 0);
			x += w;
		}
		return x;
	}

	/**
	 * Fills a bar up to 78 pixels in proportion num/total, coloured by state 0 or 1. Integer steps
	 * truncate: 1 of 3 gives 1 * 100 / 3 = 33, then 33 * 78 / 100 = 25.
	 */
	public void drawxuetiao(int state, int x, int y, int num, int total) {
		int w = (((num * 100) / total) * 78) / 100;
		int color = 0;
		switch (state) {
		case 0:
			color = 16764755;
			break;
		case 1:
			color = 6466303;
			break;
		}
		this.canvas.fillRect(color, x, y, w, 8);
	}

	/**
	 * Vertical scroll bar of height h; the block is h / num pixels (at least 1), and the last
	 * entry pins it to the bottom so rounding leaves no gap. With h 80 and 3 entries the block is
	 * 26 pixels and entry 2 sits at y + 54.
	 */
	private void drawjindutiaoV(int x, int y, int w, int h, int selectedIndex, int num) {
		// A count below 1 is treated as 1 so the division never divides by zero.
		if (num < 1) {
			num = 1;
		}
		this.canvas.drawRect(3938076, x - 2, y - 2, w + 3, h + 3);
		int blockheight = h / num;
		if (blockheight < 1) {
			blockheight = 1;
		}
		int blocky;
		if (selectedIndex == num - 1) {
			blocky = (y + h) - blockheight;
		} else {
			blocky = y + (selectedIndex * blockheight);
		}
		this.canvas.fillRect(3938076, x, blocky, w, blockheight);
		this.canvas.drawjiantou(0, (w >> 1) + x, (y - 2) - 1, 33);
		this.canvas.drawjiantou(1, (w >> 1) + x, (y + h) + 3, 17);
	}

	/**
	 * Creates the Scroll, the two 30-row boxes with -1 marking empty rows, and zeroed counts; this
	 * must run before any screen sets scroll text or reads a box.
	 */
	public void initbox() {
		scroll = new Scroll(canvas);
		itemboxdata = new byte[30][2];
		for (int i = 0; i < itemboxdata.length; i++)
			itemboxdata[i][0] = -1;
		weaponboxdata = new byte[30][2];
		for (int i = 0; i < weaponboxdata.length; i++)
			weaponboxdata[i][0] = -1;
		weaponTotal = new short[25];
		for (int i = 0; i < weaponTotal.length; i++)
			weaponTotal[i] = 0;
		itemTotal = new short[40];
		for (int i = 0; i < itemTotal.length; i++)
			itemTotal[i] = 0;
		tongjidata = new int[TONGJITOTAL];
		for (int i = 0; i < tongjidata.length; i++)
			tongjidata[i] = 0;

	}

	/** 添加道具 */
	public void addItem(byte itemname, byte addnum) {
		// Works on a copy and commits only if all of addnum fit, leaving addstate -1 otherwise.
		// Scanning down, the first empty row takes everything, or the first row of this item under
		// 99 starts a fill that tops same-item rows up to 99 and puts the rest in the next empty
		// row. A row of 95 plus 10 becomes 99, and 6 go to the next empty row.
		byte requestednum = addnum;
		byte num = itemboxusednum;
		byte tempdata[][] = copydata(itemboxdata);
		addstate = -1;
		for (byte i = 0; i < itemboxtotal; i++) {
			if (tempdata[i][0] == -1) {
				tempdata[i][0] = itemname;
				tempdata[i][1] = addnum;
				num++;
				addnum = 0;
				break;
			}
			if (tempdata[i][0] == itemname && tempdata[i][1] < 99) {
				for (byte j = i; addnum > 0 && j < itemboxtotal; j++) {
					if (tempdata[j][0] == -1) {
						tempdata[j][0] = itemname;
						tempdata[j][1] = addnum;
						num++;
						addnum = 0;
					} else if (tempdata[j][0] == itemname && tempdata[j][1] < 99) {
						if (tempdata[j][1] + addnum > 99) {
							addnum = (byte) (tempdata[j][1] + addnum - 99);
							tempdata[j][1] = 99;
						} else {
							tempdata[j][1] += addnum;
							addnum = 0;
						}
					}
				}
				break;
			}
		}
		// On success count, box and used-row number change together, missions counting this item
		// are rechecked, and the box is re-sorted.
		if (addnum == 0) {
			addstate = 0;
			itemTotal[itemname] += requestednum;
			itemboxdata = tempdata;
			itemboxusednum = num;
			checkmission(2, itemname, itemTotal[itemname]);
			flushItemBox();
		}

	}

	/**
	 * Dry run of addItem's placement that answers whether addnum would fit. It writes rows that
	 * reach 99 into tempdata, so calls sharing one copy see earlier rewards.
	 */
	public boolean checkItembox(byte tempdata[][], byte itemname, byte addnum) {
		boolean ischeck = false;
		for (byte i = 0; i < itemboxtotal; i++) {
			if (tempdata[i][0] == -1) {
				ischeck = true;
				break;
			}
			if (tempdata[i][0] == itemname && tempdata[i][1] < 99) {
				for (byte j = i; addnum > 0 && j < itemboxtotal; j++) {
					if (tempdata[j][0] == -1) {
						ischeck = true;
						addnum = 0;
					} else if (tempdata[j][0] == itemname && tempdata[j][1] < 99) {
						if (tempdata[j][1] + addnum > 99) {
							addnum = (byte) (tempdata[j][1] + addnum - 99);
							tempdata[j][1] = 99;
						} else {
							addnum = 0;
							ischeck = true;
						}
					}
				}
				break;
			}
		}

		return ischeck;
	}

	/** 删除物品 */
	public void reduceItem(int itempos, byte itemname,
			byte reducenum) {
		// Takes reducenum from row itempos in place; if the row falls below 1 it is emptied,
		// addstate becomes -2 and the shortfall comes from the last other row holding the item.
		// Taking 5 from a row of 3 empties it and takes 2 more elsewhere. itemTotal falls by the
		// full amount.
		byte requestednum = reducenum;
		byte tempdata[][] = itemboxdata;
		addstate = -1;
		while (reducenum > 0) {
			tempdata[itempos][1] -= reducenum;
			reducenum = 0;

			if (tempdata[itempos][1] < 1) {
				reducenum = (byte) -tempdata[itempos][1];
				tempdata[itempos][0] = -1;
				itemboxusednum--;
				addstate = -2;
				itempos = getItemPos(tempdata, itemname);
			}
		}

		itemTotal[itemname] -= requestednum;
		checkmission(2, itemname, itemTotal[itemname]);
		flushItemBox();
	}

	/**
	 * Copies every row into new arrays, so changes to the copy leave the box untouched.
	 */
	private byte[][] copydata(byte data[][]) {
		byte tempdata[][] = new byte[data.length][];
		for (byte i = 0; i < data.length; i++) {
			tempdata[i] = new byte[data[i].length];
			for (int j = 0; j < tempdata[i].length; j++)
				tempdata[i][j] = data[i][j];
		}
		return tempdata;
	}

	// 整理数组：空格移到后面，先按档次从高到低，同档次按编号从大到小，相同物品合并
	private void flushItemBox() {
		// For each position i, every later filled row is compared: empties are swapped forward,
		// rows of the same id merge into row i up to 99 (an emptied row lowers itemboxusednum),
		// and others move forward by level then id. Rows of 80 and 40 become 99 and 21.
		for (int i = 0; i < itemboxdata.length - 1; i++) {
			for (int j = i + 1; j < itemboxdata.length; j++) {
				if (itemboxdata[j][0] > -1) {
					if (itemboxdata[i][0] == -1) {
						byte tempdata[] = itemboxdata[i];
						itemboxdata[i] = itemboxdata[j];
						itemboxdata[j] = tempdata;
						continue;
					}
					if (itemlevel[itemboxdata[i][0]] == itemlevel[itemboxdata[j][0]]) {
						if (itemboxdata[i][0] == itemboxdata[j][0]) {
							if (itemboxdata[i][1] < 99) {
								if (itemboxdata[i][1] + itemboxdata[j][1] > 99) {
									itemboxdata[j][1] -= 99 - itemboxdata[i][1];
									itemboxdata[i][1] = 99;
								} else {
									itemboxdata[i][1] += itemboxdata[j][1];
									itemboxdata[j][0] = -1;
									itemboxusednum--;
								}
							}

						} else {
							if (itemboxdata[i][0] < itemboxdata[j][0]) {
								byte tempdata[] = itemboxdata[i];
								itemboxdata[i] = itemboxdata[j];
								itemboxdata[j] = tempdata;
							}
						}
					} else {
						if (itemlevel[itemboxdata[i][0]] < itemlevel[itemboxdata[j][0]]) {
							byte tempdata[] = itemboxdata[i];
							itemboxdata[i] = itemboxdata[j];
							itemboxdata[j] = tempdata;
						}
					}
				}
			}

		}
	}

	// 获得物品位置
	public byte getItemPos(byte data[][], byte itemname) {
		// Searches from the last row, so it returns the lowest row on screen that holds the item,
		// or -1.
		for (byte i = (byte) (data.length - 1); i >= 0; i--) {
			if (data[i][0] == itemname)
				return i;
		}
		return -1;

	}

	/** 添加武功 */
	public void addWeapon(byte weaponname, byte state) {
		// Puts (weaponname, state) into the first empty row of a copy and commits only if one was
		// found. State 2 marks the row for setchangeweaponindex; 0 leaves it unequipped.
		byte num = weaponboxusednum;
		byte tempdata[][] = copydata(weaponboxdata);
		addstate = -1;
		for (byte i = 0; i < weaponboxtotal; i++) {
			if (tempdata[i][0] == -1) {
				tempdata[i] = getweapondata(weaponname, state);
				num++;
				addstate = 0;
				break;
			}
		}
		if (addstate == 0) {
			weaponboxdata = tempdata;
			weaponTotal[weaponname]++;
			weaponboxusednum = num;
			checkmission(4, weaponname, weaponTotal[weaponname]);
			flushWeaponBox();
		}
	}

	public byte[] getweapondata(byte wname, byte state) {
		return new byte[] { wname, state };
	}

	/**
	 * True when one of the first weaponboxtotal rows is empty.
	 */
	public boolean checkWeaponbox(byte weaponname) {
		boolean ischeck = false;
		byte tempdata[][] = copydata(weaponboxdata);
		for (byte i = 0; i < weaponboxtotal; i++) {
			if (tempdata[i][0] == -1) {
				ischeck = true;
				break;
			}
		}
		return ischeck;
	}

	/**
	 * Clears both columns of the row, lowers the counts, rechecks weapon missions and re-sorts; an
	 * equipped row loses its mark with it.
	 */
	public void reduceWeapon(int weaponpos) {
		byte weaponname = weaponboxdata[weaponpos][0];
		for (int i = 0; i < weaponboxdata[weaponpos].length; i++)
			weaponboxdata[weaponpos][i] = -1;
		weaponTotal[weaponname]--;
		weaponboxusednum--;
		checkmission(4, weaponname, weaponTotal[weaponname]);
		flushWeaponBox();
	}

	/**
	 * Same ordering as flushItemBox without merging: empties last, then higher weaponlevel, then
	 * higher id. Whole rows move, so the equipped mark stays with its weapon.
	 */
	private void flushWeaponBox() {
		for (int i = 0; i < weaponboxdata.length - 1; i++) {
			for (int j = i + 1; j < weaponboxdata.length; j++) {
				if (weaponboxdata[j][0] > -1) {
					if (weaponboxdata[i][0] == -1) {
						byte tempdata[] = weaponboxdata[i];
						weaponboxdata[i] = weaponboxdata[j];
						weaponboxdata[j] = tempdata;
						continue;
					}
					if (weaponlevel[weaponboxdata[i][0]] == weaponlevel[weaponboxdata[j][0]]) {
						if (weaponboxdata[i][0] < weaponboxdata[j][0]) {
							byte tempdata[] = weaponboxdata[i];
							weaponboxdata[i] = weaponboxdata[j];
							weaponboxdata[j] = tempdata;
						}
					} else {
						if (weaponlevel[weaponboxdata[i][0]] < weaponlevel[weaponboxdata[j][0]]) {
							byte tempdata[] = weaponboxdata[i];
							weaponboxdata[i] = weaponboxdata[j];
							weaponboxdata[j] = tempdata;
						}
					}
				}
			}
		}
	}

	/**
	 * Loads text and number tables. Each Util reader fills a shared Util field, so every result is
	 * taken before the next read or clear; initmission reads the mission tables last.
	 */
	public void readData() {
		Util.readXls2DUTF("/data/weaponinfo.data");
		weaponinfo = Util.xls2DUTFdata;

		Util.readXls2DUTF("/data/iteminfo.data");
		iteminfo = Util.xls2DUTFdata;

		Util.readXls2DUTF("/data/skillsinfo.data");
		skillsinfo = Util.xls2DUTFdata;

		Util.readXls2DUTF("/data/attributeinfo.data");
		attributeinfo = Util.xls2DUTFdata;

		Util.readXls2DUTF("/data/tongjiinfo.data");
		tongjiinfo = Util.xls2DUTFdata;

		Util.readXls2DUTF("/data/chengjiuinfo.data");
		chengjiuinfo = Util.xls2DUTFdata;

		Util.clearXls2DUTF();

		Util.readXls2DINT("/data/weapondata.data");
		weapondata = Util.xls2DINTdata;
		Util.clearXls2DINT();

		Util.readXls2DBYTE("/data/weaponskills.data");
		weaponskillsdata = Util.xls2DBYTEdata;
		Util.clearXls2DBYTE();

		Util.readXls2DSHORT("/data/itemdata.data");
		itemdata = Util.xls2DSHORTdata;
		Util.clearXls2DSHORT();

		initmission();
	}

	/**
	 * Draws the item name, neednum and arrows above and below the number.
	 */
	private void drawNeedNum(byte itemname, int x, int y) {
		canvas.drawcolorstring(iteminfo[itemname][0], x, y, Graphics.TOP
				| Graphics.LEFT, 0xffffff, 0);
		canvas.drawnum(1, neednum, x + 140, y + 3, Graphics.TOP
				| Graphics.HCENTER);
		canvas.drawjiantou(0, x + 140, y - 2, Graphics.BOTTOM | Graphics.HCENTER);
		canvas.drawjiantou(1, x + 140, y + 12 + 2, Graphics.TOP
				| Graphics.HCENTER);
	}

	/**
	 * Steps neednum by dnum, wrapping within 1 to max: up from max gives 1, down from 1 gives max.
	 */
	private void processNeedNum(int dnum, int max) {
		neednum += dnum;
		if (neednum > max)
			neednum = 1;
		else if (neednum < 1)
			neednum = (byte) max;
	}

	/**银两*/
	public void addMoney(int value){
		// Keeps money within 0 to 99999999, so losses never go negative, and passes the total to
		// statistic 17, which keeps its highest value.
		money += value;
		money = money < 0 ? 0 : money;
		money = money > 99999999 ? 99999999 : money;
		checktongji((byte) 17, money);
	}

	public void drawMoney() {
		int x = canvas.drawnum(1, money, 160, 237, Graphics.BOTTOM
				| Graphics.HCENTER);
		// Coin icon drawn just left of where the number ended.
		canvas.drawUIModule(96, x - 2, 238, 0x28, 0);
	}

	/**
	 * Shows how many of item 32, the token wdh rounds consume, the player holds.
	 */
	public void drawWudoupai() {
		int x = canvas.drawnum(1, itemTotal[32], 160, 10, Graphics.TOP
				| Graphics.HCENTER);
		canvas.drawModule(canvas.itemimages, canvas.itemmodules, 0x27, 0, 0, 0x18, 0, x - 2,
				0x04);
	}

	/** 物品图标 */
	public void drawItemicon(int itemname, int num, int x, int y, boolean isjia) {
		// With isjia the level backdrop frame 0x21 + level is drawn first. The icon frame comes
		// from the item's action row, pairs of frame and hold time, picked by publiccounter so it
		// animates; a count above -1 is drawn at the lower right.
		if (itemname > -1) {
			int level = itemlevel[itemname] % 6;
			if (isjia) {
				canvas.drawFrame(canvas.itemimages, canvas.itemmodules, canvas.itemframes, level + 0x21,
						x, y, Graphics.TOP | Graphics.LEFT);
			}
			canvas.drawFrame(
					canvas.itemimages,
					canvas.itemmodules,
					canvas.itemframes,
					canvas.itemactions[itemname][canvas.publiccounter
							% (canvas.itemactions[itemname].length >> 1) * 2],
					x + 13, y + 22, Graphics.TOP | Graphics.LEFT);

			if (num > -1) {
				canvas.drawnum(0, num, x + 24, y + 24, Graphics.RIGHT | Graphics.BOTTOM);
			}
		}
	}

	/**
	 * Loads the panel sheet and its two images for the HUD.
	 */
	public void initPanel() {
		Util.readActData("/data/panel.data");
		panelmodules = Util.modules;
		panelframes = Util.frames;
		Util.clearActdata();
		panelimages = new Image[2];
		for (int i = 0; i < panelimages.length; i++)
			panelimages[i] = Util.createImage1("/ui/panel" + i + ".png");
	}

	/** 面板 */
	public void drawPanel(Role role) {
		// Draws the HUD: backdrop, life and neili bars, state icons, skill and item shortcuts,
		// boss life and the counter from the role manager.
		canvas.drawModule(panelimages, panelmodules, 9, 0, 0, 0x14, 0, 0, 0);
		// 血
		int xtstate;
		// With no main mission the bars stay full and blink every frame; otherwise they blink for
		// xuetime or lantime frames, which useItem(Role, byte) sets to 5.
		if (canvas.logic.currentmainmissionindex == -1) {
			role.shengming[0] = role.baseshengming[0];
			xtstate = canvas.publiccounter % 2 == 0 ? 2 : 0;
		} else {
			if (xuetime > 0) {
				// Odd counts pick the bright state (2 or 3), so a count of 5 gives three bright
				// frames.
				xtstate = xuetime % 2 == 1 ? 2 : 0;
				xuetime--;
			} else
				xtstate = 0;
		}
		drawxt(xtstate, 59, 3, 102, canvas.rolem.shengming[0], canvas.rolem.baseshengming[0]);
		// 蓝
		if (canvas.logic.currentmainmissionindex == -1) {
			role.fali[0] = role.basefali[0];
			xtstate = canvas.publiccounter % 2 == 0 ? 3 : 1;
		} else {
			if (canvas.rolem.isneiliwuxian()) {
				xtstate = canvas.publiccounter % 2 == 0 ? 3 : 1;
			} else {

				if (lantime > 0) {
					xtstate = lantime % 2 == 1 ? 3 : 1;
					lantime--;
				} else
					xtstate = 1;
			}
		}

		drawxt(xtstate, 59, 19, 102, canvas.rolem.fali[0], canvas.rolem.basefali[0]);
		// 状态
		drawstate(role, 164, 0, 0x14);
		// 技能图标
		drawSkillsicon(canvas.rolem.weaponskillsdata[1], 256, 174, 7, 1);
		drawSkillsicon(canvas.rolem.weaponskillsdata[2], 229, 201, 9, 1);
		// 物品图标
		drawItemicon(0, itemTotal[0], 286, 140, false);
		drawItemicon(1, itemTotal[1], 223, 207, false);

		// BOSS血量
		canvas.rolem.drawbosslife();
		// 无敌
		if ((canvas.rolem.playerbox.rolestate & 0x200) != 0)
			if ((canvas.publiccounter / 2) % 2 == 0) {
				canvas.drawcolorstring("无敌"
						+ canvas.rolem.playerbox.statecounter[9] / 10 + "秒", 111,
						35, Graphics.TOP | Graphics.LEFT, 0xffffff, 0);
			}
		canvas.rolem.drawBatterNum();
	}

	/** 技能 */
	public void drawSkillsicon(int index, int x, int y, int num, int state) {
		// State 0 draws frame index - 6, state 1 frame index - 6 + 15; a negative index draws
		// nothing.
		if (index > -1) {
			switch (state) {
			case 0:
				canvas.drawFrame(panelimages, panelmodules, panelframes, index - 6, x, y, Graphics.TOP
						| Graphics.LEFT);
				break;
			case 1:
				canvas.drawFrame(panelimages, panelmodules, panelframes, index - 6 + 15, x, y,
						Graphics.TOP | Graphics.LEFT);
				break;
			default:
				break;
			}

		}

	}

	/**
	 * Draws one icon per set state bit 0 to 8, four per row 19 pixels apart, rows 20 apart. At 20
	 * or fewer frames left an icon shows only on even counts, but keeps its place so the others do
	 * not shift.
	 */
	public void drawstate(Role role, int x, int y, int anchor) {
		int cou = 0;
		for (int i = 0; i < 9; i++) {
			if ((role.rolestate & 1 << i) != 0) {
				if (role.statecounter[i] > 20 || role.statecounter[i] % 2 == 0) {
					int tempx = x + cou % 4 * 19;
					int tempy = y + (cou / 4) * 20;
					canvas.drawModule(panelimages, panelmodules, i, 0, 0, anchor, 0,
							tempx, tempy);
				}
				cou++;
			}
		}
	}

	/**
	 * Stacks the xtcolor[state] bands with xtheight heights at width num/total of w, then draws
	 * num/total centred on the bar.
	 */
	private void drawxt(int state, int x, int y, int w, int num, int total) {
		int width = num * 100 / total * w / 100;
		int tempy = y;
		for (int i = 0; i < xtcolor[state].length; i++) {
			canvas.fillRect(xtcolor[state][i], x, tempy, width, xtheight[i]);
			tempy += xtheight[i];
		}
		canvas.drawnum(1, num, total, x + (w >> 1), y + 1, Graphics.TOP
				| Graphics.HCENTER);
	}

	/**
	 * chapterindex>-1：显示插图 chatu+chapterindex；-1：黑屏文字，可按键跳过；
	 * -2：黑屏文字，定时关闭；-3：白屏显示 muzhi 图片，定时关闭
	 * **/
	public void setasideword(String word, int chapterindex) {
		StringBuffer strb = new StringBuffer("");
		strb.append(word);
		asidestate = 0;
		if (chapterindex > -1) {
			asidestate = 1;
			chatuimage = Util.createImage1("/ui/chatu" + chapterindex + ".png");
		} else if (chapterindex == -1) {
			asidestate = 0;
		} else if (chapterindex == -2) {
			asidestate = 2;

		} else if (chapterindex == -3) {
			asidestate = 3;
			chatuimage = Util.createImage1("/ui/muzhi.png");
		}
		switch (asidestate) {
		case 0:
			asideword = canvas.formatword(strb.toString(), SHOWASIDEWIDTH,
					Graphics.HCENTER);
			asidestarty = 98;
			// The block is lifted 22 pixels per pair of lines so it stays around y 98.
			asidestarty -= (asideword.length >> 1) * 22;
			// Mode 0 starts with one line and adds one every 15 frames in drawaside.
			asideindex = 1;
			asidecounter = 0;
			break;
		case 1:
			scroll.setscroll(strb.toString(), 10, 170, 160, 214, SHOWASIDEWIDTH,
					44, -2, 1, Graphics.TOP | Graphics.HCENTER);
			break;
		case 2:
			asideword = canvas.formatword(strb.toString(), SHOWASIDEWIDTH,
					Graphics.HCENTER);
			asidestarty = 98;
			asidestarty -= (asideword.length >> 1) * 22;
			// Mode 2 shows all lines at once and closes after 30 frames.
			asideindex = (byte) asideword.length;
			asidecounter = 0;
			showtime = 30;
			break;
		case 3:
			showtime = 30;
			break;
		default:
			break;
		}

	}

	/**
	 * In mode 0 the first press reveals every line and the second closes; mode 1 closes on one
	 * press and drops the picture. Modes 2 and 3 ignore keys.
	 */
	public void asideKeyProcess() {
		switch (asidestate) {
		case 0:
			if (Control.IsKeyDown(1)) {
				if (asidecounter == -1)
					canvas.changeGameState(canvas.lastgamestate);
				else {
					asidecounter = -1;
					asideindex = (byte) asideword.length;
				}
			}
			break;
		case 1:
			if (Control.IsKeyDown(1)) {
				chatuimage = null;
				canvas.gc();
				canvas.changeGameState(canvas.lastgamestate);
			}
			break;
		}
	}

	/**
	 * Draws the narration mode and counts its timers; modes 2 and 3 return to the last game state
	 * when showtime reaches 0.
	 */
	public void drawaside() {
		switch (asidestate) {
		case 0:
			canvas.fillRect(0, 0, 0, 320, 240);
			canvas.drawStringArry2(asideword, 160, asidestarty, Graphics.HCENTER
					| Graphics.TOP, 0, asideindex, asidecounter);
			if (asidecounter == -1)
				canvas.drawString("点击屏幕继续", 160, 235, Graphics.BOTTOM | Graphics.HCENTER,
						0xffffff);
			if (asidecounter > -1) {
				// Every 15 frames another line appears; past the last, -1 marks the text complete.
				asidecounter++;
				if (asidecounter == 15) {
					asidecounter = 0;
					asideindex++;
					if (asideindex > asideword.length) {
						asideindex = (byte) asideword.length;
						asidecounter = -1;
					}
				}
			}
			break;
		case 1:
			canvas.fillRect(0, 0, 0, 320, 240);
			canvas.drawImage(chatuimage, 160, -20, Graphics.HCENTER
					| Graphics.TOP, 0);
			scroll.drawscroll();
			canvas.drawString("点击屏幕继续", 160, 235, Graphics.BOTTOM | Graphics.HCENTER, 0xffffff);
			break;
		case 2:
			canvas.fillRect(0, 0, 0, 320, 240);
			canvas.drawStringArry3(asideword, 160, asidestarty, Graphics.HCENTER
					| Graphics.TOP, 0, asideword.length, asidecounter);
			if (asidecounter > -1) {
				asidecounter++;
				if (asidecounter == 15) {
					asidecounter = -1;

				}
			}
			showtime--;
			if (showtime == 0) {
				canvas.changeGameState(canvas.lastgamestate);
			}
			break;
		case 3:
			canvas.fillRect(0xffffff, 0, 0, 320, 240);
			canvas.drawImage(chatuimage, 160, 120, Graphics.HCENTER | Graphics.VCENTER,
					0);
			showtime--;
			if (showtime == 0) {
				chatuimage = null;
				canvas.gc();
				canvas.changeGameState(canvas.lastgamestate);
			}
			break;
		}

	}

	/**
	 * Text before the first '：' names the speaker and chooses portrait 0 to 7, or -1 for none.
	 */
	public void setTalk(String word, boolean auto) {
		int index = word.indexOf('：');
		String talkname = word.substring(0, index);
		talkword = canvas.formatword(word.substring(index + 1), TALKWORDWIDTH,
				0);
		talkword = canvas.formatword(word, TALKWORDWIDTH, 0);
		if (talkname.equals("无双"))
			talkheadindex = 0;
		else if (talkname.equals("蔡香") || talkname.equals("女子"))
			talkheadindex = 1;
		else if (talkname.equals("鲁智深"))
			talkheadindex = 2;
		else if (talkname.equals("林冲"))
			talkheadindex = 3;
		else if (talkname.equals("李应"))
			talkheadindex = 4;
		else if (talkname.equals("陆谦"))
			talkheadindex = 5;
		else if (talkname.equals("蔡京"))
			talkheadindex = 6;
		else if (talkname.equals("吴用"))
			talkheadindex = 7;

		else
			talkheadindex = -1;
		// The page and portrait for the first TALKSHOWNUM lines are prepared here.
		talkindex = 0;
		isautotalk = auto;
		talkwaittime = 0;
		settalkwordtotal();
		loadHead(talkheadindex);
	}

	/**
	 * Manual dialogue: while text is still typing a press shows the whole page; once shown, a
	 * press moves on TALKSHOWNUM lines and closes after the last.
	 */
	public void talkKeyProcess() {
		if (Control.IsKeyDown(262176)  && !isautotalk)
			if (talkwordnum == talkwordtotal) {
				talkindex += TALKSHOWNUM;
				if (talkindex > talkword.length - 1) {
					headImage = null;
					canvas.changeGameState(canvas.lastgamestate);
				} else {
					settalkwordtotal();
				}
			}else {
				talkwordnum = talkwordtotal;
			}
	}

//任务系统
public void talkProcess(){	
	// Types one character per frame; auto dialogue waits 10 frames after a page is complete before
	// moving on.
	if(isautotalk){
		if(talkwordnum==talkwordtotal){
			talkwaittime--;
			if(talkwaittime==0){
				talkindex+=TALKSHOWNUM;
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
		if(talkwordnum<talkwordtotal)
			talkwordnum++;
	}
}

/**
 * Sums the lengths of the TALKSHOWNUM lines from talkindex, skipping lines past the end, and
 * restarts typing at 0.
 */
public void settalkwordtotal(){
	talkwordnum=0;
	talkwordtotal=0;
	for(int i=talkindex;i<talkindex+TALKSHOWNUM;i++)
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
	// Text is drawn up to talkwordnum characters, which makes the typing effect.
	canvas.drawStringArry1(talkword, 10, 188, 20, talkindex, TALKSHOWNUM, 0xf7ffdb, talkwordnum);
}

public void drawHead(){
	if(talkheadindex>-1)			
		canvas.drawImage(headImage,320, heady[talkheadindex]+179, 40, 0);
}

//提示框
public void settishi(String word,int name,int state){
	// Formats the text to the box width and shows it from the first line.
	tishiword=canvas.formatword(word, TISHIWORDWIDTH, 0);
	mijiname=name;
	tishistate=state;	
	tishiindex=0;
	isshowtishi=true;
}

/**
 * Each press pages TISHISHOWLINE lines; past the end the box closes, and state 1 also opens the
 * jianpu screen in its animated state 2 with return state 1.
 */
public void tishiKeyProcess(){
	if(Control.IsKeyDown(262176) ){
		tishiindex+=TISHISHOWLINE;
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
		canvas.drawStringArry(tishiword, 10, 92, 20, tishiindex, TISHISHOWLINE, 0);
		if(mijiname>-1)
			drawItemicon(mijiname+34, -1, 144, 56, true);	
		canvas.drawcolorstring("点击屏幕继续", 160, 158, 33, 0, 0xffffff);
	}
	
}

//任务
public void missionUiKeyProcess() {
	// Key handler for screen 4. Only the side tab (1) opens a popup: view rewards or give up, with
	// a yes/no step before giving up.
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
					commandindex=commandindex<0?0:commandindex;
					break;
				}
			}
			else{
				if(missionindexlist!=null){
					// Moving past the top wraps to the end: start becomes length - mlistshownum
					// and the cursor the last visible row.
					missionselectedindex--;
					if(missionselectedindex<0){
						missionselectedindex=0;
						missionstartindex--;
						if(missionstartindex<0){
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
					if(missionselectedindex>mlistshownum-1){
						missionselectedindex=(byte) (mlistshownum-1);
						missionstartindex++;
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
			// A tab change rebuilds list and text from the new tab's missions.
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
		// Key 2 leaves only when the screen was opened with missionreturnstate 2.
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

/**
 * Draws the tab strip, up to three mission names, the scroll bar for side missions and any popup;
 * the reward view replaces it all in state 1.
 */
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
			
			String missionstring=missionlist[missionstartindex+i];
			switch (missionlableselectedindex) {
			// The main mission is marked done in state 2 for types 1, 2 and 4; side missions also
			// for types 5 and 6.
			case 0:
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

/**
 * Offers side mission missionindex, so its giver gets the offer marker.
 */
public void openMission(int missionindex){
	missionstate[missionindex]=0;
}

//初始化任务系统
public void initmission(){
	// Reads mission text and data and empties the 30 accepted-mission slots (-1) and their
	// progress.
	Util.readXls2DUTF("/data/missioninfo0.data");
	mainmissioninfo=Util.xls2DUTFdata;
	Util.readXls2DUTF("/data/missioninfo1.data");
	missioninfo=Util.xls2DUTFdata;
	Util.readXls2DBYTE("/data/missiondata0.data");
	missiondata0=Util.xls2DBYTEdata;
	Util.readXls2DBYTE("/data/missiondata1.data");
	missiondata1=Util.xls2DBYTEdata;
	Util.clearXls2DBYTE();
	currentmissionindex=new byte[30];
	missionplan=new byte[30];
	for (int i = 0; i < currentmissionindex.length; i++) {
		currentmissionindex[i]=-1;
		missionplan[i]=0;
	}	
}

/**
 * Builds missionindexlist and missionlist for the current tab: the main mission if there is one,
 * or the filled slots in slot order. Both stay null when empty, which key and draw code test.
 * mlistshownum is at most 3.
 */
public void setmissionlist(){
	missionlist=null;
	missionindexlist=null;
	switch (missionlableselectedindex) {
	case 0:		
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
		mlistshownum=mlistshownum>missionlist.length?(byte) missionlist.length:mlistshownum;
		missionselectedindex=0;
		missionstartindex=0;
	}	
}

/**
 * Clears the text and, when the list has entries, shows the highlighted one.
 */
public void showmission(){
	scroll.close();
	if(missionindexlist!=null)
		showmission(missionlableselectedindex, missionindexlist[missionselectedindex+missionstartindex], 0);
}

/**
 * Builds scroll text for a main (type 0) or side (type 1) mission; with state 0 a progress part
 * after '|' names the role, item or weapon target with plan/needed, such as 2/5. Type 1 also loads
 * the mission's rewards into the pending reward fields.
 */
public void showmission(int type,byte index,int state){
	showmissionindex=index;
	scroll.close();
	StringBuffer strb=new StringBuffer();
	switch (type) {
	case 0:
		strb.append(mainmissioninfo[index][1]);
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

/**
 * Starts main mission mindex and opens the mission screen on it. Types 2 and 4 are checked at once
 * against what is already owned, so a mission can open already done, and type 0 is done
 * immediately.
 */
public void setmainmission(int mindex){
	currentmainmissionindex=(byte) mindex;
	missionreturnstate=1;
	missionlableselectedindex=0;
	mainmissionstate=1;
	mainmissionplan=0;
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

//接受任务时调用
public void setmission(byte mindex) {	
	// Shows offered side mission mindex on screen 17; it is only accepted when the player picks
	// accept there.
	isjieshou=false;
	showmission(1, mindex, 1);
	changeUi(17);
	canvas.changeGameState(7);
}

/**
 * Puts the shown side mission into the first free of 30 slots with progress 0, makes it active and
 * checks types 2, 4 and 6 against current holdings. With no free slot a notice appears instead.
 * Either way the last game state returns.
 */
public void setmission() {	
	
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
			checkmission(6, missiondata1[showmissionindex][5], playerminigamelevel[missiondata1[showmissionindex][5]]);
			break;	
	
		}
	}
	else {
		settishi("任务数量已满，无法接受任务。", -1, 0);
		
	}
	
	canvas.changeGameState(canvas.lastgamestate);
}

/**
 * Loads the rewards of side mission mindex and opens the hand-in screen.
 */
public void postmission(byte mindex) {		
	missionfinishedindex=mindex;
	currentreward=missionrewarddata[missionfinishedindex];
	currentrewardtype=missionrewardtype[missionfinishedindex];
	currentrewardmoney=missionmoneydata[missionfinishedindex];
	changeUi(12);
	canvas.changeGameState(7);
}

/**
 * Hands in missionfinishedindex: state 3, the required items taken for type 2, its slot freed and
 * the slots compacted, plus statistic 2 and points.
 */
public void postmission() {		
	missionstate[missionfinishedindex]=3;
	switch (missiondata1[missionfinishedindex][4]) {
	case 2:
		reduceItem(getItemPos(itemboxdata,missiondata1[missionfinishedindex][5]), missiondata1[missionfinishedindex][5], missiondata1[missionfinishedindex][6]);
		break;	
	}
	
	byte index=getmissionindex(missionfinishedindex);
	currentmissionindex[index]=-1;
	missionfinishedindex=-1;
	checktongji((byte)2, 1);
	canvas.addjifen();
	flushmission();
}

/**
 * Returns the slot's mission to offered with no progress, frees and compacts the slots, rebuilds
 * the list, and keeps the cursor where it was unless that row is gone.
 */
public void giveupmission(int seletedindex,int startindex){
	missionstate[currentmissionindex[seletedindex+startindex]]=0;
	missionplan[currentmissionindex[seletedindex+startindex]]=0;
	currentmissionindex[seletedindex+startindex]=-1;	
	flushmission();
	setmissionlist();
	if(missionindexlist!=null){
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

	public void flushmission() {
		// 整理任务,让null_mission排到最后
		for (int i = 0; i < currentmissionindex.length; i++) {
			// Each empty position takes the next filled slot after it, so filled slots keep their
			// order.
			for (int j = i; j < currentmissionindex.length; j++) {
				if ((currentmissionindex[j] > -1) && (currentmissionindex[i] == -1)) {
					byte temp = currentmissionindex[i];
					currentmissionindex[i] = currentmissionindex[j];
					currentmissionindex[j] = temp;
				}
			}
		}
	}

	private byte getmissionindex(byte mindex) {
		for (byte i = 0; i < currentmissionindex.length; i++) {
			if (currentmissionindex[i] == mindex) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Updates main and side progress for an event: type 1 adds num, types 2 and 4 set progress to
	 * the current count and can drop a done mission back to active, type 3 completes the main
	 * mission on an exact value, 5 completes at num at least the target, 6 when a mini-game
	 * reaches level 5. num is capped at 127 for the byte progress fields.
	 */
	public void checkmission(int type, byte name, short num) {
		if (num > 127) {
			num = 127;
		}
		if (currentmainmissionindex > -1) {
			switch (type) {
				case 1:
					if ((mainmissionstate == 1) && (type == missiondata0[currentmainmissionindex][4]) && (name == missiondata0[currentmainmissionindex][5])) {
						mainmissionplan += num;
						if (mainmissionplan >= missiondata0[currentmainmissionindex][6]) {
							mainmissionplan = missiondata0[currentmainmissionindex][6];
							mainmissionstate = 2;
						}
						showMissionPlan(0, currentmainmissionindex);
					}
					break;
				case 2:
					if ((mainmissionstate < 3) && (type == missiondata0[currentmainmissionindex][4]) && (name == missiondata0[currentmainmissionindex][5])) {
						mainmissionplan = (byte) num;
						if (mainmissionplan < missiondata0[currentmainmissionindex][6]) {
							mainmissionstate = 1;
							showMissionPlan(0, currentmainmissionindex);
						} else {
							// The progress notice is shown on the change to done, not again while
							// it stays done.
							if (mainmissionstate < 2) {
								showMissionPlan(0, currentmainmissionindex);
							}
							mainmissionplan = missiondata0[currentmainmissionindex][6];
							mainmissionstate = 2;
						}
					}
					break;
				case 3:
					if ((mainmissionstate == 1) && (type == missiondata0[currentmainmissionindex][4]) && (name == missiondata0[currentmainmissionindex][5]) && (missiondata0[currentmainmissionindex][6] == num)) {
						mainmissionstate = 2;
					}
					break;
				case 4:
					if ((mainmissionstate < 3) && (type == missiondata0[currentmainmissionindex][4]) && (name == missiondata0[currentmainmissionindex][5])) {
						mainmissionplan = (byte) num;
						if (mainmissionplan < missiondata0[currentmainmissionindex][6]) {
							mainmissionstate = 1;
							showMissionPlan(0, currentmainmissionindex);
						} else {
							if (mainmissionstate < 2) {
								showMissionPlan(0, currentmainmissionindex);
							}
							mainmissionplan = missiondata0[currentmainmissionindex][6];
							mainmissionstate = 2;
						}
					}
					break;
			}
		}
		for (byte i = 0; i < currentmissionindex.length; i++) {
			if (currentmissionindex[i] > -1) {
				switch (type) {
					case 1:
						if ((missionstate[currentmissionindex[i]] == 1) && (missionstate[currentmissionindex[i]] == 1) && (type == missiondata1[currentmissionindex[i]][4]) && (name == missiondata1[currentmissionindex[i]][5])) {
							missionplan[currentmissionindex[i]] += num;
							if (missionplan[currentmissionindex[i]] >= missiondata1[currentmissionindex[i]][6]) {
								missionplan[currentmissionindex[i]] = missiondata1[currentmissionindex[i]][6];
								missionstate[currentmissionindex[i]] = 2;
							}
							showMissionPlan(1, currentmissionindex[i]);
						}
						break;
					case 2:
						if ((missionstate[currentmissionindex[i]] < 3) && (type == missiondata1[currentmissionindex[i]][4]) && (name == missiondata1[currentmissionindex[i]][5])) {
							missionplan[currentmissionindex[i]] = (byte) num;
							if (missionplan[currentmissionindex[i]] < missiondata1[currentmissionindex[i]][6]) {
								missionstate[currentmissionindex[i]] = 1;
								showMissionPlan(1, currentmissionindex[i]);
							} else {
								if (missionstate[currentmissionindex[i]] < 2) {
									showMissionPlan(1, currentmissionindex[i]);
								}
								missionplan[currentmissionindex[i]] = missiondata1[currentmissionindex[i]][6];
								missionstate[currentmissionindex[i]] = 2;
							}
						}
						break;
					case 4:
						if ((missionstate[currentmissionindex[i]] < 3) && (type == missiondata1[currentmissionindex[i]][4]) && (name == missiondata1[currentmissionindex[i]][5])) {
							missionplan[currentmissionindex[i]] = (byte) num;
							if (missionplan[currentmissionindex[i]] < missiondata1[currentmissionindex[i]][6]) {
								missionstate[currentmissionindex[i]] = 1;
								showMissionPlan(1, currentmissionindex[i]);
							} else {
								if (missionstate[currentmissionindex[i]] < 2) {
									showMissionPlan(1, currentmissionindex[i]);
								}
								missionplan[currentmissionindex[i]] = missiondata1[currentmissionindex[i]][6];
								missionstate[currentmissionindex[i]] = 2;
							}
						}
						break;
					case 5:
						if ((missionstate[currentmissionindex[i]] == 1) && (type == missiondata1[currentmissionindex[i]][4]) && (num >= missiondata1[currentmissionindex[i]][6])) {
							missionstate[currentmissionindex[i]] = 2;
							showMissionPlan(1, currentmissionindex[i]);
						}
						break;
					case 6:// 拼酒
						if ((missionstate[currentmissionindex[i]] == 1) && (type == missiondata1[currentmissionindex[i]][4]) && (name == missiondata1[currentmissionindex[i]][5]) && (num == 5)) {
							missionstate[currentmissionindex[i]] = 2;
							showMissionPlan(1, currentmissionindex[i]);
						}
						break;
				}
			}
		}
	}

	/**
	 * Marks NPCs on the current map: main target while active or done, side givers with an offer,
	 * and side targets in progress or done. Nothing is drawn while a map event plays.
	 */
	public void drawmissionicon() {
		if (!this.canvas.mapm.isRPGEventPlaying) {
			if (currentmainmissionindex > -1) {
				switch (mainmissionstate) {
					case 1:
						if (missiondata0[currentmainmissionindex][2] == this.canvas.mapm.mapindex) {
							drawmissionicon(this.canvas.rolem.RPGnpcbox[missiondata0[currentmainmissionindex][3]], 0);
						}
						break;
					case 2:
						if (missiondata0[currentmainmissionindex][2] == this.canvas.mapm.mapindex) {
							// 任务完成
							drawmissionicon(this.canvas.rolem.RPGnpcbox[missiondata0[currentmainmissionindex][3]], 1);
						}
						break;
				}
			}
			for (byte i = 0; i < missionstate.length; i++) {
				switch (missionstate[i]) {
					case 0:
						if (missiondata1[i][0] == this.canvas.mapm.mapindex) {
							// 有任务可以领取
							drawmissionicon(this.canvas.rolem.RPGnpcbox[missiondata1[i][1]], 2);
						}
						break;
					case 1:
						if (missiondata1[i][2] == this.canvas.mapm.mapindex) {
							// 任务进行中
							drawmissionicon(this.canvas.rolem.RPGnpcbox[missiondata1[i][3]], 3);
						}
						break;
					case 2:
						if (missiondata1[i][2] == this.canvas.mapm.mapindex) {
							// 任务完成
							drawmissionicon(this.canvas.rolem.RPGnpcbox[missiondata1[i][3]], 4);
						}
						break;
				}
			}
		}
	}

	public void drawmissionicon(int x, int y, int index) {
		this.canvas.drawFrame(this.canvas.missioniconimage, this.canvas.missioniconmodules, this.canvas.missioniconframes, index, x, y, 20);
	}

	public void drawmissionicon(Sprite sp, int index) {
		// The marker sits 30 pixels above the sprite and bobs one pixel with publiccounter.
		this.canvas.drawFrame(this.canvas.missioniconimage, this.canvas.missioniconmodules, this.canvas.missioniconframes, index, sp.spritex + this.canvas.mapm.halftitlesize, sp.spritez - 30 - this.canvas.publiccounter % 2, 20);
	}

	/**
	 * Mini-map version at one-tenth scale from (x, y), using frames 7 to 11.
	 */
	public void drawMissionInRPGmap(int x, int y) {
		if (currentmainmissionindex > -1) {
			switch (mainmissionstate) {
				case 1:
					if (missiondata0[currentmainmissionindex][2] == this.canvas.mapm.mapindex) {
						int tempx = x + ((this.canvas.rolem.RPGnpcbox[missiondata0[currentmainmissionindex][3]].spritex + this.canvas.mapm.halftitlesize) / 10);
						int tempy = y + (this.canvas.rolem.RPGnpcbox[missiondata0[currentmainmissionindex][3]].spritez / 10);
						drawmissionicon(tempx, tempy, 7);
					}
					break;
				case 2:
					if (missiondata0[currentmainmissionindex][2] == this.canvas.mapm.mapindex) {
						// 任务完成
						int tempx = x + ((this.canvas.rolem.RPGnpcbox[missiondata0[currentmainmissionindex][3]].spritex + this.canvas.mapm.halftitlesize) / 10);
						int tempy = y + (this.canvas.rolem.RPGnpcbox[missiondata0[currentmainmissionindex][3]].spritez / 10);
						drawmissionicon(tempx, tempy, 8);
					}
					break;
			}
		}
		for (byte i = 0; i < missionstate.length; i++) {
			switch (missionstate[i]) {
				case 0:
					if (missiondata1[i][0] == this.canvas.mapm.mapindex) {
						// 有新任务领取
						int tempx = x + ((this.canvas.rolem.RPGnpcbox[missiondata1[i][1]].spritex + this.canvas.mapm.halftitlesize) / 10);
						int tempy = y + (this.canvas.rolem.RPGnpcbox[missiondata1[i][1]].spritez / 10);
						drawmissionicon(tempx, tempy, 9);
					}
					break;
				case 1:
					if (missiondata1[i][2] == this.canvas.mapm.mapindex) {
						// 任务进行中
						int tempx = x + ((this.canvas.rolem.RPGnpcbox[missiondata1[i][3]].spritex + this.canvas.mapm.halftitlesize) / 10);
						int tempy = y + (this.canvas.rolem.RPGnpcbox[missiondata1[i][3]].spritez / 10);
						drawmissionicon(tempx, tempy, 10);
					}
					break;
				case 2:
					if (missiondata1[i][2] == this.canvas.mapm.mapindex) {
						// 任务完成
						int tempx = x + ((this.canvas.rolem.RPGnpcbox[missiondata1[i][3]].spritex + this.canvas.mapm.halftitlesize) / 10);
						int tempy = y + (this.canvas.rolem.RPGnpcbox[missiondata1[i][3]].spritez / 10);
						drawmissionicon(tempx, tempy, 11);
					}
					break;
			}
		}
	}

	/**
	 * Saves the opponent's and player's position and facing so exitMiniGame0 can restore them,
	 * then sets up the round.
	 */
	public void inithejiu() {
		hejiulastdata = new short[7];
		hejiulastdata[0] = hejiudata[hejiuindex][0];
		hejiulastdata[1] = this.canvas.rolem.RPGnpcbox[hejiudata[hejiuindex][0]].spritex;
		hejiulastdata[2] = this.canvas.rolem.RPGnpcbox[hejiudata[hejiuindex][0]].spritez;
		hejiulastdata[3] = this.canvas.rolem.RPGnpcbox[hejiudata[hejiuindex][0]].npcface;
		hejiulastdata[4] = this.canvas.rolem.RPGplayerbox.spritex;
		hejiulastdata[5] = this.canvas.rolem.RPGplayerbox.spritez;
		hejiulastdata[6] = this.canvas.rolem.RPGplayerbox.roleface;
		restartMiniGame0();
	}

	public void sethejiuguize() {
		StringBuffer strb = new StringBuffer();
		strb.append(minigameinfo[1]);
		this.scroll.close();
		this.scroll.setscroll(strb.toString(), 10, 40, 10, 238, 300, 180, -2, 1, 20);
	}

	/**
	 * Title page: current title and score, then each title with the score it needs.
	 */
	public void chakanhejiudengji() {
		StringBuffer strb = new StringBuffer("$7当前称号：");
		strb.append("$5" + hejiuchenghao[playerminigamelevel[0]] + "$7|");
		strb.append("当前分数：");
		strb.append("$5" + playerminigamescore[0] + "$7|");
		for (int i = 0; i < hejiuchenghao.length; i++) {
			strb.append(hejiuchenghao[i] + "    " + hejiufenshu[i] + "|");
		}
		this.scroll.close();
		this.scroll.setscroll(strb.toString(), 10, 40, 10, 238, 300, 180, -2, 1, 20);
	}

	/**
	 * Screen 5 menu; a chosen difficulty starts the game through a screen switch only when
	 * isnandukaiqi allows it, otherwise a notice names the title needed.
	 */
	public void hejiuUiKeyProcess() {
		if (Control.IsKeyDown(327712)) {// 确认
			switch (hejiustate) {
				case 0:
					switch (hejiuselectedindex) {
						case 0:// 拼酒
							hejiustate = 3;
							break;
						case 1:// 规则
							hejiustate = 1;
							sethejiuguize();
							break;
						case 2:// 称号
							hejiustate = 2;
							chakanhejiudengji();
							break;
					}
					break;
				case 3:
					if (iscommand) {
						iscommand = false;
					} else {
						if (isnandukaiqi(0, hejiunanduindex)) {
							canvas.startSwitchScrren(0, (byte) 13, 0);
						} else {
							iscommand = true;
							this.commandstate = 0;
							this.commandstr = "需要" + hejiuchenghao[hejiunanduindex] + "称号";
						}
					}
					break;
			}
		} else if ((Control.IsKeyDown(4100)) || (Control.IsKeyHold(4100, 10))) {// 上
			switch (hejiustate) {
				case 0:
					hejiuselectedindex--;
					hejiuselectedindex = (byte) (hejiuselectedindex < 0 ? hejiucommand.length - 1 : hejiuselectedindex);
					break;
				case 3:
					if (!iscommand) {
						hejiunanduindex--;
						hejiunanduindex = (byte) (hejiunanduindex < 0 ? minigamenandustr.length - 1 : hejiunanduindex);
					}
					break;
			}
		} else if ((Control.IsKeyDown(8448)) || (Control.IsKeyHold(8448, 10))) {// 下
			switch (hejiustate) {
				case 0:
					hejiuselectedindex++;
					hejiuselectedindex = (byte) (hejiuselectedindex > hejiucommand.length - 1 ? 0 : hejiuselectedindex);
					break;
				case 3:
					if (!iscommand) {
						hejiunanduindex++;
						hejiunanduindex = (byte) (hejiunanduindex > minigamenandustr.length - 1 ? 0 : hejiunanduindex);
					}
					break;
			}
		} else if (Control.IsKeyDown(131072)) {// 返回
			switch (hejiustate) {
				case 0:
					this.canvas.changeGameState(2);
					break;
				case 1:
					hejiustate = 0;
					break;
				case 2:
					hejiustate = 0;
					break;
				case 3:
					if (iscommand) {
						iscommand = false;
					} else {
						hejiustate = 0;
					}
					break;
			}
		}
	}

	public void drawhejiuUi() {
		canvas.drawVillage();
		canvas.drawMenuFrame();
		int color;
		switch (hejiustate) {
			case 0:
				canvas.drawcolorstring("确定", 18, 194, 36, 0xffffff, 0);
				canvas.drawcolorstring("返回", 302, 194, 40, 0xffffff, 0);
				canvas.drawUiFrame(31, 160, hejiuselectedindex * 31 + 70, 20);
				for (int i = 0; i < hejiucommand.length; i++) {
					canvas.drawcolorstring(hejiucommand[i], 160, 70 + i * 31, 17, 0xffffff, 0);
				}
				break;
			case 1:
				canvas.drawUIbackground();
				canvas.drawNo(320, 240);
				canvas.drawcolorstring("拼酒规则", 160, 28, 33, 0xffffff, 0);
				scroll.drawscroll();
				break;
			case 2:
				canvas.drawUIbackground();
				canvas.drawNo(320, 240);
				canvas.drawcolorstring("拼酒称号", 160, 28, 33, 0xffffff, 0);
				scroll.drawscroll();
				break;
			case 3:
				canvas.drawcolorstring("是", 18, 194, 36, 0xffffff, 0);
				canvas.drawcolorstring("否", 302, 194, 40, 0xffffff, 0);
				canvas.drawUiFrame(31, 160, hejiunanduindex * 25 + 67, 20);
				for (int i = 0; i < minigamenandustr.length; i++) {
					// Locked difficulties are drawn in red.
					if (isnandukaiqi(0, i)) {
						color = 0xffffff;
					} else {
						color = 0xff5050;
					}
					canvas.drawcolorstring(minigamenandustr[i], 160, 67 + i * 25, 17, color, 0);
				}
				if (iscommand) {
					canvas.drawCommandFrame();
					canvas.drawcolorstring(commandstr, 160, 102, 17, 0xffffff, 0);
				}
		}
	}

	/**
	 * Adds the difficulty's points, capped at 99999999, then raises the level one step at a time
	 * while the score reaches the next threshold; 0 to 1000 passes levels 1 and 2 in one call.
	 * Each step rechecks type 6 missions.
	 */
	public void addhejiufenshu() {//增加分数
		playerminigamescore[0] += hejiudefen[hejiunanduindex];
		playerminigamescore[0] = playerminigamescore[0] > 99999999 ? 99999999 : playerminigamescore[0];
		ishuodechenghao = false;

		while ((playerminigamelevel[0] < 5) && (playerminigamescore[0] >= hejiufenshu[playerminigamelevel[0] + 1])) {
			playerminigamelevel[0]++;
			checkmission(6, (byte) 0, playerminigamelevel[0]);
			ishuodechenghao = true;
		}
		kaiqinandu(0, playerminigamelevel[0]);
	}

	/**
	 * Ties go to the player (playerhejiushu >= npchejiushu). A win adds points and rolls a reward
	 * from the difficulty's table.
	 */
	public void miniGame0Result() {
		if (playerhejiushu >= npchejiushu) {
			isminigamewin = true;
			canvas.rolem.RPGplayerbox.setAction((byte) 0, (byte) 0, (byte) 0);
			canvas.rolem.RPGplayerbox.actionIndex = 7;
			canvas.rolem.RPGnpcbox[hejiudata[hejiuindex][0]].setAction((byte) 0, (byte) 0, (byte) 0);
			addhejiufenshu();
			setresultinfo0();
			getcurrentreward(hejiurewarddata[hejiunanduindex], hejiurewardnum[hejiunanduindex]);
		} else {
			isminigamewin = false;
			canvas.rolem.RPGplayerbox.setAction((byte) 0, (byte) 0, (byte) 0);
			canvas.rolem.RPGnpcbox[hejiudata[hejiuindex][0]].setAction((byte) 0, (byte) 0, (byte) 0);
			canvas.rolem.RPGnpcbox[hejiudata[hejiuindex][0]].actionIndex = 7;
			setresultinfo0();
		}
	}

	/**
	 * At the top title (5) no distance to the next title is shown.
	 */
	public void setresultinfo0() {
		this.scroll.close();
		StringBuffer strb = new StringBuffer();
		if (isminigamewin) {
			strb = new StringBuffer("获得$5");
			strb.append(hejiudefen[hejiunanduindex] + "$0分。");
			if (ishuodechenghao) {
				strb.append("获得称号$5" + hejiuchenghao[playerminigamelevel[0]] + "$0。");
			} else {
				if (playerminigamelevel[0] < 5) {
					strb.append("距离下个称号$5" + hejiuchenghao[playerminigamelevel[0] + 1] + "$0还差$5" + (hejiufenshu[playerminigamelevel[0] + 1] - playerminigamescore[0]) + "$0分。");
				}
			}
		} else {
			if (playerminigamelevel[0] < 5) {
				strb.append("距离下个称号$5" + hejiuchenghao[playerminigamelevel[0] + 1] + "$0还差$5" + (hejiufenshu[playerminigamelevel[0] + 1] - playerminigamescore[0]) + "$0分。");
			}
		}
		this.scroll.setscroll(strb.toString(), 20, 86, 20, 174, 280, 95, -2, 1, 20);
	}

	/**
	 * Loads graphics for the current map's mini-game from RPGmapminigamedata: -1 none, 3 the
	 * duanzao sheet, any other n minigame n plus the shared digit sheet, with two images for game
	 * 0.
	 */
	public void loadMiniGame() {
		if (canvas.mapm.RPGmapminigamedata[canvas.mapm.mapindex] > -1) {
			if (canvas.mapm.RPGmapminigamedata[canvas.mapm.mapindex] == 3) {// 锻造
				initDuanzaoUi();
			} else {
				Util.readActData("/data/minigame10.data");
				mininummodules = Util.modules;
				mininumframes = Util.frames;
				Util.readActData("/data/minigame" + canvas.mapm.RPGmapminigamedata[canvas.mapm.mapindex] + ".data");
				minigamemodules = Util.modules;
				minigameframes = Util.frames;
				minigameactions = Util.actions;
				Util.clearActdata();
				mininumImages = new Image[1];
				mininumImages[0] = Util.createImage1("/ui/minigame10.png");
				if (canvas.mapm.RPGmapminigamedata[canvas.mapm.mapindex] == 0) {
					minigameimages = new Image[2];
					for (int i = 0; i < minigameimages.length; i++) {
						minigameimages[i] = Util.createImage1("/ui/minigame0" + i + ".png");
					}
				} else {
					minigameimages = new Image[1];
					minigameimages[0] = Util.createImage1("/ui/minigame" + canvas.mapm.RPGmapminigamedata[canvas.mapm.mapindex] + ".png");
				}
			}
		}
	}

	public void clearMiniGame(){
		mininumImages = null;
		mininummodules = null;
		mininumframes = null;
		minigameimages = null;
		minigamemodules = null;
		minigameframes = null;
		minigameactions = null;
	}

	/**
	 * Places player and NPC on their tiles, fixes the camera 70 left and 200 up from the player,
	 * and resets counts, timers and the bar from the difficulty row. A time of 599 shows as 59 on
	 * the timer.
	 */
	public void restartMiniGame0(){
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

	/**
	 * Puts the NPC and player back where inithejiu found them and returns the camera to the
	 * player.
	 */
	public void  exitMiniGame0(){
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
			// The bar slides between start and end, flipping its speed at each end.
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
			if (Control.IsKeyDown(65536)) {
				canvas.logic.changeUi(0);
				canvas.changeGameState(7);
				break;
			}
			boolean iscmd = false;
			// Holding key 262176 pushes the jar right by minispeedx, wrapping past 320 to 0;
			// releasing over the bar throws it. Otherwise the jar slides back toward 0.
			if (Control.IsKeyHold(262176)) {
				jiutanx += minispeedx;
				jiutanx = jiutanx > 320 ? 0 : jiutanx;
				iscmd = true;
			}else if(Control.IsKeyUp(262176)){
				// Jar span [jiutanx, jiutanx + 26] must meet bar span [gaoliangx, gaoliangx +
				// gaoliangw]; a jar at 90 reaches 116, which meets a bar starting at 100.
				if((jiutanx + JIUTANW >= gaoliangx) && (jiutanx <= gaoliangx + gaoliangw)){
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
			// Reward screen: if checkbox finds room the reward is paid, otherwise the player may
			// open the item tab (return state 3) or give the reward up.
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
				// In action 2 the jar moves toward the corner and counts once either coordinate
				// reaches 0.
				case 2://坠落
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
			// While the count is above 9 it shows module (t - 10) / 10 + 1: 40 shows 4, 10 shows
			// 1; the last nine frames show frame 0.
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
						// Action 1 hands over to action 2 when it ends; action 2 repeats until the
						// jar lands.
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
			// Bar built from gaoliangw / 28 middle pieces plus two end caps.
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
		// Anchor 40 draws right-aligned by shifting left 15 pixels per digit: 12 at x 288 starts
		// at 258.
		String str = Integer.toString(nums);
		int index = 13;
		int w = 15;
		switch(anchor){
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
		// Shows mtime / 10 as two digits 30 pixels wide centred on drawx; below 10 the digits
		// switch to the modules from 10 on alternate frames.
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

	/**
	 * Each die takes a value from Util.getARandomInt(6).
	 */
	public void initdubo(){
		for(int i = 0 ;i < minigame1num.length ; i++){
			minigame1num[i] = (byte) Util.getARandomInt(6);
		}
	}

	public void restartMiniGame1(){
		// A bet larger than the money held returns to 100.
		minigame1money = minigame1money > money ? 100 : minigame1money;
		minigamestate = 0;//开始状态
		wanstate = 0;
		wanposindex = 0;
		setwanweizhi();
	}

	/**
	 * Adds the bet to the dubo score (capped) and raises the title level while thresholds are met.
	 */
	public void adddubofenshu(int fenshu){
		this.playerminigamescore[1] += fenshu;
		this.playerminigamescore[1] = this.playerminigamescore[1] > 99999999 ? 99999999 : this.playerminigamescore[1];
		ishuodechenghao = false;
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

	/**
	 * Totals the dice as value + 1 each; above 10 wins for choice 0, 10 or less for choice 1.
	 * Values 3, 4, 5 give 4 + 5 + 6 = 15. A win pays the bet and adds it to the score, a loss
	 * takes it, and the game is saved at once.
	 */
	public void miniGame1Result(){
		int dianshu = 0;
		for(int i = 0 ; i < minigame1num.length ; i++){
			dianshu += minigame1num[i] + 1;
		}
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

	/**
	 * Playing needs at least 100 money; otherwise state 3 shows a notice.
	 */
	public void duboUiKeyProcess(){
		if(Control.IsKeyDown(327712)){
			switch(dubostate){
			case 0:
				switch(duboselectedindex){
				case 0:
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

	/**
	 * State 0 sets the bet in steps of 100 that wrap between 100 and the cap min(money rounded
	 * down to 100, 3000). With 1250 money the cap is 1200, and one step up from 1200 gives 100.
	 */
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
				int total = money/100*100;
				total = total>=3000?3000:total;
				minigame1money-=100;
				minigame1money=minigame1money<100?total:minigame1money;
			}else if(Control.IsKeyDown(8448)||Control.IsKeyHold(8448,10)){
				int total = money/100*100;
				total = total>=3000?3000:total;
				minigame1money+=100;
				minigame1money=minigame1money>total?100:minigame1money;
			}else if(Control.IsKeyDown(131072)){
				canvas.startSwitchScrren(0, (byte)2, 7);
			}
			break;
		case 1:
			// Confirm rolls, lowers the bowl and settles at once; keys 16400 and 32832 reroll and
			// shake the bowl 20 pixels.
			if(Control.IsKeyDown(327712)){
				initdubo();
				minigamestate = 2;
				wanstate = 1;
				wanposindex = (byte)(wanweizhiy.length-1);
				setwanweizhi();
				miniGame1Result();
			}else if(Control.IsKeyDown(16400)){
				initdubo();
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
	 * Bowl state 0 lifts one step per frame and then opens state 1; state 1 lowers it, and waits
	 * of 10 and 30 frames lead to the result text.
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
			// The shake offset returns toward 0 by 10 per frame.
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
			// Dice modules are 7 + value, shifted with the bowl's shake.
			canvas.drawModule(minigameimages, minigamemodules, minigame1num[i]+7, 0, 0, 3, 0, (shaiziweizhi[i][0]+wanx), shaiziweizhi[i][1]);
		}
	}

	public void drawwan(){
		canvas.drawModule(minigameimages, minigamemodules, 4, 0, 0, 3, 0, wanx+160, wany);
	}

	/**
	 * Saves the player's position and facing for exitMiniGame2, then sets up the round.
	 */
	public void inittoucai(){
		toucailastdata = new short[5];
		toucailastdata[0]=canvas.rolem.RPGplayerbox.spritex;
		toucailastdata[1]=canvas.rolem.RPGplayerbox.spritez;
		toucailastdata[2]=canvas.rolem.RPGplayerbox.roleface;
		restartMiniGame2();
	}

	/**
	 * Rolls 32 patch kinds with draws from Util.getARandomInt(100): below 60 kind 0, below 80 kind
	 * 1, below 90 kind 2, below 98 kind 3, otherwise kind 4. Places player and guards with the
	 * difficulty's alive flags and speeds and starts the 40-frame count.
	 */
	public void restartMiniGame2(){
		picknum = new byte[5];
		for(int i=0;i<picknum.length;i++){
			picknum[i] = 0;
		}
		minigame2data = new byte[32];
		for(int i=0;i<minigame2data.length;i++){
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
		canvas.rolem.RPGplayerbox.setposition((toucaidata[0]*canvas.mapm.titlesize), 0, (toucaidata[1]*canvas.mapm.titlesize));
		canvas.rolem.RPGplayerbox.setRoleFace((byte)2);
		canvas.rolem.RPGplayerbox.setAction((byte)0, (byte)0, (byte)0);
		canvas.rolem.RPGplayerbox.isxunlu = false;
		for(int i=0;i<4;i++){
			// toucaidata holds two player bytes, then four per guard from index 2: NPC, tile x,
			// tile z, face.
			canvas.rolem.RPGnpcbox[toucaidata[i*4+2]].setposition(toucaidata[i*4+2+1]*canvas.mapm.titlesize, 0, toucaidata[i*4+2+2]*canvas.mapm.titlesize);
			canvas.rolem.RPGnpcbox[toucaidata[i*4+2]].setNPCFace(toucaidata[i*4+2+3]);
			canvas.rolem.RPGnpcbox[toucaidata[i*4+2]].setAction((byte)0, (byte)0, (byte)0);
			canvas.rolem.RPGnpcbox[toucaidata[i*4+2]].pathstep = 0;
			canvas.rolem.RPGnpcbox[toucaidata[i*4+2]].aistate = 0;
			canvas.rolem.RPGnpcbox[toucaidata[i*4+2]].walkxspeed = toucainandudata[toucainanduindex][i+4];
			canvas.rolem.RPGnpcbox[toucaidata[i*4+2]].walkzspeed = toucainandudata[toucainanduindex][i+4];
			canvas.rolem.RPGnpcbox[toucaidata[i*4+2]].setalivestate(toucainandudata[toucainanduindex][i]);
		}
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
	 * Stops the guards, restores the player's position and facing, and returns the camera to the
	 * player.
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

	/**
	 * Adds points, raises the level while thresholds are met and passes the new level to
	 * kaiqinandu.
	 */
	public void addtoucaifenshu(int fenshu){
		playerminigamescore[2]+=fenshu;
		playerminigamescore[2] = playerminigamescore[2] > 99999999 ? 99999999 : playerminigamescore[2];
		ishuodechenghao = false;
		while(playerminigamelevel[2]<5){
			if(playerminigamescore[2]>=toucaifenshu[playerminigamelevel[2]+1]){
				playerminigamelevel[2]++;
				checkmission(6, (byte)2, playerminigamelevel[2]);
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
	 * Score is the sum of points per kind times picks: 3 of kind 0 and 1 of kind 2 at difficulty 0
	 * give 3 * 10 + 30 = 60. A loss scores 0.
	 */
	public void miniGame2Result(){
		for(int i=0;i<4;i++){
			canvas.rolem.RPGnpcbox[toucaidata[i*4+2]].setAction((byte)0, (byte)0, (byte)0);
			canvas.rolem.RPGnpcbox[toucaidata[i*4+2]].aistate = 0;
		}
		if(isminigamewin){
			minigame2score = 0;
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

	/**
	 * Toucai entry menu; a chosen difficulty starts only when isnandukaiqi allows it.
	 */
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
				if(iscommand){
					iscommand = false;
				}else{
					if(isnandukaiqi(2, toucainanduindex)){
						canvas.startSwitchScrren(0, (byte)15, 0);
					}else{
						iscommand = true;
						commandstate = 0;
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
				if(iscommand){
					iscommand = false;
				}else{
					toucaistate = 0;
				}
				break;
			}
		}
	}

	public void drawtoucaiUi(){
		canvas.drawVillage();
		canvas.drawMenuFrame();
		switch (toucaistate) {
		case 0:
			canvas.drawcolorstring("\u786e\u5b9a", 18, 194, 36, 16777215, 0);
			canvas.drawcolorstring("\u8fd4\u56de", 302, 194, 40, 16777215, 0);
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
		// Turns the player's box (edge and edge + 22) into patch-grid cells; when both edges share
		// a column or row, it returns the patch next to the player in the facing direction. Patch
		// i sits at column i % 8 and row (i / 8) * 2, so 11 is column 3, row 2.
		int px=(RPGplayer.spritex+1)/canvas.mapm.titlesize-VEGETABLESTARTX;
		int px1=(RPGplayer.spritex+22+1)/canvas.mapm.titlesize-VEGETABLESTARTX;
		int pz=(RPGplayer.spritez+1)/canvas.mapm.titlesize-VEGETABLESTARTZ;
		int pz1=(RPGplayer.spritez+22+1)/canvas.mapm.titlesize-VEGETABLESTARTZ;
		for (byte i = 0; i < minigame2data.length; i++) {
			if (minigame2data[i]>-1) {
				switch (RPGplayer.roleface) {
				case 0:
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
		// Overlap of the player's 24-pixel box with each live guard's box widened to x - 12 to x +
		// 36 and z - 12 to z + 36.
		for (int i = 0; i < 4; i++) {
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

	/**
	 * Key handler for toucai; key 65536 during countdown, play or result opens the system menu.
	 */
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
			// A press next to a patch starts picking; any move key cancels it.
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
			// The player stops when no direction key is held or both directions are 0, unless the
			// map path run is active.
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
				minigameselectedindex=(byte)(++minigameselectedindex>minigame2command.length-1?0:minigameselectedindex);
				break;
			}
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
			if (--minigame0time==0) {
				for (int i = 0; i < 4; i++) {
					canvas.rolem.RPGnpcbox[toucaidata[i*4+2]].aistate=1;
				}
				minigamestate=1;
			}
			break;
		case 1:
			// The player is held left of tile column 24.
			if (RPGplayer.spritex>canvas.mapm.titlesize*24) {
				RPGplayer.spritex=(short)(canvas.mapm.titlesize*24);
			}
			pickindex=getVegetable(RPGplayer);
			if (pickindex>-1&&!ispicking) {
				setKeyPos(true, RPGplayer.spritex+canvas.mapm.halftitlesize, RPGplayer.spritez-35, 32);
			}
			if (ispicking) {
				// Picking takes vegetabledata[4][kind] frames; then the kind is counted, a
				// floating +points shows for 10 frames and the patch empties.
				if (picktime==vegetabledata[4][minigame2data[pickindex]]) {
					picknum[minigame2data[pickindex]]++;
					popnum=vegetabledata[toucainanduindex][minigame2data[pickindex]];
					popx=RPGplayer.spritex-canvas.camera.camerax+12;
					popy=RPGplayer.spritez-canvas.camera.cameray-40;
					poptime=10;
					minigame2data[pickindex]=-1;
					ispicking=false;
				}else {
					picktime++;
				}
			}
			minigametime--;
			// Lasting to the end wins; touching a guard loses.
			if (minigametime==0) {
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
				canvas.drawModule(mininumImages, mininummodules, (minigame0time-10)/10+1, 0, 0, 17, 0, 160, 100);
				break;
			}
			canvas.drawFrame(mininumImages, mininummodules, mininumframes, 0, 160, 100, 20);
			break;
		case 1:
			if (ispicking) {
				//采摘进度条
				int w=picktime*100/vegetabledata[4][minigame2data[pickindex]]*30/100;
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
			// Picked patches (-1) are not drawn.
			if (minigame2data[i]>-1) {
				canvas.drawFrame(minigameimages, minigamemodules, minigameframes, minigame2data[i],
						(i%8+VEGETABLESTARTX)*canvas.mapm.titlesize, (i/8*2+VEGETABLESTARTZ)*canvas.mapm.titlesize, 20);
			}
		}
	}

	//飘字
	public void drawpopstr(){
		// The floating score rises 2 pixels per frame while poptime lasts.
		if (poptime>0) {
			canvas.drawcolorstring("+"+popnum, popx, popy, 33, 16732240, 16777215);
			popy-=2;
			poptime--;
		}
	}

	public void loadHead(int index){
		if (index>-1) {
			headImage=Util.createImage1("/ui/head"+index+".png");
		}
	}

	/**
	 * Back returns by compareweaponreturnstate; uistate is set directly, so no screen set-up runs.
	 */
	public void compareWeaponKeyProcess(){
		if (Control.IsKeyDown(131072)) {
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

	/**
	 * drawUi passes the equipped weapon first: the second argument is drawn on the left without
	 * comparison, the first on the right coloured against it.
	 */
	public void drawCompareWeapon(byte wname,byte pname){
		canvas.drawUIbackground();
		drawMoney();
		canvas.drawNo(320, 240);
		canvas.fillRect(7562558, 161, 30, 1, 190);
		canvas.drawcolorstring(weaponinfo[pname][0], 80, 27, 33, canvas.colorlist[weaponlevel[pname]], 0);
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
		// Draws the three base values (weapondata columns 0 to 2), coloured against weapon name
		// when it is above -1: lower in red, higher in 0x00c0ff. State 2 appends the difference,
		// so 120 against 100 reads 120(+20). State 0 then lists extras from columns 3 to 17 and
		// both skills.
		int tempx=x;
		byte i;
		String str;
		for (i = 0; i < wuqishuxing.length; i++) {
			String label=wuqishuxing[i]+" ";
			canvas.drawcolorstring(label, tempx, y, 20, 16777215, 0);
			int valuex=tempx+canvas.getStringWidth(label);
			str=" "+weapondata[wname][i];
			if (state==2) {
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
			for (i = 3; i < 18; i++) {
				if (weapondata[wname][i]>0) {
					str=getweaponDetail(wname, i);
					canvas.drawcolorstring(str, tempx, y, 20, canvas.colorlist[1], 0);
					y+=22;
				}
			}
			if (weaponskillsdata[wname][1]>-1) {
				canvas.drawcolorstring(skillsinfo[weaponskillsdata[wname][1]-6][0], tempx, y, 20, canvas.colorlist[3], 0);
				y+=22;
			}
			if (weaponskillsdata[wname][2]>-1) {
				canvas.drawcolorstring(skillsinfo[weaponskillsdata[wname][2]-6][0], tempx, y, 20, canvas.colorlist[3], 0);
			}
		}
	}

	//3到7带数值，8到17只有名称
	public String getweaponDetail(byte wname,byte index){
		String str="";
		switch (index) {
		case 3:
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

    /**
     * Builds the full description: each extra attribute with its text, values for columns 3 to 7,
     * then each skill, entries ending in '|'.
     */
    public String getweaponDetail(byte wname) {
	StringBuffer strb = new StringBuffer();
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

    /**
     * Back restores the screen and the info text the detail page replaced, chosen by
     * weapondetailreturnstate.
     */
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

    /**
     * Draws the preview once the load is done; until then a progress bar, vertical for action 0
     * and horizontal otherwise. At step 1 of 4 the bar is (1 + 1) * 100 / 4 * 50 / 100 = 25
     * pixels.
     */
    public void drawWeapon(int index, int x, int y, boolean iswithblack) {
	if (loadweaponimagetime == LOADTOTAL) {
	    drawWeapon(weaponImages, index, x, y, iswithblack);
	} else if (index == 0) {
	    // 图片加载中，绘制进度条
	    int h = (loadweaponimagetime + 1) * 100 / LOADTOTAL * 50 / 100;
	    canvas.fillRect(0x3C171C, x + 25, y - 55, 2, h);
	    canvas.drawRect(0x3C171C, x + 25 - 2, y - 55 - 2, 5, 54);
	} else {
	    int w = (loadweaponimagetime + 1) * 100 / LOADTOTAL * 50 / 100;
	    canvas.fillRect(0x3C171C, x - 25, y - 22, w, 2);
	    canvas.drawRect(0x3C171C, x - 25 - 2, y - 22 - 2, 54, 5);
	}
    }

    /**
     * Save screen: state 0 offers a 100-money refill (6 if already full, 2 if too poor), then 3
     * asks to save. State 4 saves on the next frame without a key, so its text is drawn once
     * before the save, then 5.
     */
    public void saveUiKeyProcess() {
	if (savestate == 4) {
	    saveGame();
	    savestate = 5;
	} else if (Control.IsKeyDown(327712)) {
	    switch (savestate) {
	    case 0: // 花钱询问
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

    /**
     * Starting kit: 500 money, 5 each of items 0 and 1, weapons 22 and 0. After sorting, row 0
     * holds weapon 22 (level 5), which is equipped.
     */
    public void setNewGame() {
	addMoney(500);
	addItem((byte) 0, (byte) 5);
	addItem((byte) 1, (byte) 5);
	addWeapon((byte) 22, (byte) 0);
	addWeapon((byte) 0, (byte) 0);
	weaponboxdata[0][1] = 1;
	canvas.rolem.zhuangbeiwuqi(weaponboxdata[0][0]);
    }

    public boolean isWeaponOpen(byte wname) {
	return (weaponstate & (1 << wname)) != 0;
    }

    public boolean isWeaponNew(byte wname) {
	return (weaponnewstate & (1 << wname)) == 0;
    }

    /**
     * Opens the recipe bit, shows a notice whose close opens jianpu (tishi state 1), and selects
     * the weapon's slot.
     */
    public void openWeapon(byte wname) {
	StringBuffer str = new StringBuffer("获得$");
	str.append(weaponlevel[wname]);
	str.append("【");
	str.append(weaponinfo[wname][0]);
	str.append("】$0铸造秘籍，剑谱更新了！");
	weaponstate |= (1 << wname);
	settishi(str.toString(), weaponlevel[wname], 1);
	openstate = 0;
	duanzaoselectedindex = wname;
	checktongji((byte) 8, 1);
	canvas.addjifen();
    }

    public void setChoice(byte state) {
	choicestate = state;
	choiceselectedindex = 0;
	switch (choicestate) {
	case 0:
	    currentchoiceMenu = choiceMenu0;
	    break;
	}
    }

    /**
     * Passes the choice to the map through canvas.mapm.choiceindex and returns to the last game
     * state.
     */
    public void choiceUiKeyProcess() {
	if (Control.IsKeyDown(327712)) {
	    canvas.mapm.choiceindex = choiceselectedindex;
	    canvas.changeGameState(canvas.lastgamestate);
	} else if (Control.IsKeyDown(4100) || Control.IsKeyHold(4100, 10)) {
	    choiceselectedindex = --choiceselectedindex < 0 ? 0 : choiceselectedindex;
	} else if (Control.IsKeyDown(8448) || Control.IsKeyHold(8448, 10)) {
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
	// null when no row is marked equipped.
	return null;
    }

    public byte getPlayerWeaponName() {
	for (int i = 0; i < weaponboxdata.length; i++)
	    if (weaponboxdata[i][1] == 1)
		return weaponboxdata[i][0];
	return -1;
    }

    /**
     * Uses the item from its last box row and, when it was consumed, shows head text and starts a
     * 5-frame bar blink. Nothing happens if the player has none.
     */
    public void useItem(Role user, byte name) {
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

    /**
     * Applies item name to the player and returns the message, also formatted into commandstrs.
     * Only useitemstate 0 removes one from row index; autouseitem passes -1 for items that never
     * enter the box.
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
	if (useitemstate == 0)
	    reduceItem(index, name, (byte) 1);
	return tempstr;
    }

    /**
     * Writes records 1 to 7 in order after canvas.newRMS(); each loader reads fields in the order
     * its saver wrote them.
     */
    public void saveGame() {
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

    /**
     * The box loaders add to itemTotal, weaponTotal and the used counts, so these must start at 0
     * as initbox leaves them. The equipped weapon is then put back on the role.
     */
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
	canvas.mapm.nextmapindex = canvas.mapm.mapindex;
	for (int i = 0; i < weaponboxdata.length; i++)
	    if (weaponboxdata[i][1] == 1) {
		canvas.rolem.zhuangbeiwuqi(weaponboxdata[i][0]);
		break;
	    }
    }

    /**
     * Record 1: both bytes of all 30 rows, 60 bytes.
     */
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

    /**
     * itemTotal and itemboxusednum are rebuilt from the rows as they load.
     */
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

    /**
     * Record 2: the weapon box in the same 60-byte layout.
     */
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

    /**
     * Record 3: NPC alive bytes, RPG chest shorts, chest bytes, RPG event ints, event shorts, then
     * wholemapstate and mapindex; array sizes come from the map manager and must match on load.
     */
    public void saveMapData() {
	try {
	    ByteArrayOutputStream bos = new ByteArrayOutputStream();
	    DataOutputStream dos = new DataOutputStream(bos);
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

	public void loadMapData() {
		byte data[] = canvas.getRecord(3);
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bis);
		try {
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

	/**
	 * Record 4: 30 slot bytes, 4 state bytes, 30 progress bytes, then the three main mission
	 * bytes, 67 bytes in all.
	 */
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

	/**
	 * Record 5: mini-game levels and scores, unlocks, statistics, enemy list, base stats from slot
	 * 1, current life and neili, the three bit masks and play time.
	 */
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

	/**
	 * Base stats load into slot 1 and are copied to slot 0.
	 */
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
			canvas.rolem.baseshengming[1] = dis.readInt();
			canvas.rolem.basefali[1] = dis.readInt();
			canvas.rolem.basewugong[1] = dis.readInt();
			canvas.rolem.shengming[0] = dis.readInt();
			canvas.rolem.fali[0] = dis.readInt();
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

	/**
	 * Record 6 starts with savegamestate; state 2 adds the map walker's position and facing, state
	 * 3 the battle player's.
	 */
	public void savePlayerPos() {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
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
			savegamestate = dis.readByte();
			switch (savegamestate) {
			case 2:
				canvas.rolem.RPGplayerbox.spritex = dis.readShort();
				canvas.rolem.RPGplayerbox.spritez = dis.readShort();
				canvas.rolem.RPGplayerbox.roleface = dis.readByte();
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

	/**
	 * Record 7: money as one int.
	 */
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
			money = dis.readInt();
			dis.close();
			bis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True when every box-bound reward (itemstate 0) fits, tested on one copy so earlier rewards
	 * count. Auto-used items and weapons need no room, and a null reward always passes.
	 */
	public boolean checkbox() {
		if (currentreward == null) {
			return true;
		}
		byte[][] tempdata = copydata(itemboxdata);
		for (int i = 0; i < currentreward.length; i += 2) {
			switch (currentrewardtype[i / 2]) {
			case 0:// 道具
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
			if (!checkItembox(tempdata, reward[i], reward[i + 1])) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Pays the pending reward: auto-used items apply with a notice, others go into the box,
	 * weapons open their recipe, then money is added.
	 */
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
		addMoney(currentrewardmoney);
	}

	public void getcurrentreward(byte[] reward) {
		for (int i = 0; i < reward.length; i += 2) {
			addItem(reward[i], reward[i + 1]);
		}
	}

	/**
	 * If the rewards fit they are paid, the mission handed in and state 2 returns; otherwise the
	 * player may open the item tab (return state 1).
	 */
	public void missionfinishedKeyProcess() {
		if (Control.IsKeyDown(327712)) {
			// 确定
			if (iscommand) {
				switch (commandstate) {
				case 0:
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

	/**
	 * Money first with icon 33, then each reward 40 pixels lower; weapons use icon 33 + level.
	 */
	public void drawcurrentreward(String str) {
		int x = 50;
		int y = 50;
		canvas.drawcolorstring(str, 160, y, 17, 0xffffff, 0);
		y += 32;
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
					drawItemicon(weaponlevel[currentreward[i]] + 33, -1, x, y, true);
					canvas.drawcolorstring(weaponinfo[currentreward[i]][0], x + 40, y + 10, 20,
							canvas.colorlist[weaponlevel[currentreward[i]]], 0);
					break;
				}
				y += 40;
			}
		}
	}

	/**
	 * Key 32 picks frame 1 in state 2 and 0 in state 3; key 256 picks frame 2.
	 */
	public void setKeyPos(boolean checkkey, int x, int y, int key) {
		isCheckKey = checkkey;
		if (isCheckKey) {
			keyx = x;
			keyy = y;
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

	/**
	 * Hit test of a 60 by 60 box at (keyx - 30, keyy - 35) in screen space.
	 */
	public boolean checktalkKey(int x, int y) {
		int key[] = new int[4];
		key[0] = keyx - 30 - canvas.camera.getX();
		key[1] = keyy - 35 - canvas.camera.getY();
		key[2] = 60;
		key[3] = 60;
		if (x > key[0] && x < key[0] + key[2] && y > key[1] && y < key[1] + key[3]) {
			return true;
		}
		return false;
	}

	/**
	 * Takes this frame's request and clears it, so the key shows only while setKeyPos keeps being
	 * called.
	 */
	public void showKey() {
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
		canvas.drawUiFrame(index, x, y - canvas.publiccounter % 2, 20);
	}

	public void showMissionPlan(int type, byte index) {
		showplantime = 100;
		showplantype = (byte) type;
		showplanindex = index;
	}

	/**
	 * Shows the notice for 100 frames: progress while active, the mission name with a done text in
	 * state 2.
	 */
	public void drawMissionPlan() {
		if (showplantime > 0) {
			showplantime--;
			String str = "";
			switch (showplantype) {
			case 0:
				switch (mainmissionstate) {
				case 1:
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
			canvas.drawcolorstring(str, 5, 65, 20, 0xffe45b, 0x16403a);
		}
	}

	/**
	 * Equips row 1, removes row 0 and sets statistics 8 and 9 to 2 and 1.
	 */
	public void initWeapon() {
		weaponboxdata[0][1] = 0;
		weaponboxdata[1][1] = 1;
		currentmainmissionindex = 0;
		canvas.rolem.xiexiawuqi();
		canvas.rolem.zhuangbeiwuqi(weaponboxdata[1][0]);
		reduceWeapon(0);
		currentmainmissionindex = -1;
		tongjidata[8] = 2;
		tongjidata[9] = 1;
	}

	/**
	 * Entries open the grid (2), weapon shop (14) and material shop (16).
	 */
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
			duanzaomenuselectedindex = (byte) (duanzaomenuselectedindex < 0 ? 0 : duanzaomenuselectedindex);
		} else if ((Control.IsKeyDown(8448)) || (Control.IsKeyHold(8448, 10))) {
			duanzaomenuselectedindex++;
			duanzaomenuselectedindex = (byte) (duanzaomenuselectedindex > duanzaomenu.length - 1 ? duanzaomenu.length - 1
					: duanzaomenuselectedindex);
		} else if (Control.IsKeyDown(131072)) {// 返回
			canvas.changeGameState(canvas.lastgamestate);
		}
	}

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

	//商店按键
	private void weaponshopKeyProcess()
	{
		// Weapon shop screen 14. Buy popup: 4 command list, 0 confirm, 1 bought, 3 equip question,
		// 5 equip animation, 2 closing message. Sell popup: 0 command list, 1 confirm, 2 and 3
		// messages.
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
								if(money<currentitemprice[currentshopbox[shopstartindex+shopselectedindex][0]])
								{
									commandstr="元宝不够。";
									commandstate=2;
								}else{
									// State 2 marks the new row; setchangeweaponindex clears it to
									// 0 and remembers the row for equipping.
									addWeapon(currentshopbox[shopstartindex+shopselectedindex][0],(byte)2);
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
						if(currentshopbox[shopstartindex+shopselectedindex][0]>-1)
						{
							iscommand=true;
							commandindex=0;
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
								// Selling pays weapondata column 19.
								addMoney(weapondata[weaponboxdata[saleshopselectedindex+saleshopstartindex][0]][19]);
								reduceWeapon(saleshopselectedindex+saleshopstartindex);
								// After a sale the cursor steps back when it points past the last
								// used row.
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
							total=weaponboxusednum;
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
				// With no popup the tab changes; with a popup only the command index moves.
				shoptypeselectedindex=(--shoptypeselectedindex)<0?(byte)(shopindex.length-1):shoptypeselectedindex;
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

	/**
	 * Draws the buy or sell tab of screen 14 with up to three rows and the popup for commandstate.
	 */
	private void drawWeaponShop()
	{
		canvas.drawUIbackground();
		canvas.drawYes(0, 240);
		canvas.drawNo(320, 240);
		canvas.drawInfoFrame();
		//顶部图标
		for(int i=weaponshopindex.length-1;i>=0;i--)
		{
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
				if(currentshopitemnum==0)
				{
					canvas.drawcolorstring("全都卖光啦！", 160, 100, 17, 0xffffff, 15);
				}else if(currentshopitemnum>0)
				{
					canvas.drawUiFrame(16, 40,shopselectedindex*40+44,20);
					scroll.drawscroll();
					drawjindutiaoV(12, 60, 5, 80, shopselectedindex+shopstartindex, currentshopitemnum);
				}
				for(int i=0;i<SHOPSHOWNUM;i++)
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
							for(int i=0;i<weaponshopcommand.length;i++)
							{
								canvas.drawcolorstring(weaponshopcommand[i], i*70+90, 102, 17, 0xffffff, 0);
							}
							break;
						case 5:
							changeWeapon(changeweaponindex);
							int w=changeweaponimagetime*100/ZHUANGBEITOTAL*50/100;
							canvas.fillRect(0x3c171c, 140, 112,w, 2);
							canvas.drawRect(0x3c171c, 138, 110, 54,5);
							if(changeweaponimagetime==ZHUANGBEITOTAL)
							{
								commandstate=2;
								commandstr="装备成功。";
							}
							break;
					}
				}
				break;
			case 1:
				// Mark drawn when the highlighted own weapon is the equipped one.
				if(weaponboxdata[saleshopselectedindex+saleshopstartindex][1]==1)
				{
					canvas.drawUIModule(99, 160,12,20,0);
				}
				canvas.drawUiFrame(16, 40,saleshopselectedindex*40+44,20);
				//滚动条
				scroll.drawscroll();
				drawjindutiaoV(12, 60, 5, 80, saleshopselectedindex+saleshopstartindex, weaponboxusednum);
				for(int i=0;i<SHOPSHOWNUM;i++)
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
						for(int i=0;i<weaponshopsalecommand.length;i++)
						{
							canvas.drawcolorstring(weaponshopsalecommand[i], i*70+90, 102, 17, 0xffffff, 0);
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
		// Screen 17: confirm opens the popup, where entry 0 shows rewards and entry 1 accepts.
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
							missionuistate=1;
							break;
						case 1:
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
		// Shows the offered mission's name and text, or the reward view in state 1.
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

	/**
	 * Uses the item itemnum times without a box row and reports the change in the matching base
	 * stat, comparing slot 0 before and after; no change means the stat was already at its limit.
	 */
	public String autouseitem(byte itemname, int itemnum) {
		String tempword = "";
		int lastbaseshengming = canvas.rolem.baseshengming[0];
		int lastbasefali = canvas.rolem.basefali[0];
		int lastbasewugong = canvas.rolem.basewugong[0];
		for (int i = 0; i < itemnum; i++) {
			useItem(itemname, -1);
		}
		switch (itemname) {
		case 2:
		case 5:
		case 8:
			if (canvas.rolem.baseshengming[0] == lastbaseshengming) {
				tempword = "生命已达上限，没有任何效果。";
			} else {
				tempword = "生命上限永久增加"
						+ (canvas.rolem.baseshengming[0] - lastbaseshengming)
						+ "，由" + lastbaseshengming + "增加到"
						+ canvas.rolem.baseshengming[0];
			}
			break;
		case 3:
		case 6:
		case 9:
			if (canvas.rolem.basewugong[0] == lastbasewugong) {
				tempword = "攻击已达上限，没有任何效果。";
			} else {
				tempword = "攻击上限永久增加"
						+ (canvas.rolem.basewugong[0] - lastbasewugong) + "，由"
						+ lastbasewugong + "增加到" + canvas.rolem.basewugong[0];
			}
			break;
		case 4:
		case 7:
		case 10:
			if (canvas.rolem.basefali[0] == lastbasefali) {
				tempword = "内力已达上限，没有任何效果。";
			} else {
				tempword = "内力上限永久增加"
						+ (canvas.rolem.basefali[0] - lastbasefali) + "，由"
						+ lastbasefali + "增加到" + canvas.rolem.basefali[0];
			}
			break;
		}
		return tempword;
	}

	/**
	 * How many of a permanent item can still help: (30000 - base) / effect + 1, capped at 99. Base
	 * life 29900 with effect 50 gives 100 / 50 + 1 = 3; other ids and a base at 30000 give 0.
	 */
	public byte getsaletotal(byte name) {
		int total = 0;
		switch (name) {
		case 2:
		case 5:
		case 8:
			if (canvas.rolem.baseshengming[1] < 30000) {
				total = (30000 - canvas.rolem.baseshengming[1])
						/ itemuseddata[name] + 1;
			}
			break;
		case 3:
		case 6:
		case 9:
			if (canvas.rolem.basewugong[1] < 30000) {
				total = (30000 - canvas.rolem.basewugong[1])
						/ itemuseddata[name] + 1;
			}
			break;
		case 4:
		case 7:
		case 10:
			if (canvas.rolem.basefali[1] < 30000) {
				total = (30000 - canvas.rolem.basefali[1])
						/ itemuseddata[name] + 1;
			}
			break;
		}
		if (total > 99) {
			total = 99;
		}
		return (byte) total;
	}

	public void initweaponicon() {
		Util.readActData("/data/weaponicon.data");
		weaponiconModules = Util.modules;
		weaponiconFames = Util.frames;
		weaponiconActions = Util.actions;
		Util.clearActdata();
		weaponiconImages = new Image[2];
		for (int i = 0; i < weaponiconImages.length; i++) {
			weaponiconImages[i] = Util.createImage1("/ui/weaponicon" + i
					+ ".png");
		}
	}

	/**
	 * Draws the 25-slot grid inside a clip; state 1 plays action 0 on the selected slot once and
	 * then sets jianpustate to 0.
	 */
	public void drawJianPu(int state) {
		canvas.drawJianPuFrame();
		canvas.g.setClip(3, 3, 314, 210);
		canvas.drawFrame(weaponiconImages, weaponiconModules, weaponiconFames,
				26, 160, 85, 20);
		for (int i = 0; i < duanzaolist.length; i++) {
			if (isWeaponOpen(duanzaolist[i])) {
				drawWeaponicon(duanzaolist[i], weaponiconpos[i][0],
						weaponiconpos[i][1]);
				if (isWeaponNew(duanzaolist[i])) {
					canvas.drawFrame(weaponiconImages, weaponiconModules,
							weaponiconFames, 34, weaponiconpos[i][0],
							weaponiconpos[i][1] - canvas.publiccounter % 2,
							20);
				}
			} else {
				canvas.drawFrame(weaponiconImages, weaponiconModules,
						weaponiconFames, 25, weaponiconpos[i][0],
						weaponiconpos[i][1], 20);
			}
		}
		canvas.drawFrame(weaponiconImages, weaponiconModules, weaponiconFames,
				canvas.publiccounter / 2 % 2 + 27,
				weaponiconpos[duanzaoselectedindex][0],
				weaponiconpos[duanzaoselectedindex][1], 20);
		switch (state) {
		case 1:
			canvas.drawFrame(weaponiconImages, weaponiconModules,
					weaponiconFames,
					weaponiconActions[0][jianpuframeindex * 2],
					weaponiconpos[duanzaoselectedindex][0],
					weaponiconpos[duanzaoselectedindex][1], 20);
			jianpuframeindex++;
			if (jianpuframeindex * 2 == weaponiconActions[0].length) {
				jianpuframeindex = 0;
				jianpustate = 0;
			}
			break;
		}
		canvas.g.setClip(0, 0, 320, 240);
		canvas.drawInfoFrame();
	}

	public void drawWeaponicon(byte name, int x, int y) {
		canvas.drawFrame(weaponiconImages, weaponiconModules, weaponiconFames,
				name, x, y, 20);
	}

	/**
	 * Ten calls make one game second; hours stop at 999, and each new hour calls
	 * canvas.mapm.flushChest().
	 */
	public void gameTimeProcess() {
		gameseconddelay++;
		if (gameseconddelay == 10) {
			gameseconddelay = 0;
			gamesecond++;
			if (gamesecond == 60) {
				gamesecond = 0;
				gameminute++;
				if (gameminute == 60) {
					gameminute = 0;
					gamehour++;
					gamehour = gamehour > 999 ? 999 : gamehour;
					canvas.mapm.flushChest();
				}
			}
		}
	}

	/**
	 * A 9000-frame cycle: at 3000 new stock and a map are chosen and, if the player is there in
	 * state 3, NPCs named 1 appear; at 6000 a reminder; at 9000 they leave and the map is cleared.
	 * Notices appear only when the area is open.
	 */
	public void shenmishangProcess() {
		shenmishangtime++;
		if (shenmishangtime == 3000) {
			createshenmishoplist();
			if (canvas.gamestate == 3
					&& shenmishangmapindex == canvas.mapm.mapindex) {
				for (int i = 0; i < canvas.rolem.npcbox.length; i++) {
					if (canvas.rolem.npcbox[i].spritename == 1) {
						canvas.rolem.npcbox[i].setalivestate(1);
						canvas.rolem.npcbox[i].setAction((byte) 7,
								(byte) 0, (byte) 0, 0);
					}
				}
			}
			if (canvas.mapm
					.isAreaOpen(canvas.mapm.mapinareadata[shenmishangmapindex])) {
				canvas.setShenmiWord("神秘商人出现啦！他在"
						+ canvas.mapm.areaName[canvas.mapm.mapinareadata[shenmishangmapindex]]
						+ "。");
			}
		} else if (shenmishangtime == 6000) {
			if (canvas.mapm
					.isAreaOpen(canvas.mapm.mapinareadata[shenmishangmapindex])) {
				canvas.setShenmiWord("神秘商人在"
						+ canvas.mapm.areaName[canvas.mapm.mapinareadata[shenmishangmapindex]]
						+ "，赶快去找他吧！");
			}
		} else if (shenmishangtime == 9000) {
			shenmishangtime = 0;
			if (canvas.gamestate == 3
					&& shenmishangmapindex == canvas.mapm.mapindex) {
				for (int i = 0; i < canvas.rolem.npcbox.length; i++) {
					if (canvas.rolem.npcbox[i].spritename == 1) {
						canvas.rolem.npcbox[i].setAction((byte) 6,
								(byte) 0, (byte) 0, 0);
					}
				}
			}
			shenmishangmapindex = -1;
			canvas.setShenmiWord("神秘商人消失了。");
		}
	}

	/**
	 * Entry 0 of the popup opens the materials page (jianpustate 1), which back closes; a closed
	 * slot shows its column 2 text instead.
	 */
	public void jianPuUiKeyProcess() {
		// confirm
		if (Control.IsKeyDown(327712)) {
			switch (jianpustate) {
			case 0:
				if (iscommand) {
					switch (commandstate) {
					case 0:
						switch (commandindex) {
						case 0:
							jianpustate = 1;
							break;
						case 1:
							weapondetailname = duanzaolist[duanzaoselectedindex];
							weapondetailreturnstate = 3;
							changeUi(7);
							break;
						case 2:
							compareweaponname = duanzaolist[duanzaoselectedindex];
							playerweaponname = getPlayerWeaponName();
							compareweaponreturnstate = 3;
							changeUi(6);
							break;
						}
						break;
					case 1:
						iscommand = false;
						break;
					}
				} else {
					if (isWeaponOpen(duanzaolist[duanzaoselectedindex])) {
						iscommand = true;
						commandindex = 0;
						commandstate = 0;
						commandlist = jianpucommandlist;
					} else {
						iscommand = true;
						commandindex = 0;
						commandstate = 1;
						commandstrs = canvas.formatword(
								weaponinfo[duanzaolist[duanzaoselectedindex]][2],
								300, 0);
					}
				}
				break;
			}
		// left
		} else if (Control.IsKeyDown(4100)
				|| Control.IsKeyHold(4100, 10)) {
			switch (jianpustate) {
			case 0:
				if (!iscommand
						&& weaponiconkeydata[duanzaoselectedindex][0] > -1) {
					duanzaoselectedindex = weaponiconkeydata[duanzaoselectedindex][0];
					loadweaponimagetime = 0;
					loadweaponname = duanzaolist[duanzaoselectedindex];
					setWeaponinfo1(duanzaolist[duanzaoselectedindex]);
				}
				break;
			}
		// right
		} else if (Control.IsKeyDown(8448)
				|| Control.IsKeyHold(8448, 10)) {
			switch (jianpustate) {
			case 0:
				if (!iscommand
						&& weaponiconkeydata[duanzaoselectedindex][1] > -1) {
					duanzaoselectedindex = weaponiconkeydata[duanzaoselectedindex][1];
					loadweaponimagetime = 0;
					loadweaponname = duanzaolist[duanzaoselectedindex];
					setWeaponinfo1(duanzaolist[duanzaoselectedindex]);
				}
				break;
			}
		// up
		} else if (Control.IsKeyDown(16400) || Control.IsKeyHold(16400, 10)) {
			switch (jianpustate) {
			case 0:
				if (iscommand) {
					if (commandindex > 0) {
						commandindex--;
					}
				} else {
					if (weaponiconkeydata[duanzaoselectedindex][2] > -1) {
						duanzaoselectedindex = weaponiconkeydata[duanzaoselectedindex][2];
						loadweaponimagetime = 0;
						loadweaponname = duanzaolist[duanzaoselectedindex];
						setWeaponinfo1(duanzaolist[duanzaoselectedindex]);
					}
				}
				break;
			}
		// down
		} else if (Control.IsKeyDown(32832)
				|| Control.IsKeyHold(32832, 10)) {
			switch (jianpustate) {
			case 0:
				if (iscommand) {
					// Only the command list (commandstate 0) has entries to move through.
					if (commandstate == 0 && commandindex < commandlist.length - 1) {
						commandindex++;
					}
				} else {
					if (weaponiconkeydata[duanzaoselectedindex][3] > -1) {
						duanzaoselectedindex = weaponiconkeydata[duanzaoselectedindex][3];
						loadweaponimagetime = 0;
						loadweaponname = duanzaolist[duanzaoselectedindex];
						setWeaponinfo1(duanzaolist[duanzaoselectedindex]);
					}
				}
				break;
			}
		// back
		} else if (Control.IsKeyDown(131072)) {
			switch (jianpustate) {
			case 0:
				if (iscommand) {
					iscommand = false;
				} else {
					switch (jianpureturnstate) {
					case 0:
						uistate = 1;
						break;
					case 1:
						canvas.changeGameState(canvas.lastgamestate);
						break;
					}
				}
				break;
			case 1:
				jianpustate = 0;
				break;
			}
		}
	}

	public void drawJianPuUi() {
		canvas.drawUIbackground();
		drawMoney();
		switch (jianpustate) {
		case 0:
			drawJianPu(0);
			canvas.drawYes(0, 240);
			canvas.drawNo(320, 240);
			scroll.drawscroll();
			if (iscommand) {
				canvas.drawCommandFrame();
				switch (commandstate) {
				case 0:
					canvas.drawUiFrame(17, commandindex * 70 + 90, 102,
							20);
					for (int i = 0; i < commandlist.length; i++) {
						canvas.drawcolorstring(duanzaocommand[commandlist[i]],
								i * 70 + 90, 102, 17, 0xFFFFFF, 0);
					}
					break;
				case 1:
					canvas.drawStringArry(commandstrs, 160, 82,
							17, 0,
							commandstrs.length, 0);
					break;
				}
			}
			break;
		case 1:
			canvas.drawNo(320, 240);
			drawduanzaocailiao();
			break;
		case 2:
			drawJianPu(1);
			canvas.drawYes(0, 240);
			canvas.drawNo(320, 240);
			scroll.drawscroll();
			break;
		}
	}

	/**
	 * Picks a pair by weight: a draw from Util.getARandomInt(100) is compared with the running sum
	 * of weights, returning the pair's index in data, or -1 if no sum exceeds it. With {0, 50, 1,
	 * 30, 41, 20} a draw of 65 passes 50 and stops at 80, giving index 2.
	 */
	public byte getrandomindex(byte[] data) {
		int itemrandom = Util.getARandomInt(100);
		byte index = -1;
		byte sum = 0;
		for (byte i = 0; i < data.length; i += 2) {
			if (data[i] > -1) {
				sum += data[i + 1];
				if (itemrandom < sum) {
					index = i;
					break;
				}
			}
		}
		return index;
	}

	/**
	 * Rolls one reward into the pending reward fields: an item and its count, or for a money drop
	 * (itemstate 4) only currentrewardmoney from getMoney.
	 */
	public void getcurrentreward(byte[] data, byte[] num) {
		byte index = getrandomindex(data);
		byte itemname = data[index];
		currentrewardmoney = 0;
		currentreward = null;
		currentrewardtype = null;
		if (itemstate[itemname] == 0) {
			currentreward = new byte[2];
			currentrewardtype = new byte[1];
			currentreward[0] = data[index];
			currentreward[1] = num[index / 2];
			currentrewardtype[0] = ITEM;
		} else if (itemstate[itemname] == 1) {
			currentreward = new byte[2];
			currentrewardtype = new byte[1];
			currentreward[0] = data[index];
			currentreward[1] = num[index / 2];
			currentrewardtype[0] = ITEM;
		} else if (itemstate[itemname] == 4) {
			currentrewardmoney = getMoney(itemname);
		}
	}

	public void openwdhnandu(int level) {
		nandustate[3] |= 1 << level;
		settishi("比武大会$5" + minigamenandustr[level] + "$0模式开启", -1, 0);
	}

	public void setwdhguize() {
		StringBuffer strb = new StringBuffer();
		strb.append(minigameinfo[3]);
		scroll.close();
		scroll.setscroll(strb.toString(), 10, 40, 10, 238, 300, 180, -2, 1, 20);
	}

	public void chakanwdhdengji() {
		StringBuffer strb = new StringBuffer("$7当前称号：");
		strb.append("$5" + wdhchenghao[playerminigamelevel[3]] + "$7|");
		strb.append("当前分数：");
		strb.append("$5" + playerminigamescore[3] + "$7|");
		for (int i = 0; i < wdhchenghao.length; i++) {
			strb.append(wdhchenghao[i] + "    " + wdhfenshu[i] + "|");
		}
		scroll.close();
		scroll.setscroll(strb.toString(), 10, 40, 10, 238, 300, 180, -2, 1, 20);
	}

	/**
	 * A dead player is revived with 1 life and loses; a win adds points, rolls the round's reward
	 * and opens the next round of that difficulty.
	 */
	public void wdhResult() {
		if (canvas.rolem.playerbox.alivestate == 0) {
			canvas.rolem.playerbox.shengming[0] = 1;
			canvas.rolem.playerbox.setalivestate(1);
			isminigamewin = false;
			setresultinfo3();
		} else {
			isminigamewin = true;
			addwdhfenshu(wdhdefen[wdhnanduindex]);
			setresultinfo3();
			getcurrentreward(wdhrewarddata[wdhdata[wdhnanduindex][changciselectedindex
					+ changcistartindex]],
					wdhrewardnum[wdhdata[wdhnanduindex][changciselectedindex
							+ changcistartindex]]);
			kaiqichangci(wdhnanduindex, changciselectedindex
					+ changcistartindex + 1);
		}
	}

	public void addwdhfenshu(int fenshu) {
		playerminigamescore[3] += fenshu;
		playerminigamescore[3] = playerminigamescore[3] > 99999999 ? 99999999
				: playerminigamescore[3];
		ishuodechenghao = false;
		while ((playerminigamelevel[3] < 5)
				&& (playerminigamescore[3] >= wdhfenshu[playerminigamelevel[3] + 1])) {
			playerminigamelevel[3]++;
			checkmission(6, (byte) 3, playerminigamelevel[3]);
			ishuodechenghao = true;
		}
	}

	public void setresultinfo3() {
		scroll.close();
		StringBuffer strb = new StringBuffer();
		if (isminigamewin) {
			strb.append("比武胜利。");
			strb.append("获得$5" + wdhdefen[wdhnanduindex] + "$0分，");
			if (ishuodechenghao) {
				strb.append("获得称号$5" + wdhchenghao[playerminigamelevel[3]] + "$0。");
			} else if (playerminigamelevel[3] < 5) {
				strb.append("距离下个称号$5"
						+ wdhchenghao[playerminigamelevel[3] + 1] + "$0还差$5"
						+ (wdhfenshu[playerminigamelevel[3] + 1] - playerminigamescore[3])
						+ "$0分。");
			}
		} else {
			strb.append("$0比武失败。");
			if (playerminigamelevel[3] < 5) {
				strb.append("距离下个称号$5"
						+ wdhchenghao[playerminigamelevel[3] + 1] + "$0还差$5"
						+ (wdhfenshu[playerminigamelevel[3] + 1] - playerminigamescore[3])
						+ "$0分。");
			}
		}
		scroll.setscroll(strb.toString(), 20, 86, 20, 174, 280, 95, -2, 1, 20);
	}

	/**
	 * Lists the round's enemy names, skipping -1 entries.
	 */
	public void setwdhinfo() {
		StringBuffer strb = new StringBuffer("出场人物：");
		for (int i = 0; i < wdheneymlist[wdhdata[wdhnanduindex][changciselectedindex
				+ changcistartindex]].length; i++) {
			if (wdheneymlist[wdhdata[wdhnanduindex][changciselectedindex
					+ changcistartindex]][i] > -1) {
				if (i > 0) {
					strb.append("、");
				}
				strb.append(canvas.rolem.rolename[wdheneymlist[wdhdata[wdhnanduindex][changciselectedindex
						+ changcistartindex]][i]]);
			}
		}
		strb.append("。");
		scroll.setscroll(strb.toString(), 20, 178, 20, 200, 280, 31, -2, 1, 20);
	}


    /**
     * Key handler for screen 19, driven by wdhstate.
     */
    public void wdhUiKeyProcess() {
    if (Control.IsKeyDown(327712)) {
        switch (wdhstate) {
        case 0: // 武斗会主菜单
            switch (wdhselectedindex) {
            case 0:
                wdhstate = 3; // 切换到难度选择
                break;
            case 1:
                wdhstate = 1; // 显示比武规则
                setwdhguize();
                break;
            case 2:
                wdhstate = 2; // 显示比武称号
                chakanwdhdengji();
                break;
            default:
                break;
            }
            break;
        case 3: // 难度选择阶段
            if (iscommand) {
                iscommand = false;
                break;
            }
            if (isnandukaiqi(3,wdhnanduindex)) { // 难度已开启时进入场次选择
                changciselectedindex = 0;
                changcistartindex = 0;
                wdhstate = 4;
                setwdhinfo();
            } else {
                iscommand = true; // 提示未开启
                commandstate = 0;
            }
            break;
        case 4: // 场次选择阶段
            if (iscommand) {
                switch (commandstate) {
                case 0: // 武斗牌不足
                    iscommand = false;
                    break;
                case 1: // 扣除武斗牌并开始比赛
                    // Tokens are taken before the battle loads, from the last row holding item 32.
                    reduceItem(getItemPos(itemboxdata,(byte)32), (byte)32, wudoupaishuliang[wdhdata[wdhnanduindex][changciselectedindex+changcistartindex]]);
                    canvas.loadGameState(3, 13);
                    iscommand = false;
                    break;
                case 2: // 未开启
                    iscommand = false;
                    break;
                default:
                    break;
                }
                break;
            }
            
            // A closed round is reported before the token count is checked.
            if (!ischangcikaiqi(wdhnanduindex, changciselectedindex + changcistartindex)) { // 场次未开启
                iscommand = true;
                commandstate = 2;
                break;
            }
            
            // 检查是否有足够的武斗牌
            if (itemTotal[32] < wudoupaishuliang[wdhdata[wdhnanduindex][changciselectedindex+changcistartindex]]) {
                iscommand = true;
                commandstate = 0;
                break;
            }else{
                iscommand = true;
                commandstate = 1; // 确认开始
            }
            break;
        case 5: // 比赛结果界面
            if (isminigamewin) {
                wdhstate = 6; // 胜利后进入领奖
            } else {
                wdhstate = 4; // 失败则退回场次选择
                setwdhinfo();
            }
            break;
        case 6: // 胜利领奖阶段
          if (iscommand) {
              switch (commandstate) {
              case 0://打开背包清理包位
                  
                  changeUi(1);
                  rolemenuselectedindex = 2;
                  beibaoselectedindex = 0;
                  beibaostartindex = 0;
                  setIteminfo(itemboxdata[beibaostartindex+beibaoselectedindex][0]);
                  itemboxreturnstate = 2;
                  iscommand = false;
                  break;
              case 1://放弃领取
                  wdhstate = 4;
                  setwdhinfo();
                  iscommand = false;
                  break;
              default:
                  break;
              }
              break;
          }
          if (checkbox()) {
              getcurrentreward();
              wdhstate = 4;
              setwdhinfo();
          } else {
              // 否则提示道具包位不足
              iscommand = true;
              commandstrs = canvas.formatword("道具包位不足，是否清理包位？",300, 0);
              commandstate = 0;
          }
          break;
      default:
          break;
          }
    } else if (Control.IsKeyDown(4100) || Control.IsKeyHold(4100,10)) {
    switch (wdhstate) {
    case 0:
        wdhselectedindex--;
        if (wdhselectedindex < 0) {
        wdhselectedindex = (byte) (wdhcommand.length-1);
        }
        break;
    case 3:
        if (!iscommand) {
        wdhnanduindex--;
        if (wdhnanduindex < 0) {
            wdhnanduindex = (byte) (minigamenandustr.length-1);
        }
        }
        break;
    case 4:
        if (!iscommand) {
        changciselectedindex--;
        if (changciselectedindex < 0) {
            changciselectedindex = 0;
            changcistartindex--;
            if (changcistartindex < 0) {
            changciselectedindex = (byte) (changcinum-1);
            changcistartindex = (byte) (wdhstr.length-changcinum);
            }
        }
        setwdhinfo();
        }
        break;
    default:
        break;
    }
    } else if (Control.IsKeyDown(8448) || Control.IsKeyHold(8448,10)) {
    switch (wdhstate) {
    case 0:
        wdhselectedindex++;
        if (wdhselectedindex > wdhcommand.length-1) {
        wdhselectedindex = 0;
        }
        break;
    case 3:
        if (!iscommand) {
        wdhnanduindex++;
        if (wdhnanduindex > minigamenandustr.length-1) {
            wdhnanduindex = 0;
        }
        }
        break;
    case 4:
        if (!iscommand) {
        changciselectedindex++;
        if (changciselectedindex > changcinum-1) {
            changciselectedindex = (byte) (changcinum-1);
            changcistartindex++;
            if (changcistartindex > wdhstr.length-changcinum) {
            changcistartindex = 0;
            changciselectedindex = 0;
            }
        }
        setwdhinfo();
        }
        break;
    default:
        break;
    }
    } else if (Control.IsKeyDown(131072)) {
    switch (wdhstate) {
    case 0:
        canvas.changeGameState(2);
        break;
    case 1:
        wdhstate = 0;
        break;
    case 2:
        wdhstate = 0;
        break;
    case 3:
        if (iscommand) {
        iscommand = false;
        break;
        }
        wdhstate = 0;
        break;
    case 4:
        if (iscommand) {
        iscommand = false;
        break;
        }
        wdhstate = 3;
        break;
    case 6: // 在清理包位与放弃奖励的提示间切换
        if (iscommand) {
            switch (commandstate) {
            case 0:
                commandstate = 1;
                break;
            case 1:
                commandstate = 0;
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
    }

    public void drawwdhUi() {
    canvas.drawVillage();
    
    canvas.drawMenuFrame();
    switch (wdhstate) {
    case 0: /* 武斗会主菜单 */
        canvas.drawcolorstring("确定",18,194,20|16,0xffffff,0);
        canvas.drawcolorstring("返回",302,194,24|16,0xffffff,0);
        canvas.drawUiFrame(35-4,160,wdhselectedindex*31+70,20);
        for (int i = 0; i < wdhcommand.length; i++) {
        canvas.drawcolorstring(wdhcommand[i],160, i*31+70, 17,0xffffff,0);
        }
        break;
    case 1: /* 比武规则 */
        canvas.drawUIbackground();
        canvas.drawNo(320,240);
        canvas.drawcolorstring("比武规则",160, 28, 0x21,0xffffff,0);
        scroll.drawscroll();
        break;
    case 2: /* 比武称号 */
        canvas.drawUIbackground();
        canvas.drawNo(320,240);
        canvas.drawcolorstring("比武称号",160, 28, 0x21,0xffffff,0);
        scroll.drawscroll();
        break;
    case 3: /* 难度选择 */
        canvas.drawcolorstring("是",18,194,20|16,0xffffff,0);
        canvas.drawcolorstring("否",302,194,24|16,0xffffff,0);
        canvas.drawUiFrame(35-4,160,wdhnanduindex*25+67,20);
        for (int i = 0; i < minigamenandustr.length; i++) {
        int color = isnandukaiqi(3,i)?0xffffff:0xff5050;
        canvas.drawcolorstring(minigamenandustr[i],160, i*25+67, 17,color,0);
        }
        if (iscommand) {
        canvas.drawCommandFrame();
        canvas.drawcolorstring("未开启。",160,102,17,0xffffff,0);
        }
        break;
    case 4: /* 场次选择 */
        canvas.drawUIbackground();
        canvas.drawInfoFrame();
        canvas.drawYes(0,240);
        canvas.drawNo(320,240);
        drawMoney();
        drawWudoupai();
        canvas.drawUiFrame(16,60,changciselectedindex*40+44, 20);
        drawjindutiaoV(12,60,5,80,changciselectedindex+changcistartindex,wdhstr.length);
        for (int i = 0; i < changcinum; i++) { 
        int color = ischangcikaiqi(wdhnanduindex,changcistartindex+i)?0xffffff:0xff5050; 
        canvas.drawcolorstring(wdhstr[changcistartindex+i],70,i*40+40+4,0|0x14,color,0); 
        drawItemicon(32,wudoupaishuliang[wdhdata[wdhnanduindex][changcistartindex+i]],230,i*40+40+4,true);
        }
        scroll.drawscroll();
        if (iscommand) {
        canvas.drawCommandFrame();
        switch (commandstate) {
        case 0:
            canvas.drawcolorstring("武斗牌数量不足。",160,102,17,0xffffff,0);
            break;
        case 1:
            canvas.drawcolorstring("确定开始吗？",160,102,17,0xffffff,0);
            break;
        case 2:
            canvas.drawcolorstring("未开启。",160,102,17,0xffffff,0);
            break;
        default:
            break;
        }
        }
        break;
    case 5: /* 比赛结果 */
        canvas.drawMenuFrame();
        canvas.drawcolorstring("确定",18,194,20|16,0xffffff,0);
        scroll.drawscroll();
        break;
    case 6: /* 胜利领奖励阶段 */
        canvas.drawUIbackground();
        canvas.drawQiTaFrame();
        canvas.drawYes(0,240);
        drawMoney();
        drawcurrentreward("额外奖励");
        if (iscommand) {
            canvas.drawCommandFrame();
            switch (commandstate) {
            case 0: //清理包位
                canvas.drawStringArry(commandstrs,160,82,17,0,commandstrs.length,0);
                canvas.drawcolorstring("是",18,152,20|16,0xffffff,0);
                canvas.drawcolorstring("否",302,152,24|16,0xffffff,0);
                break;
            case 1:
                canvas.drawcolorstring("确定放弃奖励吗？",160,82,17,0xffffff,0);
                canvas.drawcolorstring("确定",18,152,20|16,0xffffff,0);
                canvas.drawcolorstring("返回",302,152,24|16,0xffffff,0);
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

    /**
     * Drop ids 41 to 43 map to dropmoneylist rows 0 to 2 (0x29 is 41); the amount comes from
     * Util.getARandomInt over that row.
     */
    public short getMoney(int itemname) {
    int i = itemname - 0x29;
    return (short) Util.getARandomInt(dropmoneylist[i][0], dropmoneylist[i][1]);
    }

    /**
     * Tests bit level of the game's unlock mask.
     */
    public boolean isnandukaiqi(int index,int level) {
    return (nandustate[index] & (1<<level)) !=0;
    }

    public void kaiqinandu(int index,int level) {
    for (int i = 0; i < level; i++) {
        if (!isnandukaiqi(index, level)) {
        nandustate[index] |= 1<<level;
        }
    }
    }

    /**
     * Tests bit level of the difficulty's round mask.
     */
    public boolean ischangcikaiqi(int index,int level) {
    return (changcistate[index] & (1<<level)) !=0;
    }

    public void kaiqichangci(int index,int level) {
    if (!ischangcikaiqi(index, level)) {
        changcistate[index] |= 1<<level;
    }
    }

    public void setTongjiinfo(int index) {
    scroll.close();
    scroll.setscroll(tongjiinfo[index][1],20,160+18,20,200,280,31,-2,1,20);
    }

    /**
     * Updates statistic type with n only while a main mission is set: 1 records n, 2 counts, 3 to
     * 7 and 17 keep a maximum, 8 to 10 add n, and 11 to 16 count when n is one of three listed
     * values.
     */
    public void checktongji(byte type,int n){
    if (canvas.logic.currentmainmissionindex != -1) {
            switch (type) {
            case 1:
                tongjidata[1] = n;
                break;
            case 2:
                tongjidata[2]++;
                break;
            case 3:
                if (tongjidata[3] < n)
                    tongjidata[3] = n;
                break;
            case 4:
                if (tongjidata[4] < n)
                    tongjidata[4] = n;
                break;
            case 5:
                if (tongjidata[5] < n)
                    tongjidata[5] = n;
                break;
            case 6:
                if (tongjidata[6] < n)
                    tongjidata[6] = n;
                break;
            case 7:
                if (tongjidata[7] < n)
                    tongjidata[7] = n;
                break;
            case 8:
                tongjidata[8]+=n;
                break;
            case 9:
                tongjidata[9] += n;
                break;
            case 10:
                tongjidata[10] += n;
                break;
            case 11:
                if ((n == 0x8) || (n == 0x2c) || (n == 0x2d))
                    tongjidata[11]++;
                break;
            case 12:
                if ((n == 0x7) || (n == 0x2a) || (n == 0x2b))
                    tongjidata[12]++;
                break;
            case 13:
                if ((n == 0x9) || (n == 0x2e) || (n == 0x2f))
                    tongjidata[13]++;
                break;
            case 14:
                if ((n == 0xb) || (n == 0x32) || (n == 0x33))
                    tongjidata[14]++;
                break;
            case 15:
                if ((n == 0xa) || (n == 0x30) || (n == 0x31))
                    tongjidata[15]++;
                break;
            case 16:
                if ((n == 0xc) || (n == 0x34) || (n == 0x35))
                    tongjidata[16]++;
                break;
            case 17:
                if (tongjidata[17] < n)
                    tongjidata[17] = n;
                break;
            default:
                break;
            }
        }
    }

    /**
     * Four rows visible; the start stops at 18 so the last visible row is entry 21.
     */
    public void tongjiKeyProcess() {
    if (Control.IsKeyDown(4100) || Control.IsKeyHold(4100,10)) {
        if (tongjiselectedindex > 0) {
        tongjiselectedindex--;
        } else if (tongjistartindex > 0) {
        tongjistartindex--;
        }
        setTongjiinfo(tongjiselectedindex +tongjistartindex);
    } else if (Control.IsKeyDown(8448) || Control.IsKeyHold(8448,10)) {
        if (tongjiselectedindex < 3) {
        tongjiselectedindex++;
        }else if(tongjistartindex < 18){
        tongjistartindex++;
        }
        setTongjiinfo(tongjiselectedindex+tongjistartindex);
    } else if (Control.IsKeyDown(131072)) {
        uistate = 1;
    }
    }

    /**
     * Row 0 shows play time with drawtime chaining x; rows 18 to 21 show the mini-game titles.
     */
    public void drawTongji() {
    canvas.drawUIbackground();
    canvas.drawInfoFrame();
    drawMoney();
    canvas.drawNo(320,240); 
    canvas.drawcolorstring("统计",160, 28, 0x21,0xffffff,0);
    canvas.drawUiFrame(35,160,tongjiselectedindex*30+40,20);
    for (int i = 0; i < TONGJISHOWNUM; i++) { 
        canvas.drawcolorstring(tongjiinfo[tongjistartindex+i][0], 65,i*30+40,20,0xffffff,0);
        switch (tongjistartindex+i) {
        case 0://游戏时间
        {
            int tempx = 190;
            tempx = drawtime(1, gamehour, tempx, i*30+40+5, 20, true);
            tempx = drawtime(1, gameminute, tempx, i*30+40+5, 20, true);
            drawtime(1, gamesecond, tempx, i*30+40+5, 20, false);
        }
            break;
        case 1:
            canvas.drawnum(1,tongjidata[1], mainmissioninfo.length-1, 190,i*30+40+5,20);
            break;
        case 2:
            canvas.drawnum(1,tongjidata[2], currentmissionindex.length, 190, i*30+40+5,20);
            break;
        case 3:
            canvas.drawnum(1,tongjidata[3], 190, i*30+40+5,20);
            break;
        case 4:
            canvas.drawnum(1,tongjidata[4], 190, i*30+40+5,20);
            break;
        case 5:
            canvas.drawnum(1,tongjidata[5], 190, i*30+40+5,20);
            break;
        case 6:
            canvas.drawnum(1,tongjidata[6], 190, i*30+40+5,20);
            break;
        case 7:
            canvas.drawnum(1,tongjidata[7], 190, i*30+40+5,20);
            break;
        case 8:
            canvas.drawnum(1,tongjidata[8], weaponinfo.length, 190, i*30+40+5,20);
            break;
        case 9:
            canvas.drawnum(1,tongjidata[9], 190, i*30+40+5,20);
            break;
        case 10:
            canvas.drawnum(1,tongjidata[10], 190, i*30+40+5,20);
            break;
        case 11:
            canvas.drawnum(1,tongjidata[11], 190, i*30+40+5,20);
            break;
        case 12:
            canvas.drawnum(1,tongjidata[12], 190, i*30+40+5,20);
            break;
        case 13:
            canvas.drawnum(1,tongjidata[13], 190, i*30+40+5,20);
            break;
        case 14:
            canvas.drawnum(1,tongjidata[14], 190, i*30+40+5,20);
            break;
        case 15:
            canvas.drawnum(1,tongjidata[15], 190, i*30+40+5,20);
            break;
        case 16:
            canvas.drawnum(1,tongjidata[16], 190, i*30+40+5,20);
            break;
        case 17:
            canvas.drawnum(1,tongjidata[17], 190, i*30+40+5,20);
            break;
        case 18:
            canvas.drawcolorstring(toucaichenghao[playerminigamelevel[2]], 190, i*30+40,20,0xffffff,0);
            break;
        case 19:
            canvas.drawcolorstring(hejiuchenghao[playerminigamelevel[0]], 190, i*30+40,20,0xffffff,0);
            break;
        case 20:
            canvas.drawcolorstring(dubochenghao[playerminigamelevel[1]], 190, i*30+40,20,0xffffff,0);
            break;
        case 21:
            canvas.drawcolorstring(wdhchenghao[playerminigamelevel[3]], 190, i*30+40,20,0xffffff,0);
            break;
        default:
            break;
        }
    }
    drawjindutiaoV(12,60,5,80,tongjiselectedindex+tongjistartindex,TONGJITOTAL);
    scroll.drawscroll();
    }

    public boolean ischengjiudacheng(int index) {
        return ((chengjiustate & (1<<index)) != 0);
    }

    /**
     * Sets the bit and starts the pop-up that showchengjiu plays.
     */
    public void chengjiudacheng(byte index) {
        chengjiustate |= (1<<index);
        chengjiufinishedindex = index;
        isshowchengjiu = true;
        chengjiuframeindex = 0;
        chengjiuframedelay = 0;
        canvas.addjifen();
    }

    public void setChengjiuinfo(int index) {
        scroll.close();
        scroll.setscroll(chengjiuinfo[index][1],20,160+18,20,200,280,31,-2,1,20);
    }

	/**
	 * Shows five consecutive lines starting at a random index below moveword.length - 5.
	 */
	public void initgonggao()
	{
		int startindex=Util.getARandomInt(canvas.moveword.length-5);
		StringBuffer strb=new StringBuffer("$7"); //先初始化scroll字符串。
		for(int i=0;i<5;i++) //从随机位置起取连续5条字符串
		{
			strb.append(canvas.moveword[startindex+i]);
			strb.append("|");
		}
		scroll.setscroll(strb.toString(),10,40,10,238,GONGGAOWIDTH,180,-2,1,20);
		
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

	/**
	 * Screen 25 confirms with key 65536: money and room checks, then bought, equip question, equip
	 * animation and closing message.
	 */
	public void saleweaponKeyProcess()
	{
		if(Control.IsKeyDown(65536))
		{
			if(iscommand)
			{
				switch(this.commandstate)//这里state为0的命令是买武器命令。
				{
				case 0://"是"
					addMoney(-this.weapondata[saleweaponname][18]);
					addWeapon(saleweaponname,(byte)2);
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

	/**
	 * Compares against the equipped weapon with differences shown (state 2).
	 */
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
				int w=changeweaponimagetime*100/ZHUANGBEITOTAL*50/100;
				canvas.fillRect(0x3c171c,140,112,w,2);
				canvas.drawRect(0x3c171c,138,110,54,5);
				if(changeweaponimagetime==ZHUANGBEITOTAL)
				{
					commandstate=2;
					commandstr="装备成功。";
				}
				break;
			}
		}
	}

	/**
	 * Finds rows marked 2 (just added), resets them to 0 and keeps the last one in
	 * changeweaponindex.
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

	/**
	 * Same frame and module layout as drawWeapon, for the touch key sprites.
	 */
	public void drawChumoaction(int indexID,int x,int y)
	{
		if(chumoframeindex*2>=canvas.chumoactions[indexID].length)
		{
			chumoframeindex=0;
			
			chumoframedelay=0;
		}
		
		
		int frame=canvas.chumoactions[indexID][chumoframeindex*2];
		// 每个帧单元占4项: 模块号, 变换, x偏移, y偏移
		for(int i=0;i<canvas.chumoframes[frame].length;i+=4)
		{
			int modulepos=canvas.chumoframes[frame][i]*5;
			canvas.drawModule(canvas.chumoimage[canvas.chumomodules[modulepos]],canvas.chumoframes[frame][i+2] ,canvas.chumoframes[frame][i+3] ,20,canvas.chumoframes[frame][i+1] , x,y,
					canvas.chumomodules[modulepos],canvas.chumomodules[modulepos+1],canvas.chumomodules[modulepos+2],canvas.chumomodules[modulepos+3],canvas.chumomodules[modulepos+4]);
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

	/**
	 * Checks each unreached entry and stops after the first one reached, so at most one is awarded
	 * per call and none while a pop-up shows.
	 */
	public void chengjiuProcess()
	{
		if(!isshowchengjiu)
		{
			for(byte i=0;i<CHENGJIUTOTAL;i++)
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
				if(isshowchengjiu)
				{
					break;
				}
			}
		}
	}

	/**
	 * Sum of statistics 11 to 16.
	 */
	public int getKillbossnum()
	{
		int result=0;
		for(int i=11;i<=16;i++)
		{
			result +=this.tongjidata[i];
		}
		return result;
	}

	/**
	 * The start stops at 26 so entry 29 is the last visible.
	 */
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
		canvas.drawUiFrame(35,160,chengjiuselectedindex*30+40,20);
		for(int i=0;i<4;i++)
		{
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
		drawjindutiaoV(12,50,5,80,chengjiuselectedindex+chengjiustartindex,CHENGJIUTOTAL);
		scroll.drawscroll();
	}

	/**
	 * At frame 10 of UI action 0 the name is drawn; the pop-up ends when the action finishes.
	 */
	public void showchengjiu()
	{
		if(isshowchengjiu)
		{
			canvas.drawUiAction(0,chengjiuframeindex,160,100,20);
			if(chengjiuframeindex==10)
			{
				canvas.drawcolorstring(this.chengjiuinfo[chengjiufinishedindex][0],160,88,17,0xffffff,0);
			}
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

	/**
	 * Shows each yulanwuqi weapon for 30 frames, loading the next preview, and returns to the last
	 * game state after the last.
	 */
	public void drawyulan()
	{
		canvas.drawFrame(this.minigameimages,this.minigamemodules,this.minigameframes,canvas.publiccounter%3,160,120,20);
		drawWeapon(38,160,140,false);
		canvas.drawcolorstring(this.weaponinfo[this.yulanwuqi[yulanindex]][0],160,145,17,canvas.colorlist[this.weaponlevel[this.yulanwuqi[yulanindex]]],0);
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
}
