package src;

/**
 * A sprite of the town scenes: the player, an NPC or a chest.
 */
public class RPGRole extends Sprite {
	byte roleface, npcface, npctype, aistate, pathstep, walkxspeed, walkzspeed, hdirection, vdirection;
	boolean isactionover, isxunlu;

	public void setAction(byte st) {
		actionstate = st;
	}

	public void setAction(byte st, byte face) {
		actionstate = st;
		roleface = face;
	}

	public void setAction(byte st, byte h, byte v) {
		actionstate = st;
		hdirection = h;
		vdirection = v;
	}

	public void setActionindex() {
	}

	public void setRoleFace(byte face) {
		roleface = face;
	}

	public void setNPCFace(byte face) {
		npcface = face;
	}

	public void setMove(byte h, byte v) {
	}
}
