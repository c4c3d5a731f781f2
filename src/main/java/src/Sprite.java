/*
 * Stores map position as shorts and action and life state as bytes. The setters cast ints down, so
 * out-of-range values wrap. The body of showface is empty here.
 */
package src;

/**
 * Base of the fight sprite Role and the town sprite RPGRole: position in map pixels (x across,
 * z down the ground, y the height above it) and the state both kinds share.
 */
public class Sprite implements GameData {
	short spritex, spritey, spritez;
	byte actionIndex, actionstate, alivestate, showfacetime;

	public void setposition(int x, int y, int z) {
		spritex = (short) x;
		spritey = (short) y;
		spritez = (short) z;
	}

	public void setalivestate(int state) {
		alivestate = (byte) state;
	}

	public void showface(byte index) {
	}
}
