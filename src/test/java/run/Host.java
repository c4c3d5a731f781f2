/*
 * Helpers that the start commands and tests share. settle pumps the Robolectric main looper in
 * short slices of real time, so posted work and real background threads both advance. find
 * searches the view tree depth first: the dialog before the activity, an exact text before a
 * partial one, returning the nearest clickable ancestor or list row. await, tap and texts build on
 * find and dialog; type and menu drive edit fields and the options menu; shot measures a view and
 * writes it as a PNG under target.
 */
package run;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the start commands and the tests: lets the main looper and the hall's
 * background tasks run, finds a view by its text, and writes what is shown as PNG files.
 */
public final class Host {
    /**
     * Only static members; never instantiated.
     */
    private Host() {
    }

    /** Runs the main looper for about ms milliseconds, so background tasks can post their results. */
    public static void settle(long ms) {
        // The do-while runs at least one 20 ms slice even when ms is 0 or negative.
        long end = System.currentTimeMillis() + ms;
        do {
            // idleFor advances Robolectric's clock by 20 ms and runs what falls due, while the
            // sleep gives real threads 20 ms of wall time. settle(100), for example, runs about
            // five such slices.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // also draws frames: lays lists out
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait at once and skips the final idle below.
                return;
            }
        } while (System.currentTimeMillis() < end);
        // Runs whatever is already due at the current clock, so nothing posted in the last slice
        // is left waiting.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog on top, or null. */
    public static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // ShadowDialog keeps the latest dialog even after it is dismissed, hence the isShowing
        // check.
        return d != null && d.isShowing() ? d : null;
    }

    /** The first shown view, depth first, whose text is (else contains) the given text; the dialog first. */
    public static View find(Activity activity, String text) {
        Dialog d = dialog();
        View v = null;
        // Roots are searched in order: the dialog's window first, then the activity's, so a
        // dialog's view wins over the same text behind it.
        for (View root : d == null ? new View[] {activity.getWindow().getDecorView()}
                : new View[] {d.getWindow().getDecorView(), activity.getWindow().getDecorView()}) {
            // For each root, an exact match is tried before a partial one, and a view found in an
            // earlier root is kept. So a dialog's "OK?" (partial) beats the activity's exact "OK".
            v = v != null ? v : find(root, text, true);
            v = v != null ? v : find(root, text, false);
        }
        return v;
    }

    static View find(View view, String text, boolean exact) {
        // Hidden or gone views are skipped with their whole subtree, so nothing inside them can
        // match.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Buttons and EditTexts are TextViews too, so labels and field contents both match.
        String shown = view instanceof TextView ? ((TextView) view).getText().toString() : null;
        if (shown != null && (exact ? shown.equals(text) : shown.contains(text))) {
            return clickable(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text, exact);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A label inside a row answers for the row: the nearest parent that takes clicks, or a list row. */
    private static View clickable(View view) {
        View v = view;
        // Climbs while the view takes no clicks and its parent is neither an AdapterView nor a
        // View. The last check stops the climb at the window's root, whose parent is not a View.
        while (v != null && !v.isClickable() && !(v.getParent() instanceof AdapterView) && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        // If the climb reaches the top without a clickable view or a list row, the label itself is
        // returned.
        return v != null && (v.isClickable() || v.getParent() instanceof AdapterView) ? v : view;
    }

    /** Settles until a view showing the text appears (at most 5 s); the view, or null. */
    public static View await(Activity activity, String text) {
        long end = System.currentTimeMillis() + 5000;
        View v = null;
        // While a ProgressDialog shows, find is not called and the loop keeps settling 50 ms at a
        // time. Once it is gone, the first match ends the wait, and at 5 s the current v is
        // returned.
        while ((dialog() instanceof ProgressDialog || (v = find(activity, text)) == null) && System.currentTimeMillis() < end) {
            settle(50);
        }
        return v;
    }

    /** All texts shown, the dialog's first, one per line. */
    public static String texts(Activity activity) {
        StringBuilder b = new StringBuilder();
        Dialog d = dialog();
        if (d != null) {
            texts(d.getWindow().getDecorView(), b);
        }
        texts(activity.getWindow().getDecorView(), b);
        return b.toString();
    }

    private static void texts(View view, StringBuilder b) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so blank views add no lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            b.append(((TextView) view).getText()).append('\n');
        }
        // The condition re-checks ViewGroup on each pass, so for a leaf the body never runs.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), b);
        }
    }

    /** Taps the view showing the text, waiting for it as await does; false when none shows. */
    public static boolean tap(Activity activity, String text) {
        View v = await(activity, text);
        if (v == null) {
            return false;
        }
        // A list row is clicked through its AdapterView, so the list's item listener gets the
        // row's position (id passed as 0). Any other view gets performClick.
        if (v.getParent() instanceof AdapterView) {
            AdapterView list = (AdapterView) v.getParent();
            list.performItemClick(v, list.getPositionForView(v), 0);
        } else {
            v.performClick();
        }
        // A short settle lets work posted by the click run before the caller looks again.
        settle(100);
        return true;
    }

    /** Types into the first shown, enabled field that is empty, else into the first one; false when none shows. */
    public static boolean type(Activity activity, String text) {
        List<EditText> fields = new ArrayList<>();
        // Only the activity's window is searched, not a showing dialog's.
        fields(activity.getWindow().getDecorView(), fields);
        // List.sort is stable and false sorts before true, so empty fields come first in tree
        // order. For fields "a", "", "" the second one is chosen.
        fields.sort((a, b) -> Boolean.compare(a.length() > 0, b.length() > 0));
        if (fields.isEmpty()) {
            return false;
        }
        fields.get(0).setText(text);
        return true;
    }

    private static void fields(View v, List<EditText> out) {
        // isShown requires the view and all its ancestors to be visible; disabled fields are never
        // chosen.
        if (v instanceof EditText && v.isShown() && v.isEnabled()) {
            out.add((EditText) v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            fields(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Picks the options menu item with the title; false when the menu has none. */
    public static boolean menu(Activity activity, String title) {
        // A fresh menu is filled by the activity's own create and prepare callbacks on each call,
        // so it reflects the activity's current state.
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            // The title must match exactly, case included, and only the first matching item is
            // selected.
            if (title.contentEquals(menu.getItem(i).getTitle())) {
                activity.onOptionsItemSelected(menu.getItem(i));
                settle(100);
                return true;
            }
        }
        return false;
    }

    /** Lays the view out at w x h and writes it to target/name.png. */
    public static File shot(View view, int w, int h, String name) throws Exception {
        // Width is fixed at w, while height may be anything up to h, so short content gives a
        // shorter image.
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
        // Height is kept at least 1 px because Bitmap.createBitmap rejects a zero height.
        view.layout(0, 0, w, Math.max(1, view.getMeasuredHeight()));
        Bitmap b = Bitmap.createBitmap(w, Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        File f = new File("target", name + ".png");
        // target is resolved against the working directory; mkdirs does nothing if it already
        // exists.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless, so the quality argument has no effect.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }
}
