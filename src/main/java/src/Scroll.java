/*
 * Holds one block of text and its clip between setscroll and close. Each drawscroll call paints
 * the visible lines and then advances the text, so the scroll speed is in pixels per call.
 */
package src;

/**
 * Text ticker drawn inside a clip rectangle. The text is broken into lines of the clip width by
 * canvas.formatword and moves by speed pixels each draw (negative moves it up). In mode 1 it
 * starts again from starty once the last line has left the top of the clip.
 */
public class Scroll implements GameData {
	GameCanvas canvas;
	String[] words;
	int clipx, clipy, clipw, cliph, wordx, starty, wordy, speed, mode, anchor;
	final byte LINEH = 22;

	public Scroll(GameCanvas canvas) {
		this.canvas = canvas;
	}

	/**
	 * The text is broken at width w, which is also the clip width. The first line starts at (x,
	 * y), which may lie outside the clip, for example below it for text that scrolls up.
	 */
	public void setscroll(String str, int cx, int cy, int x, int y, int w, int h, int spd, int md, int an) {
		words = canvas.formatword(str, w, 0);
		clipx = cx;
		clipy = cy;
		clipw = w;
		cliph = h;
		wordx = x;
		starty = y;
		wordy = y;
		speed = spd;
		mode = md;
		anchor = an;
	}

	public void drawscroll() {
		if (words == null) {
			return;
		}
		canvas.g.setClip(clipx, clipy, clipw, cliph);
		for (int i = 0; i < words.length; i++) {
			int y = wordy + i * LINEH;
			// Only lines that overlap the clip vertically are drawn. For example, with clipy 100
			// and cliph 60, a line at y 80 covers 80 to 102 and is drawn, while one at y 160 is
			// skipped.
			if (y + LINEH > clipy && y < clipy + cliph) {
				canvas.drawString(words[i], wordx, y, anchor);
			}
		}
		canvas.g.setClip(0, 0, 320, 240);
		wordy += speed;
		// The text resets once its bottom passes above clipy. With 3 lines (66 pixels) and clipy
		// 100, wordy 33 gives 99, which is below 100, so it resets.
		if (mode == 1 && wordy + words.length * LINEH < clipy) {
			wordy = starty;
		}
	}

	public void close() {
		words = null;
	}
}
