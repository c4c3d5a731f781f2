/*
 * Runs the whole game on one 320x240 full-screen canvas. A thread started at the end of the
 * constructor loops every frame: it reads input, advances the current gamestate through the logic,
 * menu, mapm, rolem and camera objects, then repaints and sleeps. States change directly through
 * changeGameState, or through loadGameState, which enters state 5 and runs one createres step of a
 * resdata row per frame. A fade can be started first with startSwitchScrren. Drawing helpers share
 * the paint-time Graphics g and a transx/transy offset, and touch input becomes Control key codes
 * through the layout chosen in setE6state.
 */
package src;

import android.os.Handler;
import android.os.Message;

import com.norvavel.rendabex.apis.Apis;
import com.norvavel.rendabex.apis.CpInvokeOnGameEnd;
import com.norvavel.rendabex.apis.RendaBexListener;

import java.io.InputStream;
import java.util.Properties;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CwaActivity;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Runnable supplies the loop thread started by gamestart, and RendaBexListener supplies the
 * onStartGame callback that Apis invokes after setGameListener(this) in the constructor.
 */
public class GameCanvas extends Canvas implements Runnable, GameData, RendaBexListener {

    /**
     * Set by onStartGame and consumed by gameOver, which submits the score through it once and
     * then sets it back to null. Because it is static, the value is shared by every instance.
     */
    public static CpInvokeOnGameEnd cpinvoke;
    /**
     * Session score. addjifen raises it by 10 and clamps it to 0..1080, onStartGame resets it to
     * 0, and it is submitted when a load row finishes in the menu state (message 0 of mHandler).
     */
    public short jifen;

    /**
     * Step codes that createres understands. Each row of resdata below is an ordered list of them,
     * and loadLogic runs one code per frame. Codes 0 to 36 create or clear objects and resources.
     * Among 92 to 100, the codes 92 to 95 and 100 only choose loadmusicindex, while 96 to 99 clear
     * the logo, build the menu, read the save and load the UI. Every row ends with a music code,
     * so loadmusicindex is always set when the row finishes.
     */
    final byte 初始menu = 0;
    final byte 初始logic = 1;
    final byte 初始mapm = 2;
    final byte 初始rolem = 3;
    final byte 清空战斗资源 = 4;
    final byte 创建当前敌人资源 = 5;
    final byte 初始战斗主角 = 6;
    final byte 初始rolebox = 7;
    final byte 初始rolem数据 = 8;
    final byte 载入战斗地图 = 9;
    final byte 载入RPG地图 = 10;
    final byte 初始镜头 = 11;
    final byte 初始打击特效 = 12;
    final byte 初始弹出数字 = 13;
    final byte 初始logic数据 = 14;
    final byte 初始RPG主角 = 15;
    final byte 新游戏 = 16;
    final byte 初始RPGNPC = 17;
    final byte 清空RPG资源 = 18;
    final byte 初始RPG主角位置 = 19;
    final byte 载入武器资源 = 20;
    final byte 初始战斗NPC = 21;
    final byte 清空menu = 22;
    final byte 载入门资源 = 23;
    final byte 载入物品图标 = 24;
    final byte 载入表情 = 25;
    final byte 初始战斗主角位置 = 26;
    final byte 载入世界地图资源 = 27;
    final byte 清空世界地图资源 = 28;
    final byte 载入小游戏资源 = 29;
    final byte 清空RPG主角资源 = 30;
    final byte 继续游戏战斗初始 = 31;
    final byte 继续游戏RPG初始 = 32;
    final byte 清空当前敌人资源 = 33;
    final byte 清空类资源 = 34;
    final byte 载入比武场地图 = 35;
    final byte 预告中预览武器 = 36;
    /**
     * These music codes do not start playback. They only store loadmusicindex, which loadLogic
     * plays after the last step of the row has run.
     */
    final byte 结局音乐 = 92;
    final byte 战斗音乐 = 93;
    final byte 村庄音乐 = 94;
    final byte 封面音乐 = 95;
    final byte 清空logo = 96;
    final byte 初始菜单资源 = 97;
    final byte 读取存档 = 98;
    final byte 载入UI = 99;
    final byte 无音乐 = 100;
    // 每种加载流程依次执行的资源步骤
    final byte[][] resdata = {
            {清空logo, 初始镜头, 初始logic, 初始mapm, 初始rolem, 初始menu, 载入UI, 初始菜单资源, 初始logic数据, 载入物品图标, 载入表情, 初始打击特效, 初始弹出数字, 初始rolem数据, 初始战斗主角, 载入门资源, 封面音乐},
            {清空menu, 初始rolebox, 载入战斗地图, 初始战斗NPC, 创建当前敌人资源, 创建当前敌人资源, 创建当前敌人资源, 创建当前敌人资源, 创建当前敌人资源, 创建当前敌人资源, 新游戏, 载入武器资源, 初始战斗主角位置, 战斗音乐},
            {清空RPG资源, 载入RPG地图, 载入小游戏资源, 初始RPGNPC, 初始RPG主角位置, 村庄音乐},
            {清空当前敌人资源, 初始rolebox, 载入战斗地图, 初始战斗NPC, 创建当前敌人资源, 创建当前敌人资源, 创建当前敌人资源, 创建当前敌人资源, 创建当前敌人资源, 创建当前敌人资源, 初始战斗主角位置, 战斗音乐},
            {清空战斗资源, 载入世界地图资源, 村庄音乐},
            {清空RPG资源, 清空RPG主角资源, 载入世界地图资源, 村庄音乐},
            {清空世界地图资源, 初始rolebox, 载入战斗地图, 初始战斗NPC, 创建当前敌人资源, 创建当前敌人资源, 创建当前敌人资源, 创建当前敌人资源, 创建当前敌人资源, 创建当前敌人资源, 初始战斗主角位置, 战斗音乐},
            {清空世界地图资源, 初始RPG主角, 载入RPG地图, 载入小游戏资源, 初始RPGNPC, 初始RPG主角位置, 村庄音乐},
            {清空RPG资源, 清空RPG主角资源, 初始rolebox, 载入战斗地图, 初始战斗NPC, 创建当前敌人资源, 创建当前敌人资源, 创建当前敌人资源, 创建当前敌人资源, 创建当前敌人资源, 创建当前敌人资源, 初始战斗主角位置, 战斗音乐},
            {清空战斗资源, 初始RPG主角, 载入RPG地图, 载入小游戏资源, 初始RPGNPC, 初始RPG主角位置, 村庄音乐},
            {清空menu, 读取存档, 初始rolebox, 载入战斗地图, 初始战斗NPC, 创建当前敌人资源, 创建当前敌人资源, 创建当前敌人资源, 创建当前敌人资源, 创建当前敌人资源, 创建当前敌人资源, 载入武器资源, 继续游戏战斗初始, 战斗音乐},
            {清空menu, 初始RPG主角, 读取存档, 载入RPG地图, 载入小游戏资源, 初始RPGNPC, 载入武器资源, 继续游戏RPG初始, 村庄音乐},
            {清空类资源, 初始logic, 初始mapm, 初始rolem, 初始menu, 初始菜单资源, 初始logic数据, 初始rolem数据, 初始战斗主角, 封面音乐},
            {清空RPG资源, 清空RPG主角资源, 初始rolebox, 载入比武场地图, 初始战斗NPC, 创建当前敌人资源, 创建当前敌人资源, 创建当前敌人资源, 创建当前敌人资源, 创建当前敌人资源, 创建当前敌人资源, 初始战斗主角位置, 战斗音乐},
            {清空当前敌人资源, 初始rolebox, 载入战斗地图, 初始战斗NPC, 创建当前敌人资源, 创建当前敌人资源, 创建当前敌人资源, 创建当前敌人资源, 创建当前敌人资源, 创建当前敌人资源, 预告中预览武器, 初始战斗主角位置, 战斗音乐},
            {清空战斗资源, 初始RPG主角, 载入RPG地图, 载入小游戏资源, 初始RPGNPC, 载入武器资源, 初始RPG主角位置, 村庄音乐},
    };

    /**
     * Save store opened under the name "shws3". newRMS, setRecord and getRecord all work through
     * it, and onStartGame reads record 6 to decide where a continued game resumes.
     */
    GameRMS rms;
    GameRMS smsrms;
    Sound sound;
    /**
     * Rows visible on a help or about page.
     */
    final byte showline = 5;
    /**
     * Toggled in pointerPressed when one of the area entries of layouts 1, 2, 37 or 38 is hit.
     * setE6state reads it to pick layout 1 or 38 in the village and 2 or 37 in fights, and
     * drawPointerkey uses it to choose the extra frames it draws.
     */
    boolean ischumo = false;
    /**
     * Index, within the current touch layout, of the entry being held, so the draw methods use its
     * pressed frame (column 7) instead of its normal one (column 6). -1 means none, and
     * pointerReleased restores it.
     */
    int pointerPressedindex = -1;
    /**
     * logic, mapm and rolem are built by createres steps and set to null by 清空类资源 (menu by
     * 清空menu), so a state may only use them after a load row has recreated them. Row 12 of
     * resdata, for example, clears and rebuilds all three before returning to the menu.
     */
    GameLogic logic;
    Menu menu;
    MapManager mapm;
    RoleManager rolem;
    GameMidlet midlet;
    /**
     * Created only by 初始镜头 in resdata row 0 and never set back to null, so every later row,
     * including the rebuild in row 12, keeps using the same camera.
     */
    Camera camera;
    /**
     * Built in the constructor because state 0 draws it before any load row has run. 清空logo, the
     * first step of row 0, drops it.
     */
    Logo logo;

    /**
     * new Handler() binds to the Looper of the thread that constructs the canvas, so handleMessage
     * runs there rather than on the game loop thread. loadLogic uses it to hand score submission
     * off the loop.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 0 submits the current score through gameOver. what 1 asks the Apis game-hall
            // service to start a single game on the current CwaActivity.
            switch (msg.what) {
                case 0:
                    gameOver(jifen);
                    break;
                case 1:
                    Apis.getInstance().getGamehallService().startSingleGame(CwaActivity.getInstance());
                    break;
            }
        }
    };

    // 线程变量
    long starttime, endtime;

    /**
     * Number of records newRMS expects in the save store. Any other count makes it append this
     * many one-byte records.
     */
    final byte RMSNUM = 7;
    /**
     * Loop condition of run. quitGame clears it, the loop then finishes its current frame, and
     * destroyGame runs afterwards.
     */
    boolean isstarting;
    /**
     * Minimum length of a frame in milliseconds. run sleeps for whatever the frame did not use,
     * and adds 200 ms while a fight flash is active.
     */
    final byte SLEEPINGTIME = 80;
    /**
     * A single row of 320 ARGB pixels. drawSwitchScreen draws it 240 times to cover the screen.
     * startSwitchScrren sets it to clear or opaque black, switchScreenProcess ramps its alpha, and
     * showbossdeath fills it with translucent white.
     */
    int[] screendata;
    /**
     * Current top-level state, read by paint, gameKeyProcess, gameProcess and setE6state: 0 logo,
     * 1 menu, 2 village, 3 fight, 5 loading, 6 talk over the previous scene, 7 UI, 8 minimap, 9
     * music choice, 10 paused, 11 aside, 12 whole map, 13 to 15 mini-games, 16 boss death.
     */
    byte gamestate;
    /**
     * Written only by changeGameState, so the talk state 6 can keep drawing and updating the scene
     * (2 or 3) that was active when it opened.
     */
    byte lastgamestate;
    /**
     * State that loadLogic switches to after the last step of row loadindex has run.
     */
    byte newgamestate;
    /**
     * Row of resdata that is currently loading. It is set by loadGameState and loadGameState2 and
     * is read by loadLogic and by the progress bar in drawLoading.
     */
    byte loadindex;
    /**
     * Music chosen by the last music step of the load row. loadLogic creates and plays it when the
     * value is above -1, and 无音乐 sets it to -1 to skip playback.
     */
    byte loadmusicindex;
    byte delaytime;
    /**
     * When true, createMusic records music 5 in musicIndex, and that index is used again when play
     * resumes after a pause or a volume change.
     */
    boolean istongguan;
    /**
     * True while a screen transition runs. During that time gameKeyProcess ignores every key,
     * gameProcess only moves roles and the camera, and drawSwitchScreen paints the overlay.
     */
    boolean isshowswitchscreen;
    /**
     * Graphics of the current paint call. Every draw helper writes through this field, so the
     * helpers only work while paint is running.
     */
    Graphics g;
    /**
     * Palette for inline colour codes: a '$' followed by one digit in a string switches the colour
     * to colorlist[digit]. For example "$5" gives 0xea314b and "$7" gives black.
     */
    final int[] colorlist = {
            0xfdffea, 0x65d86d, 0x3db4eb, 0xb25ff9, 0xf9a12f,
            0xea314b, 0xffffff, 0x000000};

    public GameCanvas(GameMidlet m) {
        setFullScreenMode(true);
        midlet = m;
        // The settings live in the asset tompkgame.properties. If it cannot be opened, the error
        // is printed and every setting falls back to "000".
        Properties prop = new Properties();

        try {
            InputStream in = CwaActivity.getInstance().getAssets().open("tompkgame.properties");
            prop.load(in);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With the default, Integer.parseInt("000") gives a free count of 0. The other four values
        // are passed to Apis.init unchanged as strings.
        int freeCount = Integer.parseInt(prop.getProperty("tompkgamefreecount", "000"));
        String cpid = prop.getProperty("tompkgamecpid", "000");
        String gameid = prop.getProperty("tompkgamegameid", "000");
        String channelid = prop.getProperty("tompkgamechannelid", "000");
        String version = prop.getProperty("tompkgameversion", "000");
        // The listener is registered after init. Once a session starts, Apis calls onStartGame,
        // which chooses the first load row.
        Apis.getInstance().init(CwaActivity.getInstance(), freeCount, cpid, gameid, channelid, version);
        Apis.getInstance().setGameListener(this);

        // The store, sound, logo and loading image must exist before the thread starts, because
        // state 0 draws the logo and state 5 draws loadimage on the first frames.
        rms = new GameRMS("shws3");
        sound = new Sound();
        logo = new Logo(this);
        initloading();
        // One row buffer of 320 ints, matching the screen width that drawSwitchScreen copies on
        // each of the 240 rows.
        screendata = new int[320];
        gamestate = 0;
        // Called last so that every field the loop reads has already been assigned when the first
        // frame runs.
        this.gamestart();
    }

    /**
     * Sets the loop flag before starting the thread, so run does not see it false and exit at
     * once.
     */
    public void gamestart() {
        isstarting = true;
        new Thread(this).start();
    }

    /**
     * Called by the platform after repaint. It clips and clears the 320x240 screen, draws the
     * scene of the current gamestate, and then paints any transition overlay on top.
     */
    protected void paint(Graphics g) {
        this.g = g;
        // The same small system font is used by every width calculation (getStringWidth,
        // formatword, drawString), so measured and drawn text agree.
        this.g.setFont(Font.getFont(Font.FACE_SYSTEM, 0, Font.SIZE_SMALL));
        this.g.setClip(0, 0, 320, 240);
        fillRect(0x000000, 0, 0, 320, 240);
        switch (gamestate) {
            case 0:
                logo.drawLogo();
                break;
            case 1:
                menu.drawMenu();
                break;
            case 2:
                drawVillage();
                drawmoveword();
                mapm.drawRPGMinimap();
                logic.showchengjiu();
                if (!mapm.isRPGEventPlaying) {
                    drawPointerkey();
                }
                break;
            case 3:
                drawFight();
                logic.showchengjiu();
                break;
            case 5:
                drawLoading();
                break;
            case 6:
                // The talk state keeps the previous scene visible. It redraws the village or fight
                // according to lastgamestate, and the dialogue is drawn on top of it.
                switch (lastgamestate) {
                    case 2:
                        drawVillage();
                        break;
                    case 3:
                        drawFight();
                        break;
                }
                // Shifts by the negative camera shake while logic.drawTalk runs, then shifts back,
                // so the dialogue box is drawn without the shake offset.
                translate(-camera.shakex, -camera.shakey);
                logic.drawTalk();
                translate(camera.shakex, camera.shakey);
                break;
            case 7:
                logic.drawUi();
                logic.drawtishi();
                break;
            case 8:
                mapm.drawminimap(rolem.playerbox);
                break;
            case 9:
                drawChoicMusic();
                break;
            case 10:
                drawCall();
                break;
            case 11:
                logic.drawaside();
                break;
            case 12:
                mapm.drawWholeMap();
                drawShenmiWord();
                logic.drawtishi();
                break;
            case 13:
                drawVillage();
                logic.drawMiniGame0();
                if (logic.minigamestate == 1) {
                    drawHejiu();
                }
                break;
            case 14:
                logic.drawMiniGame1();
                break;
            case 15:
                drawVillage1();
                logic.drawMiniGame2(rolem.RPGplayerbox);
                if (logic.minigamestate == 1) {
                    drawToucaitkey();
                }
                break;
            case 16:
                drawbossdeath();
                break;
        }
        // The transition overlay is drawn last, so it covers the scene of any state.
        drawSwitchScreen();
        // The offset is reset at the end of each paint, so a draw path that leaves translate
        // unbalanced does not shift the next frame.
        transx = 0;
        transy = 0;
    }

    /**
     * The game loop. Each frame reads keys, advances the state, may enter the pause state,
     * repaints synchronously, and sleeps the rest of the frame budget. Any exception ends the loop
     * and still reaches destroyGame.
     */
    public void run() {
        try {
            while (isstarting) {
                starttime = System.currentTimeMillis();
                // Keys are processed before gameProcess, and gameProcess clears ispointerPressed
                // at its end through pointerUpdate, so a tap is seen by at most one gameKeyProcess
                // call.
                gameKeyProcess();
                gameProcess();
                // hideNotify only raises isCalled. The switch to pause (state 10) happens here,
                // between frames, and it is delayed while loading (state 5) because isCalled stays
                // true until loading ends. callstate remembers the state to return to.
                if (isCalled && gamestate != 5) {
                    isCalled = false;
                    callstate = gamestate;
                    gamestate = 10;
                    sound.closeMusic();
                    Control.keyReleased();
                }
                // The counter wraps to 0 after 99999. drawjiantou uses it to make its arrows bob.
                publiccounter = ++publiccounter > 99999 ? 0 : publiccounter;
                repaint();
                // serviceRepaints blocks until paint has finished, so rendering never overlaps the
                // next frame's logic on this thread.
                serviceRepaints();
                flushdelay = 0;
                // During a fight flash each frame's budget grows from 80 to 280 ms, so the ten
                // white frames of drawFlush stay on screen longer.
                if (isFlush && gamestate == 3) {
                    flushdelay = 200;
                }
                endtime = System.currentTimeMillis() - starttime;
                // Example: a frame that took 30 ms with no flash sleeps 80 - 30 = 50 ms. A frame
                // that took 100 ms does not sleep at all.
                if (endtime < SLEEPINGTIME + flushdelay) {
                    Thread.sleep(SLEEPINGTIME + flushdelay - endtime);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached both when quitGame stops the loop and when an exception leaves it. Music is
        // stopped and the midlet is destroyed.
        destroyGame();
    }

    /**
     * Platform key events only record the key in Control. The loop reads them on its next frame
     * through Control.GetKey.
     */
    protected void keyPressed(int keyCode) {
        Control.keyPressed(keyCode);
    }

    protected void keyReleased(int keyCode) {
        Control.keyReleased(keyCode);
    }

    /**
     * fillRect, drawRect and drawLine use raw screen coordinates and ignore transx/transy.
     * drawImage, fillArc and drawcolorstring with six arguments add the offset.
     */
    public void fillRect(int color, int x, int y, int w, int h) {
        g.setColor(color);
        g.fillRect(x, y, w, h);
    }

    public void drawRect(int color, int x, int y, int w, int h) {
        g.setColor(color);
        g.drawRect(x, y, w, h);
    }

    public void drawArc(int color, int x, int y, int w, int h, int statangle, int arcAngel) {
        g.setColor(color);
        g.drawArc(x, y, w, h, statangle, arcAngel);
    }

    /**
     * Adds the translate offset, unlike the other primitive helpers above.
     */
    public void fillArc(int color, int x, int y, int w, int h, int statangle, int arcAngel) {
        int tempx = x + transx;
        int tempy = y + transy;
        g.setColor(color);
        g.fillArc(tempx, tempy, w, h, statangle, arcAngel);
    }

    public void drawLine(int color, int x, int y, int x1, int y1) {
        g.setColor(color);
        g.drawLine(x, y, x1, y1);
    }

    /**
     * Adds the translate offset. Transform 0 (Sprite.TRANS_NONE) draws the image directly, and any
     * other transform goes through drawRegion over the whole image.
     */
    public void drawImage(Image img, int x, int y, int anchor, int trans) {
        int tempx = x + transx;
        int tempy = y + transy;
        if (trans == 0) {
            g.drawImage(img, tempx, tempy, anchor);
        } else {
            g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), trans, tempx, tempy, anchor);
        }
    }

    /**
     * Copies the source rectangle (x1, y1, w, h) of img with the given transform to the translated
     * position. The index argument is not used to choose an image here.
     */
    public void drawImage(Image img, int x, int y, int anchor, int trans, short index, short x1, short y1, short w, short h) {
        int tempx = x + transx;
        int tempy = y + transy;
        g.drawRegion(img, x1, y1, w, h, trans, tempx, tempy, anchor);
    }

    /**
     * Same as the single-image form, but the source image is img[index].
     */
    public void drawImage(Image[] img, int x, int y, int anchor, int trans, short index, short x1, short y1, short w, short h) {
        int tempx = x + transx;
        int tempy = y + transy;
        g.drawRegion(img[index], x1, y1, w, h, trans, tempx, tempy, anchor);
    }

    /**
     * Places one sprite module relative to an owner at (absx, absy) and draws it only if
     * camera.isinCamera reports the box as visible. When faceto is 1 the module is mirrored
     * horizontally around absx, so the same data serves both facings.
     */
    public void drawModule(Image img, int x, int y, int anchor, int trans, int absx, int absy, int faceto, short dataindex, short x1, short y1, short w, short h) {
        if (faceto == 1) {
            // transtable gives the mirrored transform for each Sprite transform constant. For
            // example TRANS_NONE becomes TRANS_MIRROR and TRANS_MIRROR becomes TRANS_NONE. The
            // width and height are then taken after the new transform, because a rotation of 90 or
            // 270 swaps them.
            trans = transtable[trans];
            modulew = getModuleW(trans, w, h);
            moduleh = getModuleH(trans, w, h);
            // Mirrors the offset around absx. With absx = 100, x = 10 and w = 20 the unmirrored
            // box spans 110..130, while here modulex = -20 + 100 - 10 = 70 and the box spans
            // 70..90.
            modulex = -(modulew) + absx - x;
            moduley = absy + y;
            // Culling uses the module's box before the translate offset is applied.
            if (camera.isinCamera(modulex, moduley, modulew, moduleh)) {
                drawImage(img, modulex, moduley, anchor, trans, dataindex, x1, y1, w, h);
            }
        } else {
            modulew = getModuleW(trans, w, h);
            moduleh = getModuleH(trans, w, h);
            modulex = x + absx;
            moduley = y + absy;
            if (camera.isinCamera(modulex, moduley, modulew, moduleh)) {
                drawImage(img, modulex, moduley, anchor, trans, dataindex, x1, y1, w, h);
            }
        }
    }

    /**
     * No mirroring and no camera culling. The module lands at the owner position plus the offset,
     * and drawFrame and drawUIModule reach this form through the module-table overload.
     */
    public void drawModule(Image img, int x, int y, int anchor, int trans, int absx, int absy, short dataindex, short x1, short y1, short w, short h) {
        modulex = x + absx;
        moduley = y + absy;
        drawImage(img, modulex, moduley, anchor, trans, dataindex, x1, y1, w, h);
    }

    /**
     * Width of the module after its transform. The four transforms that turn by 90 or 270 degrees
     * report the height instead. For example w = 10, h = 20 with TRANS_ROT90 gives 20.
     */
    public short getModuleW(int trans, short w, short h) {
        switch (trans) {
            case Sprite.TRANS_MIRROR_ROT90:
            case Sprite.TRANS_MIRROR_ROT270:
            case Sprite.TRANS_ROT90:
            case Sprite.TRANS_ROT270:
                w = h;
                break;
        }
        return w;
    }

    /**
     * Height after the transform, the counterpart of getModuleW. For w = 10, h = 20 with
     * TRANS_ROT270 it returns 10.
     */
    public short getModuleH(int trans, short w, short h) {
        switch (trans) {
            case Sprite.TRANS_MIRROR_ROT90:
            case Sprite.TRANS_MIRROR_ROT270:
            case Sprite.TRANS_ROT90:
            case Sprite.TRANS_ROT270:
                h = w;
                break;
        }
        return h;
    }

    /**
     * Reads this frame's key state, then passes it to the handler of the current gamestate. States
     * that have no key handling, such as logo and loading, do nothing here.
     */
    private void gameKeyProcess() {
        // When keys are disabled, the state is destroyed instead of read, so keys pressed
        // meanwhile are not acted on later.
        if (Control.KeyEnable) {
            Control.GetKey();
        } else {
            Control.KeyStateDestroy();
        }
        // No handler runs while a screen transition is showing, so input cannot change state in
        // the middle of a fade.
        if (!isshowswitchscreen) {
            switch (gamestate) {
                case 1:
                    menu.menuKeyProcess();
                    break;
                case 2:
                    if (logic.isshowtishi) {
                        logic.tishiKeyProcess();
                    } else if (ispointerPressed) {
                        if (gamestate == 2 && !mapm.isRPGEventPlaying) {
                            mapm.xunlu(pointerx, pointery);
                        }
                    } else {
                        rolem.RPGKeyProcess();
                    }
                    break;
                case 3:
                    if (logic.isshowtishi) {
                        logic.tishiKeyProcess();
                    } else {
                        rolem.KeyProcess();
                    }
                    break;
                case 6:
                    logic.talkKeyProcess();
                    break;
                case 7:
                    if (logic.isshowtishi) {
                        logic.tishiKeyProcess();
                    } else {
                        logic.UiKeyProcess();
                    }
                    break;
                case 8:
                    mapm.minimapKeyProcess();
                    break;
                case 9:
                    choicMusicKeyProcess();
                    break;
                case 10:
                    callKeyProcess();
                    break;
                case 11:
                    logic.asideKeyProcess();
                    break;
                case 12:
                    if (logic.isshowtishi) {
                        logic.tishiKeyProcess();
                    } else {
                        mapm.wholeMapKeyProcess();
                    }
                    break;
                case 13:
                    logic.miniGame0KeyProcess();
                    break;
                case 14:
                    logic.miniGame1KeyProcess();
                    break;
                case 15:
                    // In mini-game 15 a free tap also walks the player with xunlu, but only while
                    // minigamestate is 1. Otherwise keys go to the mini-game.
                    if (ispointerPressed) {
                        if (logic.minigamestate == 1) {
                            mapm.xunlu(pointerx, pointery);
                        }
                    } else {
                        logic.miniGame2KeyProcess(rolem.RPGplayerbox);
                    }
                    break;
            }
        }
    }

    /**
     * Advances the current state by one tick. After the state work, setE6state refreshes the touch
     * layout and pointerUpdate drops the pending tap.
     */
    private void gameProcess() {
        // Runs first so that a transition reaching its black frame can change or load the state
        // before this frame's state work.
        switchScreenProcess();
        switch (gamestate) {
            case 0:
                logo.logoProcess();
                break;
            case 1:
                menu.menuProcess();
                break;
            case 2:
                // While a transition is showing in the village, only roles, their draw order and
                // the camera advance. Map running, events, achievements and the mystery-merchant
                // check are held back until it ends.
                if (isshowswitchscreen) {
                    rolem.RPGProcess();
                    rolem.RPGpaixuProcess();
                    camera.RPGcameraProcess(rolem.RPGplayerbox);
                } else {
                    mapm.runProcess(rolem.RPGplayerbox);
                    mapm.RPGeventProcess(rolem.RPGplayerbox);
                    rolem.RPGProcess();
                    rolem.RPGpaixuProcess();
                    camera.RPGcameraProcess(rolem.RPGplayerbox);
                    // isshowswitchscreen is read again here, after this frame's map and role
                    // calls, so a transition started during them skips the achievement and
                    // merchant updates.
                    if (!mapm.isRPGEventPlaying && !isshowswitchscreen) {
                        logic.chengjiuProcess();
                        logic.shenmishangProcess();
                    }
                }
                // Runs in the village whether or not a transition is showing, followed by the
                // game-time tick.
                logic.showKey();
                logic.gameTimeProcess();
                break;
            case 3:
                // In a fight during a transition, hit checks, enemy refresh and event processing
                // are skipped. Roles still move, using Process1 and the event camera while an
                // event plays.
                if (isshowswitchscreen) {
                    if (mapm.isEventPlaying) {
                        rolem.Process1();
                        rolem.paixuProcess();
                        camera.eventCameraProcess();
                    } else {
                        rolem.Process();
                        rolem.paixuProcess();
                        camera.cameraProcess();
                    }
                } else {
                    // Events are processed before roles move, so an event that starts this frame
                    // already selects the event branch below.
                    mapm.eventProcess(rolem.playerbox);
                    if (mapm.isEventPlaying) {
                        rolem.Process1();
                        rolem.hitProcess();
                        rolem.paixuProcess();
                        camera.eventCameraProcess();
                    } else {
                        rolem.Process();
                        rolem.hitProcess();
                        rolem.flushEnemyProcess();
                        rolem.paixuProcess();
                        camera.cameraProcess();
                        if (!isshowswitchscreen) {
                            logic.chengjiuProcess();
                            logic.shenmishangProcess();
                        }
                    }
                }
                // Weather keeps running in both fight branches, even during transitions.
                mapm.weatherProcess();
                logic.showKey();
                logic.gameTimeProcess();
                break;
            case 5:
                // Each loading frame runs one step, or none while an aside is still playing.
                loadProcess();
                break;
            case 6:
                // While talking, the scene in lastgamestate keeps animating, though without
                // events, hits or enemy refresh. The talk logic then advances on top of it.
                switch (lastgamestate) {
                    case 2:
                        rolem.RPGProcess();
                        rolem.RPGpaixuProcess();
                        camera.RPGcameraProcess(rolem.RPGplayerbox);
                        break;
                    case 3:
                        if (mapm.isEventPlaying) {
                            rolem.Process1();
                            rolem.paixuProcess();
                            camera.eventCameraProcess();
                        } else {
                            rolem.Process();
                            rolem.paixuProcess();
                            camera.cameraProcess();
                        }
                        mapm.weatherProcess();
                        break;
                }
                logic.talkProcess();
                logic.gameTimeProcess();
                break;
            case 7:
                logic.uiProcess();
                logic.gameTimeProcess();
                break;
            case 8:
                logic.gameTimeProcess();
                break;
            case 11:
                logic.gameTimeProcess();
                break;
            case 12:
                logic.shenmishangProcess();
                logic.gameTimeProcess();
                break;
            case 13:
                rolem.RPGProcess();
                rolem.RPGpaixuProcess();
                logic.miniGame0Process();
                logic.gameTimeProcess();
                break;
            case 14:
                logic.miniGame1Process();
                logic.gameTimeProcess();
                break;
            case 15:
                mapm.runProcess(rolem.RPGplayerbox);
                rolem.RPGProcess();
                rolem.RPGpaixuProcess();
                camera.RPGcameraProcess(rolem.RPGplayerbox);
                logic.miniGame2Process(rolem.RPGplayerbox);
                logic.gameTimeProcess();
                break;
            case 16:
                logic.gameTimeProcess();
                break;
        }
        // Runs after every state, so a sub-state change made this frame is reflected in the touch
        // layout before the next tap is tested.
        setE6state();
        pointerUpdate();
    }

    /**
     * Switches the state without loading. The old state is kept in lastgamestate for the talk
     * overlay, and the touch layout is refreshed immediately.
     */
    public void changeGameState(int state) {
        lastgamestate = gamestate;
        gamestate = (byte) state;
        switch (gamestate) {
            case 2:
            case 3:
                // Entering the village or a fight releases the weapon images held by logic, which
                // the UI state uses for weapon previews.
                logic.clearWeaponImages();
                break;
        }
        setE6state();
    }

    /**
     * Runs one load step. Step order inside a resdata row matters: each step uses objects built by
     * earlier steps of the same row or of an earlier load. For example, 初始镜头 must precede any map
     * load, and 初始rolem must precede 初始rolem数据.
     */
    public void createres(byte step) {
        switch (step) {
            case 初始menu:
                menu = new Menu(this);
                break;
            case 初始logic:
                logic = new GameLogic(this);
                break;
            case 初始mapm:
                mapm = new MapManager(this);
                break;
            case 初始rolem:
                rolem = new RoleManager(this);
                break;
            case 清空战斗资源:
                mapm.clearFight();
                rolem.clearFight();
                break;
            // Battle rows list this step six times in a row. Each repeat is a separate call to
            // rolem.createcurrentroleres on a separate frame, and each one moves the progress bar.
            case 创建当前敌人资源:
                rolem.createcurrentroleres();
                break;
            case 初始战斗主角:
                rolem.initplayer();
                break;
            case 初始rolebox:
                rolem.initBox();
                break;
            case 初始rolem数据:
                rolem.initdata();
                break;
            // The map and event data are read for mapm.nextmapindex before the camera bounds use
            // mapm.mapw and mapm.maph. The enemy flush list and the mission check then key on
            // mapm.mapindex, not on nextmapindex.
            case 载入战斗地图:
                mapm.readMapdata(mapm.nextmapindex);
                mapm.readEventdata(mapm.nextmapindex);
                camera.setCamera(0, 0, 320, 240, mapm.mapw, mapm.maph);
                mapm.readminimapdata();
                mapm.initminimap();
                mapm.getMapImage();
                rolem.setflushlist(mapm.mapindex);
                logic.checkmission(3, (byte) 0, mapm.mapindex);
                break;
            // Same order as the fight map load, but the RPG versions of the readers are used, and
            // no flush list is set.
            case 载入RPG地图:
                mapm.readRPGMapdata(mapm.nextmapindex);
                mapm.readRPGEventdata(mapm.nextmapindex);
                camera.setCamera(0, 0, 320, 240, mapm.mapw, mapm.maph);
                mapm.initRPGMiniMap();
                mapm.getRPGMapImage();
                logic.checkmission(3, (byte) 1, mapm.mapindex);
                break;
            case 初始镜头:
                camera = new Camera(this);
                break;
            case 初始打击特效:
                initEffect();
                break;
            case 初始弹出数字:
                initpopnum();
                break;
            // Data, boxes, panel and weapon icons are read in this order, right after logic is
            // created in the same row.
            case 初始logic数据:
                logic.readData();
                logic.initbox();
                logic.initPanel();
                logic.initweaponicon();
                break;
            case 初始RPG主角:
                rolem.initRPGPlayer();
                break;
            case 新游戏:
                logic.setNewGame();
                break;
            case 初始RPGNPC:
                rolem.initRPGNpc();
                rolem.initRPGChest();
                rolem.initRPGDoor();
                break;
            case 清空RPG资源:
                mapm.clearRPG();
                rolem.clearRPG();
                logic.clearMiniGame();
                break;
            // The player is placed at the door chosen by the map change, and the RPG camera is
            // reset on the player, so the first frame shows the player.
            case 初始RPG主角位置:
                rolem.setRPGPlayerPosbyDoor();
                camera.resetRPGCamera(rolem.RPGplayerbox);
                break;
            case 载入武器资源:
                rolem.createWeaponImages(logic.getPlayerWeaponName());
                rolem.setWeaponImages();
                break;
            case 初始战斗NPC:
                rolem.initNPC();
                rolem.initChest();
                rolem.initDoor();
                break;
            case 清空menu:
                menu = null;
                break;
            case 载入门资源:
                initDoorImage();
                break;
            case 载入物品图标:
                initItem();
                break;
            case 载入表情:
                initface();
                break;
            // Places the player, attaches and resets the camera, then spawns all enemies and
            // resets the battle counter. initFlush clears any white flash left over from the
            // previous fight.
            case 初始战斗主角位置:
                rolem.setPlayerPosBydoor();
                camera.setCameraRole(rolem.playerbox);
                camera.resetCamera();
                mapm.initWeatherdata();
                rolem.flushAllEnemy();
                rolem.initBatterNum();
                initFlush();
                break;
            case 载入世界地图资源:
                mapm.loadWholeMapRes();
                break;
            case 清空世界地图资源:
                mapm.clearWholeMapRes();
                break;
            case 载入小游戏资源:
                logic.loadMiniGame();
                break;
            case 清空RPG主角资源:
                rolem.clearRPGplayer();
                break;
            // Same as 初始战斗主角位置 except that the player is not moved to a door and initFlush is not
            // called. The position read from the save by 读取存档 is kept.
            case 继续游戏战斗初始:
                camera.setCameraRole(rolem.playerbox);
                camera.resetCamera();
                mapm.initWeatherdata();
                rolem.flushAllEnemy();
                rolem.initBatterNum();
                break;
            case 继续游戏RPG初始:
                camera.resetRPGCamera(rolem.RPGplayerbox);
                break;
            case 清空当前敌人资源:
                rolem.clearcurrentroleres();
                break;
            // Drops the three main objects so that row 12 can build fresh ones. camera, UI art and
            // effects loaded in row 0 stay in place.
            case 清空类资源:
                mapm = null;
                rolem = null;
                logic = null;
                break;
            // The arena always uses map 90 with door 0. Its enemies come from logic.wdheneymlist,
            // indexed through wdhdata by the chosen difficulty and round, not from the map index.
            case 载入比武场地图:
                mapm.nextmapindex = 90;
                mapm.nextdoorindex = 0;
                mapm.readMapdata(mapm.nextmapindex);
                mapm.readEventdata(mapm.nextmapindex);
                camera.setCamera(0, 0, 320, 240, mapm.mapw, mapm.maph);
                mapm.readminimapdata();
                mapm.initminimap();
                mapm.getMapImage();
                rolem.setflushlist(logic.wdheneymlist[logic.wdhdata[logic.wdhnanduindex][logic.changciselectedindex + logic.changcistartindex]]);
                break;
            case 预告中预览武器:
                rolem.createWeaponImages(mapm.changeweaponname);
                rolem.setWeaponImages();
                break;
            case 结局音乐:
                loadmusicindex = 5;
                break;
            // Boss areas always use music 2. Any other map uses its own entry in
            // mapm.mapmusicindex.
            case 战斗音乐:
                if (rolem.isbossarea(mapm.mapindex)) {
                    loadmusicindex = 2;
                } else {
                    loadmusicindex = mapm.mapmusicindex[mapm.mapindex];
                }
                break;
            case 村庄音乐:
                loadmusicindex = 3;
                break;
            case 封面音乐:
                loadmusicindex = 4;
                break;
            // After this step state 0 can no longer draw the logo, which is why row 0 ends by
            // switching to the menu.
            case 清空logo:
                logo = null;
                break;
            case 初始菜单资源:
                menu.initMenu();
                break;
            case 读取存档:
                logic.loadGame();
                break;
            case 载入UI:
                initUi();
                break;
            // -1 makes loadLogic skip createMusic and playMusic.
            case 无音乐:
                loadmusicindex = -1;
                break;
        }
    }

    /**
     * Read by onStartGame to choose a new game (0), a continue (1), or a continue when a save
     * exists (2). It is a byte field, so it starts at 0.
     */
    byte index;
    /**
     * First byte of save record 6 as read by onStartGame. 2 resumes in the village and 3 resumes
     * in a fight.
     */
    byte savegamestate;

    /**
     * Starts a load with the progress screen. The target state and resdata row are stored, the
     * step counter is reset, a random tip from moveword is wrapped for display, and music stops.
     * The steps then run in later frames through loadProcess.
     */
    public void loadGameState(int state, int index) {
        newgamestate = (byte) state;
        loadindex = (byte) index;
        loadingstate = 0;
        gamestate = 5;
        loadingindex = 0;
        // setloadingword wraps the tip to LOADINGWORDW (300 px), and drawLoading prints the lines.
        setloadingword(moveword[Util.getARandomInt(moveword.length)]);
        sound.closeMusic();
    }

    /**
     * Same as loadGameState, but loadingstate 1 shows logic.drawaside instead of the progress
     * screen. Each step waits until the aside finishes, and no tip is prepared.
     */
    public void loadGameState2(int state, int index) {
        newgamestate = (byte) state;
        loadindex = (byte) index;
        loadingstate = 1;
        gamestate = 5;
        loadingindex = 0;
        sound.closeMusic();
    }

    /**
     * Each frame runs at most one step. Loadingstate 1 stalls while logic.asidecounter is not -1.
     */
    public void loadProcess() {
        switch (loadingstate) {
            case 0:
                loadLogic();
                break;
            case 1:
                // With an aside playing, loading pauses, so the resources appear only after the
                // aside has ended.
                if (logic.asidecounter == -1) {
                    loadLogic();
                }
                break;
        }
    }

    /**
     * Runs step loadingindex of row loadindex and advances. When the row is done, it plays the
     * chosen music, switches to newgamestate, runs that state's entry checks and asks for garbage
     * collection. Example: loadGameState(3, 1) runs the 14 steps of row 1 over 14 frames and
     * enters the fight on the 15th.
     */
    public void loadLogic() {
        if (loadingindex < resdata[loadindex].length) {
            createres(resdata[loadindex][loadingindex]);
            loadingindex++;
        } else {
            // The music is created only after all steps, because the row's last step is the one
            // that chooses loadmusicindex.
            if (loadmusicindex > -1) {
                createMusic(loadmusicindex);
                sound.playMusic();
            }
            // changeGameState sets lastgamestate to 5 here, and it refreshes the touch layout for
            // the new state.
            changeGameState(newgamestate);
            switch (newgamestate) {
                // Landing in the menu posts message 0, so mHandler submits jifen through gameOver
                // on its own thread.
                case 1:
                    // 回到菜单时提交积分
                    mHandler.sendEmptyMessage(0);
                    break;
                case 2:
                    // Checks for an event at the player's spawn point and sorts the draw order
                    // before the first village frame.
                    mapm.checkRPGEvent(rolem.RPGplayerbox);
                    rolem.RPGpaixuProcess();
                    break;
                case 3:
                    // A fight, or the minimap entered from a fight (state 8 through row 6), checks
                    // events at the player position and sorts roles, the same way as the village.
                    mapm.checkEvent(rolem.playerbox, 1);
                    rolem.paixuProcess();
                    break;
                case 8:
                    mapm.checkEvent(rolem.playerbox, 1);
                    rolem.paixuProcess();
                    break;
            }
            // Runs once per finished load, after the cleared resources of the row have lost their
            // references.
            System.gc();
        }
    }

    /**
     * Draws the string in one colour with the platform's drawString. It does not read '$' codes
     * and does not add the translate offset.
     */
    public void drawString(String str, int x, int y, int anchor, int color) {
        g.setColor(color);
        g.drawString(str, x, y, anchor);
    }

    /**
     * Draws character by character so that inline '$' codes can change colour. Colour starts at
     * black (0) until the first code. Only HCENTER|TOP is centred, using getStringWidth, which
     * skips the codes. Example: "$5ab" draws 'a' and 'b' in 0xea314b.
     */
    public void drawString(String str, int x, int y, int anchor) {
        int color = 0;
        switch (anchor) {
            case Graphics.HCENTER | Graphics.TOP:
                x = x - (getStringWidth(str) >> 1);
                break;
        }
        for (int j = 0; j < str.length(); j++) {
            char ch = str.charAt(j);
            // The character after '$' is consumed as the palette index and is never drawn.
            if (ch == '$') {
                j++;
                int colorindex = Integer.parseInt(str.charAt(j) + "");
                color = colorlist[colorindex];
            } else {
                g.setColor(color);
                g.drawChar(ch, x, y, Graphics.LEFT | Graphics.TOP);
                x += Font.getFont(Font.FACE_SYSTEM, 0, Font.SIZE_SMALL).charWidth(ch);
            }
        }
    }

    /**
     * Splits text into display lines. A '|' forces a break, and a line also breaks when the next
     * character would push its width past pagew. '$' codes take no width. With state 0, each line
     * that does not begin with a code gets the last colour code of the previous line, so colour
     * carries across wrapped lines.
     */
    public String[] formatword(String str, int pagew, int state) {
        Vector vec = new Vector();
        String source = str;
        int nextstart = -1;
        int lw = 0;
        int start = 0;
        char colorinfo = '0';
        String newstring;
        int index;
        start = 0;
        lw = 0;
        // Example with pagew 300 and, say, 12 px per character: after 25 characters lw is 300,
        // which is not above 300, so the 26th character raises it to 312 and closes the line
        // before it.
        while (start < source.length()) {
            nextstart++;
            if (nextstart <= source.length() - 1) {
                // The '|' itself is dropped. The next line starts after it, and its colour is
                // taken from the last '$' code of the line just closed.
                if (source.charAt(nextstart) == '|') {
                    newstring = source.substring(start, nextstart);
                    addStringToBox(vec, newstring, colorinfo, state);
                    index = newstring.lastIndexOf('$');
                    if (index > -1) {
                        colorinfo = newstring.charAt(index + 1);
                    }
                    start = nextstart + 1;
                    lw = 0;
                } else if (source.charAt(nextstart) == '$') {
                    nextstart++;
                } else {
                    lw += Font.getFont(Font.FACE_SYSTEM, 0, Font.SIZE_SMALL).charWidth(source.charAt(nextstart));
                    if (lw > pagew) {
                        newstring = source.substring(start, nextstart);
                        addStringToBox(vec, newstring, colorinfo, state);
                        index = newstring.lastIndexOf('$');
                        if (index > -1) {
                            colorinfo = newstring.charAt(index + 1);
                        }
                        // The character that overflowed becomes the first of the next line.
                        // nextstart is moved back so the loop's increment returns to it and counts
                        // its width again on the new line.
                        start = nextstart;
                        nextstart--;
                        lw = 0;
                    }
                }
            } else {
                // The remaining text is added as the last line. The loop ends here because start
                // has not passed the end by itself.
                newstring = source.substring(start);
                addStringToBox(vec, newstring, colorinfo, state);
                index = newstring.lastIndexOf('$');
                if (index > -1) {
                    colorinfo = newstring.charAt(index + 1);
                }
                break;
            }
        }
        // Empty input never enters the loop and returns an empty array.
        String[] lines = new String[vec.size()];
        for (int i = 0; i < vec.size(); i++) {
            lines[i] = (String) vec.elementAt(i);
        }
        return lines;
    }

    /**
     * In state 0, a line that does not already begin with '$' is prefixed with "$" and the carried
     * colour digit. Example: after a line "$7ab", the next line "cd" is stored as "$7cd". Other
     * states store lines unchanged.
     */
    private void addStringToBox(Vector vec, String newstring, char colorinfo, int state) {
        if (state == 0) {
            if (newstring.charAt(0) != '$') {
                StringBuffer strb = new StringBuffer("$");
                strb.append(colorinfo);
                strb.append(newstring);
                newstring = strb.toString();
            }
        }
        vec.addElement(newstring);
    }

    /**
     * Draws up to list lines starting at firstline, 22 px apart, through the '$'-aware drawString.
     * Indices outside the array are skipped, so scrolling past either end leaves blank rows
     * instead of failing.
     */
    public void drawStringArry(String[] str, int x, int y, int anchor, int firstline, int list, int color) {
        int startx = x;
        g.setColor(color);
        for (int i = 0; i < list; i++) {
            int start = i + firstline;
            if (start > -1 && start < str.length) {
                drawString(str[start], startx, y + i * 22, anchor);
            }
        }
    }

    /**
     * Typewriter form of drawStringArry: only the first count visible characters, counted across
     * all lines, are drawn. '$' codes are applied but not counted. Example: count 5 on lines "abc"
     * and "defg" shows "abc" and "de".
     */
    public void drawStringArry1(String[] str, int x, int y, int anchor, int firstline, int list, int bcolor, byte count) {
        int startx = x;
        int templen = 0;
        int color = 0;
        g.setColor(bcolor);
        for (int i = 0; i < list; i++) {
            int start = i + firstline;
            if (start > -1 && start < str.length) {
                String tempstr = str[start];
                int tempx = startx;
                switch (anchor) {
                    case Graphics.HCENTER | Graphics.TOP:
                        tempx += -(getStringWidth(tempstr) >> 1);
                        break;
                }
                for (int j = 0; j < tempstr.length(); j++) {
                    // templen is shared by all lines, so once count characters are drawn every
                    // later character in every line is skipped.
                    if (templen < count) {
                        char ch = tempstr.charAt(j);
                        if (ch == '$') {
                            j++;
                            int colorindex = Integer.parseInt(tempstr.charAt(j) + "");
                            color = colorlist[colorindex];
                        } else {
                            g.setColor(color);
                            g.drawChar(ch, tempx, y + i * 22, Graphics.LEFT | Graphics.TOP);
                            tempx += Font.getFont(Font.FACE_SYSTEM, 0, Font.SIZE_SMALL).charWidth(ch);
                            templen++;
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws every line in white with no code handling. When bcolor is -1 or more, the last of the
     * list rows instead uses the grey bcolor * 0x111111, for example bcolor 8 gives 0x888888.
     */
    public void drawStringArry2(String[] str, int x, int y, int anchor, int firstline, int list, int bcolor) {
        int startx = x;
        for (int i = 0; i < list; i++) {
            int start = i + firstline;
            if (start > -1 && start < str.length) {
                String tempstr = str[start];
                int tempx = startx;
                switch (anchor) {
                    case Graphics.HCENTER | Graphics.TOP:
                        tempx += -(getStringWidth(tempstr) >> 1);
                        break;
                }
                int color = 0xffffff;
                // The grey applies to row list - 1 of the window, not to the last line of the
                // array.
                if (i == list - 1 && bcolor > -1) {
                    color = bcolor * 0x111111;
                }
                for (int j = 0; j < tempstr.length(); j++) {
                    char ch = tempstr.charAt(j);
                    g.setColor(color);
                    g.drawChar(ch, tempx, y + i * 22, Graphics.LEFT | Graphics.TOP);
                    tempx += Font.getFont(Font.FACE_SYSTEM, 0, Font.SIZE_SMALL).charWidth(ch);
                }
            }
        }
    }

    /**
     * Like drawStringArry2, but the grey bcolor * 0x111111 (white when bcolor is below 0) is used
     * for every line.
     */
    public void drawStringArry3(String[] str, int x, int y, int anchor, int firstline, int list, int bcolor) {
        int color = 0xffffff;
        int startx = x;
        if (bcolor > -1) {
            color = bcolor * 0x111111;
        }
        for (int i = 0; i < list; i++) {
            int start = i + firstline;
            if (start > -1 && start < str.length) {
                String tempstr = str[start];
                int tempx = startx;
                switch (anchor) {
                    case Graphics.HCENTER | Graphics.TOP:
                        tempx += -(getStringWidth(tempstr) >> 1);
                        break;
                }
                for (int j = 0; j < tempstr.length(); j++) {
                    char ch = tempstr.charAt(j);
                    g.setColor(color);
                    g.drawChar(ch, tempx, y + i * 22, Graphics.LEFT | Graphics.TOP);
                    tempx += Font.getFont(Font.FACE_SYSTEM, 0, Font.SIZE_SMALL).charWidth(ch);
                }
            }
        }
    }

    /**
     * Pixel width in the small system font, skipping each '$' and the digit after it. Example:
     * "$7ab" measures as "ab".
     */
    public int getStringWidth(String str) {
        int wid = 0;
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) == '$') {
                i++;
            } else {
                wid += Font.getFont(Font.FACE_SYSTEM, 0, Font.SIZE_SMALL).charWidth(str.charAt(i));
            }
        }
        return wid;
    }

    /**
     * Count of visible characters, excluding each '$' code pair. Example: "$7abc" gives 3.
     */
    public int getStringLength(String str) {
        int len = 0;
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) == '$') {
                i++;
            } else {
                len++;
            }
        }
        return len;
    }

    // 创建loding界面
    Image loadimage;
    /**
     * 0 shows the progress screen, and 1 shows logic's aside while loading waits for it
     * (loadGameState2).
     */
    byte loadingstate;
    /**
     * Next step to run within resdata[loadindex]. loadLogic advances it, and drawLoading turns it
     * into the progress bar width.
     */
    byte loadingindex;

    /**
     * Tips that loadGameState shows on the loading screen and that drawmoveword scrolls across the
     * village screen, each picked with Util.getARandomInt(moveword.length).
     */
    final String[] moveword = {
            "不同的武器拥有不同的必杀技。",
            "特技发动后，触摸相应按键，会有追加攻击。",
            "剑谱可以通过完成支线任务获得。",
            "随时注意清理自己包内的物品，确保拥有充足的空间。",
            "武器的品质按照白绿蓝紫橙红逐步提升。",
            "外出冒险时，请保证药品的充足。",
            "触摸【地图】图标可打开迷你地图。",
            "每种武器都有自己的特点，而不单只是提升攻击力。",
            "快速滑动两次的【冲刺】，也可对目标造成伤害。",
            "触摸【任务】图标查看任务，触摸【武器】图标更换武器。",
            "触摸【技能】图标可发动特殊技能攻击。",
            "达成小游戏的积分目标，可以获得相应的称号。",
            "武斗牌是参加比武大会的唯一凭证。",
            "随着比武大会级别的提高，参赛需要的武斗牌数量也越来越多。",
            "神秘商人出售各种稀有素材而且是限量的哦",
            "铜矿：梁山小道的山贼掉落。",
            "铁矿：二龙山的官兵，演武堂的官兵，野猪林的山贼和野猪掉落。",
            "钢矿：白虎堂小兵掉落。",
            "银矿：草料场及白虎山均有几率掉落。",
            "金矿：蔡京所率领的精锐部队才有可能掉落。",
            "白金矿：所有高级头领，比武大会中级以上头领掉落。",
            "珍珠：二龙山的爆弹兵和菜农掉落。",
            "玉石：野猪林的菜农和演武堂的爆弹兵掉落。",
            "水晶：二龙山及草料场掉落。",
            "钻石：蔡京所率领的精锐部队才有可能掉落。",
            "陨星：所有高级头领，比武大会中级以上头领掉落。",
            "玄武护符：鲁智深易掉落。",
            "白虎之怒：蔡香易掉落。",
            "青龙玉佩：林冲易掉落。",
            "朱雀之羽：李应易掉落。",
            "狡诈之心：陆谦易掉落。 ",
            "霸王之血：蔡京易掉落。",
            "武器不是万能的，没有武器是万万不能的。",
            "钱不是万能的，没有钱也是万万不能的。",
            "多使用特技攻击会让游戏更轻松。",
            "支线任务会得到稀有铸造秘籍。",
            "李家庄有奖励丰厚的支线任务。",
            "少林寺达摩院有很多支线任务。",
            "神秘商人会出售极其稀有的珍贵材料。",
            "高级必杀技发动后，触摸相应按键，会有追加攻击。",
            "不同的武器附加属性和特殊技能都会有区别。",
            "当感觉敌人难打时，说明需要锻造更高级的武器了。",
    };

    /**
     * Called in the constructor, before any load, because drawLoading draws this image from the
     * first load on.
     */
    public void initloading() {
        loadimage = Util.createImage1("/ui/loading.png");
    }

    /**
     * Stores the tip as wrapped lines with colour prefixes (formatword state 0), ready for
     * drawStringArry in drawLoading.
     */
    public void setloadingword(String str) {
        loadingword = null;
        loadingword = formatword(str, LOADINGWORDW, 0);
    }

    /**
     * Width the loading tip wraps to, leaving 10 px on each side of the 320 px screen.
     */
    final int LOADINGWORDW = 300;
    /**
     * Full width and height of the progress bar at 100 percent.
     */
    final short LOADINGW = 200;
    final short LOADINGH = 58;

    /**
     * Progress screen in loadingstate 0, and logic's aside in loadingstate 1. The progress screen
     * draws the bar first, then the loading image on top, then the tip.
     */
    public void drawLoading() {
        fillRect(0, 0, 0, 320, 240);
        switch (loadingstate) {
            case 0:
                // The percentage is truncated before it is scaled. Example: 7 of 14 steps gives 7
                // * 100 / 14 = 50 percent, and 50 * 200 / 100 = 100 px of bar. The bar never
                // reaches full width, since the state changes as soon as the last step has run.
                int loadw = ((loadingindex * 100) / resdata[loadindex].length) * LOADINGW / 100;
                fillRect(0xffb404, 60, 162, loadw, LOADINGH);
                drawImage(loadimage, 160, 220, Graphics.HCENTER | Graphics.BOTTOM, 0);
                if (loadingword != null) {
                    drawStringArry(loadingword, 10, 20, Graphics.LEFT | Graphics.TOP, 0, loadingword.length, 0xffffff);
                }
                break;
            case 1:
                // In loadingstate 1 this draws the same aside whose end loadProcess waits for.
                logic.drawaside();
                break;
        }
    }

    /**
     * UI sprite data copied out of Util by initUi. uimodules holds five shorts per module, each
     * uiframes row holds four shorts per piece, and uiactions holds frame indices in its even
     * slots.
     */
    Image[] uiimages;
    short[] uimodules;
    short[][] uiframes;
    byte[][] uiactions;

    /**
     * Reads ui.data into Util's shared fields and keeps references to them. clearActdata is called
     * only after the copies, because the next readActData replaces those fields. It then loads
     * seven UI images and the fight border image.
     */
    public void initUi() {
        Util.readActData("/data/ui.data");
        uimodules = Util.modules;
        uiframes = Util.frames;
        uiactions = Util.actions;
        Util.clearActdata();
        uiimages = new Image[7];
        for (int i = 0; i < uiimages.length; i++) {
            uiimages[i] = Util.createImage1("/ui/ui" + i + ".png");
        }
        screeneff = Util.createImage1("/ui/screen.png");
    }

    /**
     * Action entries come in pairs, and the frame index of step index sits at position index * 2.
     */
    public void drawUiAction(int actionindex, int index, int x, int y, int anchor) {
        drawUiFrame(uiactions[actionindex][index * 2], x, y, anchor);
    }

    /**
     * Each frame row is a list of pieces of four shorts: module index, transform, x offset and y
     * offset. Every piece is drawn relative to (x, y).
     */
    public void drawUiFrame(int index, int x, int y, int anchor) {
        for (int i = 0; i < uiframes[index].length; i += 4) {
            drawModule(uiimages, uimodules, uiframes[index][i], uiframes[index][i + 2], uiframes[index][i + 3], anchor, uiframes[index][i + 1], x, y);
        }
    }

    /**
     * Draws a single UI module at (x, y) with no piece offset. drawnum and drawjiantou use it for
     * digits and arrows.
     */
    public void drawUIModule(int index, int x, int y, int anchor, int trans) {
        drawModule(uiimages, uimodules, index, 0, 0, anchor, trans, x, y);
    }

    /**
     * Same piece walk as drawUiFrame, but for any sprite set passed in. The touch-key and effect
     * art use it.
     */
    public void drawFrame(Image[] img, short[] module, short[][] frame, int index, int x, int y, int anchor) {
        for (int i = 0; i < frame[index].length; i += 4) {
            drawModule(img, module, frame[index][i], frame[index][i + 2], frame[index][i + 3], anchor, frame[index][i + 1], x, y);
        }
    }

    /**
     * Module entries are five shorts: image index, source x, source y, width and height. The image
     * is picked from img by the first value, and the rest goes to the non-culling drawModule.
     */
    public void drawModule(Image[] img, short[] module, int index, int x, int y, int anchor, int trans, int absx, int absy) {
        moduleIndex = index * 5;
        drawModule(img[module[moduleIndex]], x, y, anchor, trans, absx, absy, module[moduleIndex], module[moduleIndex + 1], module[moduleIndex + 2], module[moduleIndex + 3], module[moduleIndex + 4]);
    }

    /**
     * Panel behind the help, about and settings screens: a full-screen border colour, a lighter
     * inset 3 px in, then UI frame 5 at the screen centre.
     */
    public void drawUIbackground() {
        fillRect(0x573e32, 0, 0, 320, 240);
        fillRect(0xddcc89, 3, 3, 314, 234);
        drawUiFrame(5, 160, 120, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Same border and inset as drawUIbackground, but it draws UI frame 34.
     */
    public void drawJianPuFrame() {
        fillRect(0x573e32, 0, 0, 320, 240);
        fillRect(0xddcc89, 3, 3, 314, 234);
        drawUiFrame(34, 160, 120, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Band from y 56 to 208 with an inset, then UI frame 32 at its top centre.
     */
    public void drawMenuFrame() {
        fillRect(0xeacd88, 0, 56, 320, 152);
        fillRect(0x876a57, 10, 66, 300, 132);
        drawUiFrame(32, 160, 56, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Shorter band than drawMenuFrame, from y 66 to 166, and it draws UI frame 8.
     */
    public void drawCommandFrame() {
        fillRect(0xeacd88, 0, 66, 320, 100);
        fillRect(0x876a57, 10, 76, 300, 80);
        drawUiFrame(8, 160, 66, Graphics.LEFT | Graphics.TOP);
    }

    public void drawTishiFrame() {
        drawUiFrame(9, 160, 82, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Fills the lower info strip and draws UI frame 14 over it. drawInfoFrame1 is a taller version
     * using frame 11.
     */
    public void drawInfoFrame() {
        fillRect(0x876a57, 18, 174, 284, 40);
        drawUiFrame(14, 160, 169, Graphics.LEFT | Graphics.TOP);
    }

    public void drawInfoFrame1() {
        fillRect(0x876a57, 18, 154, 284, 55);
        drawUiFrame(11, 160, 144, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Fills the central panel and draws frame 30 at the screen centre. drawQiTaFrame1 covers
     * 20..200 in height and uses frame 53.
     */
    public void drawQiTaFrame() {
        fillRect(0x876a57, 20, 50, 280, 150);
        drawUiFrame(30, 160, 120, Graphics.LEFT | Graphics.TOP);
    }

    public void drawQiTaFrame1() {
        fillRect(0x876a57, 20, 20, 280, 180);
        drawUiFrame(53, 160, 120, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * The two overlapping fills at the top give the upper box cut corners. The lower box is filled
     * in another colour, and frame 33 is drawn over both.
     */
    public void drawMissionFrame() {
        fillRect(0x9c8e7a, 10, 41, 300, 68);
        fillRect(0x9c8e7a, 11, 40, 298, 70);
        fillRect(0x876a57, 20, 120, 280, 80);
        drawUiFrame(33, 160, 143, Graphics.LEFT | Graphics.TOP);
    }

    public void drawMake(int x, int y) {
        drawUiFrame(12, x, y, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * drawYes and drawNo draw UI frames 6 and 7 at the given point. The screens in this class pass
     * (320, 240), the bottom-right corner.
     */
    public void drawYes(int x, int y) {
        drawUiFrame(6, x, y, Graphics.LEFT | Graphics.TOP);
    }

    public void drawNo(int x, int y) {
        drawUiFrame(7, x, y, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Draws an integer with digit sprites: digit d uses UI module getnumindex(type) + d, and each
     * cell is getnumwidth(type) wide. Centred and right anchors are turned into a left anchor by
     * moving x. The moved left x is returned so callers can place items beside the number.
     */
    public int drawnum(int type, int data, int x, int y, int anchor) {
        String num = Integer.toString(data);
        int digit = 0;
        int index = getnumindex(type);
        int numw = getnumwidth(type);
        switch (anchor) {
            case Graphics.HCENTER | Graphics.TOP:
                // Example: data 123 with type 1 (module 50, 8 px) centred at x 160 moves x by (3 *
                // 8) >> 1 = 12 to 148, then draws modules 51, 52 and 53 at x 148, 156 and 164.
                x += -(num.length() * numw >> 1);
                anchor = Graphics.LEFT | Graphics.TOP;
                break;
            case Graphics.HCENTER | Graphics.BOTTOM:
                x += -(num.length() * numw >> 1);
                anchor = Graphics.LEFT | Graphics.BOTTOM;
                break;
            case Graphics.RIGHT | Graphics.BOTTOM:
                x += -(num.length() * numw);
                anchor = Graphics.LEFT | Graphics.BOTTOM;
                break;
        }
        int tempx = x;
        for (int i = 0; i < num.length(); i++) {
            digit = Integer.parseInt(num.charAt(i) + "");
            drawUIModule(index + digit, tempx, y, anchor, 0);
            tempx += numw;
        }
        return x;
    }

    /**
     * Draws "data1 / data2" as digit sprites. The separator is module index + 10, and alignment
     * counts len1 + len2 + 1 cells. Example: page 2 of 5 with type 1 centred at 160 takes 3 * 8 =
     * 24 px and starts at 148.
     */
    public void drawnum(int type, int data1, int data2, int x, int y, int anchor) {
        String num1 = Integer.toString(data1);
        String num2 = Integer.toString(data2);
        int digit = 0;
        int index = getnumindex(type);
        int numw = getnumwidth(type);
        switch (anchor) {
            case Graphics.HCENTER | Graphics.TOP:
                x += -((num1.length() + num2.length() + 1) * numw >> 1);
                anchor = Graphics.LEFT | Graphics.TOP;
                break;
            case Graphics.HCENTER | Graphics.BOTTOM:
                x += -((num1.length() + num2.length() + 1) * numw >> 1);
                anchor = Graphics.LEFT | Graphics.BOTTOM;
                break;
            case Graphics.RIGHT | Graphics.BOTTOM:
                x += -((num1.length() + num2.length() + 1) * numw);
                anchor = Graphics.LEFT | Graphics.BOTTOM;
                break;
        }
        for (int i = 0; i < num1.length(); i++) {
            digit = Integer.parseInt(num1.charAt(i) + "");
            drawUIModule(index + digit, x, y, anchor, 0);
            x += numw;
        }
        // The separator cell is as wide as a digit cell.
        drawUIModule(index + 10, x, y, anchor, 0);
        x += numw;
        for (int i = 0; i < num2.length(); i++) {
            digit = Integer.parseInt(num2.charAt(i) + "");
            drawUIModule(index + digit, x, y, anchor, 0);
            x += numw;
        }
    }

    /**
     * First digit module of each digit style: 11 for type 0 and 50 for type 1. Any other type
     * gives 0.
     */
    public int getnumindex(int type) {
        int index = 0;
        switch (type) {
            case 0:
                index = 11;
                break;
            case 1:
                index = 50;
                break;
        }
        return index;
    }

    /**
     * Cell width of each digit style: 6 px for type 0 and 8 px for type 1. Any other type gives 0,
     * and the digits would then be drawn on top of each other.
     */
    public int getnumwidth(int type) {
        int w = 0;
        switch (type) {
            case 0:
                w = 6;
                break;
            case 1:
                w = 8;
                break;
        }
        return w;
    }

    /**
     * When the store does not hold exactly RMSNUM records, RMSNUM one-byte placeholder records are
     * appended. A new, empty store ends with seven records.
     */
    public void newRMS() {
        if (rms.getNumRMS() != RMSNUM) {
            byte[] data = new byte[1];
            for (int i = 0; i < RMSNUM; i++) {
                rms.addRMS(data);
            }
        }
    }

    /**
     * setRecord and getRecord pass through to rms without opening it. onStartGame wraps its reads
     * in openRMS and closeRMS itself.
     */
    public void setRecord(byte[] data, int index) {
        rms.setRMS(index, data);
    }

    public byte[] getRecord(int index) {
        return rms.readRMS(index);
    }

    public void setsmsRecord(byte[] data, int index) {
        smsrms.setRMS(index, data);
    }

    public byte[] getsmsRecord(int index) {
        return smsrms.readRMS(index);
    }

    /**
     * Only stops the loop. Music shutdown and destroyApp follow in destroyGame on the loop thread
     * after the current frame.
     */
    public void quitGame() {
        isstarting = false;
    }

    /**
     * Runs on the loop thread as run ends. Music is closed before the midlet is destroyed.
     */
    private void destroyGame() {
        sound.closeMusic();
        midlet.destroyApp(true);
    }

    /**
     * Last music passed to createMusic, or 5 after the ending. Resume after a pause and volume
     * changes rebuild the music from it.
     */
    int musicIndex = -1;

    /**
     * Loads /data/<index>.mid, for example /data/3.mid for index 3. The file loaded always follows
     * index, even when istongguan records 5 in musicIndex.
     */
    public void createMusic(int index) {
        if (istongguan) {
            musicIndex = 5;
        } else {
            musicIndex = index;
        }
        sound.createMusic("/data/" + index + ".mid");
    }

    /**
     * Music choice screen: key 65536 sets volume 2, key 131072 mutes. Either way resdata row 0
     * then loads everything needed for the menu.
     */
    public void choicMusicKeyProcess() {
        if (Control.IsKeyDown(65536)) {
            sound.volume = 2;
            loadGameState(1, 0);
        } else if (Control.IsKeyDown(131072)) {
            sound.volume = 0;
            loadGameState(1, 0);
        }
    }

    /**
     * Prompt in the centre, with the yes choice in the bottom-left corner and the no choice in the
     * bottom-right, each in outlined text.
     */
    public void drawChoicMusic() {
        drawcolorstring("是否开启音乐？", 160, 120, Graphics.HCENTER | Graphics.BOTTOM, 0xffffff, 0x3a41);
        drawcolorstring("是", 10, 230, Graphics.LEFT | Graphics.BOTTOM, 0xe2ffdc, 0x3a41);
        drawcolorstring("否", 310, 230, Graphics.RIGHT | Graphics.BOTTOM, 0xffffff, 0x3a41);
    }

    /**
     * Volume settings. 16400 lowers and 32832 raises the volume within 0..4, and the music is
     * rebuilt and restarted at the new level. 131072 leaves by resetting the menu state of
     * whichever owner is active, the main menu (1) or the UI system menu (7).
     */
    public void setGameKeyProcess() {
        // Key 327712 is tested first and ignored, so while it is down the other keys have no
        // effect in this frame.
        if (Control.IsKeyDown(327712)) {
            // 这些按键在此不做处理
        } else if (Control.IsKeyDown(16400)) {
            // Pre-decrement and then clamp: from volume 0 it becomes -1 and is set back to 0.
            sound.volume = --sound.volume < 0 ? 0 : sound.volume;
            createMusic(musicIndex);
            sound.setVolume();
            sound.playMusic();
        } else if (Control.IsKeyDown(32832)) {
            sound.volume = ++sound.volume > 4 ? 4 : sound.volume;
            createMusic(musicIndex);
            sound.setVolume();
            sound.playMusic();
        } else if (Control.IsKeyDown(131072)) {
            // Only the main menu (gamestate 1) and the UI (gamestate 7) can be left this way. In
            // any other state the exit key does nothing.
            switch (gamestate) {
                case 1:
                    menu.menustate = 0;
                    break;
                case 7:
                    logic.systemmenustate = 0;
                    break;
            }
        }
    }

    /**
     * Shows the volume as bars that grow in height, or a mute label at 0, with arrows on both
     * sides and the back button in the corner.
     */
    public void drawSetGame() {
        drawUIbackground();
        int nx = 60;
        int ny = 120;
        int nh = 5;
        drawcolorstring("音量设置", nx, ny, Graphics.HCENTER | Graphics.BOTTOM, 0xffffff, 0);
        nx += 80;
        if (sound.volume == 0) {
            drawcolorstring("静音", nx + 20, ny, Graphics.HCENTER | Graphics.BOTTOM, 0xffffff, 0);
        } else {
            // Bar i is 5 * (i + 1) px tall, bottom-aligned at y 120, at x 140 + 10i. Volume 3
            // draws bars 5, 10 and 15 px tall at x 140, 150 and 160.
            for (int i = 0; i < sound.volume; i++) {
                fillRect(0xff00, i * 10 + 140, ny - nh, 5, nh);
                drawRect(0x000000, i * 10 + 140, ny - nh, 5, nh);
                nh += 5;
            }
        }
        // The arrows sit at x 135, right-anchored, and at x 185, left-anchored, around the bar
        // area.
        drawjiantou(2, nx - 5, ny, Graphics.RIGHT | Graphics.BOTTOM);
        nx += 40 + 5;
        drawjiantou(3, nx, ny, Graphics.LEFT | Graphics.BOTTOM);
        drawNo(320, 240);
    }

    /**
     * Platform callback when the canvas is hidden. It drops held keys and asks run to pause. It
     * does nothing further if the game is already paused (state 10).
     */
    public void hideNotify() {
        Control.ClearKey();
        if (gamestate != 10) {
            isCalled = true;
        }
    }

    /**
     * Key 131072 resumes the state saved in callstate. It assigns gamestate directly, so
     * lastgamestate stays as it was. Music is rebuilt from musicIndex, because run closed it when
     * pausing.
     */
    private void callKeyProcess() {
        if (Control.IsKeyDown(131072)) {
            gamestate = callstate;
            createMusic(musicIndex);
            sound.setVolume();
            sound.playMusic();
        }
    }

    /**
     * Pause screen: a black fill, a centred title, and the return label in the bottom-right
     * corner.
     */
    private void drawCall() {
        fillRect(0x000000, 0, 0, 320, 240);
        drawcolorstring("游戏暂停", 160, 120, Graphics.HCENTER | Graphics.BOTTOM, 0xe2ffdc, 0x3a41);
        drawcolorstring("返回", 310, 230, Graphics.RIGHT | Graphics.BOTTOM, 0xe2ffdc, 0x3a41);
    }

    /**
     * Village ticker: state 0 waits, state 1 scrolls currentmoveword from x 320 leftward. wordw is
     * its measured width.
     */
    byte movewordstate;
    byte movewordtime;
    int wordw, wordmovex;
    String currentmoveword;

    /**
     * Called from paint in the village, so the ticker advances once per painted frame. The text is
     * placed by pixel through drawcolorstring.
     */
    private void drawmoveword() {
        switch (movewordstate) {
            case 0:
                movewordtime++;
                // After 100 frames of waiting (at least 8 seconds at the 80 ms frame budget) a
                // random tip starts scrolling.
                if (movewordtime == 100) {
                    movewordtime = 0;
                    setMoveWord(Util.getARandomInt(moveword.length));
                }
                break;
            case 1:
                drawUiFrame(48, 0, 0, Graphics.LEFT | Graphics.TOP);
                drawcolorstring(currentmoveword, wordmovex, 2, Graphics.LEFT | Graphics.TOP, 0xffffff, 0);
                // It moves 4 px per frame and stops once fully off the left edge. A 200 px tip
                // starts at 320 and stops after 131 frames, when x first goes below -200.
                wordmovex -= 4;
                if (wordmovex < -wordw) {
                    wordmovex = 320;
                    movewordstate = 0;
                }
                break;
        }
    }

    /**
     * Starts the ticker with tip index from the start position at the right edge.
     */
    private void setMoveWord(int index) {
        currentmoveword = moveword[index];
        wordw = getStringWidth(currentmoveword);
        wordmovex = 320;
        movewordstate = 1;
    }

    byte shenmiwordstate;
    int shenmiwordx, shenmiwordw;
    String shenmiword;

    /**
     * Same scroll as drawmoveword, but on a strip at y 188 in yellow. It has no waiting phase,
     * since setShenmiWord starts it directly. It advances 4 px on each call, and paint calls it
     * once per frame in states 2, 3 and 12.
     */
    private void drawShenmiWord() {
        switch (shenmiwordstate) {
            case 1:
                drawUiFrame(48, 0, 188, Graphics.LEFT | Graphics.TOP);
                drawcolorstring(shenmiword, shenmiwordx, 212, Graphics.LEFT | Graphics.BOTTOM, 0xffed52, 0);
                shenmiwordx -= 4;
                if (shenmiwordx < -shenmiwordw) {
                    shenmiwordx = 320;
                    shenmiwordstate = 0;
                }
                break;
        }
    }

    /**
     * Starts the bottom ticker with str from the right edge. A call while it is still scrolling
     * restarts it with the new text.
     */
    public void setShenmiWord(String str) {
        shenmiword = str;
        shenmiwordw = getStringWidth(shenmiword);
        shenmiwordx = 320;
        shenmiwordstate = 1;
    }

    /**
     * Outlined text: drawn four times in bgcolor, shifted one pixel up, down, left and right, then
     * once in color on top. The translate offset is added, and the platform anchor is used
     * unchanged.
     */
    public void drawcolorstring(String str, int x, int y, int anchor, int color, int bgcolor) {
        int tempx = x + transx;
        int tempy = y + transy;
        //bgcolor描边颜色
        //color字体颜色
        g.setColor(bgcolor);
        g.drawString(str, tempx, tempy - 1, anchor);
        g.setColor(bgcolor);
        g.drawString(str, tempx, tempy + 1, anchor);
        g.setColor(bgcolor);
        g.drawString(str, tempx - 1, tempy, anchor);
        g.setColor(bgcolor);
        g.drawString(str, tempx + 1, tempy, anchor);
        g.setColor(color);
        g.drawString(str, tempx, tempy, anchor);
    }

    /**
     * Per-character '$' colour version starting at black. Unlike the six-argument form it adds no
     * translate offset, and it passes anchor to each drawChar as it advances x.
     */
    public void drawcolorstring(String str, int x, int y, int anchor) {
        int color = 0;
        for (int j = 0; j < str.length(); j++) {
            char ch = str.charAt(j);
            if (ch == '$') {
                j++;
                int colorindex = Integer.parseInt(str.charAt(j) + "");
                color = colorlist[colorindex];
            } else {
                g.setColor(color);
                g.drawChar(ch, x, y, anchor);
                x += Font.getFont(Font.FACE_SYSTEM, 0, Font.SIZE_SMALL).charWidth(ch);
            }
        }
    }

    /**
     * Shared by help and about: helpinfo[page] holds wrapped lines, helpIndex is the page shown
     * and startLine the first visible line. Both screens fill them through their init methods.
     */
    String[] helptitle;
    String[][] helpinfo;
    byte helpIndex;
    byte startLine;

    /**
     * Keys 4100 and 8448 scroll by one line, 16400 and 32832 change the page with wraparound, and
     * 131072 exits. Scrolling and paging also repeat while the key is held, as reported by
     * Control.IsKeyHold.
     */
    public void helpKeyProcess() {
        if (Control.IsKeyDown(4100) || Control.IsKeyHold(4100, 10)) {
            startLine = --startLine < 0 ? 0 : startLine;
        } else if (Control.IsKeyDown(8448) || Control.IsKeyHold(8448, 10)) {
            // The last valid first line is lines - showline, and never below 0. A page of 12 lines
            // stops at startLine 7, and a page of 3 lines cannot scroll.
            byte maxline = (byte) (helpinfo[helpIndex].length - showline);
            if (maxline < 0) {
                maxline = 0;
            }
            startLine = ++startLine > maxline ? maxline : startLine;
        } else if (Control.IsKeyDown(16400) || Control.IsKeyHold(16400, 10)) {
            // Going before page 0 wraps to the last page, and going after the last page wraps to
            // 0. Every page change resets the scroll to the top.
            helpIndex = --helpIndex < 0 ? (byte) (helpinfo.length - 1) : helpIndex;
            startLine = 0;
        } else if (Control.IsKeyDown(32832) || Control.IsKeyHold(32832, 10)) {
            helpIndex = ++helpIndex > helpinfo.length - 1 ? 0 : helpIndex;
            startLine = 0;
        } else if (Control.IsKeyDown(131072)) {
            switch (gamestate) {
                case 1:
                    menu.menustate = 0;
                    break;
                case 7:
                    logic.systemmenustate = 0;
                    break;
            }
            helptitle = null;
            helpinfo = null;
        }
    }

    /**
     * Builds the pages and resets the page and scroll. This is needed before drawHelp and
     * helpKeyProcess, which index helpinfo and helptitle.
     */
    public void inithelp() {
        gethelpinfo();
        helpIndex = 0;
        startLine = 0;
    }

    /**
     * Five titles pair with five bodies by index. Each body is wrapped to 300 px with colour
     * carry, so the leading "$7" (black) is repeated on every line.
     */
    public void gethelpinfo() {
        String[] title = new String[]{
                "游戏介绍", "游戏操作", "掉落列表", "其他", "温馨提示"
        };
        String[] info = new String[]{
                "$7北宋年间，皇帝昏庸，奸臣当道，民不聊生，各地英雄纷纷揭竿而起。传说每当凡间陷入混乱，妖孽当道之时，天庭斗部便会派下三十六天罡，七十二地煞替天行道，惩治罪恶。主人公无双，从小在梁山脚下长大。某一天，在吴用大叔的指点下，为集齐家传流散的神秘铸剑谱，寻找谜样的少女，踏上了惩奸除恶的道路。",
                "$7旅行中：|点击屏幕可以移动到想去的位置。|触摸【地图】图标开关地图。|触摸【任务】图标快速打开日志列表。|触摸【武器】图标快速打开武器背包。|战斗中：|上下左右滑动屏幕移动。|同方向快速两次滑动发动冲刺技能。|触摸【攻击】按钮攻击。|触摸【技能】发动特殊技能。|触摸【药瓶】使用回复道具。|触摸【地图】图标打开地图。|触摸【任务】图标快速打开日志列表。|触摸【武器】图标快速打开武器背包。",
                "$7铜矿：梁山小道的山贼掉落。|铁矿：二龙山、演武堂的官兵，野猪林的山贼和野猪掉落。|钢矿：白虎堂小兵掉落。|银矿：草料场及白虎山均有几率掉落。|金矿：蔡京所率领的精锐部队才有可能掉落。|白金矿：所有高级头领，比武大会中级以上首领掉落。|珍珠：二龙山的爆弹兵和菜农掉落。|玉石：野猪林的菜农和演武堂的爆弹兵掉落。|水晶：二龙山及草料场掉落。|钻石：蔡京所率领的精锐部队才有可能掉落。|陨星：所有高级头领，比武大会中级以上首领掉落。|玄武护符：鲁智深易掉落。|白虎之怒：蔡香易掉落。|青龙玉佩：林冲易掉落。|朱雀之羽：李应易掉落。|狡诈之心：陆谦易掉落。 |霸王之血：蔡京易掉落。",
                "$7存档处不仅可以保存进度，还能恢复满血。不同的武器拥有不同的攻击效果和技能。日志中可以参看任务地图上标出叹号的地方，可以接到任务。剑谱中可以查看武器获得方式。游戏中会提示神秘商人的位置，神秘商人可以购买到稀有材料。",
                "$7此游戏只支持横版模式和触摸操作。"
        };
        helpinfo = new String[info.length][];
        for (int i = 0; i < info.length; i++) {
            helpinfo[i] = formatword(info[i], 300, 0);
        }
        helptitle = title;
    }

    /**
     * Shows showline rows. The up arrow appears when not at the top; the down arrow appears while
     * the last showline lines are not yet shown.
     */
    public void drawHelp() {
        // Panel, page title, then showline lines from startLine. The page indicator and the left
        // and right arrows appear only when there is more than one page.
        drawUIbackground();
        drawcolorstring(helptitle[helpIndex], 160, 5, Graphics.HCENTER | Graphics.TOP, 0xffffff, 0);
        drawStringArry(helpinfo[helpIndex], 10, 40, Graphics.LEFT | Graphics.TOP, startLine, showline, 0);
        if (helpinfo.length > 1) {
            // Shows "current/total" through the two-number drawnum, for example 2/5 on the second
            // of the five help pages.
            drawnum(1, helpIndex + 1, helpinfo.length, 160, 185, Graphics.HCENTER | Graphics.BOTTOM);
            drawjiantou(2, 130, 180, Graphics.RIGHT | Graphics.VCENTER);
            drawjiantou(3, 190, 180, Graphics.LEFT | Graphics.VCENTER);
        }
        if (startLine != 0) {
            drawjiantou(0, 160, 40, Graphics.HCENTER | Graphics.BOTTOM);
        }
        if (helpinfo[helpIndex].length > showline) {
            // The down arrow hides exactly at the last valid scroll line, the same maxline that
            // helpKeyProcess clamps to.
            if (startLine != helpinfo[helpIndex].length - showline) {
                drawjiantou(1, 160, 210, Graphics.HCENTER | Graphics.TOP);
            }
        }
        drawNo(320, 240);
    }

    /**
     * Prepares the about page and resets the same page and scroll fields that help uses, so
     * helpKeyProcess can drive both screens.
     */
    public void initabout() {
        getaboutinfo();
        helpIndex = 0;
        startLine = 0;
    }

    /**
     * Stores a single wrapped page in helpinfo. helptitle is not set, which is why drawAbout draws
     * no title.
     */
    public void getaboutinfo() {
        String[] info = new String[]{
                "$7GAMEHALL.EXAMPLE|示例网络集团|明日在线 今日再现|北京客服：010-55550100|service@publisher.example|内容提供：示例工作室"
        };
        helpinfo = new String[1][];
        helpinfo[0] = formatword(info[0], 300, 0);
    }

    /**
     * Same layout as drawHelp without the title, and with the page indicator lower on the screen.
     * With the one page from getaboutinfo, the indicator branch is skipped.
     */
    public void drawAbout() {
        drawUIbackground();
        drawStringArry(helpinfo[helpIndex], 10, 40, Graphics.LEFT | Graphics.TOP, startLine, showline, 0);
        if (helpinfo.length > 1) {
            drawnum(1, helpIndex + 1, helpinfo.length, 160, 235, Graphics.HCENTER | Graphics.BOTTOM);
            drawjiantou(2, 145, 230, Graphics.RIGHT | Graphics.VCENTER);
            drawjiantou(3, 175, 230, Graphics.LEFT | Graphics.VCENTER);
        }
        if (startLine != 0) {
            drawjiantou(0, 160, 40, Graphics.HCENTER | Graphics.BOTTOM);
        }
        if (helpinfo[helpIndex].length > showline) {
            if (startLine != helpinfo[helpIndex].length - showline) {
                drawjiantou(1, 160, 210, Graphics.HCENTER | Graphics.TOP);
            }
        }
        drawNo(320, 240);
    }

    //屏幕闪烁
    boolean isFlush;
    /**
     * Frames drawn of the current white flash. drawFlush ends the flash at 10.
     */
    byte flushCounter;
    /**
     * Extra sleep per frame that run adds while a flash shows in a fight: 200 ms, or 0 otherwise.
     */
    short flushdelay;

    /**
     * Clears the flash and the border effect. It runs when a fight starts or a map changes in
     * place, so nothing carries over from the previous scene.
     */
    public void initFlush() {
        isFlush = false;
        flushCounter = 0;
        fillscreentime = 0;
    }

    /**
     * Starts a ten-frame white flash for the fight screen. drawbossdeath calls it when its
     * sequence ends.
     */
    public void startFlush() {
        isFlush = true;
        flushCounter = 0;
    }

    /**
     * Fills white and counts frames. drawFight still draws doors, weather, sprites and the
     * foreground over the white, but not the background map layers.
     */
    private void drawFlush() {
        fillRect(0xffffff, 0, 0, 320, 240);
        flushCounter++;
        if (flushCounter == 10) {
            isFlush = false;
        }
    }

    //边框渐出
    Image screeneff;
    /**
     * Countdown of the border effect. 3 and 1 draw it, 2 skips a frame, and 0 means idle.
     */
    byte fillscreentime;

    /**
     * Starts the three-frame border blink only when idle, so a request during a blink does not
     * restart it.
     */
    public void showscreeneff() {
        if (fillscreentime == 0) {
            fillscreentime = 3;
        }
    }

    /**
     * Called once per fight frame from drawFight. The border shows, hides, then shows again, and
     * then stays off.
     */
    private void drawscreeneff() {
        switch (fillscreentime) {
            case 1:
                drawscreenimage();
                fillscreentime--;
                break;
            case 2:
                fillscreentime--;
                break;
            case 3:
                drawscreenimage();
                fillscreentime--;
                break;
        }
    }

    /**
     * One corner image is placed at all four corners of the view: as is, mirrored, rotated 270 and
     * rotated 180. Camera x and y are added because drawFight calls this inside the world
     * translation, so the corners line up with the screen.
     */
    public void drawscreenimage() {
        drawImage(screeneff, camera.getX(), camera.getY(), Graphics.LEFT | Graphics.TOP, Sprite.TRANS_NONE);
        drawImage(screeneff, camera.getX() + 320, camera.getY(), Graphics.TOP | Graphics.RIGHT, Sprite.TRANS_MIRROR);
        drawImage(screeneff, camera.getX(), camera.getY() + 240, Graphics.LEFT | Graphics.BOTTOM, Sprite.TRANS_ROT270);
        drawImage(screeneff, camera.getX() + 320, camera.getY() + 240, Graphics.RIGHT | Graphics.BOTTOM, Sprite.TRANS_ROT180);
    }

    /**
     * Offsets accumulate, so every translate must be undone by the opposite call. paint clears any
     * remainder after each frame.
     */
    public void translate(int x, int y) {
        transx += x;
        transy += y;
    }

    /**
     * Offset added by drawImage, fillArc and drawcolorstring with six arguments. Drawing code
     * translates by minus the camera to place world objects, then translates back.
     */
    int transx, transy;
    // 朝向翻转时使用的变换对照表
    final byte[] transtable = {
            Sprite.TRANS_MIRROR, Sprite.TRANS_ROT180, Sprite.TRANS_NONE,
            Sprite.TRANS_MIRROR_ROT180, Sprite.TRANS_ROT90, Sprite.TRANS_MIRROR_ROT270,
            Sprite.TRANS_MIRROR_ROT90, Sprite.TRANS_ROT270
    };
    /**
     * Scratch values shared by the drawModule overloads and overwritten on every call. They are
     * fields rather than locals, so nothing should rely on them across calls.
     */
    int moduleIndex, modulex, moduley, modulew, moduleh;
    /**
     * Knob offset of the drag control: ±10 toward the region whose key pointerDragged set, and 0
     * when that region is left or on release.
     */
    int numberx, numbery;

    /**
     * Fight screen. World layers are drawn back to front inside the camera translation, then the
     * HUD is drawn in screen coordinates: skill keys, the drag control, the touch keys and the
     * status panel (the last three only outside prompts or events), and finally the bottom ticker,
     * the prompt and the mission plan.
     */
    public void drawFight() {
        // During a flash, the white fill replaces the background layers and the border effect.
        // Sprites and the foreground are still drawn over it.
        if (isFlush) {
            drawFlush();
            translate(-camera.getX(), -camera.getY());
            rolem.drawDoor();
            mapm.drawWeather(0, rolem.playerbox);
            rolem.drawSpritebox();
            mapm.drawMap(2);
            mapm.drawWeather(1, rolem.playerbox);
            logic.drawKey();
            translate(camera.getX(), camera.getY());
        } else {
            mapm.fillBack();
            camerax = camera.getX();
            cameray = camera.getY();
            // Parallax: layer 0 is drawn with the camera position halved, so it scrolls at half
            // speed. With the camera at x 400 it is drawn at offset 200. The real position is
            // restored from camerax and cameray before anything else reads it.
            camera.x /= 2;
            camera.y /= 2;
            translate(-camera.getX(), -camera.getY());
            mapm.drawMap(0);
            translate(camera.getX(), camera.getY());
            camera.x = camerax;
            camera.y = cameray;
            translate(-camera.getX(), -camera.getY());
            mapm.drawMap(1);
            rolem.drawDoor();
            mapm.drawWeather(0, rolem.playerbox);
            // The border effect is drawn between the weather behind the sprites and the sprites
            // themselves.
            drawscreeneff();
            rolem.drawSpritebox();
            mapm.drawMap(2);
            mapm.drawWeather(1, rolem.playerbox);
            logic.drawKey();
            translate(camera.getX(), camera.getY());
        }
        // From here on drawing is in screen space, because the world translation was undone just
        // before.
        rolem.drawskillsKey();
        if (!logic.isshowtishi && !mapm.isEventPlaying) {
            drawDraggkey();
        }
        if (!mapm.isEventPlaying) {
            drawPointerkey();
            logic.drawPanel(rolem.playerbox);
        }
        drawShenmiWord();
        logic.drawtishi();
        logic.drawMissionPlan();
    }

    /**
     * Village screen. It has no parallax; the whole scene follows the camera: back layer, path,
     * chests, doors, sprites, front layer, faces, other overlays, mission icons and keys. It then
     * draws the ticker, prompt and mission plan in screen space.
     */
    public void drawVillage() {
        mapm.fillBack();
        translate(-camera.getX(), -camera.getY());
        mapm.drawMap(0);
        mapm.drawPath();
        rolem.drawRPGChest();
        rolem.drawRPGDoor();
        rolem.drawRPGSpritebox((byte) 0);
        mapm.drawMap(1);
        rolem.drawRPGSpriteFace();
        rolem.drawJianpu();
        logic.drawmissionicon();
        logic.drawKey();
        translate(camera.getX(), camera.getY());
        drawShenmiWord();
        logic.drawtishi();
        logic.drawMissionPlan();
    }

    /**
     * Reduced village scene for mini-game 15: map layers, path, the vegetables from logic and the
     * sprites, with no HUD. paint draws that game's keys on top.
     */
    public void drawVillage1() {
        mapm.fillBack();
        translate(-camera.getX(), -camera.getY());
        mapm.drawMap(0);
        mapm.drawPath();
        logic.drawVegetables();
        rolem.drawRPGSpritebox((byte) 0);
        mapm.drawMap(1);
        translate(camera.getX(), camera.getY());
    }

    /**
     * Arrow modules 21 to 24 point in the directions of types 0 to 3 (up, down, left, right, by
     * the offsets used). Each bobs by one pixel every two frames of publiccounter: counters 0 and
     * 1 give offset 0, and 2 and 3 give offset 1.
     */
    public void drawjiantou(int type, int nx, int ny, int anchor) {
        switch (type) {
            case 0:
                drawUIModule(21, nx, ny - ((publiccounter / 2) % 2), anchor, 0);
                break;
            case 1:
                drawUIModule(22, nx, ny + ((publiccounter / 2) % 2), anchor, 0);
                break;
            case 2:
                drawUIModule(23, nx - ((publiccounter / 2) % 2), ny, anchor, 0);
                break;
            case 3:
                drawUIModule(24, nx + ((publiccounter / 2) % 2), ny, anchor, 0);
                break;
        }
    }

    /**
     * Holds the camera position while drawFight halves it for the parallax layer.
     */
    int camerax, cameray;    //记录摄像机位置临时变量

    /**
     * Starts a transition. type 0 fades to black, performs the action picked by newstate and
     * loadstate, then fades back. type 1 runs a short three-step overlay. screendata is reset to
     * clear (type 0) or opaque black (type 1) first.
     */
    public void startSwitchScrren(int type, byte newstate, int loadstate) {
        switchscreentype = type;
        switchscreengamestate = newstate;
        switchgameloadstate = loadstate;
        switchscreenshowtime = 0;
        switchscreenstate = 0;
        switch (switchscreentype) {
            case 0:
                for (int i = 0; i < screendata.length; i++) {
                    screendata[i] = 0;
                }
                break;
            case 1:
                for (int i = 0; i < screendata.length; i++) {
                    screendata[i] = 0xff000000;
                }
                break;
        }
        isshowswitchscreen = true;
    }

    /**
     * Advances the active transition once per frame. It is skipped while loading (5) or paused
     * (10), so a fade that triggered a load waits, half done, and fades back in only after the
     * load ends.
     */
    public void switchScreenProcess() {
        if (isshowswitchscreen && gamestate != 5 && gamestate != 10) {
            int argb;
            switch (switchscreentype) {
                case 0:// 渐变
                    switch (switchscreenstate) {
                        case 0:
                            // Each frame adds 0x22 to the alpha byte. After 7 frames it reaches
                            // 0xEE, and the fade moves to state 2, where drawSwitchScreen paints
                            // solid black.
                            argb = (screendata[0] + 0x22000000);
                            for (int i = 0; i < screendata.length; i++) {
                                screendata[i] = argb;
                            }
                            switchscreenshowtime++;
                            if (switchscreenshowtime == 7) {
                                switchscreenshowtime = 0;
                                switchscreenstate = 2;
                            }
                            break;
                        case 1:
                            // The fade-out removes 0x22 per frame. Starting from 0xEE, seven
                            // frames bring it back to 0, and then the transition ends.
                            argb = (screendata[0] - 0x22000000);
                            for (int i = 0; i < screendata.length; i++) {
                                screendata[i] = argb;
                            }
                            switchscreenshowtime++;
                            if (switchscreenshowtime == 7) {
                                isshowswitchscreen = false;
                            }
                            break;
                        // Black frame: the action for the target state runs exactly once, then the
                        // fade-out begins. The actions are a resdata load (for example village
                        // loadstate 2 loads row 7), a direct state change, or work done in place.
                        case 2:
                            switch (switchscreengamestate) {
                                case 2:
                                    switch (switchgameloadstate) {
                                        case 0:
                                            loadGameState(2, 2);
                                            break;
                                        case 2:
                                            loadGameState(2, 7);
                                            break;
                                        case 4:
                                            loadGameState(2, 9);
                                            break;
                                        case 5:
                                            mapm.RPGeventProcess(rolem.RPGplayerbox);
                                            camera.resetRPGCamera(rolem.RPGplayerbox);
                                            break;
                                        case 6:
                                            changeGameState(2);
                                            logic.exitMiniGame0();
                                            break;
                                        case 7:
                                            changeGameState(2);
                                            break;
                                        case 8:
                                            changeGameState(2);
                                            logic.exitMiniGame2();
                                            break;
                                        case 9:
                                            loadGameState(2, 15);
                                            break;
                                    }
                                    break;
                                case 3:
                                    switch (switchgameloadstate) {
                                        case 0:
                                            loadGameState(3, 3);
                                            break;
                                        // Changes the fight map without a loading screen, all
                                        // behind the black frame. Map and events are read, enemies
                                        // and the camera are re-set, the player is placed by the
                                        // door, the mission check runs, and events at the new
                                        // position are checked.
                                        case 1:
                                            mapm.readMapdata(mapm.nextmapindex);
                                            mapm.readEventdata(mapm.nextmapindex);

                                            rolem.setflushlist(mapm.mapindex);
                                            camera.setCamera(0, 0, 320, 240, mapm.mapw, mapm.maph);
                                            rolem.clearBox();
                                            rolem.initNPC();
                                            rolem.initChest();
                                            rolem.initDoor();
                                            rolem.setPlayerPosBydoor();
                                            camera.resetCamera();
                                            rolem.flushAllEnemy();
                                            rolem.initBatterNum();
                                            initFlush();
                                            logic.checkmission(3, (byte) 0, mapm.mapindex);
                                            mapm.checkEvent(rolem.playerbox, 1);
                                            break;
                                        case 2:
                                            loadGameState(8, 6);
                                            break;
                                        case 4:
                                            loadGameState(3, 8);
                                            break;
                                        case 5:
                                            mapm.eventProcess(rolem.playerbox);
                                            break;
                                        case 6:
                                            loadGameState(1, 12);
                                            break;
                                    }
                                    break;
                                // Opens the whole map with the clearing row that matches where the
                                // player is: row 5 from the village and row 4 from a fight.
                                case 12:
                                    switch (switchgameloadstate) {
                                        case 0:
                                            switch (gamestate) {
                                                case 2:
                                                    loadGameState(12, 5);
                                                    break;
                                                case 3:
                                                    loadGameState(12, 4);
                                                    break;
                                            }
                                            break;
                                    }
                                    break;
                                case 13:
                                    switch (switchgameloadstate) {
                                        case 0:
                                            logic.inithejiu();
                                            changeGameState(13);
                                            break;
                                    }
                                    break;
                                case 14:
                                    switch (switchgameloadstate) {
                                        case 0:
                                            logic.initdubo();
                                            changeGameState(14);
                                            break;
                                    }
                                    break;
                                case 15:
                                    switch (switchgameloadstate) {
                                        case 0:
                                            logic.inittoucai();
                                            changeGameState(15);
                                            break;
                                    }
                                    break;
                            }
                            // Set for every target, including those that started a load. The
                            // fade-out therefore resumes when the load returns to a normal state.
                            switchscreenstate = 1;
                            break;
                    }
                    break;
                // The short type: first frame goes to state 2, the next runs the fight event step,
                // and the one after ends it. The overlay is drawn for those three frames.
                case 1:// 闪光
                    switch (switchscreenstate) {
                        case 0:
                            switchscreenstate = 2;
                            break;
                        case 1:
                            isshowswitchscreen = false;
                            break;
                        case 2:
                            mapm.eventProcess(rolem.playerbox);
                            switchscreenstate = 1;
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Draws the overlay for the active transition, skipped in the same states as
     * switchScreenProcess. Type 0 state 2 is a solid black fill, and every other case blends the
     * one-row screendata over the screen.
     */
    public void drawSwitchScreen() {
        if (isshowswitchscreen && gamestate != 5 && gamestate != 10) {
            switch (switchscreentype) {
                case 0:
                    switch (switchscreenstate) {
                        case 0:
                        case 1:
                            // The single 320-pixel row is drawn once per screen line, 240 times,
                            // with alpha processing on, so it blends over the scene.
                            for (int i = 0; i < 240; i++) {
                                g.drawRGB(screendata, 0, 320, 0, i, 320, 1, true);
                            }
                            break;
                        case 2:
                            fillRect(0x000000, 0, 0, 320, 240);
                            break;
                    }
                    break;
                case 1:
                    switch (switchscreenstate) {
                        case 0:
                        case 1:
                        case 2:
                            for (int i = 0; i < 240; i++) {
                                g.drawRGB(screendata, 0, 320, 0, i, 320, 1, true);
                            }
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Public hook for other classes to ask for garbage collection.
     */
    public void gc() {
        System.gc();
    }

    int switchscreentime;
    /**
     * Parameters of the current transition: its type (0 fade, 1 short), the target state and the
     * load variant chosen in startSwitchScrren, the frame count within a fade, and the phase (0
     * in, 2 black, 1 out).
     */
    int switchscreentype;
    int switchscreengamestate;
    int switchgameloadstate;
    int switchscreenshowtime;
    int switchscreenstate;

    /**
     * Starts the boss-death sequence: resets its counters, fills screendata with translucent
     * white, and enters state 16, where only the game time advances.
     */
    public void showbossdeath() {
        for (int i = 0; i < screendata.length; i++) {
            screendata[i] = 0x66ffffff;
        }
        bossdeathtime = 0;
        bossdeathdelay = 0;
        deathaframeindex = 0;
        changeGameState(16);
    }

    byte bossdeathtime;
    byte bossdeathdelay;
    byte deathaframeindex;

    /**
     * For ten frames the screen is white, then it alternates black on even and white on odd
     * counts, 10 to 16. Sprites are drawn in world space over it. When the counter reaches 17 a
     * white flash starts and the fight resumes.
     */
    public void drawbossdeath() {
        if (bossdeathtime < 10) {
            fillRect(0xffffff, 0, 0, 320, 240);
        } else if (bossdeathtime % 2 == 0) {
            fillRect(0x000000, 0, 0, 320, 240);
        } else {
            fillRect(0xffffff, 0, 0, 320, 240);
        }
        translate(-camera.getX(), -camera.getY());
        rolem.drawSpritebox1();
        translate(camera.getX(), camera.getY());
        bossdeathtime++;
        // The counter goes up in paint, so the sequence lasts 17 painted frames before control
        // returns to the fight state.
        if (bossdeathtime == 17) {
            startFlush();
            changeGameState(3);
        }
    }

    Image[] effimgs;
    short[] effmodules, effbeatt;
    byte[][] effactions;
    short[][] effframes;

    /**
     * Same pattern as initUi for the hit effects. The bea array is also kept, refs are copied
     * before clearActdata, and three images eff0 to eff2 are loaded.
     */
    public void initEffect() {
        Util.readActData("/data/eff.data");
        effmodules = Util.modules;
        effbeatt = Util.bea;
        effframes = Util.frames;
        effactions = Util.actions;
        Util.clearActdata();
        effimgs = new Image[3];
        for (int i = 0; i < effimgs.length; i++) {
            effimgs[i] = Util.createImage1("/ui/eff" + i + ".png");
        }
    }

    Image[] popnumimgs, debuffimages, batterNumImages;
    short[] popnummodules, debuffmodules, batterNummodules;
    byte[][] popnumactions, debuffactions, betterNumactions;
    short[][] popnumframes, debuffframes, batterNumframes;

    /**
     * Loads several sprite sets in a row: pop-up numbers, debuff icons, battle counter and the two
     * touch-key sets. Each readActData replaces Util's shared fields, so each set's refs are
     * copied right after its read.
     */
    public void initpopnum() {
        Util.readActData("/data/popnum.data");
        popnummodules = Util.modules;
        popnumframes = Util.frames;
        popnumactions = Util.actions;
        // No clearActdata between these reads. The earlier arrays stay alive only through the refs
        // just copied.
        Util.readActData("/data/debuff.data");
        debuffmodules = Util.modules;
        debuffframes = Util.frames;
        debuffactions = Util.actions;
        Util.readActData("/data/batternum.data");
        batterNummodules = Util.modules;
        batterNumframes = Util.frames;
        betterNumactions = Util.actions;
        Util.clearActdata();
        popnumimgs = new Image[1];
        for (int i = 0; i < popnumimgs.length; i++) {
            popnumimgs[i] = Util.createImage1("/ui/popnum.png");
        }
        debuffimages = new Image[1];
        for (int i = 0; i < debuffimages.length; i++) {
            debuffimages[i] = Util.createImage1("/ui/debuff.png");
        }
        batterNumImages = new Image[1];
        for (int i = 0; i < batterNumImages.length; i++) {
            batterNumImages[i] = Util.createImage1("/ui/batternum.png");
        }
        // The touch-key art (chumo sets) also loads in this step, so drawPointerkey, drawDraggkey,
        // drawToucaitkey and drawHejiu need 初始弹出数字 from row 0 to have run.
        Util.readActData("/data/chumodata.data");
        chumomodules = Util.modules;
        chumoframes = Util.frames;
        chumoactions = Util.actions;
        Util.clearActdata();
        chumoimage = new Image[5];
        for (int i = 0; i < chumoimage.length; i++) {
            chumoimage[i] = Util.createImage1("/ui/chumo" + i + ".png");
        }
        Util.readActData("/data/chumodata2.data");
        chumomodules2 = Util.modules;
        chumoframes2 = Util.frames;
        chumoactions2 = Util.actions;
        Util.clearActdata();
        chumoimage2 = new Image[1];
        for (int i = 0; i < chumoimage2.length; i++) {
            chumoimage2[i] = Util.createImage1("/ui/chumo20.png");
        }
    }

    Image[] faceimages;
    short[] facemodules;
    byte[][] faceactions;
    short[][] faceframes;

    /**
     * Loads the face sprite set from face.data and its single image, using the same
     * copy-then-clear order.
     */
    public void initface() {
        Util.readActData("/data/face.data");
        facemodules = Util.modules;
        faceframes = Util.frames;
        faceactions = Util.actions;
        Util.clearActdata();
        faceimages = new Image[1];
        for (int i = 0; i < faceimages.length; i++) {
            faceimages[i] = Util.createImage1("/ui/face.png");
        }
    }

    Image[] itemimages, missioniconimage;
    short[] itemmodules, itembeadata, missioniconmodules;
    byte[][] itemactions;
    short[][] itemframes, missioniconframes;

    /**
     * Item icons keep modules, bea data, frames and actions. The mission icon set keeps only
     * modules and frames before the shared data is cleared.
     */
    public void initItem() {
        Util.readActData("/data/itemicon.data");
        itemmodules = Util.modules;
        itembeadata = Util.bea;
        itemframes = Util.frames;
        itemactions = Util.actions;
        Util.readActData("/data/missionicon.data");
        missioniconmodules = Util.modules;
        missioniconframes = Util.frames;
        Util.clearActdata();
        itemimages = new Image[1];
        for (int i = 0; i < itemimages.length; i++) {
            itemimages[i] = Util.createImage1("/role/itemicon.png");
        }
        missioniconimage = new Image[1];
        for (int i = 0; i < missioniconimage.length; i++) {
            missioniconimage[i] = Util.createImage1("/ui/missionicon.png");
        }
    }

    Image[] doorimages;
    short[] doormodules;
    byte[][] dooractions;
    short[][] doorframes;

    /**
     * Door sprite set and its single image. Row 0 runs this step once, and the fight and village
     * door draws reuse it.
     */
    public void initDoorImage() {
        Util.readActData("/data/rdoor.data");
        doormodules = Util.modules;
        doorframes = Util.frames;
        dooractions = Util.actions;
        Util.clearActdata();
        doorimages = new Image[1];
        for (int i = 0; i < doorimages.length; i++) {
            doorimages[i] = Util.createImage1("/role/rdoor.png");
        }
    }

    /**
     * Touch layout used to hit-test taps. It indexes Control.pointerArea and is chosen each frame
     * by setE6state from the state and sub-state.
     */
    byte touchScreenState;
    /**
     * Layout used to draw on-screen keys. setE6state updates it only for the play layouts
     * (village, fight and mini-games 13 and 15), so prompts change hit-testing without changing
     * the drawn keys.
     */
    byte touchScreenState2;
    /**
     * Set by hideNotify and consumed by run, which moves to pause once loading is over.
     */
    boolean isCalled;
    /**
     * State to return to when the pause screen is left with key 131072.
     */
    byte callstate;
    int tx, ty;     //临时点击位置变量
    /**
     * Current finger position during a drag. drawDraggkey compares it with the centre tx, ty to
     * tell a resting knob from a dragged one.
     */
    int draggx, draggy;
    /**
     * True while a free touch has become a drag in the menu or a fight. pointerDragged acts on it
     * only in fights.
     */
    boolean iscanDragge;
    /**
     * Raised on every press and cleared once an entry consumes it. If still true, gameKeyProcess
     * treats the tap as a move target. pointerUpdate clears it at the end of each frame.
     */
    boolean ispointerPressed;
    /**
     * The four direction rectangles built by returnRect around the drag centre.
     */
    int[][] draggRect;
    /**
     * Position of the last press, used by xunlu and by the talk-key check.
     */
    int pointerx, pointery;

    /**
     * Picks touchScreenState, and for play screens touchScreenState2, from gamestate and the
     * sub-state of menu or logic. It runs after every state tick and state change. When an inner
     * case has no match, the previous layout stays in effect.
     */
    public void setE6state() {
        // Music choice and pause use layout 0 and skip every other check.
        if (gamestate == 9 || gamestate == 10) {
            touchScreenState = 0;
            return;
        }
        // In the village an open prompt uses layout 3. Otherwise ischumo picks layout 1 or 38, and
        // the drawn layout follows.
        if (gamestate == 2) {
            if (logic.isshowtishi) {
                touchScreenState = 3;
            } else {
                if (ischumo) {
                    touchScreenState = 1;
                    touchScreenState2 = 1;
                } else {
                    touchScreenState = 38;
                    touchScreenState2 = 38;
                }
            }
        } else if (gamestate == 3) {
            if (logic.isshowtishi) {
                touchScreenState = 3;
            } else {
                if (ischumo) {
                    touchScreenState = 2;
                    touchScreenState2 = 2;
                } else {
                    touchScreenState = 37;
                    touchScreenState2 = 37;
                }
            }
        } else if (gamestate == 1) {
            // Menu layouts follow menu.menustate. A command popup at menustate 0 uses 5 instead of
            // 6, and menustates above 5 keep the previous layout.
            switch (menu.menustate) {
                case 0:
                    if (menu.iscommand) {
                        touchScreenState = 5;
                    } else {
                        touchScreenState = 6;
                    }
                    break;
                case 1:
                    touchScreenState = 7;
                    break;
                case 2:
                    touchScreenState = 8;
                    break;
                case 3:
                    touchScreenState = 9;
                    break;
                case 4:
                case 5:
                    touchScreenState = 10;
                    break;
            }
        } else if (gamestate == 7) {
            if (logic.isshowtishi) {
                touchScreenState = 3;
            } else {
                // UI layouts depend on logic.uistate and then on the screen's own fields: the
                // selected tab, whether a command popup is open and at which commandstate. Several
                // states share layouts, for example the shop uistates 3, 15, 16 and 23.
                switch (logic.uistate) {
                    case 0: {
                        if (logic.systemmenustate == 0) {
                            if (logic.iscommand) {
                                if (logic.commandstate == 1) {
                                    touchScreenState = 0;
                                } else if (logic.commandstate == 0) {
                                    touchScreenState = 15;
                                }
                            } else {
                                touchScreenState = 14;
                            }
                        } else if (logic.systemmenustate == 1) {
                            touchScreenState = 7;
                        } else if (logic.systemmenustate == 2) {
                            touchScreenState = 8;
                        }
                        break;
                    }
                    case 1: {
                        if (logic.rolemenuselectedindex == 0) {
                            touchScreenState = 16;
                        } else if (logic.rolemenuselectedindex == 1) {
                            if (logic.iscommand) {
                                if (logic.commandstate == 0) {
                                    touchScreenState = 18;
                                } else {
                                    touchScreenState = 0;
                                }
                            } else {
                                touchScreenState = 17;
                            }
                        } else if (logic.rolemenuselectedindex == 2) {
                            if (logic.iscommand) {
                                if (logic.commandstate == 0) {
                                    if (logic.commandlist.length == 1) {
                                        touchScreenState = 20;
                                    } else if (logic.commandlist.length == 2) {
                                        touchScreenState = 19;
                                    }
                                } else if (logic.commandstate == 3) {
                                    touchScreenState = 21;
                                } else {
                                    touchScreenState = 0;
                                }
                            } else {
                                touchScreenState = 17;
                            }
                        } else if (logic.rolemenuselectedindex == 3) {
                            touchScreenState = 22;

                        }
                        break;
                    }
                    case 2: {//锻造
                        // The forging screen picks its layout from logic.duanzaostate and, in
                        // states 0 and 4, from the open command popup.
                        switch (logic.duanzaostate) {
                            case 0:
                                if (logic.iscommand) {
                                    switch (logic.commandstate) {
                                        case 0:
                                            touchScreenState = 18;
                                            break;
                                        case 1:
                                            touchScreenState = 0;
                                            break;
                                        case 5:
                                            touchScreenState = 0;
                                            break;
                                    }
                                } else {
                                    touchScreenState = 27;
                                }
                                break;
                            case 1:
                                if (logic.iscommand) {
                                    touchScreenState = 0;
                                } else {
                                    touchScreenState = 0;
                                }
                                break;
                            case 2:
                                touchScreenState = 36;
                                break;
                            case 3:
                                touchScreenState = 3;
                                break;
                            case 4:
                                if (logic.iscommand) {
                                    switch (logic.commandstate) {
                                        case 0:
                                            touchScreenState = 5;
                                            break;
                                        case 2:
                                            touchScreenState = 3;
                                            break;
                                        case 5:
                                            touchScreenState = 3;
                                            break;
                                    }
                                }
                                break;
                        }
                        break;
                    }
                    case 3:
                    case 15:
                    case 16:
                    case 23: {//商店
                        switch (logic.shoptypeselectedindex) {
                            case 0:
                                if (logic.iscommand) {
                                    switch (logic.commandstate) {
                                        case 0:
                                            touchScreenState = 21;
                                            break;
                                        case 1:
                                        case 2:
                                        case 3:
                                            touchScreenState = 0;
                                            break;
                                    }
                                } else {
                                    touchScreenState = 17;
                                }
                                break;
                            case 1:
                                if (logic.iscommand) {
                                    switch (logic.commandstate) {
                                        case 0:
                                            touchScreenState = 21;
                                            break;
                                        case 1:
                                        case 2:
                                            touchScreenState = 0;
                                            break;
                                    }
                                } else {
                                    touchScreenState = 17;
                                }
                                break;
                        }
                        break;
                    }
                    case 4: {//任务
                        switch (logic.missionuistate) {
                            case 0:
                                switch (logic.missionlableselectedindex) {
                                    case 0:
                                        touchScreenState = 24;
                                        break;
                                    case 1:
                                        if (logic.iscommand) {
                                            if (logic.commandstate == 0) {
                                                touchScreenState = 26;
                                            } else if (logic.commandstate == 1) {
                                                touchScreenState = 15;
                                            }
                                        } else {
                                            touchScreenState = 25;
                                        }
                                        break;
                                }
                                break;
                            case 1:
                                touchScreenState = 0;
                                break;
                        }
                        break;
                    }
                    case 5: {
                        switch (logic.hejiustate) {
                            case 0:
                                touchScreenState = 28;
                                break;
                            case 1:
                                touchScreenState = 0;
                                break;
                            case 2:
                                touchScreenState = 0;
                                break;
                            case 3:
                                if (logic.iscommand) {
                                    touchScreenState = 31;
                                } else {
                                    touchScreenState = 29;
                                }
                                break;
                        }
                        break;
                    }
                    case 6:
                    case 7: {
                        touchScreenState = 0;
                        break;
                    }
                    case 8: {//存档
                        switch (logic.savestate) {
                            case 0:
                                touchScreenState = 5;
                                break;
                            case 3:
                                touchScreenState = 5;
                                break;
                            case 1:
                                touchScreenState = 3;
                                break;
                            case 2:
                                touchScreenState = 3;
                                break;
                            case 5:
                                touchScreenState = 3;
                                break;
                            case 6:
                                touchScreenState = 3;
                                break;
                        }
                        break;
                    }
                    case 9: {//剧情选择
                        touchScreenState = 41;
                        break;
                    }
                    case 10: {//赌博
                        switch (logic.dubostate) {
                            case 0:
                                touchScreenState = 28;
                                break;
                            case 1:
                                touchScreenState = 0;
                                break;
                            case 2:
                                touchScreenState = 0;
                                break;
                            case 3:
                                touchScreenState = 31;
                                break;
                        }
                        break;
                    }
                    case 11: {//偷菜
                        switch (logic.toucaistate) {
                            case 0:
                                touchScreenState = 28;
                                break;
                            case 1:
                                touchScreenState = 0;
                                break;
                            case 2:
                                touchScreenState = 0;
                                break;
                            case 3:
                                if (logic.iscommand) {
                                    touchScreenState = 31;
                                } else {
                                    touchScreenState = 29;
                                }
                                break;
                        }
                        break;
                    }
                    case 12: {
                        if (logic.iscommand) {
                            touchScreenState = 5;
                        } else {
                            touchScreenState = 0;
                        }
                        break;
                    }
                    case 13: {
                        touchScreenState = 28;
                        break;
                    }
                    case 14: {
                        switch (logic.shoptypeselectedindex) {
                            case 0:
                                if (logic.iscommand) {
                                    switch (logic.commandstate) {
                                        case 0:
                                        case 1:
                                        case 2:
                                            touchScreenState = 0;
                                            break;
                                        case 3:
                                            touchScreenState = 15;
                                            break;
                                        case 4:
                                            touchScreenState = 18;
                                            break;
                                        case 5:
                                            touchScreenState = 36;
                                            break;
                                    }
                                } else {
                                    touchScreenState = 17;
                                }
                                break;
                            case 1:
                                if (logic.iscommand) {
                                    switch (logic.commandstate) {
                                        case 0:
                                            touchScreenState = 18;
                                            break;
                                        case 1:
                                        case 2:
                                        case 3:
                                            touchScreenState = 0;
                                            break;
                                    }
                                } else {
                                    touchScreenState = 17;
                                }
                                break;
                        }
                        break;
                    }
                    case 17: {
                        switch (logic.missionuistate) {
                            case 0:
                                if (logic.iscommand) {
                                    if (logic.commandstate == 0) {
                                        touchScreenState = 26;
                                    } else if (logic.commandstate == 1) {
                                        touchScreenState = 15;
                                    }
                                } else {
                                    touchScreenState = 0;
                                }
                                break;
                            case 1:
                                touchScreenState = 0;
                                break;
                        }
                        break;
                    }
                    case 18: {//剑谱
                        switch (logic.jianpustate) {
                            case 0:
                                if (logic.iscommand) {
                                    switch (logic.commandstate) {
                                        case 0:
                                            touchScreenState = 18;
                                            break;
                                        case 1:
                                            touchScreenState = 0;
                                            break;
                                    }
                                } else {
                                    touchScreenState = 27;
                                }
                                break;
                            case 1:
                                touchScreenState = 0;
                                break;
                            case 2:
                                touchScreenState = 0;
                                break;
                        }
                        break;
                    }
                    case 19: {
                        switch (logic.wdhstate) {
                            case 0:
                                touchScreenState = 28;
                                break;
                            case 1:
                                touchScreenState = 0;
                                break;
                            case 2:
                                touchScreenState = 0;
                                break;
                            case 3:
                                if (logic.iscommand) {
                                    touchScreenState = 31;
                                } else {
                                    touchScreenState = 29;
                                }
                                break;
                            case 4:
                                if (logic.iscommand) {
                                    switch (logic.commandstate) {
                                        case 0:
                                        case 1:
                                        case 2:
                                            touchScreenState = 0;
                                            break;
                                    }
                                } else {
                                    touchScreenState = 30;
                                }
                                break;
                            case 5:
                                touchScreenState = 31;
                                break;
                            case 6:
                                if (logic.iscommand) {
                                    switch (logic.commandstate) {
                                        case 0:
                                        case 1:
                                            touchScreenState = 15;
                                            break;
                                    }
                                } else {
                                    touchScreenState = 0;
                                }
                                break;
                        }
                        break;
                    }
                    case 20:
                    case 21: {
                        touchScreenState = 23;
                        break;
                    }
                    case 22: {
                        touchScreenState = 36;
                        break;
                    }
                    case 24: {
                        touchScreenState = 0;
                        break;
                    }
                    case 25: {
                        if (logic.iscommand) {
                            switch (logic.commandstate) {
                                case 0:
                                    touchScreenState = 0;
                                    break;
                                case 1:
                                    touchScreenState = 0;
                                    break;
                                case 2:
                                    touchScreenState = 0;
                                    break;
                                case 3:
                                    touchScreenState = 15;
                                    break;
                                case 4:
                                    touchScreenState = 0;
                                    break;
                                case 5:
                                    touchScreenState = 36;
                                    break;
                            }
                        } else {
                            touchScreenState = 0;
                        }
                        break;
                    }
                }
            }
        } else if (gamestate == 6) {
            touchScreenState = 3;
        } else if (gamestate == 8) {
            touchScreenState = 4;
        } else if (gamestate == 12) {
            if (logic.isshowtishi) {
                touchScreenState = 3;
            } else {
                touchScreenState = 12;
            }
        } else if (gamestate == 13) {//小游戏喝酒
            // The drinking mini-game changes layout with logic.minigamestate. Its play phase (1)
            // also sets the drawn layout 32 that drawHejiu uses.
            switch (logic.minigamestate) {
                case 0:
                    touchScreenState = 36;
                    break;
                case 1:
                    touchScreenState = 32;
                    touchScreenState2 = 32;
                    break;
                case 2:
                    touchScreenState = 36;
                    break;
                case 3:
                    touchScreenState = 31;
                    break;
                case 4:
                    touchScreenState = 28;
                    break;
                case 5:
                    touchScreenState = 0;
                    break;
                case 6:
                    touchScreenState = 0;
                    break;
                case 7:
                    if (logic.iscommand) {
                        touchScreenState = 15;
                    } else {
                        touchScreenState = 0;
                    }
                    break;
            }
        } else if (gamestate == 14) {//小游戏赌博
            switch (logic.minigamestate) {
                case 0:
                    touchScreenState = 33;
                    break;
                case 1:
                    touchScreenState = 34;
                    break;
                case 2:
                    touchScreenState = 36;
                    break;
                case 3:
                    touchScreenState = 40;
                    break;
                case 4:
                    touchScreenState = 39;
                    break;
                case 5:
                    touchScreenState = 0;
                    break;
                case 6:
                    touchScreenState = 0;
                    break;
                case 7:
                    touchScreenState = 0;
                    break;
            }
        } else if (gamestate == 15) {//小游戏偷菜
            switch (logic.minigamestate) {
                case 0:
                    touchScreenState = 36;
                    break;
                case 1:
                    touchScreenState = 35;
                    touchScreenState2 = 35;
                    break;
                case 2:
                    touchScreenState = 36;
                    break;
                case 3:
                    touchScreenState = 31;
                    break;
                case 4:
                    touchScreenState = 28;
                    break;
                case 5:
                    touchScreenState = 0;
                    break;
                case 6:
                    touchScreenState = 0;
                    break;
                case 7:
                    if (logic.iscommand) {
                        touchScreenState = 15;
                    } else {
                        touchScreenState = 0;
                    }
                    break;
            }
        } else if (gamestate == 11) {//解说
            touchScreenState = 4;
        } else if (gamestate == 18) {
            touchScreenState = 42;
        } else {
            // Every other state, including logo, loading and boss death, uses layout 36.
            touchScreenState = 36;
        }
    }

    // 以按下点为中心划分上、下、左、右四个拖动区域
    public int[][] returnRect(int centerx, int centery) {
        // Splits the screen around the drag centre into four regions with a 60 px dead square in
        // the middle. Each entry is x, y, width, height and direction (0 up, 1 down, 2 left, 3
        // right). With the centre at (160, 120): up is 60,0,200,90, down is 60,150,200,90, left is
        // 0,20,130,200 and right is 190,20,130,200.
        int[][] rect = new int[4][];
        rect[0] = new int[]{
                centerx - 100, 0, 200, centery - 30, 0
        };
        rect[1] = new int[]{
                centerx - 100, centery + 30, 200, 240 - centery - 30, 1
        };
        rect[2] = new int[]{
                0, centery - 100, centerx - 30, 200, 2
        };
        rect[3] = new int[]{
                centerx + 30, centery - 100, 320 - centerx - 30, 200, 3
        };
        draggRect = rect;
        return draggRect;
    }

    /**
     * Tests the tap against each entry of the current layout. Entries are either areas that select
     * or confirm a list entry, or keys that send a Control key code. If nothing consumes the tap,
     * it may open the talk key, start the fight drag control, or stay pending for movement.
     */
    public void pointerPressed(int x, int y) {
        pointerx = x;
        pointery = y;
        ispointerPressed = true;
        iscanDragge = false;
        // Entry fields used here: [4] holds the selection index or key code, [5] the kind (1 area,
        // 0 key). The loop does not stop at the first hit, so every entry under the tap acts.
        for (int i = 0; i < Control.pointerArea[touchScreenState].length; i++) {
            if (Control.getkey(Control.pointerArea[touchScreenState][i], x, y)) {
                // Outside the four play layouts, most areas work as select-then-confirm: tapping a
                // new entry selects it, and tapping the already selected entry sends key 65536 and
                // consumes the tap.
                if (Control.pointerArea[touchScreenState][i][5] == 1) {//是区域
                    if (touchScreenState != 2 && touchScreenState != 37 && touchScreenState != 1 && touchScreenState != 38) {//不是可变化的
                        // Layout 12 selects or confirms an entry of mapm.wholemapselectedindex,
                        // and layout 14 does the same with logic.systemmenuselectedindex.
                        if (touchScreenState == 12) {
                            if (mapm.wholemapselectedindex == Control.pointerArea[touchScreenState][i][4]) {
                                Control.setKeyCode(65536);
                                ispointerPressed = false;
                            } else {
                                mapm.wholemapselectedindex = Control.pointerArea[touchScreenState][i][4];
                            }
                        } else if (touchScreenState == 14) {//系统菜单
                            if (logic.systemmenuselectedindex == Control.pointerArea[touchScreenState][i][4]) {
                                Control.setKeyCode(65536);
                                ispointerPressed = false;
                            } else {
                                logic.systemmenuselectedindex = Control.pointerArea[touchScreenState][i][4];
                            }
                        } else if (touchScreenState == 16) {
                            // Layout 16 switches the role-menu tab. Outside a command popup it
                            // also refreshes the detail panel: the weapon tab resets the weapon
                            // preview load for the selected weapon, and the bag tab shows the
                            // selected item.
                            logic.rolemenuselectedindex = Control.pointerArea[touchScreenState][i][4];
                            if (!logic.iscommand) {
                                switch (logic.rolemenuselectedindex) {
                                    case 1:
                                        logic.setWeaponinfo(logic.weaponboxdata[logic.weaponselectedindex + logic.weaponstartindex][0]);
                                        logic.loadweaponimagetime = 0;
                                        logic.loadweaponname = logic.weaponboxdata[logic.weaponselectedindex + logic.weaponstartindex][0];
                                        break;
                                    case 2:
                                        logic.setIteminfo(logic.itemboxdata[logic.beibaostartindex + logic.beibaoselectedindex][0]);
                                        break;
                                }
                            }

                        } else if (touchScreenState == 17) {
                            // In layout 17 the first four entries are tabs (only the first two act
                            // as shop tabs), and entries 4 to 8 are list rows. The branch taken
                            // also depends on uistate, because shop, weapon shop and status
                            // screens share the layout.
                            if (i < 4) {
                                if (gamestate == 7 && (logic.uistate == 3)) {//商店
                                    if (i < 2) {
                                        logic.shoptypeselectedindex = Control.pointerArea[touchScreenState][i][4];
                                        if (!logic.iscommand) {
                                            switch (logic.shoptypeselectedindex) {
                                                case 0:
                                                    logic.setIteminfo(logic.currentshopbox[logic.shopstartindex + logic.shopselectedindex][0]);
                                                    break;
                                                case 1:
                                                    logic.setIteminfo(logic.itemboxdata[logic.saleshopstartindex + logic.saleshopselectedindex][0]);
                                                    break;
                                            }
                                        }
                                    }

                                } else if (gamestate == 7 && (logic.uistate == 15 || logic.uistate == 16 || logic.uistate == 23)) {
                                    if (i < 2) {
                                        logic.shoptypeselectedindex = Control.pointerArea[touchScreenState][i][4];
                                        if (!logic.iscommand) {
                                            switch (logic.shoptypeselectedindex) {
                                                case 0:
                                                    logic.setIteminfo(logic.currentshopbox[logic.shopstartindex + logic.shopselectedindex][0]);
                                                    break;
                                                case 1:
                                                    logic.setIteminfo(logic.itemboxdata[logic.saleshopstartindex + logic.saleshopselectedindex][0]);
                                                    break;
                                            }
                                        }
                                    }
                                } else if (gamestate == 7 && logic.uistate == 14) {
                                    if (i < 2) {
                                        logic.shoptypeselectedindex = Control.pointerArea[touchScreenState][i][4];
                                        if (!logic.iscommand) {
                                            switch (logic.shoptypeselectedindex) {
                                                case 0:
                                                    logic.setWeaponinfo(logic.currentshopbox[logic.shopstartindex + logic.shopselectedindex][0]);
                                                    break;
                                                case 1:
                                                    logic.setWeaponinfo(logic.weaponboxdata[logic.saleshopstartindex + logic.saleshopselectedindex][0]);
                                                    break;
                                            }
                                        }
                                    }
                                } else if (gamestate == 7 && logic.uistate == 1) {//状态
                                    logic.rolemenuselectedindex = Control.pointerArea[touchScreenState][i][4];
                                    if (!logic.iscommand) {
                                        switch (logic.rolemenuselectedindex) {
                                            case 1:
                                                logic.setWeaponinfo(logic.weaponboxdata[logic.weaponselectedindex + logic.weaponstartindex][0]);
                                                logic.loadweaponimagetime = 0;
                                                logic.loadweaponname = logic.weaponboxdata[logic.weaponselectedindex + logic.weaponstartindex][0];
                                                break;
                                            case 2:
                                                logic.setIteminfo(logic.itemboxdata[logic.beibaostartindex + logic.beibaoselectedindex][0]);
                                                break;
                                        }
                                    }
                                }
                            } else if (i < 9) {
                                // List rows in layout 17: the same select-then-confirm rule on the
                                // active list. The info panel is refreshed on every tap, from the
                                // start index plus the selected row.
                                if (gamestate == 7 && logic.uistate == 14) {
                                    if (logic.shoptypeselectedindex == 0) {
                                        if (logic.shopselectedindex == Control.pointerArea[touchScreenState][i][4]) {
                                            Control.setKeyCode(65536);
                                            ispointerPressed = false;
                                        } else {
                                            logic.shopselectedindex = Control.pointerArea[touchScreenState][i][4];
                                        }
                                        logic.setWeaponinfo(logic.currentshopbox[logic.shopstartindex + logic.shopselectedindex][0]);
                                    } else if (logic.shoptypeselectedindex == 1) {
                                        if (logic.saleshopselectedindex == Control.pointerArea[touchScreenState][i][4]) {
                                            Control.setKeyCode(65536);
                                            ispointerPressed = false;
                                        } else {
                                            logic.saleshopselectedindex = Control.pointerArea[touchScreenState][i][4];
                                        }
                                        logic.setWeaponinfo(logic.weaponboxdata[logic.saleshopstartindex + logic.saleshopselectedindex][0]);
                                    }

                                } else if (gamestate == 7 && (logic.uistate == 3 || logic.uistate == 15 || logic.uistate == 16 || logic.uistate == 23)) {
                                    if (logic.shoptypeselectedindex == 0) {
                                        if (logic.shopselectedindex == Control.pointerArea[touchScreenState][i][4]) {
                                            Control.setKeyCode(65536);
                                            ispointerPressed = false;
                                        } else {
                                            logic.shopselectedindex = Control.pointerArea[touchScreenState][i][4];
                                        }
                                        logic.setIteminfo(logic.currentshopbox[logic.shopstartindex + logic.shopselectedindex][0]);
                                    } else if (logic.shoptypeselectedindex == 1) {
                                        if (logic.saleshopselectedindex == Control.pointerArea[touchScreenState][i][4]) {
                                            Control.setKeyCode(65536);
                                            ispointerPressed = false;
                                        } else {
                                            logic.saleshopselectedindex = Control.pointerArea[touchScreenState][i][4];
                                        }
                                        logic.setIteminfo(logic.itemboxdata[logic.saleshopstartindex + logic.saleshopselectedindex][0]);
                                    }
                                } else if (gamestate == 7 && logic.uistate == 1) {//状态
                                    if (logic.rolemenuselectedindex == 1) {
                                        if (logic.weaponselectedindex == Control.pointerArea[touchScreenState][i][4]) {
                                            Control.setKeyCode(65536);
                                            ispointerPressed = false;
                                        } else {
                                            logic.weaponselectedindex = Control.pointerArea[touchScreenState][i][4];
                                        }
                                        logic.setWeaponinfo(logic.weaponboxdata[logic.weaponselectedindex + logic.weaponstartindex][0]);
                                        logic.loadweaponimagetime = 0;
                                        logic.loadweaponname = logic.weaponboxdata[logic.weaponselectedindex + logic.weaponstartindex][0];
                                    } else if (logic.rolemenuselectedindex == 2) {
                                        if (logic.beibaoselectedindex == Control.pointerArea[touchScreenState][i][4]) {
                                            Control.setKeyCode(65536);
                                            ispointerPressed = false;
                                        } else {
                                            logic.beibaoselectedindex = Control.pointerArea[touchScreenState][i][4];
                                        }
                                        logic.setIteminfo(logic.itemboxdata[logic.beibaostartindex + logic.beibaoselectedindex][0]);
                                    }
                                }
                            }
                        } else if (touchScreenState == 18) {
                            if (logic.commandindex == Control.pointerArea[touchScreenState][i][4]) {
                                Control.setKeyCode(65536);
                                ispointerPressed = false;
                            } else {
                                logic.commandindex = Control.pointerArea[touchScreenState][i][4];
                            }
                        } else if (touchScreenState == 19) {
                            if (logic.commandindex == Control.pointerArea[touchScreenState][i][4]) {
                                Control.setKeyCode(65536);
                                ispointerPressed = false;
                            } else {
                                logic.commandindex = Control.pointerArea[touchScreenState][i][4];
                            }
                        } else if (touchScreenState == 22) {
                            if (i < 4) {
                                logic.rolemenuselectedindex = Control.pointerArea[touchScreenState][i][4];
                                if (!logic.iscommand) {
                                    switch (logic.rolemenuselectedindex) {
                                        case 1:
                                            logic.setWeaponinfo(logic.weaponboxdata[logic.weaponselectedindex + logic.weaponstartindex][0]);
                                            logic.loadweaponimagetime = 0;
                                            logic.loadweaponname = logic.weaponboxdata[logic.weaponselectedindex + logic.weaponstartindex][0];
                                            break;
                                        case 2:
                                            logic.setIteminfo(logic.itemboxdata[logic.beibaostartindex + logic.beibaoselectedindex][0]);
                                            break;
                                    }
                                }
                            } else if (i < 9) {
                                // In layout 22, entries 4 to 8 select or confirm
                                // logic.qitaselectedindex. The first four act as role-menu tabs,
                                // as in layout 16.
                                if (logic.qitaselectedindex == Control.pointerArea[touchScreenState][i][4]) {
                                    logic.qitaselectedindex = Control.pointerArea[touchScreenState][i][4];
                                    Control.setKeyCode(65536);
                                    ispointerPressed = false;
                                } else {
                                    logic.qitaselectedindex = Control.pointerArea[touchScreenState][i][4];
                                }
                            }
                        } else if (touchScreenState == 23) {//成就
                            if (gamestate == 7 && logic.uistate == 20) {
                                logic.chengjiuselectedindex = Control.pointerArea[touchScreenState][i][4];
                                logic.setChengjiuinfo(logic.chengjiuselectedindex + logic.chengjiustartindex);
                            } else if (gamestate == 7 && logic.uistate == 21) {
                                logic.tongjiselectedindex = Control.pointerArea[touchScreenState][i][4];
                                logic.setTongjiinfo(logic.tongjiselectedindex + logic.tongjistartindex);
                            }
                        } else if (touchScreenState == 24) {//日志
                            logic.missionlableselectedindex = Control.pointerArea[touchScreenState][i][4];
                            logic.setmissionlist();
                            logic.showmission();
                        } else if (touchScreenState == 25) {//日志
                            if (i < 2) {
                                logic.missionlableselectedindex = Control.pointerArea[touchScreenState][i][4];
                                logic.setmissionlist();
                                logic.showmission();
                            } else {
                                // In layout 25 the first two entries are labels. After them only
                                // the first logic.mlistshownum rows respond, so taps on rows that
                                // are not filled do nothing.
                                if (i < logic.mlistshownum + 2) {
                                    if (logic.missionselectedindex == Control.pointerArea[touchScreenState][i][4]) {
                                        Control.setKeyCode(65536);
                                        ispointerPressed = false;
                                    } else {
                                        logic.missionselectedindex = Control.pointerArea[touchScreenState][i][4];
                                    }
                                    logic.showmission();
                                }
                            }
                        } else if (touchScreenState == 26) {
                            if (logic.commandindex == Control.pointerArea[touchScreenState][i][4]) {
                                Control.setKeyCode(65536);
                                ispointerPressed = false;
                            } else {
                                logic.commandindex = Control.pointerArea[touchScreenState][i][4];
                            }
                        } else if (touchScreenState == 41) {//剧情选择
                            if (logic.choiceselectedindex == Control.pointerArea[touchScreenState][i][4]) {
                                Control.setKeyCode(65536);
                                ispointerPressed = false;
                            } else {
                                logic.choiceselectedindex = Control.pointerArea[touchScreenState][i][4];
                            }
                        } else if (touchScreenState == 27) {//锻造
                            if (logic.duanzaoselectedindex == Control.pointerArea[touchScreenState][i][4]) {
                                Control.setKeyCode(65536);
                                ispointerPressed = false;
                            } else {
                                logic.duanzaoselectedindex = Control.pointerArea[touchScreenState][i][4];
                            }
                            // The forging details are refreshed on every tap, whether it selected
                            // or confirmed.
                            logic.setWeaponinfo1(logic.duanzaolist[logic.duanzaoselectedindex]);

                        } else if (touchScreenState == 28) {
                            if (gamestate == 7 && logic.uistate == 19 && logic.wdhstate == 0) {
                                if (logic.wdhselectedindex == Control.pointerArea[touchScreenState][i][4]) {
                                    Control.setKeyCode(65536);
                                    ispointerPressed = false;
                                } else {
                                    logic.wdhselectedindex = Control.pointerArea[touchScreenState][i][4];
                                }
                            } else if (gamestate == 7 && logic.uistate == 13) {
                                if (logic.duanzaomenuselectedindex == Control.pointerArea[touchScreenState][i][4]) {
                                    Control.setKeyCode(65536);
                                    ispointerPressed = false;
                                } else {
                                    logic.duanzaomenuselectedindex = Control.pointerArea[touchScreenState][i][4];
                                }
                            } else if (gamestate == 7 && logic.uistate == 10 && logic.dubostate == 0) {
                                if (logic.duboselectedindex == Control.pointerArea[touchScreenState][i][4]) {
                                    Control.setKeyCode(65536);
                                    ispointerPressed = false;
                                } else {
                                    logic.duboselectedindex = Control.pointerArea[touchScreenState][i][4];
                                }
                            } else if (gamestate == 7 && logic.uistate == 11 && logic.toucaistate == 0) {
                                if (logic.toucaiselectedindex == Control.pointerArea[touchScreenState][i][4]) {
                                    Control.setKeyCode(65536);
                                    ispointerPressed = false;
                                } else {
                                    logic.toucaiselectedindex = Control.pointerArea[touchScreenState][i][4];
                                }
                            } else if (gamestate == 7 && logic.uistate == 5 && logic.hejiustate == 0) {
                                if (logic.hejiuselectedindex == Control.pointerArea[touchScreenState][i][4]) {
                                    Control.setKeyCode(65536);
                                    ispointerPressed = false;
                                } else {
                                    logic.hejiuselectedindex = Control.pointerArea[touchScreenState][i][4];
                                }
                            } else if (gamestate == 14 || gamestate == 15) {
                                if (logic.minigamestate == 4) {
                                    if (logic.minigameselectedindex == Control.pointerArea[touchScreenState][i][4]) {
                                        Control.setKeyCode(65536);
                                        ispointerPressed = false;
                                    } else {
                                        logic.minigameselectedindex = Control.pointerArea[touchScreenState][i][4];
                                    }
                                }
                            }
                        } else if (touchScreenState == 29) {
                            if (gamestate == 7 && logic.uistate == 19 && logic.wdhstate == 3) {
                                if (logic.wdhnanduindex == Control.pointerArea[touchScreenState][i][4]) {
                                    Control.setKeyCode(65536);
                                    ispointerPressed = false;
                                } else {
                                    logic.wdhnanduindex = Control.pointerArea[touchScreenState][i][4];
                                }

                            } else if (gamestate == 7 && logic.uistate == 5 && logic.hejiustate == 3) {
                                if (logic.hejiunanduindex == Control.pointerArea[touchScreenState][i][4]) {
                                    logic.hejiunanduindex = Control.pointerArea[touchScreenState][i][4];
                                    Control.setKeyCode(65536);
                                    ispointerPressed = false;
                                } else {
                                    logic.hejiunanduindex = Control.pointerArea[touchScreenState][i][4];
                                }

                            } else if (gamestate == 7 && logic.uistate == 11 && logic.toucaistate == 3) {
                                if (logic.toucainanduindex == Control.pointerArea[touchScreenState][i][4]) {
                                    Control.setKeyCode(65536);
                                    ispointerPressed = false;
                                } else {
                                    logic.toucainanduindex = Control.pointerArea[touchScreenState][i][4];
                                }

                            }
                        } else if (touchScreenState == 30) {
                            if (logic.changciselectedindex == Control.pointerArea[touchScreenState][i][4]) {
                                Control.setKeyCode(65536);
                                ispointerPressed = false;
                            } else {
                                logic.changciselectedindex = Control.pointerArea[touchScreenState][i][4];
                            }
                            logic.setwdhinfo();

                        } else if (touchScreenState == 39) {
                            if (logic.minigameselectedindex == Control.pointerArea[touchScreenState][i][4]) {
                                Control.setKeyCode(65536);
                                ispointerPressed = false;
                            } else {
                                logic.minigameselectedindex = Control.pointerArea[touchScreenState][i][4];
                            }
                        }
                    } else {
                        // Layouts 1, 2, 37 and 38 treat an area hit as a toggle of ischumo, which
                        // swaps the play layout on the next setE6state. The entry is also marked
                        // pressed for drawing.
                        ischumo = !ischumo;
                        pointerPressedindex = i;
                        ispointerPressed = false;
                    }
                } else if (Control.pointerArea[touchScreenState][i][5] == 0) {//是按键
                    // In the play layouts a held key is remembered so that its pressed frame is
                    // drawn until release.
                    if (touchScreenState == 2 || touchScreenState == 37 || touchScreenState == 32 || touchScreenState == 35 || touchScreenState == 1 || touchScreenState == 38) {
                        pointerPressedindex = i;
                    }
                    // A key entry sends its code from column 4 and consumes the tap.
                    Control.setKeyCode(Control.pointerArea[touchScreenState][i][4]);
                    ispointerPressed = false;
                }
            }
        }

        // Reached only when no entry consumed the tap. The menu starts a drag, a fight sends the
        // talk key 262176 if logic.checktalkKey accepts the point and otherwise centres the drag
        // control here. The village and mini-game 15 only check the talk key.
        if (ispointerPressed) {//不是可点击地区
            if (gamestate == 1) {
                tx = x;
                ty = y;
                iscanDragge = true;
            } else if (gamestate == 3) {//战斗
                if (logic.isshowKey) {
                    if (logic.checktalkKey(pointerx, pointery)) {//对话
                        Control.setKeyCode(262176);
                        ispointerPressed = false;
                    } else {
                        tx = x;
                        ty = y;
                        draggx = x;
                        draggy = y;
                        returnRect(tx, ty);
                        iscanDragge = true;
                    }
                } else {
                    tx = x;
                    ty = y;
                    draggx = x;
                    draggy = y;
                    returnRect(tx, ty);
                    iscanDragge = true;
                }
            } else if (gamestate == 2 || gamestate == 15) {//村庄
                // A village tap that misses the talk key stays pending, and gameKeyProcess then
                // walks the player to it.
                if (logic.isshowKey) {
                    if (logic.checktalkKey(pointerx, pointery)) {//对话
                        Control.setKeyCode(262176);
                        ispointerPressed = false;
                    }
                }
            }
        }
    }

    /**
     * Turns a fight drag into held direction keys. The centre follows the finger so that it never
     * gets more than 62 px away on either axis, and each region sets its key on entry and clears
     * it on exit.
     */
    public void pointerDragged(int x, int y) {
        draggx = x;
        draggy = y;
        if (iscanDragge && gamestate == 3) {
            int disx = x - tx;
            int disy = y - ty;
            int absx = Math.abs(x - tx);
            int absy = Math.abs(y - ty);
            // Example: centre x 100 and finger at 200 moves the centre to 138. Going back toward
            // it then needs only a short drag to cross into the other region.
            if (absx > 62) {
                if (disx > 0) {
                    tx = x - 62;
                } else if (disx < 0) {
                    tx = x + 62;
                }
                returnRect(tx, ty);
            }
            if (absy > 62) {
                if (disy > 0) {
                    ty = y - 62;
                } else if (disy < 0) {
                    ty = y + 62;
                }
                returnRect(tx, ty);
            }
            // The up and down regions overlap the left and right ones near the corners. A finger
            // at (220, 50) around a (160, 120) centre is in both the up and right regions, so both
            // keys are held.
            for (int i = 0; i < draggRect.length; i++) {
                if (Control.getkey(draggRect[i], x, y)) {
                    if (draggRect[i][4] == 0) {
                        // A key is set only when it is not already held, so staying inside a
                        // region does not send the key again each move.
                        if (!Control.IsKeyHold(4100)) {
                            Control.setKeyCode(4100);
                            numbery = -10;
                        }
                    } else if (draggRect[i][4] == 1) {
                        if (!Control.IsKeyHold(8448)) {
                            Control.setKeyCode(8448);
                            numbery = 10;
                        }
                    } else if (draggRect[i][4] == 2) {
                        if (!Control.IsKeyHold(16400)) {
                            Control.setKeyCode(16400);
                            numberx = -10;
                        }
                    } else if (draggRect[i][4] == 3) {
                        if (!Control.IsKeyHold(32832)) {
                            Control.setKeyCode(32832);
                            numberx = 10;
                        }
                    }
                } else {
                    // Leaving a region releases its key and resets the knob offset on that axis.
                    if (draggRect[i][4] == 0) {
                        if (Control.IsKeyHold(4100)) {
                            Control.clearKeyCode(4100);
                            numbery = 0;
                        }
                    } else if (draggRect[i][4] == 1) {
                        if (Control.IsKeyHold(8448)) {
                            Control.clearKeyCode(8448);
                            numbery = 0;
                        }
                    } else if (draggRect[i][4] == 2) {
                        if (Control.IsKeyHold(16400)) {
                            Control.clearKeyCode(16400);
                            numberx = 0;
                        }
                    } else if (draggRect[i][4] == 3) {
                        if (Control.IsKeyHold(32832)) {
                            Control.clearKeyCode(32832);
                            numberx = 0;
                        }
                    }
                }
            }
        }
    }

    /**
     * Ends any touch: the drag and the pressed highlight are reset. Control.KeyState is passed to
     * clearKeyCode, so the codes currently held are released, including those set by drag regions
     * or key entries.
     */
    public void pointerReleased(int x, int y) {
        iscanDragge = false;
        pointerPressedindex = -1;
        numberx = 0;
        numbery = 0;
        draggx = 0;
        draggy = 0;
        tx = 0;
        ty = 0;
        Control.clearKeyCode(Control.KeyState);
    }

    /**
     * Called at the end of every gameProcess, so a pending tap lasts only until the first
     * gameKeyProcess after it.
     */
    void pointerUpdate() {
        ispointerPressed = false;
    }

    /**
     * Touch-key sprite sets loaded by initpopnum: chumo, with five images, for the keys and the
     * drag control, and chumo2, with one image.
     */
    Image[] chumoimage, chumoimage2;
    short[] chumomodules, chumomodules2;
    byte[][] chumoactions, chumoactions2;
    short[][] chumoframes, chumoframes2;

    /**
     * Draws each entry of the drawn layout with its normal frame (column 6), or with its pressed
     * frame (column 7) while it is held. In a fight frame 6 is drawn over entry 1. When ischumo is
     * on, frames 0 to 5 are drawn in a row at y 30, and otherwise frame 5 is drawn over entry 0.
     */
    public void drawPointerkey() {
        for (int i = 0; i < Control.pointerArea[touchScreenState2].length; i++) {
            if (i == pointerPressedindex) {
                drawFrame(chumoimage, chumomodules, chumoframes, Control.pointerArea[touchScreenState2][i][7], Control.pointerArea[touchScreenState2][i][0], Control.pointerArea[touchScreenState2][i][1], Graphics.LEFT | Graphics.TOP);
            } else {
                drawFrame(chumoimage, chumomodules, chumoframes, Control.pointerArea[touchScreenState2][i][6], Control.pointerArea[touchScreenState2][i][0], Control.pointerArea[touchScreenState2][i][1], Graphics.LEFT | Graphics.TOP);
            }
        }
        // Only the fight adds this extra frame, at the position of entry 1 of the drawn layout.
        if (gamestate == 3) {
            drawFrame(chumoimage, chumomodules, chumoframes, 6, Control.pointerArea[touchScreenState2][1][0], Control.pointerArea[touchScreenState2][1][1], Graphics.LEFT | Graphics.TOP);
        }
        // Six frames, 40 px apart, starting at x 80.
        if (ischumo) {
            for (int i = 0; i < 6; i++) {
                drawFrame(chumoimage, chumomodules, chumoframes, i, i * 40 + 80, 30, Graphics.LEFT | Graphics.TOP);
            }
        } else {
            drawFrame(chumoimage, chumomodules, chumoframes, 5, Control.pointerArea[touchScreenState2][0][0], Control.pointerArea[touchScreenState2][0][1], Graphics.LEFT | Graphics.TOP);
        }
    }

    /**
     * Draws the drag control only while a drag is active: base frame 22 at the centre, then knob
     * 23 at the centre if the finger has not moved from it, or knob 24 pushed ±10 px toward the
     * held direction.
     */
    public void drawDraggkey() {
        if (iscanDragge) {
            drawFrame(chumoimage, chumomodules, chumoframes, 22, tx, ty, Graphics.LEFT | Graphics.TOP);
            // A finger exactly on the centre counts as not dragged. Any other position, even
            // inside the dead square, uses the moved knob with its current offset.
            if (Math.abs(draggx - tx) == 0 && Math.abs(draggy - ty) == 0) {//未拖拽
                drawFrame(chumoimage, chumomodules, chumoframes, 23, tx, ty, Graphics.LEFT | Graphics.TOP);
            } else {//拖拽
                drawFrame(chumoimage, chumomodules, chumoframes, 24, tx + numberx, ty + numbery, Graphics.LEFT | Graphics.TOP);
            }
        }
    }

    /**
     * Mini-game 15 keys: entries 0 to 3 share one pad at (70, 170). A held one draws its pressed
     * frame and moves knob 13 by its offsets in columns 8 and 9. Entries from 4 on are drawn in
     * place with column 8 as an overlay frame.
     */
    public void drawToucaitkey() {
        boolean isdraw = true;
        drawFrame(chumoimage, chumomodules, chumoframes, 12, 70, 170, Graphics.LEFT | Graphics.TOP);
        for (int i = 0; i < Control.pointerArea[touchScreenState2].length; i++) {
            // Only the first four entries belong to the shared pad. Their normal frames are not
            // drawn, because the pad base (frame 12) stands in for them.
            if (i < 4) {
                if (i == pointerPressedindex) {
                    isdraw = false;
                    drawFrame(chumoimage, chumomodules, chumoframes, Control.pointerArea[touchScreenState2][i][7], 70, 170, Graphics.LEFT | Graphics.TOP);
                    drawFrame(chumoimage, chumomodules, chumoframes, 13, 70 + Control.pointerArea[touchScreenState2][i][8], 170 + Control.pointerArea[touchScreenState2][i][9], Graphics.LEFT | Graphics.TOP);
                }
            } else {
                if (i == pointerPressedindex) {
                    drawFrame(chumoimage, chumomodules, chumoframes, Control.pointerArea[touchScreenState2][i][7], Control.pointerArea[touchScreenState2][i][0], Control.pointerArea[touchScreenState2][i][1], Graphics.LEFT | Graphics.TOP);
                } else {
                    drawFrame(chumoimage, chumomodules, chumoframes, Control.pointerArea[touchScreenState2][i][6], Control.pointerArea[touchScreenState2][i][0], Control.pointerArea[touchScreenState2][i][1], Graphics.LEFT | Graphics.TOP);
                }
                drawFrame(chumoimage, chumomodules, chumoframes, Control.pointerArea[touchScreenState2][i][8], Control.pointerArea[touchScreenState2][i][0], Control.pointerArea[touchScreenState2][i][1], Graphics.LEFT | Graphics.TOP);
            }
        }
        // If none of the pad entries is held, the knob rests at the pad centre.
        if (isdraw) {
            drawFrame(chumoimage, chumomodules, chumoframes, 13, 70, 170, Graphics.LEFT | Graphics.TOP);
        }
    }

    /**
     * Mini-game 13 keys: every entry with its normal or pressed frame, then frame 7 over entry 0.
     */
    public void drawHejiu() {
        for (int i = 0; i < Control.pointerArea[touchScreenState2].length; i++) {
            if (i == pointerPressedindex) {
                drawFrame(chumoimage, chumomodules, chumoframes, Control.pointerArea[touchScreenState2][i][7], Control.pointerArea[touchScreenState2][i][0], Control.pointerArea[touchScreenState2][i][1], Graphics.LEFT | Graphics.TOP);
            } else {
                drawFrame(chumoimage, chumomodules, chumoframes, Control.pointerArea[touchScreenState2][i][6], Control.pointerArea[touchScreenState2][i][0], Control.pointerArea[touchScreenState2][i][1], Graphics.LEFT | Graphics.TOP);
            }
        }
        drawFrame(chumoimage, chumomodules, chumoframes, 7, Control.pointerArea[touchScreenState2][0][0], Control.pointerArea[touchScreenState2][0][1], Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Wrapped lines of the current loading tip, built by setloadingword and drawn by drawLoading
     * in loadingstate 0.
     */
    String[] loadingword;

    /**
     * Turns newlines into '|', the break character formatword splits on.
     */
    public String StringChange(String str) {
        return str.replace('\n', '|');
    }

    /**
     * Frame counter raised once per loop and wrapped after 99999, used for arrow animation.
     */
    int publiccounter;

    /**
     * Called through RendaBexListener when a session starts. It keeps the invoke handle for score
     * submission, then chooses the first load by index: 0 starts a new fight (row 1), 1 continues
     * from the save, and 2 continues if the store has records and otherwise starts new. The score
     * is reset to 0.
     */
    public void onStartGame(CpInvokeOnGameEnd invoke) {
        cpinvoke = invoke;
        // Row 1 clears the menu, builds the fight, and runs 新游戏 before the weapons and the player
        // position.
        if (index == 0) {
            loadGameState(3, 1);//新游戏
        } else if (index == 1) {
            // Byte 0 of record 6 says where the save was made: 2 continues in the village (row 11)
            // and 3 in a fight (row 10). Any other value loads nothing and leaves the current
            // state running.
            rms.openRMS();
            byte[] data = getRecord(6);
            savegamestate = data[0];
            switch (savegamestate) {
                case 2:
                    loadGameState(2, 11);//进入村庄
                    break;
                case 3:
                    loadGameState(3, 10);//进入战斗，继续游戏
                    break;
            }
            rms.closeRMS();
        } else if (index == 2) {//两种情况，一个是没存档，另个有存档
            rms.openRMS();
            // An empty store means no save exists, so a new game starts. Otherwise the same record
            // check as for index 1 runs.
            if (rms.getNumRMS() == 0) {
                loadGameState(3, 1);//新游戏
            } else {
                byte[] data = getRecord(6);
                savegamestate = data[0];
                switch (savegamestate) {
                    case 2:
                        loadGameState(2, 11);//进入村庄
                        break;
                    case 3:
                        loadGameState(3, 10);//进入战斗，继续游戏
                        break;
                }
            }
            rms.closeRMS();
        }
        // The score resets after the load has been queued. The load itself runs on later frames.
        jifen = 0;
    }

    /**
     * Public form of the ticker start. It takes any text instead of a tip index, and addjifen uses
     * it to announce the new score.
     */
    public void setMoveWord(String str) {
        currentmoveword = str;
        wordw = getStringWidth(currentmoveword);
        wordmovex = 320;
        movewordstate = 1;
    }

    /**
     * Adds 10 and clamps to 0..1080. From 1075 the score becomes 1085 and then 1080. A message
     * with the new total is scrolled.
     */
    public void addjifen() {
        jifen += 10;
        jifen = jifen < 0 ? 0 : jifen;
        jifen = jifen > 1080 ? 1080 : jifen;
        setMoveWord("恭喜您获得了新的积分，现在积分为：" + jifen + "分！");
    }

    /**
     * Submits mark once per session through the handle from onStartGame, then drops the handle, so
     * a later call without a new session does nothing.
     */
    public void gameOver(int mark) {
        if (cpinvoke != null) {
            cpinvoke.submitScore(CwaActivity.getInstance(), mark, "");
            cpinvoke = null;
        }
    }
}
