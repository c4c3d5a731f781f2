package src;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet CwaActivity starts (manifest meta-data "MIDlet"). startApp runs on the main thread,
 * where GameCanvas must be built because of its Handler; the canvas starts its own loop thread.
 */
public class GameMidlet extends MIDlet {
    GameCanvas canvas;

    protected void startApp() {
        if (canvas == null) {
            canvas = new GameCanvas(this);
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp() {
    }

    /**
     * Called by GameCanvas once its loop has ended, and by CwaActivity when the activity is
     * destroyed: stops the loop and ends the activity.
     */
    protected void destroyApp(boolean unconditional) {
        canvas.quitGame();
        notifyDestroyed();
    }
}
