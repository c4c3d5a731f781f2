/*
 * Drives one side-scrolling fighter or NPC. setdata and setres give it stats and an act sheet, and
 * then the manager steers it through setAction, attack and hurt, calling process once per tick
 * before draw. Each action row holds frame and delay pairs, so frameindex*2 picks the frame and
 * frameindex*2+1 its delay. A finished attack or hurt returns the role to standing, while a downed
 * role holds its last frame until deadtime clears alivestate. rolestate is a bit set, and each set
 * bit counts down its own slot in statecounter.
 */
package src;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A fighter of the side-scrolling scenes: the player (spriteType 0), an enemy (1), a boss (2) or
 * an NPC (3). spritename is the role id for fighters and the NPC kind for NPCs (1 is the mystery
 * merchant). The sheet faces left; faceto is -1 for left and 1 for right.
 * actionstate: 0 stand, 1 walk, 2 attack, 3 hurt, 4 down. Stat arrays hold [0] now and [1] base;
 * the player's arrays are RoleManager's own.
 */
public class Role extends Sprite {
	GameCanvas canvas;
	/**
	 * faceto starts at -1, which matches the sheet, since draw passes faceto to drawModule.
	 */
	byte spriteType, spritename, faceto = -1;
	/**
	 * Ticks of invulnerability after a hit: hurt refuses damage while this is positive, and draw
	 * makes the player blink on odd values.
	 */
	int wuditime;
	int rolestate;
	/**
	 * One countdown per rolestate bit: setrolestate starts it at 300, and process clears the bit
	 * when the count reaches 0.
	 */
	short[] statecounter = new short[10];
	int[] shengming, baseshengming, fali, basefali, wugong, fangyu, baoji;
	Image[] images;
	short[] modules;
	short[][] frames;
	byte[][] actions;
	/**
	 * frameindex counts pairs in the current action row, and framedelay counts the ticks spent on
	 * the current frame.
	 */
	byte frameindex, framedelay;
	byte hdir, vdir, speed;
	/**
	 * Horizontal strike range in pixels, read from roledata column 11; the manager's reach test
	 * allows 12 pixels beyond it.
	 */
	short reach;
	/** percent of the attack the current swing deals; hashit once it has struck */
	int attackpower;
	boolean hashit;
	/**
	 * deadtime is the number of ticks a downed role stays shown; thinktime is the number of ticks
	 * before the chase AI may swing again.
	 */
	byte deadtime, thinktime;
	/** ticks left of a dash: double speed */
	byte dashtime;
	/**
	 * Three head-text slots, each with its text, colour and remaining ticks; a slot is free once
	 * its time is 0.
	 */
	String[] headstr = new String[3];
	int[] headcolor = new int[3];
	byte[] headtime = new byte[3];
	byte faceindex = -1;

	/**
	 * alivestate 1 makes the role active at once, but setdata and setres must run before process
	 * or draw, because both read the sheet arrays.
	 */
	public Role(GameCanvas canvas, byte type, byte name) {
		this.canvas = canvas;
		spriteType = type;
		spritename = name;
		alivestate = 1;
	}

	/**
	 * Gives the role its own stat arrays filled from a roledata row: hp, mp, attack, defence, crit,
	 * speed and reach.
	 */
	public void setdata(short[] data) {
		// Each stat gets fresh arrays with the now and base values equal; for the player,
		// initplayer swaps these for the manager's shared arrays afterwards.
		shengming = new int[] { data[2], data[2] };
		baseshengming = new int[] { data[2], data[2] };
		fali = new int[] { data[3], data[3] };
		basefali = new int[] { data[3], data[3] };
		wugong = new int[] { data[4], data[4] };
		fangyu = new int[] { data[5], data[5] };
		baoji = new int[] { data[6], data[6] };
		speed = (byte) data[7];
		reach = data[11];
	}

	public void setres(short[] m, short[][] f, byte[][] a, Image[] img) {
		modules = m;
		frames = f;
		actions = a;
		images = img;
	}

	/**
	 * st 0 stand, 1 walk toward h (-1 left, 1 right) and v (-1 up, 1 down), 2 attack, 3 hurt,
	 * 4 down; 6 makes the mystery merchant leave and 7 appear.
	 */
	public void setAction(byte st, byte h, byte v, int n) {
		// States 6 and 7 only toggle alivestate and then behave like a plain stand.
		switch (st) {
		case 6:
			alivestate = 0;
			st = 0;
			break;
		case 7:
			alivestate = 1;
			st = 0;
			break;
		}
		hdir = h;
		vdir = v;
		// An h of 0 keeps the old facing, so a purely vertical walk does not turn the role.
		if (h != 0) {
			faceto = h;
		}
		if (st == 2) {
			attackpower = 100;
			hashit = false;
		}
		// Asking again for stand or walk keeps the animation running; states above 1 always
		// restart at frame 0, so a second hurt replays from the start.
		if (actionstate != st || st > 1) {
			actionstate = st;
			actionIndex = st;
			frameindex = 0;
			framedelay = 0;
		}
	}

	/**
	 * Starts a swing with action index (2 the plain strike, a skill id its skill) dealing power
	 * percent of the attack.
	 */
	public void attack(int index, int power) {
		actionstate = 2;
		// Indices below 2, or beyond the action table, fall back to the plain strike; for example,
		// attack(0, 100) plays action 2.
		actionIndex = (byte) (index < 2 || index >= actions.length ? 2 : index);
		frameindex = 0;
		framedelay = 0;
		// A power of 0 or less means a plain 100 percent swing.
		attackpower = power <= 0 ? 100 : power;
		hashit = false;
		// Clearing the directions stops any walk for the length of the swing.
		hdir = 0;
		vdir = 0;
	}

	/** The swing strikes on its last frame. */
	public boolean isStriking() {
		// True only on the last frame pair: a row of length 6 has frames 0 to 2, and at frame 2
		// the test gives 2*2+2=6>=6. hashit makes the strike resolve once per swing.
		return actionstate == 2 && !hashit && frameindex * 2 + 2 >= actions[actionIndex].length;
	}

	public void setFaceto(byte f) {
		faceto = f;
	}

	public void addShengming(short n) {
		// A gain is clamped to the current maximum in baseshengming[0]; addFali does the same with
		// basefali.
		shengming[0] += n;
		shengming[0] = shengming[0] > baseshengming[0] ? baseshengming[0] : shengming[0];
	}

	public void addFali(short n) {
		fali[0] += n;
		fali[0] = fali[0] > basefali[0] ? basefali[0] : fali[0];
	}

	/** Items 11-14 give states 5-8 for 30 seconds; state 9 (0x200) is invincibility. */
	public void setrolestate(byte st) {
		// Sets bit st and starts its timer; for example, st 9 sets 0x200, which hurt checks.
		rolestate |= 1 << st;
		statecounter[st] = 300;
	}

	public void setHeadString(String str, int time) {
		for (int i = 0; i < headstr.length; i++) {
			// Takes the first slot whose time has run out; if all three are busy, the string is
			// not shown.
			if (headtime[i] <= 0) {
				headstr[i] = str;
				headcolor[i] = 0xffffff;
				headtime[i] = (byte) time;
				return;
			}
		}
	}

	public void showface(byte index) {
		faceindex = index;
		showfacetime = 20;
	}

	/**
	 * Takes a hit of damage; false when the role could not be hurt. Down at 0 life.
	 */
	public boolean hurt(int damage, int fromx) {
		// Refuses damage to a role that is gone, downed, inside its invulnerability ticks, or in
		// state 9.
		if (alivestate == 0 || actionstate == 4 || wuditime > 0 || (rolestate & 0x200) != 0) {
			return false;
		}
		shengming[0] -= damage;
		// Turns the role toward the attacker's x, so the hurt pose faces the blow.
		faceto = (byte) (fromx < spritex ? -1 : 1);
		if (shengming[0] <= 0) {
			shengming[0] = 0;
			setAction((byte) 4, (byte) 0, (byte) 0, 0);
			deadtime = 20;
		} else {
			// A boss in the middle of its own swing keeps attacking instead of flinching; every
			// other role switches to hurt.
			if (spriteType != 2 || actionstate != 2) {
				setAction((byte) 3, (byte) 0, (byte) 0, 0);
			}
			// After a hit the player gets 10 ticks of invulnerability and other roles 4, which
			// stops one swing or crowd from chaining hits.
			wuditime = spriteType == 0 ? 10 : 4;
		}
		return true;
	}

	/**
	 * One tick: timers, animation, and the walk; the walk stays inside the map's walking area.
	 */
	public void process(RoleManager rolem) {
		if (wuditime > 0) {
			wuditime--;
		}
		if (showfacetime > 0) {
			showfacetime--;
		}
		for (int i = 0; i < headtime.length; i++) {
			if (headtime[i] > 0) {
				headtime[i]--;
			}
		}
		for (int i = 0; i < statecounter.length; i++) {
			// The pre-decrement ticks only the states that are set; a bit is cleared on the tick
			// its counter reaches 0.
			if ((rolestate & 1 << i) != 0 && --statecounter[i] <= 0) {
				rolestate &= ~(1 << i);
			}
		}
		if (actionstate == 1) {
			// State 7 adds half the speed again; for example, speed 5 becomes 5*3/2=7.
			int sp = (rolestate & 1 << 7) != 0 ? speed * 3 / 2 : speed;
			if (dashtime > 0) {
				dashtime--;
				sp *= 2;
			}
			int nx = spritex + hdir * sp;
			// Depth moves at half speed but never below 1: sp 7 gives 3, and sp 1 gives 1.
			int nz = spritez + vdir * (sp > 1 ? sp >> 1 : 1);
			// x and z are tested separately, so a role blocked on one axis still slides along the
			// other.
			if (rolem.isWalkable(nx, spritez)) {
				spritex = (short) nx;
			}
			if (rolem.isWalkable(spritex, nz)) {
				spritez = (short) nz;
			}
		}
		// Once deadtime runs out the role is gone; the manager's box tick then sees alivestate 0
		// and counts the kill.
		if (actionstate == 4 && deadtime > 0 && --deadtime == 0) {
			alivestate = 0;
		}
		byte[] act = actions[actionIndex];
		// The odd element of the pair is the frame's delay in ticks.
		if (++framedelay >= act[frameindex * 2 + 1]) {
			framedelay = 0;
			// If another pair follows, step to it; otherwise the action is finished.
			if ((frameindex + 1) * 2 < act.length) {
				frameindex++;
			} else if (actionstate == 2 || actionstate == 3) {
				setAction((byte) 0, (byte) 0, (byte) 0, 0);
			} else if (actionstate != 4) {
				frameindex = 0;
			}
		}
	}

	public void draw() {
		// On odd invulnerability ticks the player is skipped entirely, which makes it blink.
		if (wuditime > 0 && spriteType == 0 && (wuditime & 1) == 1) {
			return;
		}
		// A dark shadow ellipse at the feet is drawn before the body.
		canvas.fillArc(0x202020, spritex - 14, spritez - 4, 28, 8, 0, 360);
		short[] frame = frames[actions[actionIndex][frameindex * 2]];
		// Each frame entry is four shorts, the first a module index; each module is five shorts,
		// the first the image index.
		for (int i = 0; i < frame.length; i += 4) {
			int m = frame[i] * 5;
			// Modules whose image is null are skipped, such as the player's weapon slots when no
			// weapon is equipped.
			if (images[modules[m]] != null) {
				canvas.drawModule(images[modules[m]], frame[i + 2], frame[i + 3], Graphics.LEFT | Graphics.TOP, frame[i + 1],
						spritex, spritez - spritey, faceto, modules[m], modules[m + 1], modules[m + 2], modules[m + 3], modules[m + 4]);
			}
		}
		if (showfacetime > 0 && faceindex > -1) {
			canvas.drawFrame(canvas.faceimages, canvas.facemodules, canvas.faceframes, canvas.faceactions[faceindex][0], spritex, spritez - spritey - 80, Graphics.LEFT | Graphics.TOP);
		}
		// Head texts stack upward 16 pixels apart and rise as they age: a text with 15 ticks left
		// is drawn at y, and one with 5 left is drawn 10 pixels higher.
		int y = spritez - spritey - 70;
		for (int i = 0; i < headstr.length; i++) {
			if (headtime[i] > 0) {
				canvas.drawcolorstring(headstr[i], spritex, y - (15 - headtime[i]), Graphics.HCENTER | Graphics.BOTTOM, headcolor[i], 0);
				y -= 16;
			}
		}
	}
}
