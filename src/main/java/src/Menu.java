/*
 * Main menu of the canvas game. initMenu loads the menu action data and four images, seeds 15
 * clouds and picks the menu entries by whether any record is stored. It then starts in state 4,
 * the intro. On each tick menuProcess moves the clouds, menuKeyProcess turns keys into navigation,
 * selection or a change of sub-state, and drawMenu paints the background, the clouds and the
 * current state. The intro in state 4 is advanced inside drawMenu until it reaches state 0. States
 * 1–3 hand keys and drawing to the canvas's settings, help and about screens.
 */
package src;

import android.content.Intent;

import com.norvavel.rendabex.RendaBex;

import javax.microedition.lcdui.CwaActivity;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * class menu :to process the menu
 */
public class Menu implements GameData {
	/**
	 * One row per cloud: x, y, speed and module variant, where speed is always 4 minus the
	 * variant.
	 */
	short[][] clouddata;
	/**
	 * While true, keys act on the confirmation overlay chosen by commandstate instead of the list.
	 */
	boolean iscommand;
	byte commandstate;
	String[] commandstrs;
	GameCanvas canvas;
	Image[] menuimages;
	short[] menumoduels;
	short[][] menuframes;
	/**
	 * Frame sequences; only even indices are read, as in action[0][k * 2].
	 */
	byte[][] menuactions;
	/**
	 * 0 is the list, 1 settings, 2 help, 3 about and 4 the intro; the back key sets 6, which no
	 * branch here handles.
	 */
	int menustate;
	int menutotal;
	int menuindex;
	/**
	 * Each byte is an item code used by the selection switch and drawn as module code + 13.
	 */
	byte[] menudata;
	/**
	 * Vertical offset added to cloud y; it drops by 10 per intro frame from 160 to exactly 0 after
	 * 16 frames.
	 */
	short menuy = 160;
	/**
	 * Per-frame y of module 12 during the intro; the last value is its resting position in state
	 * 0.
	 */
	short[] posy = { 24, 80, 90, 86, 90, 86, 90, 88 };
	/**
	 * Per-frame y of the selected item's label during the intro; the last value is its resting y.
	 */
	short[] posy1 = { 173, 179, 176, 179, 178, 179 };
	/**
	 * Intro frame counter; it ends at 35 with these table lengths, well within byte range.
	 */
	byte menutime;
	int rmsnum;
	byte savegamestate;

	public Menu(GameCanvas canvas) {
		this.canvas = canvas;
	}

	/**
	 * initial the menu data and images and other
	 */
	public void initMenu() {
		/* load actdata */
		Util.readActData("/data/menu.data");
		// readActData leaves its results in Util's static fields; references are taken here before
		// clearActdata is called.
		this.menumoduels = Util.modules;
		this.menuframes = Util.frames;
		this.menuactions = Util.actions;
		Util.clearActdata();
		/* load menu images */
		this.menuimages = new Image[4];
		for (int i = 0; i < this.menuimages.length; i++) {
			this.menuimages[i] = Util.createImage1("/ui/menu" + i + ".png");
		}
		/* load clouddata */
		this.initclouddata();

		/* load menudata */
		this.canvas.rms.openRMS();
		this.rmsnum = this.canvas.rms.getNumRMS();
		// With no records the list holds codes 1–6, so menutotal is 6. Otherwise it holds seven
		// entries and index 0 keeps the default 0, the code that sets canvas.index 1.
		if (this.rmsnum == 0) {
			this.menudata = new byte[] { 1, 2, 3, 4, 5, 6 };
		} else {
			// The first byte of record 6 is kept as savegamestate.
			this.savegamestate = this.canvas.getRecord(6)[0];
			this.menudata = new byte[7];
			this.menudata[1] = 1;
			this.menudata[2] = 2;
			this.menudata[3] = 3;
			this.menudata[4] = 4;
			this.menudata[5] = 5;
			this.menudata[6] = 6;
		}
		this.canvas.rms.closeRMS();
		this.menutotal = this.menudata.length;

		this.menutime = 0;
		this.menustate = 4;
	}

	public void menuProcess() {
		// Clouds move on every tick, whatever the state.
		this.cloudProcess();

		switch (this.menustate) {
		case 0:

			break;
		case 1:

			break;
		case 2:

			break;
		}
	}

	public void menuKeyProcess() {
		// Key -1 skips the intro: menuy is set to 0, the value the intro itself ends with, so
		// clouds land where they would have.
		if (this.menustate == 4 && Control.IsKeyDown(-1)) {
			this.menustate = 0;
			this.menuy = 0;
		} else {
			switch (this.menustate) {
			case 0:
				if (Control.IsKeyDown(327712)) {
					// The confirm key acts on the overlay: 0 loads game state 3, 1 quits and 2
					// just closes it.
					if (this.iscommand) {
						switch (this.commandstate) {
						case 0:
							this.canvas.loadGameState(3, 1);
							break;
						case 1:
							/* 退出游戏 */
							this.canvas.quitGame();
							break;
						case 2:
							this.iscommand = false;
							break;
						}
					} else {
						// Codes 0 and 1 set canvas.index and post message 1 to the canvas handler,
						// 2 opens the RendaBex activity, 3–5 enter a sub-screen and 6 opens the
						// quit confirmation.
						switch (this.menudata[this.menuindex]) {
						case 0:
							this.canvas.index = 1;
							this.canvas.mHandler.sendEmptyMessage(1);
							break;
						case 1:
							this.canvas.index = 0;
							this.canvas.mHandler.sendEmptyMessage(1);
							break;
						case 2:
							// 游戏广场
							this.canvas.index = 2;
							Intent i = new Intent(CwaActivity.getInstance(),
									RendaBex.class);
							CwaActivity.getInstance().startActivity(i);
							break;
						case 3:
							// 游戏设置
							this.menustate = 1;
							break;
						case 4:
							// 游戏帮助
							this.menustate = 2;
							this.canvas.inithelp();
							break;
						case 5:
							// 关于
							this.menustate = 3;
							this.canvas.initabout();
							break;
						case 6:
							// 退出游戏
							this.iscommand = true;
							this.commandstate = 1;
							// formatword splits the prompt into lines to fit width 220; drawMenu
							// shifts them up when there is more than one.
							this.commandstrs = this.canvas.formatword(
									"是否退出游戏？", 220, 0);
							break;
						}
					}
				} else if (Control.IsKeyDown(4100)) {
					if (!this.iscommand) {
						// Wraps upward: with menutotal 7, index 0 becomes 6.
						--this.menuindex;
						this.menuindex = this.menuindex < 0 ? this.menutotal - 1
								: this.menuindex;
					}
				} else if (Control.IsKeyDown(8448)) {
					if (!this.iscommand) {
						// Wraps downward: with menutotal 7, index 6 becomes 0.
						++this.menuindex;
						this.menuindex = this.menuindex > this.menutotal - 1 ? 0
								: this.menuindex;
					}
				} else if (Control.IsKeyDown(131072)) {
					// Back closes an open overlay first; only when none is open does it leave the
					// list.
					if (this.iscommand) {
						this.iscommand = false;
					} else {
						this.menustate = 6;
					}
				}
				break;
			case 1:
				// In sub-screens the canvas takes the keys; it is responsible for returning to
				// state 0.
				this.canvas.setGameKeyProcess();
				break;
			case 2:
				this.canvas.helpKeyProcess();
				break;
			case 3:
				this.canvas.helpKeyProcess();
				break;
			}
		}
	}

	public void initclouddata() {
		this.clouddata = new short[15][4];
		for (int i = 0; i < this.clouddata.length; ++i) {
			this.clouddata[i][0] = ((short) Util.getARandomInt(320));
			this.clouddata[i][1] = ((short) Util.getARandomInt(this.menuy + 150));
			this.clouddata[i][3] = ((short) Util.getARandomInt(4));
			// Variant 3 gives speed 1 and variant 0 gives speed 4, so each variant moves at its
			// own pace.
			this.clouddata[i][2] = (short) (4 - this.clouddata[i][3]);
		}
	}

	public void cloudProcess() {
		for (int i = 0; i < this.clouddata.length; ++i) {
			this.clouddata[i][0] -= this.clouddata[i][2];
			// Once a cloud is fully past the left edge it respawns off the right side at 350 plus
			// a random offset, with a new row and variant.
			if (this.clouddata[i][0] < -60) {
				this.clouddata[i][0] = ((short) (Util.getARandomInt(100) + 320 + 30));
				this.clouddata[i][1] = ((short) Util
						.getARandomInt(this.menuy + 150));
				this.clouddata[i][3] = ((short) Util.getARandomInt(4));
				this.clouddata[i][2] = (short) (4 - this.clouddata[i][3]);
			}
		}
	}

	public void drawMenu() {
		this.canvas.fillRect(11923447, 0, 0, 320, 240);
		this.drawCloud();
		switch (this.menustate) {
		case 0:
			// Draws the resting layout that the intro ends on: module 12 at the last posy and the
			// label at the last posy1.
			this.canvas.drawModule(this.menuimages, this.menumoduels, 12, 0, 0,
					Graphics.HCENTER | Graphics.BOTTOM, 6, 90, this.posy[this.posy.length - 1]);
			this.canvas.drawFrame(this.menuimages, this.menumoduels,
					this.menuframes, this.menuactions[0][this.canvas.publiccounter
							% (this.menuactions[0].length >> 1) * 2], 160, 240,
					Graphics.LEFT | Graphics.TOP);
			this.canvas.drawFrame(this.menuimages, this.menumoduels,
					this.menuframes, 8, 120, 90, Graphics.LEFT | Graphics.TOP);
			this.canvas.drawFrame(this.menuimages, this.menumoduels,
					this.menuframes, 5, 92, 170, Graphics.LEFT | Graphics.TOP);
			// Item code 6, for example, draws module 19.
			this.canvas.drawModule(this.menuimages, this.menumoduels,
					this.menudata[this.menuindex] + 13, 0, 0, Graphics.HCENTER | Graphics.BOTTOM, 0, 78,
					this.posy1[this.posy1.length - 1]);

			// 绘制方向箭头
			this.canvas.drawjiantou(0, 78, 128, Graphics.HCENTER | Graphics.BOTTOM);
			this.canvas.drawjiantou(1, 78, 206, Graphics.HCENTER | Graphics.TOP);

			// 当命令二级菜单进入的时候才绘制
			if (this.iscommand) {
				this.canvas.drawCommandFrame();
				int tempy = 0;
				// Two or more lines are raised by 22 so the block stays centred.
				if (this.commandstrs.length > 1) {
					tempy = 22;
				}
				this.canvas.drawStringArry(this.commandstrs, 160, 102 - tempy,
						Graphics.HCENTER | Graphics.TOP, 0, this.commandstrs.length, 0);
				// Only commandstates 0 and 1 draw the two answer labels.
				switch (this.commandstate) {
				case 0:
				case 1:
					this.canvas.drawcolorstring("是", 18, 152, Graphics.LEFT | Graphics.BOTTOM, 16777215, 0);
					this.canvas.drawcolorstring("否", 302, 152, Graphics.RIGHT | Graphics.BOTTOM, 16777215, 0);
					break;
				}
			}
			break;
		case 1:
			this.canvas.drawSetGame();
			break;
		case 2:
			this.canvas.drawHelp();
			break;
		case 3:
			this.canvas.drawAbout();
			break;
		case 4:
			// Frames 0–15 slide the animated frame up from y = menuy + 240 while menuy falls by 10
			// each frame.
			if (this.menutime < 16) {
				this.canvas.drawFrame(this.menuimages, this.menumoduels,
						this.menuframes, this.menuactions[0][this.canvas.publiccounter
								% (this.menuactions[0].length >> 1) * 2], 160,
						this.menuy + 240, Graphics.LEFT | Graphics.TOP);
				// menuy changes while drawing, so the intro's pace follows the draw calls, not
				// menuProcess.
				this.menuy -= 10;
			} else if (this.menutime - 16 < this.posy.length) {
				this.canvas.drawFrame(this.menuimages, this.menumoduels,
						this.menuframes, this.menuactions[0][this.canvas.publiccounter
								% (this.menuactions[0].length >> 1) * 2], 160,
						240, Graphics.LEFT | Graphics.TOP);
				this.canvas.drawModule(this.menuimages, this.menumoduels, 12, 0,
						0, Graphics.HCENTER | Graphics.BOTTOM, 6, 90, this.posy[this.menutime - 16]);
			} else if (this.menutime - 16 - this.posy.length < 3) {
				this.canvas.drawFrame(this.menuimages, this.menumoduels,
						this.menuframes, this.menuactions[0][this.canvas.publiccounter
								% (this.menuactions[0].length >> 1) * 2], 160,
						240, Graphics.LEFT | Graphics.TOP);
				this.canvas.drawModule(this.menuimages, this.menumoduels, 12, 0,
						0, Graphics.HCENTER | Graphics.BOTTOM, 6, 90, this.posy[this.posy.length - 1]);
				this.canvas.drawFrame(this.menuimages, this.menumoduels,
						this.menuframes, this.menuactions[2][(this.menutime
								- 16 - this.posy.length) * 2], 120, 90, Graphics.LEFT | Graphics.TOP);
			} else if (this.menutime - 16 - this.posy.length - 3 < 2) {
				this.canvas.drawFrame(this.menuimages, this.menumoduels,
						this.menuframes, this.menuactions[0][this.canvas.publiccounter
								% (this.menuactions[0].length >> 1) * 2], 160,
						240, Graphics.LEFT | Graphics.TOP);
				this.canvas.drawModule(this.menuimages, this.menumoduels, 12, 0,
						0, Graphics.HCENTER | Graphics.BOTTOM, 6, 90, this.posy[this.posy.length - 1]);
				this.canvas.drawFrame(this.menuimages, this.menumoduels,
						this.menuframes, 8, 120, 90, Graphics.LEFT | Graphics.TOP);
				this.canvas.drawFrame(this.menuimages, this.menumoduels,
						this.menuframes, this.menuactions[1][(this.menutime
								- 16 - this.posy.length - 3) * 2], 92, 170, Graphics.LEFT | Graphics.TOP);
			} else if (this.menutime - 16 - this.posy.length - 3 - 2 < this.posy1.length) {
				this.canvas.drawFrame(this.menuimages, this.menumoduels,
						this.menuframes, this.menuactions[0][this.canvas.publiccounter
								% (this.menuactions[0].length >> 1) * 2], 160,
						240, Graphics.LEFT | Graphics.TOP);
				this.canvas.drawModule(this.menuimages, this.menumoduels, 12, 0,
						0, Graphics.HCENTER | Graphics.BOTTOM, 6, 90, this.posy[this.posy.length - 1]);
				this.canvas.drawFrame(this.menuimages, this.menumoduels,
						this.menuframes, 8, 120, 90, Graphics.LEFT | Graphics.TOP);
				this.canvas.drawFrame(this.menuimages, this.menumoduels,
						this.menuframes, 5, 92, 170, Graphics.LEFT | Graphics.TOP);
				this.canvas.drawModule(
						this.menuimages,
						this.menumoduels,
						this.menudata[this.menuindex] + 13,
						0,
						0,
						Graphics.HCENTER | Graphics.BOTTOM,
						0,
						78,
						this.posy1[this.menutime - 16 - this.posy.length - 3
								- 2]);
			}

			++this.menutime;
			// With these tables the sum is 8 + 16 + 2 + 3 + 6 = 35, so the intro switches to the
			// list after its last drawn frame.
			if (this.menutime == this.posy.length + 16 + 2 + 3
					+ this.posy1.length) {
				this.menustate = 0;
			}
			break;
		}
	}

	public void drawCloud() {
		for (int i = 0; i < this.clouddata.length; ++i) {
			// Variant v draws module v + 1; adding menuy makes the clouds rise with the intro.
			this.canvas.drawModule(this.menuimages, this.menumoduels,
					this.clouddata[i][3] + 1, 0, 0, Graphics.HCENTER | Graphics.VCENTER, 0,
					this.clouddata[i][0], this.clouddata[i][1] + this.menuy);
		}
	}

	private boolean checkIsSimulate() {
		boolean isMemoryOk = Runtime.getRuntime().totalMemory() >= 8000000L;
		boolean isEmulatorFound = true;
		try {
			Class.forName("emulator.Emulator");
			Class.forName("com.sprintpcs.util.System");
		} catch (Exception ex) {
			isEmulatorFound = false;
		}
		return isMemoryOk || isEmulatorFound;
	}
}
