/*
 * Splash screen run by frame ticks. logoProcess counts logotime up, and drawLogo shows the second
 * image on white for ticks 0–19, then the first on black for 20–39. At tick 40 the images are
 * released and the canvas moves to state 9.
 */
package src;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Logo implements GameData {
	GameCanvas canvas;
	Image[] logoimages;
	byte logotime;

	public Logo(GameCanvas canvas) {
		this.canvas = canvas;
		this.logoimages = new Image[2];

		/* load logo image */
		this.logoimages[0] = Util.createImage("/ui/logo0.png");
		this.logoimages[1] = Util.createImage("/ui/logo1.png");
		this.logotime = 0;

	}

	public void logoProcess() {
		/* release image memory */
		if (++this.logotime == 40) {
			// At 40 or more neither drawLogo branch runs, so the array is never read after this.
			this.logoimages = null;
			this.canvas.changeGameState(9);
		}
	}

	public void drawLogo() {
		/* display logo area */
		if (this.logotime < 20) {
			// 16777215 is 0xFFFFFF, white; the fill covers the 320x240 screen, and 160,120 is its
			// centre.
			this.canvas.g.setColor(16777215);
			this.canvas.g.fillRect(0, 0, 320, 240);
			this.canvas.drawImage(this.logoimages[1], 160, 120, Graphics.HCENTER | Graphics.VCENTER, 0);
		} else if (this.logotime < 40) {
			this.canvas.g.setColor(0);
			this.canvas.g.fillRect(0, 0, 320, 240);
			this.canvas.drawImage(this.logoimages[0], 160, 120, Graphics.HCENTER | Graphics.VCENTER, 0);
		}
	}
}
