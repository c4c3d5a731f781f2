/*
 * Turns raw key events into bit flags and gives the game loop a per-frame snapshot of them.
 * keyPressed and keyReleased map each platform key code to one flag through GetKeyValue and
 * collect it into three masks: keys held, keys newly pressed and keys newly released. setKeyCode
 * and clearKeyCode do the same with a flag mask passed in directly, such as a value from a row of
 * pointerArea; getkey tests a point against a row's first four values. GetKey must be called once
 * per frame before the IsKey queries, since those read only the snapshot it takes. Composite table
 * values merge several flags, for example 4100 is 4096 | 4.
 */
package src;

public class Control implements GameData {

	/**
	 * Held-key mask: a bit is set on press and cleared on release, so it lasts for as long as the
	 * key stays down.
	 */
	static int KeyState = 0;
	/**
	 * KeyDownState and KeyUpState record only the presses and releases since the last GetKey; a
	 * press and release in the same frame still leave both bits set.
	 */
	static int KeyDownState = 0;
	static int KeyUpState = 0;
	/**
	 * The Cur* values are the copies taken by GetKey; IsKeyDown, IsKeyUp and IsKeyHold read only
	 * these, so queries stay stable for a whole frame.
	 */
	static int CurKeyState = 0;
	static int CurKeyDownState = 0;
	static int CurKeyUpState = 0;
	/**
	 * While false, every press or release wipes the raw masks instead of recording the key.
	 */
	static boolean KeyEnable = true;
	/**
	 * Counter shared by all keys for the timed IsKeyHold; any press or release resets it to 0.
	 */
	static int KeyHoldTime = 0;
	/**
	 * Maps a platform key code to a single-bit flag; several codes can share one flag. For
	 * example, codes -3 and 2 both give 16384.
	 */
	private static final int GetKeyValue(int key) {
		int Code;
		switch (key) {
		case -3:
		case 2:
			Code = 16384;
			break;
		case -4:
		case 5:
			Code = 32768;
			break;
		case -21:
		case -6:
		case 21:
			Code = 65536;
			break;
		case -22:
		case -7:
		case 22:
			Code = 131072;
			break;
		case -1:
		case 1:
			Code = 4096;
			break;
		case -2:
		case 6:
			Code = 8192;
			break;
		case -5:
		case -20:
		case 20:
			Code = 262144;
			break;
		case 48:
			Code = 1;
			break;
		case 49:
			Code = 2;
			break;
		case 50:
			Code = 4;
			break;
		case 51:
			Code = 8;
			break;
		case 52:
			Code = 16;
			break;
		case 53:
			Code = 32;
			break;
		case 54:
			Code = 64;
			break;
		case 55:
			Code = 128;
			break;
		case 56:
			Code = 256;
			break;
		case 57:
			Code = 512;
			break;
		case 35:
			Code = 1024;
			break;
		case 42:
			Code = 2048;
			break;
		// Unknown codes give 0, so ORing them into a mask changes nothing, though callers still
		// reset the hold counter.
		default:
			Code = 0;
		}
		return Code;
	}

	/**
	 * Clears only the raw masks; the Cur* snapshot keeps its values until the next GetKey or
	 * ClearKey.
	 */
	public static final void KeyStateDestroy() {
		KeyState = 0;
		KeyDownState = 0;
		KeyUpState = 0;
	}

	/**
	 * Copies the raw masks into the snapshot, then clears the edge masks so each press or release
	 * is reported in only one frame.
	 */
	public static final void GetKey() {
		CurKeyDownState = KeyDownState;
		CurKeyState = KeyState;
		CurKeyUpState = KeyUpState;
		// KeyState is not cleared here, because a held key must keep reporting as held on later
		// frames.
		KeyDownState = 0;
		KeyUpState = 0;
	}

	/**
	 * Empties the snapshot so the remaining queries this frame see no keys; the raw masks are
	 * untouched, so the next GetKey restores any keys still held.
	 */
	public static final void ClearKey() {
		CurKeyDownState = 0;
		CurKeyState = 0;
		CurKeyUpState = 0;
	}

	/**
	 * True if any bit of TheKey was newly pressed, so a mask such as 16400 matches either of its
	 * two flags.
	 */
	public static final boolean IsKeyDown(int TheKey) {
		return(((CurKeyDownState & TheKey) != 0));
	}

	public static final boolean IsKeyUp(int TheKey) {
		return(((CurKeyUpState & TheKey) != 0));
	}

	public static final boolean IsKeyHold(int TheKey) {
		return(((CurKeyState & TheKey) != 0));
	}
	
	/**
	 * Each call advances the shared counter and returns false until it passes HoldTime. With
	 * HoldTime 3, calls one to three return false and the fourth returns the held state.
	 */
	public static final boolean IsKeyHold(int TheKey,int HoldTime) {
		if (++KeyHoldTime > HoldTime){
			// Clamping keeps the counter just under the threshold, so every later call passes at
			// once and reports the held state without overflowing.
			KeyHoldTime = HoldTime;
			return ((CurKeyState & TheKey) != 0);
		}
		return false;
	}
	
	

	/**
	 * The press is recorded both as a new-press edge and as held; KeyEnable is checked first so a
	 * disabled state drops the event.
	 */
	public static final void keyPressed(int keyCode) {
		if (!KeyEnable) {
			KeyStateDestroy();
			return;
		}
		final int Code = GetKeyValue(keyCode);
		KeyDownState |= Code;
		KeyState |= Code;
		// A new press restarts the hold delay, so timed holds count from the most recent key
		// event.
		KeyHoldTime = 0;
	}

	public static final void keyReleased(int keyCode) {
		if (!KeyEnable) {
			KeyStateDestroy();
			return;
		}
		final int Code = GetKeyValue(keyCode);
		KeyUpState |= Code;
		// Clears only this key's bit, so other keys held at the same time still report as held.
		KeyState &= (~Code);
		KeyHoldTime = 0;
	}
	
	/**
	 * Releases every key that is currently held in one step, marking each as a new release. Unlike
	 * the keyed version, it ignores KeyEnable.
	 */
	public static final void keyReleased() {
		final int Code = KeyState;
		KeyUpState |= Code;
		KeyState &= (~Code);
		KeyHoldTime = 0;
	}
	
	
	/**
	 * Point-in-rectangle test on {x, y, width, height} with strict bounds, so edge points miss.
	 * With {0, 180, 60, 60}, px 1 to 59 and py 181 to 239 hit, while px 0 or 60 miss.
	 */
	static boolean getkey(int[] bt, int px, int py) {
		return px > bt[0] && px < bt[0] + bt[2] && py > (bt[1]) && py < bt[1] + bt[3];
	}
	
	
	/**
	 * Takes a flag mask directly instead of a key code, so several flags can be set at once, and a
	 * value of -1 sets all bits.
	 */
	public static final void setKeyCode(int key) {
		if (!KeyEnable) {
			KeyStateDestroy();
			return;
		}
		KeyDownState |= key;
		KeyState |= key;
		KeyHoldTime = 0;
	}

	/**
	 * Clears the given flags from the held mask and marks them as released; this is the
	 * counterpart of setKeyCode.
	 */
	public static final void clearKeyCode(int key) {
		if (!KeyEnable) {
			KeyStateDestroy();
			return;
		}
		KeyUpState |= key;
		KeyState &= (~key);
		KeyHoldTime = 0;
	}
	
	
	
	
	// Touch regions per screen; each row starts with {x, y, width, height, key code, ...}
	static int pointerArea[][][] = new int[][][] {
			new int[][] {
				{0, 180, 60, 60, 65536, 0},
				{260, 180, 60, 60, 131072, 0},
			},
			new int[][] {
				{280, 30, 35, 35, 1, 1, 8, 9},
				{80, 30, 35, 35, 131072, 0, 8, 9},
				{120, 30, 35, 35, 2, 0, 8, 9},
				{160, 30, 35, 35, 1, 0, 8, 9},
				{200, 30, 35, 35, 8, 0, 8, 9},
				{240, 30, 35, 35, 65536, 0, 8, 9},
			},
			new int[][] {
				{280, 30, 35, 35, 1, 1, 8, 9},
				{270, 190, 45, 45, 262176, 0, 10, 11},
				{252, 145, 30, 30, 128, 0, 8, 9},
				{225, 173, 30, 30, 512, 0, 8, 9},
				{285, 140, 30, 30, 2048, 0, 8, 9},
				{220, 205, 30, 30, 1024, 0, 8, 9},
				{80, 30, 35, 35, 131072, 0, 8, 9},
				{120, 30, 35, 35, 2, 0, 8, 9},
				{160, 30, 35, 35, 1, 0, 8, 9},
				{200, 30, 35, 35, 8, 0, 8, 9},
				{240, 30, 35, 35, 65536, 0, 8, 9},
			},
			new int[][] {
				{0, 0, 320, 240, 32, 0},
			},
			new int[][] {
				{0, 0, 320, 240, 1, 0},
			},
			new int[][] {
				{0, 124, 70, 42, 65536, 0},
				{250, 124, 70, 42, 131072, 0},
			},
			new int[][] {
				{25,   93, 126, 43, 4100, 0},
				{25,  194, 131, 44, 8448, 0},
				{18,  144, 150, 49, 262176, 0},
			},
			new int[][] {
				{63,  71, 81, 91, 16400, 0},
				{173, 71, 92, 85, 32832, 0},
				{260, 180, 60, 60, 131072, 0},
			},
			new int[][] {
				{83, 153, 55, 45, 16400, 0},
				{179, 156, 64, 44, 32832, 0},
				{111, 9, 106, 52, 4100, 0},
				{140, 205, 46, 33, 8448, 0},
				{260, 180, 60, 60, 131072, 0},
			},
			new int[][] {
				{260, 180, 60, 60, 131072, 0},
			},
			new int[][] {
				{0,  0, 320, 240, -1, 0},
			},
			new int[][] {
				{124,  13, 81, 46, 4100, 0},
				{ 114, 177, 98, 49, 8448, 0},
				{   0, 210, 60, 30, 65536, 0},
				{ 260, 210, 60, 30, 131072, 0},
			},
			new int[][] {
				{248,  45, 44, 44, 0,	1},
				{247, 108, 48, 39, 1,	1},
				{183, 127, 47, 41, 2,	1},
				{238, 160, 52, 43, 3,	1},
				{133, 161, 49, 44, 4,	1},
				{62,  168, 52, 46, 5,	1},
				{96,  108, 48, 43, 6,	1},
				{15,   27, 48, 42, 7,	1},
				{157,  75, 46, 39, 8,	1},
				{30,   95, 49, 41, 9,	1},
				{83,   39, 48, 40, 10,	1},
				{170,  14, 57, 49, 11,	1},
			},
			new int[][] {
				{100, 43,   130, 23,  0, 1},
				{100, 70,   130, 23,  1, 1},
				{100, 96,   130, 23,  2, 1},
				{100, 123,  130, 23,  3, 1},
				{100, 150,  130, 23,  4, 1},
				{  0, 210, 60, 30, 65536, 0},
				{260, 210, 60, 30, 131072, 0},
			},
			new int[][] {
				{104, 11,  111, 26, 0, 1},
				{104, 45,  111, 26, 1, 1},
				{104, 78,  111, 26, 2, 1},
				{104, 110, 111, 26, 3, 1},
				{104, 146, 111, 26, 4, 1},
				{  0, 210, 60, 30, 65536, 0},
				{260, 210, 60, 30, 131072, 0},
			},
			new int[][] {
				{0, 124, 70, 42, 65536, 0},
				{250, 124, 70, 42, 131072, 0},
				{0, 210, 60, 30, 65536, 0},
				{260, 210, 60, 30, 131072, 0},
			},
			new int[][] {
				{0,    0, 68, 30, 0, 1},
				{68,   0, 62, 30, 1, 1},
				{130,  0, 62, 30, 2, 1},
				{192,  0, 62, 30, 3, 1},
				{0, 210, 60, 30, 65536, 0},
				{260, 210, 60, 30, 131072, 0},
			},
			new int[][] {
				{0,    0, 68, 30, 0, 1},
				{68,   0, 62, 30, 1, 1},
				{130,  0, 62, 30, 2, 1},
				{192,  0, 62, 30, 3, 1},
				{37,  43, 132, 28, 0, 1},
				{37,  83, 132, 28, 1, 1},
				{37,  123, 132, 28, 2, 1},
				{0, 32,   30, 40,  4100, 0},
				{0, 128,   30, 40,  8448, 0},
				{0, 210, 60, 30, 65536, 0},
				{260, 210, 60, 30, 131072, 0},
			},
			new int[][] {
				{50, 90, 70,49, 0, 1},
				{120, 90, 70,49, 1, 1},
				{190, 90, 70,49, 2, 1},
				{0, 210, 60, 30, 65536, 0},
				{260, 210, 60, 30, 131072, 0},
			},
			new int[][] {
				{56, 87,  90, 54, 0, 1},
				{147, 87, 90, 54, 1, 1},
				{0, 210, 60, 30, 65536, 0},
				{260, 210, 60, 30, 131072, 0},
			},
			new int[][] {
				{100, 77, 126, 74, 65536, 0},
				{0, 210, 60, 30, 65536, 0},
				{260, 210, 60, 30, 131072, 0},
			},
			new int[][] {
				{181, 70, 85,32, 4100, 0},
				{181, 110,85,32, 8448, 0},
				{0, 210, 60, 30, 65536, 0},
				{260, 210, 60, 30, 131072, 0},
			},
			new int[][] {
				{0,    0, 68, 30, 0, 1},
				{68,   0, 62, 30, 1, 1},
				{130,  0, 62, 30, 2, 1},
				{192,  0, 62, 30, 3, 1},
				{100, 43, 115,27, 0, 1},
				{100, 77, 115, 27, 1, 1},
				{100, 110, 115, 27, 2, 1},
				{100, 142, 115, 27, 3, 1},
				{100, 176, 115, 27, 4, 1},
				{0, 210, 60, 30, 65536, 0},
				{260, 210, 60, 30, 131072, 0},
			},
			new int[][] {
				{57, 37,  204, 27, 0, 1},
				{57, 67,  204, 27, 1, 1},
				{57, 97,  204, 27, 2, 1},
				{57, 127, 204, 27, 3, 1},
				{1, 17, 48,55, 4100, 0},
				{1, 134,48,55, 8448, 0},
				{260, 210, 60, 30, 131072, 0},
			},
			new int[][] {
				{0,    0, 68, 30, 0, 1},
				{68,   0, 62, 30, 1, 1},
				{260, 210, 60, 30, 131072, 0},
			},
			new int[][] {
				{0,    0, 68, 30, 0, 1},
				{68,   0, 62, 30, 1, 1},
				{57, 37, 204, 27, 0, 1},
				{57, 75,  204, 27, 1, 1},
				{57, 114,  204, 27, 2, 1},
				{1, 35, 48,38, 4100, 0},
				{1, 135,48,38, 8448, 0},
				{0, 210, 60, 30, 65536, 0},
				{260, 210, 60, 30, 131072, 0},
			},
			new int[][] {
				{75, 80,  165, 20, 0, 1},
				{75, 102, 165, 20, 1, 1},
				{0, 124, 70, 42, 65536, 0},
				{250, 124, 70, 42, 131072, 0},
				{0, 210, 60, 30, 65536, 0},
				{260, 210, 60, 30, 131072, 0},
			},
			new int[][] {
				{13,  56, 27, 27, 0, 1},
				{13,  106,27, 27, 1, 1},
				{57,  106,27, 27, 2, 1},
				{57,  140,27, 27, 3, 1},
				{57,  72, 27, 27, 4, 1},
				{57,  38, 27, 27, 5, 1},
				{57,   5, 27, 27, 6, 1},
				{101, 96, 27, 27, 7, 1},
				{101,140, 27, 27, 8, 1},
				{101, 53, 27, 27, 9, 1},
				{101, 18, 27, 27, 10, 1},
				{147, 77, 27, 27, 11, 1},
				{147,140, 27, 27, 12, 1},
				{147,40,  27, 27, 13, 1},
				{147, 5,  27, 27, 14, 1},
				{191,140, 27, 27, 15, 1},
				{191,  5, 27, 27, 16, 1},
				{191,106, 27, 27, 17, 1},
				{191, 72, 27, 27, 18, 1},
				{191, 38, 27, 27, 19, 1},
				{243,140, 27, 27, 20, 1},
				{243, 95, 27, 27, 21, 1},
				{243, 54, 27, 27, 22, 1},
				{243, 5,  27, 27, 23, 1},
				{285, 54, 27, 27, 24, 1},
				{0, 210, 60, 30, 65536, 0},
				{260, 210, 60, 30, 131072, 0},
			},
			new int[][] {
				{83, 69, 150, 20, 0, 1},
				{83, 100, 150, 20, 1, 1},
				{83, 130, 150, 20, 2, 1},
				{0, 170, 60, 35, 65536, 0},
				{260, 170, 60, 35, 131072, 0},
			},
			new int[][] {
				{84, 64, 156, 20, 0, 1},
				{84, 90, 156, 20, 1, 1},
				{84, 115, 156, 20, 2, 1},
				{84, 140, 156, 20, 3, 1},
				{0, 170, 60, 35, 65536, 0},
				{260, 170, 60, 35, 131072, 0},
			},
			new int[][] {
				{60, 44, 220, 27, 0, 1},
				{60, 82, 220, 27, 1, 1},
				{60, 122, 220, 27, 2, 1},
				{1, 33, 45,44, 4100, 0},
				{1, 132,45,44, 8448, 0},
				{0, 210, 60, 30, 65536, 0},
				{260, 210, 60, 30, 131072, 0},
			},
			new int[][] {
			    {0, 170, 60, 35, 65536, 0},
				{260, 170, 60, 35, 131072, 0},
			},
			new int[][] {
				{255, 170, 65, 65, 32, 0, 10, 11},
			},
			new int[][] {
				{3, 90, 60, 72, 16400, 0},
				{259, 90, 60, 72, 32832, 0},
				{119, 8, 84, 35, 4100, 0},
				{119, 57, 84, 35, 8448, 0},
				{0, 210, 60, 30, 65536, 0},
				{260, 210, 60, 30, 131072, 0},
			},
			new int[][] {
				{3, 90, 60, 72, 16400, 0},
				{259, 90, 60, 72, 32832, 0},
				{0, 210, 60, 30, 65536, 0},
				{260, 210, 60, 30, 131072, 0},
			},
			new int[][] {
				{46, 115, 47, 50, 4100, 0, 12, 14, 0, -4},
				{46, 185, 47, 50, 8448, 0, 12, 15, 0, 4},
				{5, 150, 40, 50, 16400, 0, 12, 16, -4, 0},
				{94, 150, 40, 50, 32832, 0, 12, 17, 4, 0},
				{255, 170, 65, 65, 262176, 0, 10, 11, 7, 0, 0},
			},
			new int[][] {
			},
			new int[][] {
				{280, 30, 35, 35, 1, 1, 8, 9},
				{270, 190, 45, 45, 262176, 0, 10, 11},
				{252, 145, 30, 30, 128, 0, 8, 9},
				{225, 173, 30, 30, 512, 0, 8, 9},
				{285, 140, 30, 30, 2048, 0, 8, 9},
				{220, 205, 30, 30, 1024, 0, 8, 9},
			},
			new int[][] {
				{280, 30, 35, 35, 1, 1, 8, 9},
			},
			new int[][] {
				{83, 69, 150, 20, 0, 1},
				{83, 100, 150, 20, 1, 1},
				{83, 130, 150, 20, 2, 1},
				{0, 170, 60, 35, 65536, 0},
				{260, 170, 60, 35, 131072, 0},
				{0, 210, 60, 30, 65536, 0},
				{260, 210, 60, 30, 131072, 0},
			},
			new int[][] {
				{0, 170, 60, 35, 65536, 0},
				{260, 170, 60, 35, 131072, 0},
				{0, 210, 60, 30, 65536, 0},
				{260, 210, 60, 30, 131072, 0},
			},
			new int[][] {
				{75, 70, 165, 20, 0, 1},
				{75, 102, 165, 20, 1, 1},
				{0, 165, 70, 42, 65536, 0},
				{250, 165, 70, 42, 131072, 0},
			},
			new int[][] {
				{0, 180, 60, 60, 65536, 0},
				{260, 180, 60, 60, 131072, 0},
				{40, 1, 100, 30, 16400, 0},
				{200, 1, 100, 30, 32832, 0},
			},
	};

	
}
