package src;

import javax.microedition.lcdui.Image;

/**
 * Holds the game-wide state as plain fields. Any field not given a value here starts as zero,
 * false or null, so every array and image must be assigned before its first use.
 */
public class GameLogic implements GameData {

    /**
     * Only headImage and chatuimage are single images. Each name followed by brackets is an array
     * of images, even though all share one declaration.
     */
    Image  headImage, chatuimage, weaponImages[], mininumImages[], weaponiconImages[], minigameimages[], panelimages[];
    GameCanvas canvas;
    Scroll scroll;
    short panelmodules[];
    short[][] panelframes;
    byte heady[];
    byte talkheadindex, xuetime;
    /**
     * Byte fields hold -128 to 127. A counter or timer stepped past 127 wraps to -128, so values
     * kept in these fields must stay within that range.
     */
    byte talkindex, tishiindex, talkwordnum, talkwordtotal, neednum, talkwaittime;
    byte showmissionindex;
    String talkword[], tishiword[];
    int money = 0;
    int weaponstate = 1;
    int weaponnewstate = 1 ;
    int chengjiustate = 0;
    /**
     * playerminigamelevel and playerminigamescore have exactly four slots, matching the four
     * entries of nandustate and changcistate. Any index shared across these arrays must stay in
     * 0..3.
     */
    byte[] playerminigamelevel = new byte[4];
    int[] playerminigamescore = new int[4];
    /**
     * Both arrays start with every slot at 1, not the zero a bare new array would hold. Code
     * reading a slot before it is set therefore sees 1.
     */
    byte[] nandustate = {1, 1, 1, 1};
    byte[] changcistate = {1, 1, 1, 1};

    byte uistate;
    short[][] minigameframes;
    short[] minigamemodules;
    byte[][] minigameactions;
    byte hewanactionsindex, hewanframedelay, hewanaframeindex;
    short hewanjiutanx, hewanjiutany;
    short[] mininummodules;
    short[][] mininumframes;

    byte playerhejiushu, qiangzhiduanzao;
    String[] asideword;
    byte asideindex, asidecounter, asidestate;
    short asidestarty;
    int commandindex;
    byte[] commandlist;
    int commandstate;
    String commandstr;
    String[] commandstrs;
    int tishistate;
    boolean isshowhewan;
    short shenmishangtime;
    byte weaponactframeindex;

    int saleshopstartindex;
    int weaponstartindex;
    int  shopstartindex;
    int systemstartselectindex;
    int missionstartindex;
    int chengjiustartindex;
    int dubostate;
    int duboselectedindex;
    int toucaistate;
    int toucainanduindex;
    int toucaiselectedindex;
    int hejiustate;
    int hejiuselectedindex;
    int hejiuindex;
    int hejiunanduindex;
    int wdhstate;
    int wdhselectedindex;
    int wdhnanduindex;
    int changcistartindex;
    int changciselectedindex;
    int duanzaomenuselectedindex;
    int duanzaoselectedindex;
    int duanzaostartindex;
    int beibaoselectedindex;
    int rolemenuselectedindex;
    int qitaselectedindex;
    int tongjiselectedindex;
    int tongjistartindex;
    int minigameselectedindex;

    int saleshopselectedindex;
    int shoptypeselectedindex;
    int shopselectedindex;
    int chengjiuselectedindex;
    int missionselectedindex;
    int weaponselectedindex ;

    int missionlableselectedindex;

    int currentshopitemnum;
    int shenmishopitemnum;
    int systemmenuselectedindex;
    int systemmenustate;
    byte useitemstate;
    int choiceselectedindex;
    byte choicestate;

    byte saleweaponstate;
    byte saleweaponname, loadweaponname, compareweaponname, playerweaponname;
    byte compareweaponreturnstate;
    byte weapondetailname, weapondetailreturnstate;
    byte changeweaponimagetime;
    /**
     * Both names here are byte arrays, declared with trailing brackets.
     */
    byte currentreward[], currentrewardtype[];
    int changeweaponindex;
    byte weaponframedelay, weaponboxusednum, itemboxusednum, keyframeindex;
    byte[][] itemboxdata, weaponboxdata;
    byte yulanindex, yulantime;
    int popx, popy, keyx, keyy, popnum;
    byte poptime;
    int shopreturnstate, weaponboxreturnstate, itemboxreturnstate;
    byte currentshopbox[][];

    int minigame2score;
    byte savegamestate, savestate;
    byte npchejiushu;
    String currentchoiceMenu[], missionlist[];
    short gamehour, gameminute, gamesecond;
    byte gameseconddelay;
    /**
     * npchejiusudu is a single short. Only toucailastdata and hejiulastdata are arrays.
     */
    short npchejiusudu, toucailastdata[], hejiulastdata[];
    byte shenmishopbox[][];
    short itemTotal[], weaponTotal[];
    int weapondata[][];

    int mijiname;

    boolean isCheckKey;
    short wanx, wany, minispeedx;
    byte wanstate, wanposindex;

    String missioninfo[][];
    byte missionuistate;
    byte mlistshownum;
    byte missionreturnstate;
    byte[] missionindexlist;
    byte[] missionplan;
    byte[][] missiondata0, missiondata1;
    byte missionfinishedindex, chengjiufinishedindex;
    byte chengjiuframedelay, chengjiuframeindex;
    byte chumoframedelay, chumoframeindex;
    byte weaponskillsdata[][];

    byte daxiaoxuanze;
    String[][] weaponinfo;
    String[][] mainmissioninfo;
    String[][] skillsinfo;
    String[][] iteminfo;
    String[][] attributeinfo;
    String[][] chengjiuinfo;
    String[][] tongjiinfo;
    short[][] itemdata;
    /**
     * weaponiconModules is one-dimensional and weaponiconFames is two-dimensional, despite the
     * shared declaration.
     */
    short weaponiconModules[], weaponiconFames[][];
    byte currentmissionindex[];
    byte mainmissionplan;
    short currentrewardmoney;

    boolean isshowKey;
    boolean isshowchengjiu;
    boolean isminigamewin;
    boolean iskuaisuduanzao;
    boolean isjieshou;
    boolean isautotalk;
    boolean iscommand;
    boolean ispicking;
    boolean isshowmissionplan;
    boolean isshowtishi;
    byte mainmissionstate;
    byte addstate, openstate, lantime;

    short duanzaolastcamerax, duanzaolastcameray;
    byte duanzaoreturnstate, duanzaotime;
    short gaoliangendx, gaoliangspeed, gaoliangstartx, gaoliangw, gaoliangx;
    byte jianpuframeindex, jianpureturnstate;

    int[] tongjidata;
    /**
     * Final fields declared without a value must each be assigned exactly once while an instance
     * is being constructed. They cannot be reassigned afterwards.
     */
    final byte ITEM, WEAPON;
    final byte  TONGJITOTAL, CHENGJIUTOTAL, SHOPSHOWNUM, DUANZAOSHOWNUM,
    WEAPONSHOWNUM, QITASHOWNUM, TONGJISHOWNUM;
    final short GONGGAOWIDTH,
    MISSIONLISTSHOWNUM, MISSIONINFOWIDTH,
    SHOWASIDEWIDTH,
    TALKWORDWIDTH, TISHIWORDWIDTH, TISHISHOWLINE,
    TALKSHOWNUM, WEAPONINFOWIDTH, WEAPONINFOHEIGHT;
    /**
     * For final arrays only the reference is fixed. The elements can still be changed in place.
     */
    final byte[] weaponshopindex;
    final byte[] shopindex;
    final short[] systemmenuindex;
    final byte[] rolemenuindex;
    final byte[] qitamenuindex;
    final byte[] missionmenuindex;
    /**
     * Unlike the surrounding limits, these two totals are not final and start at zero.
     */
    byte itemboxtotal , weaponboxtotal ;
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
    final byte boxcommandlist0[];
    final byte boxcommandlist1[];
    final byte jianpucommandlist[];
    final byte duanzaocommandlist[];
    final byte wuqicommandlist[];
    final short missionmoneydata[];
    final byte[][] missionrewarddata;
    final byte[][] missionrewardtype;

    final byte[] cailiaoshoplist;
    final byte[] shoplist;
    final byte[] suishenshoplist;
    final byte[] weaponshoplist;
    final byte[] weaponshopmissiondata;
    final byte itemstate[];
    final byte itemlevel[];
    final short itemuseddata[];
    final short dropmoneylist[][];

    int duanzaostate;
    byte currentmainmissionindex;
    final byte weaponlevel[];
    final short[] weaponpingfen;
    final short[] weaponprice;
    final short[][] weaponiconpos;
    final byte[][] weaponiconkeydata;
    final byte[] duanzaolist;
    final byte[][] duanzaotiaojian;
    final byte[][] duanzaocailiao;
    final byte[][] duanzaocailiaonum;
    final byte LOADTOTAL;
    final byte ZHUANGBEITOTAL;
    byte loadweaponimagetime;
    final byte missionviewLine;
    int shenmishangmapindex;
    byte[][] weaponiconActions;

    byte showtime;
    byte showplantime, showplanindex, showplantype, picktime;
    byte pickindex;
    byte picknum[];

    /**
     * xtcolor and xtheight are final, so each must be assigned during construction like the other
     * final tables.
     */
    final int[][] xtcolor;
    final byte xtheight[];
    boolean ishuodechenghao;
    byte[] missionstate;
    final byte[][] hejiudata;
    final short hujiunandudata[][];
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
    byte[] minigame1num;
    int minigame1money;
    final short[] wanweizhiy;
    final String[] toucaichenghao;
    final short[] toucaifenshu;
    final byte[] toucaidata;
    final byte[][] toucainandudata;
    final short[][] vegetabledata;
    final byte[][] toucairewarddata;
    final byte[][] toucairewardnum;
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

    short minigametime, jiutanx;

    byte mg0actionsindex, mg0aframeindex, mg0framedelay,
            minigame1time, minigame2time,
             jianpustate;
    byte minigamestate;
    byte[] minigame2data;

    short minigame0time;

    byte changcinum;
    /**
     * Both fields start at zero or null. yulanwuqi needs an array assigned before any element is
     * read.
     */
    byte[] yulanwuqi;
}
