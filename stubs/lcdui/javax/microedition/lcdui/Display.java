/*
 * Stand-in for the MIDP class javax.microedition.lcdui.Display, written from its callers in this
 * project (own code, not the MIDP implementation). Only Canvas screens exist here: setCurrent
 * makes the canvas the content view of CwaActivity. Call it on the main thread.
 */
package javax.microedition.lcdui;

import javax.microedition.midlet.MIDlet;

public class Display {
    private static final Display display = new Display();

    private Display() {
    }

    /**
     * The MIDlet argument is ignored and every caller shares one Display, whereas MIDP gives each
     * MIDlet its own.
     */
    public static Display getDisplay(MIDlet m) {
        return display;
    }

    public void setCurrent(Canvas canvas) {
        CwaActivity.getInstance().setCurrent(canvas);
    }
}
