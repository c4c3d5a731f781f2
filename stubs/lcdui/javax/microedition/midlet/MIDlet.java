/*
 * Stand-in for the MIDP class javax.microedition.midlet.MIDlet, written from its callers in this
 * project (own code, not the MIDP implementation). CwaActivity creates the MIDlet its manifest
 * entry names and drives startApp and destroyApp; notifyDestroyed finishes that activity.
 */
package javax.microedition.midlet;

import javax.microedition.lcdui.CwaActivity;

public abstract class MIDlet {

    protected MIDlet() {
    }

    protected abstract void startApp();

    protected abstract void pauseApp();

    protected abstract void destroyApp(boolean unconditional);

    /**
     * May be called from any thread; the activity is finished on its main thread.
     */
    public final void notifyDestroyed() {
        // MIDP never calls destroyApp after notifyDestroyed. Here finishing the activity runs
        // CwaActivity.onDestroy, which calls destroyApp(true).
        final CwaActivity activity = CwaActivity.getInstance();
        activity.runOnUiThread(new Runnable() {
            public void run() {
                activity.finish();
            }
        });
    }
}
