/*
 * Builds the game hall screen and routes its entries to the other pages. showHall lays out a
 * header row, a game-bean row and a five-entry list whose rows are tagged with a target page
 * class, then starts a background load of the hall counts. onItemClick matches the tapped row's
 * class and runs the matching supplier through runTask. Its callback then opens the page or shows
 * a toast. HallInfoCallback writes into the count views and the bean row, so showHall must create
 * them before that load returns.
 */
package com.rendabex.sdk;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvavel.rendabex.RendaBex;
import com.norvavel.rendabex.apis.Apis;

import java.util.List;
import java.util.Vector;

public final class HallPage extends BasePanel
        implements AdapterView.OnItemClickListener, UpdateCallback {
    /**
     * One shared instance. create rebinds its game and container on each call, and views from an
     * earlier showHall stay in the fields until showHall runs again.
     */
    private static HallPage INSTANCE;
    private TextView recordCountView;
    /**
     * Set in showHall. HallInfoCallback writes the challenge count and the player count into these
     * two views.
     */
    TextView warCountView;
    TextView playerCountView;
    /**
     * The header row from createCountRow; HallInfoCallback reads its tag as an UpdateCallback.
     */
    View headerView;
    /**
     * Child 0 is the fixed label and child 1 is the count TextView that updateBeanRow rewrites.
     * The query button, when present, comes after them.
     */
    LinearLayout beanRow;
    Button queryButton;
    /**
     * Shown in the bean row. It starts at 0 and changes only in updateBeanRow.
     */
    int beanCount;
    /**
     * Set true by HallInfoCallback after a hall summary load completes.
     */
    boolean loaded;

    static {
        INSTANCE = new HallPage();
    }

    private HallPage() {
    }

    /**
     * Makes one hall list row: an icon, then a bottom-aligned label with an optional trailing
     * view. The row's tag is targetClass, which onItemClick compares to pick the task. The
     * selector dims the row while pressed or focused. The empty state set matches any state, so it
     * is added last as the fallback.
     */
    private View buildEntry(Drawable icon, String label, View trailing, Class targetClass) {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_pressed}, UiResources.dimmedColor);
        selector.addState(new int[]{android.R.attr.state_focused}, UiResources.dimmedColor);
        selector.addState(new int[0], UiResources.transparentColor);

        AbsListView.LayoutParams listParams = new AbsListView.LayoutParams(-1, UiResources.rowHeight);
        LinearLayout lvi = new LinearLayout(this.game);
        lvi.setOrientation(0);
        lvi.setLayoutParams(listParams);
        lvi.setPadding(UiResources.largeMargin, 0, UiResources.largeMargin, 0);
        lvi.setTag(targetClass);
        lvi.setGravity(16);
        lvi.setBackgroundDrawable(selector);

        ImageView imgView = new ImageView(this.game);
        imgView.setImageDrawable(icon);

        LinearLayout layout = new LinearLayout(this.game);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        layout.setLayoutParams(layoutParams);
        layout.setOrientation(0);
        // 80 is Gravity.BOTTOM, which lines up the 24-size label and the 18-size count view along
        // their bottom edge.
        layout.setGravity(80);

        TextView textView = new TextView(this.game);
        textView.setPadding(UiResources.margin, 0, 0, 0);
        textView.setText(label);
        textView.setTextSize(24.0F);
        layout.addView(textView);

        if (trailing != null)
            layout.addView(trailing);

        lvi.addView(imgView);
        lvi.addView(layout);
        return lvi;
    }

    private TextView createCountView() {
        TextView textView = new TextView(this.game);
        // A single line with an end ellipsis keeps a long count from wrapping inside the
        // fixed-height row.
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextSize(18.0F);
        textView.setPadding(5, 0, 0, 0);
        textView.setTextColor(-8355735);

        return textView;
    }

    private TextView createTextView(String text, int textSize) {
        TextView textView = new TextView(this.game);
        textView.setText(text);
        textView.setTextSize(textSize);

        return textView;
    }

    public static synchronized HallPage create(RendaBex game, ViewGroup container) {
        INSTANCE.game = game;
        INSTANCE.container = container;
        return INSTANCE;
    }

    /**
     * Once MYSELF has a trimmed 11-character mobile number (token), takes the bean count from
     * MYSELF.avatarUrl into the bean label and drops the query button.
     */
    static void updateBeanRow(HallPage page) {
        // A token with surrounding spaces passes if it trims to 11 characters. A null MYSELF, a
        // null token or any other length leaves the row and the button as they are.
        if (Apis.MYSELF != null && Apis.MYSELF.token != null && Apis.MYSELF.token.trim().length() == 11) {
            // asInt is given 0 as its default. The next line casts child 1, the count TextView
            // that showHall adds second, so reordering the bean row's children would break it.
            page.beanCount = ChallengeCheckSupplier.asInt(Apis.MYSELF.avatarUrl, 0);
            ((TextView) page.beanRow.getChildAt(1)).setText(String.valueOf(page.beanCount));
            // Pairs with showHall, which adds the button only under the opposite test.
            page.beanRow.removeView(page.queryButton);
        }
    }

    /**
     * Each call builds a fresh supplier and callback and runs them through SilentTask, so repeated
     * reloads share no task state.
     */
    private void loadData() {
        HallInfoSupplier supplier = new HallInfoSupplier(this);
        HallInfoCallback callback = new HallInfoCallback(this);
        new SilentTask(this, supplier, callback).execute();
    }

    /**
     * UpdateCallback hook that reloads the hall summary.
     */
    @Override
    public final void invoke() {
        loadData();
    }

    public final void showHall() {
        LinearLayout layout = createColumn(-1, -1, 1);
        ((ClickTag) layout.getTag()).listener = this;
        // Kept in a field because HallInfoCallback later reads this header row's tag.
        this.headerView = createCountRow("对战大厅");

        ListView listView = createListView();
        listView.setBackgroundDrawable(UiResources.colorBackground);

        RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(-1, -1);
        listView.setLayoutParams(rParams);

        List list = new Vector<View>();

        list.add(buildEntry(UiResources.prizesIcon, "奖品专区", null, PrizePage.class));

        // Each count view is created and stored before its entry row, so HallInfoCallback can
        // update its text after the row is built.
        this.warCountView = createCountView();
        list.add(buildEntry(UiResources.receiveIcon, "我要应战", this.warCountView, BattleListView.class));

        this.playerCountView = createCountView();
        list.add(buildEntry(UiResources.inviteIcon, "下战书", this.playerCountView, ChallengePage.class));

        this.recordCountView = createCountView();
        list.add(buildEntry(UiResources.scoreIcon, "我的战功", this.recordCountView, BattleHistoryPage.class));

        list.add(buildEntry(UiResources.profileIcon, "个人资料", null, ProfilePage.class));

        // List order sets the order on screen; onItemClick ignores position and goes by each row's
        // tag.
        listView.setAdapter(new ViewListAdapter(list));
        listView.setOnItemClickListener(this);
        listView.setScrollingCacheEnabled(false);
        listView.setDivider(UiResources.dividerImage);
        listView.setDividerHeight(2);

        layout.addView(this.headerView);

        this.beanRow = new LinearLayout(this.game);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        this.beanRow.setLayoutParams(params);
        this.beanRow.setPadding(20, this.beanRow.getPaddingTop(), this.beanRow.getPaddingRight(), this.beanRow.getPaddingBottom());
        this.beanRow.setOrientation(0);
        TextView prefix = createTextView("游戏豆:    ", 20);
        this.beanRow.addView(prefix);
        // Shows the beanCount already held: 0 on the first show, or the last value that
        // updateBeanRow set.
        TextView beans = createTextView(String.valueOf(this.beanCount), 16);
        this.beanRow.addView(beans);
        beans.setLayoutParams(new LinearLayout.LayoutParams(-2, -2, 1.0F));
        // Same mobile test as updateBeanRow, inverted: the button appears only while no
        // 11-character mobile number is known.
        if ((Apis.MYSELF == null) || (Apis.MYSELF.token == null) || (Apis.MYSELF.token.trim().length() != 11)) {
            this.queryButton = new Button(this.game);
            this.queryButton.setText("查取游戏豆");
            this.queryButton.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
            this.queryButton.setOnClickListener(new QueryClickListener(this));
            this.beanRow.addView(this.queryButton);
        }
        layout.addView(this.beanRow);
        layout.addView(listView);
        this.container.addView(layout);
        // Runs last, so every view HallInfoCallback touches exists before the background load can
        // return.
        loadData();
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The checks are separate ifs, but each row has a distinct class tag, so a tap runs at
        // most one task. The BattleListView row runs the war list task, and the ChallengePage row
        // runs the player match task.
        if (view.getTag().equals(PrizePage.class)) {
            PrizeSupplier supplier = new PrizeSupplier(this);
            PrizeCallback callback = new PrizeCallback(this);
            runTask("正在获取奖品信息", supplier, callback);
        }
        if (view.getTag().equals(BattleListView.class)) {
            WarListSupplier supplier1 = new WarListSupplier(this);
            WarListCallback callback1 = new WarListCallback(this);
            runTask("正在获取战书列表", supplier1, callback1);
        }
        if (view.getTag().equals(ChallengePage.class)) {
            ChallengerSupplier supplier2 = new ChallengerSupplier(this);
            ChallengerCallback callback2 = new ChallengerCallback(this);
            runTask("系统正在给您匹配玩家", supplier2, callback2);
        }
        if (view.getTag().equals(BattleHistoryPage.class)) {
            BattleInfoSupplier supplier3 = new BattleInfoSupplier(this);
            BattleInfoCallback callback3 = new BattleInfoCallback(this);
            runTask("正在获取战功信息", supplier3, callback3);
        }
        if (view.getTag().equals(ProfilePage.class)) {
            ProfileSupplier supplier4 = new ProfileSupplier(this);
            ProfileCallback callback4 = new ProfileCallback(this);
            runTask("正在获取个人资料", supplier4, callback4);
        }
    }
}
