package src;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A sprite of the town scenes: the player, an NPC or a chest. Its box is one tile, spritex and
 * spritez its top-left corner in map pixels. Faces: 0 up, 1 down, 2 left, 3 right.
 * Actions of its sheet: 0-3 stand and 10-13 walk by face, 6 drink (plays once, then isactionover),
 * 7 win; a chest shows 8 closed and 9 open. Guards with aistate 1 patrol along their face.
 * Walking speed divides the tile size, so tap-to-walk reaches its waypoints exactly.
 */
public class RPGRole extends Sprite {
	GameCanvas canvas;
	byte roleface, npcface, npctype, aistate, pathstep, walkxspeed, walkzspeed, hdirection, vdirection;
	boolean isactionover, isxunlu = true;
	byte speed = 4;
	byte frameindex, framedelay;
	byte sheet, talkindex = -1, faceindex = -1;
	short[] modules;
	short[][] frames;
	byte[][] actions;
	Image[] images;

	public RPGRole(GameCanvas canvas, short[] m, short[][] f, byte[][] a, Image[] img) {
		this.canvas = canvas;
		modules = m;
		frames = f;
		actions = a;
		images = img;
		alivestate = 1;
		roleface = 1;
		npcface = 1;
	}

	/** A chest: 8 closed, 9 open. */
	public void setAction(byte st) {
		actionIndex = st;
		frameindex = 0;
		framedelay = 0;
	}

	/** A script's action and face. */
	public void setAction(byte st, byte face) {
		setRoleFace(face);
		actionstate = st;
		setActionindex();
	}

	/** st 0 stand, 1 walk toward h (-1 left, 1 right) and v (-1 up, 1 down). */
	public void setAction(byte st, byte h, byte v) {
		actionstate = st;
		hdirection = h;
		vdirection = v;
		if (v != 0) {
			setRoleFace((byte) (v < 0 ? 0 : 1));
		} else if (h != 0) {
			setRoleFace((byte) (h < 0 ? 2 : 3));
		}
		setActionindex();
	}

	public void setActionindex() {
		byte index = (byte) ((actionstate == 1 ? 10 : 0) + roleface);
		if (index != actionIndex) {
			actionIndex = index;
			frameindex = 0;
			framedelay = 0;
		}
	}

	public void setRoleFace(byte face) {
		roleface = face;
		npcface = face;
	}

	public void setNPCFace(byte face) {
		setRoleFace(face);
		setActionindex();
	}

	/** One step of speed pixels, if the tile box stays clear of blocked cells. */
	public void setMove(byte h, byte v) {
		move(h * speed, v * speed, true);
	}

	private void move(int dx, int dz, boolean collide) {
		int nx = spritex + dx;
		int nz = spritez + dz;
		MapManager m = canvas.mapm;
		if (!collide || (m.isCanMove(nx + 2, nz + 2, (byte) -1) && m.isCanMove(nx + 21, nz + 2, (byte) -1)
				&& m.isCanMove(nx + 2, nz + 21, (byte) -1) && m.isCanMove(nx + 21, nz + 21, (byte) -1))) {
			spritex = (short) nx;
			spritez = (short) nz;
		}
	}

	public void showface(byte index) {
		faceindex = index;
		showfacetime = 20;
	}

	/** One tick: the walk (free of collisions while a script moves it), the patrol, the animation. */
	public void process() {
		if (showfacetime > 0) {
			showfacetime--;
		}
		if (actionstate == 1 && (hdirection != 0 || vdirection != 0)) {
			move(hdirection * speed, vdirection * speed, !canvas.mapm.isRPGEventPlaying);
		} else if (aistate == 1 && walkxspeed > 0) {
			int dx = roleface == 2 ? -walkxspeed : roleface == 3 ? walkxspeed : 0;
			int dz = roleface == 0 ? -walkzspeed : roleface == 1 ? walkzspeed : 0;
			short x = spritex, z = spritez;
			move(dx, dz, true);
			if ((x == spritex && z == spritez) || ++pathstep >= 48 / walkxspeed) {
				pathstep = 0;
				setNPCFace((byte) (roleface ^ 1));
			}
			actionstate = 1;
			setActionindex();
		}
		if (actionIndex >= actions.length) {
			return;
		}
		byte[] act = actions[actionIndex];
		if (++framedelay >= act[frameindex * 2 + 1]) {
			framedelay = 0;
			if ((frameindex + 1) * 2 < act.length) {
				frameindex++;
			} else if (actionIndex == 6) {
				isactionover = true;
			} else {
				frameindex = 0;
			}
		}
	}

	public void draw() {
		short[] frame = frames[actions[actionIndex][frameindex * 2]];
		for (int i = 0; i < frame.length; i += 4) {
			int m = frame[i] * 5;
			canvas.drawModule(images[modules[m]], frame[i + 2], frame[i + 3], Graphics.LEFT | Graphics.TOP, frame[i + 1],
					spritex, spritez, 0, modules[m], modules[m + 1], modules[m + 2], modules[m + 3], modules[m + 4]);
		}
	}

	public void drawface() {
		if (showfacetime > 0 && faceindex > -1) {
			canvas.drawFrame(canvas.faceimages, canvas.facemodules, canvas.faceframes, canvas.faceactions[faceindex][0], spritex + 12, spritez - 30, Graphics.LEFT | Graphics.TOP);
		}
	}
}
