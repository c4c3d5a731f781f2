/*
 * Stand-in for the launcher Activity of the J2ME porting layer (javax.microedition.lcdui
 * CwaActivity), written from its callers in this project (own code). onCreate creates the MIDlet
 * named by the activity's manifest meta-data "MIDlet" and starts it; the MIDlet shows its Canvas
 * through Display.setCurrent. Pausing the activity hides the canvas (hideNotify), resuming shows
 * it (showNotify), and destroying the activity destroys the MIDlet.
 */
package javax.microedition.lcdui;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;

import java.lang.reflect.Method;

import javax.microedition.midlet.MIDlet;

public class CwaActivity extends Activity {
    private static CwaActivity instance;
    private MIDlet midlet;
    private Canvas current;

    public static CwaActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        try {
            String name = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA)
                    .metaData.getString("MIDlet");
            midlet = (MIDlet) Class.forName(name).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new RuntimeException("cannot create the MIDlet", e);
        }
        callMidlet("startApp");
    }

    /** Called by Display.setCurrent on the main thread. */
    void setCurrent(Canvas canvas) {
        current = canvas;
        setContentView(canvas);
        canvas.requestFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (current != null) {
            current.showNotify();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (current != null) {
            current.hideNotify();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        callMidlet("destroyApp", true);
    }

    /** The MIDlet's life-cycle methods are protected in another package. */
    private void callMidlet(String name, Object... args) {
        try {
            Method m = MIDlet.class.getDeclaredMethod(name, args.length == 0 ? new Class<?>[0] : new Class<?>[] {boolean.class});
            m.setAccessible(true);
            m.invoke(midlet, args);
        } catch (Exception e) {
            throw new RuntimeException("MIDlet." + name + " failed", e);
        }
    }
}
