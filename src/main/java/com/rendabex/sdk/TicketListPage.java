/*
 * Lists the active notices from the game hall service and lets the user open one or delete
 * several. In normal mode each row's tag is its NoticeEntry and a tap opens AnnouncementPage.
 * refresh swaps in rows with checkboxes, sets deleteMode and reveals the delete and cancel row.
 * Delete gathers the ticked entries, passes them to invalidateAll and rebuilds, while cancel only
 * rebuilds. buildLayout must run before refresh, because refresh uses the listView and layout it
 * creates, and every rebuild resets deleteMode and checkBoxes.
 */
package com.rendabex.sdk;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavel.rendabex.RendaBex;
import com.norvavel.rendabex.apis.Apis;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

// 渲染公告消息列表，支持批量删除
public class TicketListPage extends BasePanel implements View.OnClickListener, AdapterView.OnItemClickListener, Refreshable, UpdateCallback {
  // 单例
  private static TicketListPage instance = new TicketListPage();
  // 所有行条目里的复选框，用于批量删除
  private List checkBoxes = new Vector();
  // deleteMode: 是否处于批量删除模式；layout: 底部删除/取消按钮容器
  private boolean deleteMode = false;
  /**
   * Created hidden in buildLayout; refresh makes it visible, so it must not be null by then.
   */
  private LinearLayout layout;
  /**
   * Replaced on every buildLayout; refresh swaps the adapter of whichever list is current.
   */
  private ListView listView;
  private TicketListPage() {
  }

  /**
   * Rebinds the shared instance's activity and parent; later calls retarget every holder of the
   * returned page.
   */
  public static synchronized TicketListPage getInstance(RendaBex activity, ViewGroup parent) {
    instance.game = activity;
    instance.container = parent;
    return instance;
  }

  // 清空容器后重建页面
  @Override
  public final void buildView() {
    // buildLayout only appends, so the container is cleared first to avoid stacking a second page.
    this.container.removeAllViews();
    buildLayout();
  }

  // 返回本页时重建
  @Override
  public final void invoke() {
    // Coming back rebuilds from scratch, which also leaves delete mode and drops any ticks.
    buildView();
  }

  // 进入删除模式：重新拉取消息列表（带复选框）并填充 listView
  @Override
  public final void refresh() {
    // Only acts outside delete mode, so a second refresh does not add the checkboxes to checkBoxes
    // twice.
    if (!this.deleteMode) {
      // The list is fetched again rather than reused, so delete mode shows the service's current
      // entries.
      NoticeList noticeList = Apis.getInstance().getGamehallService().getNoticeList();
      // Rows are built with checkboxes here. Each row's tag becomes its CheckBox, which
      // onItemClick casts to while deleteMode is true.
      ViewListAdapter adapter = new ViewListAdapter(buildItemViews(noticeList.items, true));
      this.listView.setAdapter(adapter);
      this.listView.setScrollingCacheEnabled(false);
      // Multiple choice is switched on, but the ticks that delete reads live on the CheckBox
      // widgets toggled in onItemClick.
      this.listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
      this.listView.invalidateViews();
      this.listView.setOnItemClickListener(this);
      deleteMode = true;
      // The delete and cancel row appears only once the checkbox rows are in place.
      layout.setVisibility(View.VISIBLE);
    }
  }

  // 生成列表项视图；withCheckboxes 为 true 时每行附带复选框
  private List buildItemViews(List list, boolean withCheckboxes) {
    // A null list yields an empty result, so the adapter gets zero rows.
    List result = new Vector();
    if (list != null) {
      NoticeEntry entry;
      for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
        entry = (NoticeEntry) iterator.next();
        // Inactive entries are skipped, so list positions need not match indices in
        // noticeList.items.
        if (entry.active) {
          LinearLayout item = new LinearLayout(game);
          // Rows fill the width at a fixed height of UiResources.iconSize.
          item.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, UiResources.iconSize));
          item.setOrientation(LinearLayout.HORIZONTAL);
          item.setGravity(Gravity.CENTER_VERTICAL);
          item.setPadding(UiResources.margin, 0, UiResources.margin, 0);
          // The row's tag starts as the entry; in checkbox mode it is overwritten with the
          // CheckBox, and onItemClick picks the cast by deleteMode.
          item.setTag(entry);

          Button readFlag = new Button(game);
          readFlag.setBackgroundColor(0x88888888);
          readFlag.setTextColor(Color.BLACK);
          // A visible entry shows 未; any other shows 已.
          readFlag.setText(entry.visible ? "未" : "已");
          readFlag.setTextSize(16F);
          // Not clickable or focusable, so taps go to the list row and onItemClick still fires.
          readFlag.setClickable(false);
          readFlag.setFocusable(false);

          LinearLayout textColumn = new LinearLayout(game);
          textColumn.setLayoutParams(new LinearLayout.LayoutParams(-2, -2, 1.0F));
          // Left padding of 5 raw pixels, not scaled like UiResources.margin.
          textColumn.setPadding(5, 0, 0, 0);
          textColumn.setOrientation(LinearLayout.VERTICAL);

          TextView typeName = new TextView(game);
          typeName.setText((new StringBuilder()).append("【").append(entry.getTypeName()).append("】").toString());
          typeName.setTextSize(16F);
          typeName.getPaint().setFakeBoldText(true);
          typeName.setLayoutParams(new LinearLayout.LayoutParams(-2, -2, 1.0F));
          typeName.setSingleLine();
          typeName.setEllipsize(TextUtils.TruncateAt.END);

          TextView preview = new TextView(game);
          preview.setText(entry.text);
          preview.setLayoutParams(new LinearLayout.LayoutParams(-2, -2, 1.0F));
          preview.setTextSize(16F);
          preview.setSingleLine();
          preview.setEllipsize(TextUtils.TruncateAt.END);

          textColumn.addView(typeName);
          textColumn.addView(preview);

          item.addView(readFlag);
          item.addView(textColumn);
          if (withCheckboxes) {
            CheckBox checkbox = new CheckBox(game);
            // The checkbox keeps the entry as its own tag; onClick reads it to collect ticked
            // entries.
            checkbox.setTag(entry);
            checkbox.setFocusable(false);
            // Not clickable, so a tap cannot tick it directly; ticking happens only through
            // onItemClick.
            checkbox.setClickable(false);
            checkBoxes.add(checkbox);
            item.addView(checkbox);
            item.setTag(checkbox);
          }
          result.add(item);
        }
      }

    }
    return result;
  }

  // 构建页面：标题、消息列表，以及删除/取消按钮行（初始隐藏，进入删除模式后显示）
  public final void buildLayout() {
    // Drops checkboxes from any earlier build and leaves delete mode, so onClick only sees the
    // current rows.
    checkBoxes.clear();
    deleteMode = false;
    LinearLayout column = createColumn(-1, -1, 1);
    // createColumn must return a column tagged with a ClickTag, or this cast or the assignments
    // below fail; the page registers itself as both owner and listener.
    ClickTag clickTag = (ClickTag) column.getTag();
    clickTag.owner = this;
    clickTag.listener = this;
    column.addView(createCountRow("公告"));
    NoticeList noticeList = Apis.getInstance().getGamehallService().getNoticeList();
    listView = createListView();
    listView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
    // Initial rows carry no checkboxes and keep their NoticeEntry tags, so item taps open details.
    ViewListAdapter adapter = new ViewListAdapter(buildItemViews(noticeList.items, false));
    listView.setAdapter(adapter);
    listView.setDivider(UiResources.dividerImage);
    listView.setScrollingCacheEnabled(false);
    // The same listener serves both modes; onItemClick checks deleteMode to choose.
    listView.setOnItemClickListener(this);
    layout = new LinearLayout(game);
    layout.setOrientation(LinearLayout.HORIZONTAL);
    layout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
    layout.setGravity(Gravity.CENTER);
    // GONE takes no space until refresh reveals the row.
    layout.setVisibility(View.GONE);
    Button delete = new Button(game);
    delete.setText("删除");
    // Delete is handled by this page's onClick, which is why that method assumes the delete
    // action.
    delete.setOnClickListener(this);
    UiResources.applyButtonPadding(delete);
    Button cancel = new Button(game);
    cancel.setText("取消");
    // Cancel leaves delete mode without deleting: the page is built again.
    cancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        buildView();
      }
    });
    UiResources.applyButtonPadding(cancel);
    layout.addView(delete);
    layout.addView(cancel);
    column.addView(listView);
    column.addView(layout);
    container.addView(column);
  }

  // 点删除：收集所有已勾选的条目 -> 交给 invalidateAll 删除 -> 重建 UI
  @Override
  public void onClick(View view) {
    // Walks every checkbox from the current build; none ticked gives an empty list that is still
    // passed on.
    List selectedEntries = new Vector();
    for (Iterator iterator = checkBoxes.iterator(); iterator.hasNext(); ) {
      CheckBox checkbox = (CheckBox) iterator.next();
      if (checkbox.isChecked())
        selectedEntries.add((NoticeEntry) checkbox.getTag());
    }
    // The service's list is fetched again and handed the selected entries.
    Apis.getInstance().getGamehallService().getNoticeList().invalidateAll(selectedEntries);
    // Cleared because buildLayout only appends.
    container.removeAllViews();
    // Rebuilding leaves delete mode.
    buildLayout();
  }

  // 点条目：删除模式下切换勾选框；否则打开公告详情页
  @Override
  public void onItemClick(AdapterView adapterview, View view, int i, long l) {
    // In delete mode the row tag is the CheckBox; the null check covers rows without one.
    if (deleteMode) {
      CheckBox checkbox = (CheckBox) view.getTag();
      if (checkbox != null)
        checkbox.setChecked(!checkbox.isChecked());
    } else if (view.getTag() instanceof NoticeEntry) {
      NoticeEntry entry = (NoticeEntry) view.getTag();
      if (entry == null) {
        showToast("该消息不存在");
        return;
      }
      // The entry is passed along with the page class for AnnouncementPage to show.
      openPage(AnnouncementPage.class, true, entry);
    }
  }
}
