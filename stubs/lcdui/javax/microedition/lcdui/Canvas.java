/*
 * Stand-in for the MIDP class javax.microedition.lcdui.Canvas, written from its callers in this
 * project (own code, not the MIDP implementation), as an android.view.View of CwaActivity.
 * The game draws into a fixed 320x240 screen bitmap: repaint() marks it, serviceRepaints() runs
 * paint(Graphics) into it on the calling thread and returns after it; the view then shows that
 * bitmap stretched to its own size. Android keys and touches reach the MIDP callbacks as MIDP
 * key codes and 320x240 coordinates.
 */
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public abstract class Canvas extends View {
    static final int SCREEN_WIDTH = 320;
    static final int SCREEN_HEIGHT = 240;

    private final Bitmap screen = Bitmap.createBitmap(SCREEN_WIDTH, SCREEN_HEIGHT, Bitmap.Config.ARGB_8888);
    private final Paint screenPaint = new Paint(0);
    private final Rect viewRect = new Rect();
    private volatile boolean repaintPending;

    protected Canvas() {
        super(CwaActivity.getInstance());
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void setFullScreenMode(boolean mode) {
        if (mode) {
            CwaActivity.getInstance().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            CwaActivity.getInstance().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    protected abstract void paint(Graphics g);

    /**
     * Only sets a flag here: nothing is painted until serviceRepaints runs on the game's thread,
     * unlike MIDP, where repaint alone makes the system call paint later.
     */
    public final void repaint() {
        repaintPending = true;
    }

    /**
     * Runs a pending paint into the screen bitmap on this thread, then asks the main thread to
     * redraw the view.
     */
    public final void serviceRepaints() {
        if (!repaintPending) {
            return;
        }
        repaintPending = false;
        synchronized (screen) {
            paint(new Graphics(screen));
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(android.graphics.Canvas c) {
        viewRect.set(0, 0, getWidth(), getHeight());
        synchronized (screen) {
            c.drawBitmap(screen, null, viewRect, screenPaint);
        }
    }

    protected void keyPressed(int keyCode) {
    }

    protected void keyReleased(int keyCode) {
    }

    protected void pointerPressed(int x, int y) {
    }

    protected void pointerDragged(int x, int y) {
    }

    protected void pointerReleased(int x, int y) {
    }

    protected void showNotify() {
    }

    protected void hideNotify() {
    }

    /**
     * MIDP code of an Android key: -1 up, -2 down, -3 left, -4 right, -5 fire, -6 left soft key
     * (soft left or menu), -7 right soft key (soft right or back), '0'..'9', '*', '#'; 0 for
     * other keys.
     */
    private static int midpKey(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                return -1;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return -2;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return -3;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return -4;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                return -5;
            case KeyEvent.KEYCODE_SOFT_LEFT:
            case KeyEvent.KEYCODE_MENU:
                return -6;
            case KeyEvent.KEYCODE_SOFT_RIGHT:
            case KeyEvent.KEYCODE_BACK:
                return -7;
            case KeyEvent.KEYCODE_STAR:
                return '*';
            case KeyEvent.KEYCODE_POUND:
                return '#';
        }
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            return '0' + keyCode - KeyEvent.KEYCODE_0;
        }
        return 0;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int code = midpKey(keyCode);
        if (code == 0) {
            return super.onKeyDown(keyCode, event);
        }
        // Key repeats are dropped here; MIDP would report them through keyRepeated, which this
        // stub does not have.
        if (event.getRepeatCount() == 0) {
            keyPressed(code);
        }
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        int code = midpKey(keyCode);
        if (code == 0) {
            return super.onKeyUp(keyCode, event);
        }
        keyReleased(code);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getWidth and getHeight are the view's own pixel size here, not the 320x240 canvas size
        // that MIDP's Canvas would give.
        int x = (int) (event.getX() * SCREEN_WIDTH / getWidth());
        int y = (int) (event.getY() * SCREEN_HEIGHT / getHeight());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pointerPressed(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                pointerDragged(x, y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pointerReleased(x, y);
                break;
        }
        return true;
    }
}
