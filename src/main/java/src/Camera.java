package src;

/**
 * The view onto the map. camerax and cameray are the wanted top-left corner in map pixels and
 * cameraw, camerah the view size; x and y are what is drawn: that corner held inside the map, plus
 * the shake offset shakex, shakey.
 * In fights the camera follows a role (setCameraRole), easing toward it; in towns it centres on the
 * player whenever the player moves, so a script's camera move holds while the player stands.
 */
public class Camera implements GameData {
	GameCanvas canvas;
	int x, y;
	short camerax, cameray, cameraw, camerah;
	short mapw, maph;
	int shakex, shakey;
	int shakew, shakeh, shaketime, shakecounter;
	Role role;
	short lastrolex, lastrolez;

	public Camera(GameCanvas canvas) {
		this.canvas = canvas;
		cameraw = 320;
		camerah = 240;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public void setCamera(int cx, int cy, int w, int h, short mw, short mh) {
		camerax = (short) cx;
		cameray = (short) cy;
		cameraw = (short) w;
		camerah = (short) h;
		mapw = mw;
		maph = mh;
		stopShake();
		setCameraPos();
	}

	public void setCameraRole(Role r) {
		role = r;
	}

	/**
	 * Fight target: the role a little above the middle of the view.
	 */
	private int targetx() {
		return role.spritex - (cameraw >> 1);
	}

	private int targety() {
		return role.spritez - role.spritey - (camerah >> 1) - 20;
	}

	public void resetCamera() {
		if (role != null) {
			camerax = (short) targetx();
			cameray = (short) targety();
			clamp();
		}
		setCameraPos();
	}

	public void cameraProcess() {
		if (role != null) {
			int dx = targetx() - camerax;
			int dy = targety() - cameray;
			camerax += dx / 4 != 0 ? dx / 4 : dx;
			cameray += dy / 4 != 0 ? dy / 4 : dy;
			clamp();
		}
		shakeProcess();
		setCameraPos();
	}

	/**
	 * While a fight script runs the camera follows only when the script leaves it automatic.
	 */
	public void eventCameraProcess() {
		if (canvas.mapm.iseventAotoCamera) {
			cameraProcess();
		} else {
			shakeProcess();
			setCameraPos();
		}
	}

	public void resetRPGCamera(RPGRole r) {
		camerax = (short) (r.spritex + canvas.mapm.halftitlesize - (cameraw >> 1));
		cameray = (short) (r.spritez + canvas.mapm.halftitlesize - (camerah >> 1));
		clamp();
		lastrolex = r.spritex;
		lastrolez = r.spritez;
		setCameraPos();
	}

	public void RPGcameraProcess(RPGRole r) {
		if (r.spritex != lastrolex || r.spritez != lastrolez) {
			resetRPGCamera(r);
		}
		shakeProcess();
		setCameraPos();
	}

	/**
	 * Directions: 0 up, 1 down, 2 left, 3 right; any other value leaves that axis still.
	 */
	public void RPGmoveCamera(byte hdir, byte hspd, byte vdir, byte vspd) {
		switch (hdir) {
		case 2:
			camerax -= hspd;
			break;
		case 3:
			camerax += hspd;
			break;
		}
		switch (vdir) {
		case 0:
			cameray -= vspd;
			break;
		case 1:
			cameray += vspd;
			break;
		}
		clamp();
		setCameraPos();
	}

	private void clamp() {
		camerax = (short) (camerax > mapw - cameraw ? mapw - cameraw : camerax);
		camerax = camerax < 0 ? 0 : camerax;
		cameray = (short) (cameray > maph - camerah ? maph - camerah : cameray);
		cameray = cameray < 0 ? 0 : cameray;
	}

	public void setCameraPos() {
		x = camerax > mapw - cameraw ? mapw - cameraw : camerax;
		x = x < 0 ? 0 : x;
		y = cameray > maph - camerah ? maph - camerah : cameray;
		y = y < 0 ? 0 : y;
		x += shakex;
		y += shakey;
	}

	public boolean isinCamera(int px, int py, int w, int h) {
		return px < x + cameraw && px + w > x && py < y + camerah && py + h > y;
	}

	/**
	 * Shakes by up to w pixels across and h down, alternating sides each tick, for time ticks
	 * (0 or less: until stopShake).
	 */
	public void startShackCamera(int w, int h, int time, int type) {
		shakew = w;
		shakeh = h;
		shaketime = time;
		shakecounter = 0;
	}

	public void stopShake() {
		shakew = 0;
		shakeh = 0;
		shakex = 0;
		shakey = 0;
	}

	private void shakeProcess() {
		if (shakew == 0 && shakeh == 0) {
			return;
		}
		shakecounter++;
		if (shaketime > 0 && shakecounter > shaketime) {
			stopShake();
			return;
		}
		int sign = (shakecounter & 1) == 0 ? 1 : -1;
		shakex = sign * shakew;
		shakey = sign * shakeh;
	}
}
