/*
 * Hosts a stack of page views inside one full-screen gesture overlay, whose first child is always
 * the visible page. pushPage saves that page onto pageStack before a caller swaps in another.
 * popPage and popAllPages put a saved page back and call its ClickTag listener. The back key pops
 * a page, and finishes the activity once nothing is saved. The options menu is rebuilt for each
 * display; it offers item 1 only when the current page's tag targets TicketListPage, and choosing
 * it refreshes that page's owner.
 */
package com.norvavel.rendabex;

import android.app.Activity;
import android.gesture.GestureOverlayView;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.rendabex.sdk.UpdateCallback;
import com.rendabex.sdk.ClickTag;
import com.rendabex.sdk.FlingGestureListener;
import com.rendabex.sdk.HallPage;
import com.rendabex.sdk.RendaBexTouchListener;
import com.rendabex.sdk.TicketListPage;
import com.rendabex.sdk.UiResources;

import java.util.ArrayList;

public class RendaBex extends Activity {
    /**
     * Built in onCreate around a FlingGestureListener that is given this activity.
     */
    public GestureDetector gestureDetector;
    private GestureOverlayView gestureView;
    /**
     * Raw list of ViewGroups used as a stack: the last element is the next page to restore, and
     * index 0 is the bottom page.
     */
    private ArrayList pageStack;

    public RendaBex() {
        this.pageStack = new ArrayList();
    }

    /**
     * Yields null when there is no overlay yet, no child, or the child's tag is missing or not a
     * ClickTag, so callers must check the result.
     */
    public final ClickTag getCurrentPage() {
        if (this.gestureView != null && this.gestureView.getChildCount() > 0 && this.gestureView.getChildAt(0) != null && this.gestureView.getChildAt(0).getTag() != null && (this.gestureView.getChildAt(0).getTag() instanceof ClickTag)) {
            return (ClickTag) this.gestureView.getChildAt(0).getTag();
        }
        return null;
    }

    /**
     * Only a reference is stored and the page stays attached. Unlike its neighbours this does not
     * check gestureView for null, so it must run after onCreate.
     */
    public final void pushPage() {
        if (this.gestureView.getChildCount() > 0) {
            this.pageStack.add((ViewGroup) this.gestureView.getChildAt(0));
        }
    }

    /**
     * pageStack is left as it is, so saved pages can still be restored.
     */
    public final void clearPages() {
        if (this.gestureView != null) {
            this.gestureView.removeAllViews();
        }
    }

    public final void popPage() {
        // With nothing saved, going back ends the activity.
        if (this.pageStack.size() <= 0) {
            finish();
        } else if (this.gestureView != null) {
            // The restored page is re-shown, then its first child's UpdateCallback and its own ClickTag
            // listener are notified. A page tag of another type makes the cast throw.
            this.gestureView.removeAllViews();
            // The overlay was emptied first so it only ever holds one page.
            ViewGroup page = (ViewGroup) this.pageStack.get(this.pageStack.size() - 1);
            page.setVisibility(0);
            this.gestureView.addView(page);
            // The entry is dropped only after it is attached; with a stack of [A, B], B is shown
            // and the stack becomes [A].
            this.pageStack.remove(this.pageStack.size() - 1);
            View child = page.getChildAt(0);
            if (!(child == null || child.getTag() == null || !(child.getTag() instanceof UpdateCallback))) {
                ((UpdateCallback) child.getTag()).invoke();
            }
            ClickTag tag = (ClickTag) page.getTag();
            if (!(tag == null || tag.listener == null)) {
                tag.listener.invoke();
            }
        }
    }

    /**
     * Returns to the bottom page and drops the rest. Unlike popPage, no UpdateCallback is invoked.
     */
    public final void popAllPages() {
        // On an empty stack nothing happens, unlike popPage, which finishes the activity. For a
        // stack of [A, B, C], A is shown and B and C are discarded.
        if (this.pageStack.size() > 0) {
            ViewGroup firstPage = (ViewGroup) this.pageStack.get(0);
            firstPage.setVisibility(0);
            this.gestureView.removeAllViews();
            this.gestureView.addView(firstPage);
            ClickTag tag = (ClickTag) firstPage.getTag();
            if (!(tag == null || tag.listener == null)) {
                tag.listener.invoke();
            }
            this.pageStack.clear();
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        // 1 is portrait; the theme is set before super.onCreate so it applies before any view is
        // created.
        setRequestedOrientation(1);
        setTheme(android.R.style.Theme_Light_NoTitleBar);
        super.onCreate(savedInstanceState);
        // Runs before the hall page is built below.
        UiResources.initFromActivity(this);
        this.gestureDetector = new GestureDetector(new FlingGestureListener(this));
        this.gestureView = new GestureOverlayView(this);
        this.gestureView.setOnTouchListener(new RendaBexTouchListener(this));
        this.gestureView.setOrientation(1);
        this.gestureView.setGestureVisible(false);
        // -1 is MATCH_PARENT for both width and height.
        this.gestureView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        setContentView(this.gestureView);
        getIntent().getBooleanExtra("engineeMode", false);
        // The hall becomes the first page, built with the overlay as its container.
        HallPage.create(this, this.gestureView).showHall();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here, so the default handling never runs for it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            popPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                // Item id 1 is the one added in onPrepareOptionsMenu.
                if (getCurrentPage() != null && getCurrentPage().owner != null) {
                    getCurrentPage().owner.refresh();
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        if (getCurrentPage().targetClass == TicketListPage.class) {
            menu.add(0, 1, 0, "删除");
            // This item has the default id 0, so selecting it takes the default branch and only
            // reaches the superclass.
            menu.add("取消");
        }
        return super.onPrepareOptionsMenu(menu);
    }
}
