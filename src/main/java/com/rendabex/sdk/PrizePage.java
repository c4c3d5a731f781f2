/*
 * Builds the prize page from a PrizeInfoResponse. It has a header with the user's name and medal
 * count, then a scrolling area listing each gold prize with draw and exchange buttons, a
 * card-exchange row, a shopping-card section and buttons for tickets and past winners. The four
 * lower buttons carry distinct Integer tags and share this class as listener; onClick maps each
 * tag to a runTask call that pairs a task with a callback, both given this page. Prize-row buttons
 * instead carry their RoomInfo as tag and use their own listener classes. getInstance must run
 * first, since building reads the game and container it sets on the single shared instance.
 */
package com.rendabex.sdk;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norvavel.rendabex.RendaBex;
import com.norvavel.rendabex.apis.Apis;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// 奖品专区：本周金牌大奖（抽奖/兑奖）、邮乐卡兑换、邮乐购物卡详情、我的抽奖券、上期中奖名单
public class PrizePage extends BasePanel implements View.OnClickListener {
  // 单例
  private static PrizePage instance = new PrizePage();
  // 奖品信息，由 buildPrizeView 传入
  PrizeInfoResponse prizeInfo;
  // 邮乐卡行的序号（奖品数 + 1）
  private int rowCount;
  // 奖品列表（来自 prizeInfo.prizeInfo.goldPrizes）
  private List prizeList = new ArrayList();
  // 顶部显示用户名/金牌数的标签
  private TextView titleView;

  /**
   * Private, so the static field holds the only instance and getInstance is the only way to reach
   * it.
   */
  private PrizePage() {
  }

  /**
   * Overwrites game and container on the shared instance, so a later call retargets the page for
   * every holder of the returned reference.
   */
  public static synchronized PrizePage getInstance(RendaBex activity, ViewGroup parent) {
    instance.game = activity;
    instance.container = parent;
    return instance;
  }

  // 按钮点击分发（按 tag 区分行为）
  @Override
  public void onClick(View v) {
    // Every view registered with this listener must carry an Integer tag, or the cast throws; only
    // the card-exchange, details, tickets and winners buttons register it.
    int tag = (Integer) v.getTag();
    // A tag matching no case falls through and nothing happens.
    switch (tag) {
      case -1711276031:
        runTask("正在获取邮乐卡", new MailCardLoadTask(this), new MailCardResultCallback(this));
        break;
      case -1711276030:
        runTask("正在获取邮乐卡信息", new LotteryInfoTask(this), new MailCardInfoCallback(this));
        break;
      case -1711276029:
        runTask("正在获取我的抽奖券", new MailCardListTask(this), new MyTicketsCallback(this));
        break;
      case -1711276028:
        // The winners button always asks for period 1.
        loadPreviousWinners(1);
    }
  }

  /**
   * Package-private so other classes can ask for any period; the number goes straight into the
   * TicketTask.
   */
  void loadPreviousWinners(int periodNumber) {
    runTask("正在获取上期中奖名单", new TicketTask(this, periodNumber), new PreviousWinnersCallback(this));
  }

  // 构建页面：标题 + 用户金牌数 + 滚动区（本周大奖 / 抽奖行 / 邮乐卡 / 购物卡 / 操作按钮）
  public final void buildPrizeView(PrizeInfoResponse info) {
    // Stored before any reading, so the field already holds this response while the rows below are
    // built.
    prizeInfo = info;
    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. This one params object is shared by several
    // containers, so the gravity set below applies to all of them.
    LinearLayout.LayoutParams fullWidthLayout = new LinearLayout.LayoutParams(-1, -2);
    View countRow = createCountRow("奖品专区");
    // 顶部标签：用户名 + 金牌数
    UserInfo self = Apis.MYSELF;
    // Format example: a medalCount of 12 gives "  <displayName>: 12 块金牌". The label is kept in
    // titleView and added to the outer column at the end.
    this.titleView = (TextView) createDefaultLabel(String.format("  %s: %d 块金牌", self.displayName, self.medalCount));
    LinearLayout outerColumn = createColumn(-1, -1, 1);
    fullWidthLayout.gravity = Gravity.CENTER_VERTICAL;
    ScrollView scrollView = createScrollView();
    LinearLayout scrollInner = new LinearLayout(game);
    scrollInner.setOrientation(LinearLayout.VERTICAL);
    scrollInner.setLayoutParams(fullWidthLayout);
    // Only bottom padding, so the last section does not sit flush against the scroll view's edge.
    scrollInner.setPadding(0, 0, 0, UiResources.margin);

    // 本周大奖区：标题 + 各奖品行
    LinearLayout bigPrizeSection = new LinearLayout(game);
    bigPrizeSection.setLayoutParams(fullWidthLayout);
    bigPrizeSection.setOrientation(LinearLayout.VERTICAL);
    TextView bigPrizeTitle = new TextView(game);
    bigPrizeTitle.setText("*本周金牌大奖");
    bigPrizeTitle.setBackgroundColor(UiResources.colorGray);
    bigPrizeTitle.setTextSize(18F);
    bigPrizeTitle.getPaint().setFakeBoldText(true);
    bigPrizeTitle.setPadding(UiResources.margin, UiResources.margin, 0, UiResources.margin);
    bigPrizeSection.addView(bigPrizeTitle);
    LinearLayout prizeListSection = new LinearLayout(game);
    prizeListSection.setLayoutParams(fullWidthLayout);
    prizeListSection.setOrientation(LinearLayout.VERTICAL);
    // 各奖品行（来自 prizeInfo.prizeInfo.goldPrizes）
    prizeList = prizeInfo.prizeInfo.goldPrizes;
    if (prizeList != null) {
      // The card-exchange row is numbered after the prizes: with 3 prizes the rows are 1 to 3 and
      // the card row reads "4. 邮乐卡"; with an empty list the card row reads "1. 邮乐卡".
      rowCount = prizeList.size() + 1;
      if (prizeList != null && prizeList.size() > 0) {
        // Prize numbering starts at 1 and matches the order of the list.
        int index = 1;
        for (Iterator iter = prizeList.iterator(); iter.hasNext(); ) {
          // Each element must be a RoomInfo, or the cast throws.
          RoomInfo room = (RoomInfo) iter.next();
          TextView roomRow = new TextView(game);
          roomRow.setText(String.format("%d. %s", index, room.title));
          roomRow.setBackgroundColor(UiResources.colorDark);
          roomRow.setTextSize(18F);
          roomRow.setPadding(UiResources.margin, UiResources.margin, 0, UiResources.margin);
          LinearLayout itemGroup = new LinearLayout(game);
          itemGroup.setLayoutParams(fullWidthLayout);
          itemGroup.setOrientation(LinearLayout.HORIZONTAL);
          itemGroup.setBackgroundColor(UiResources.colorGray);
          itemGroup.setPadding(UiResources.margin, UiResources.margin / 4, UiResources.margin, UiResources.margin / 4);
          TextView costText = new TextView(game);
          // The draw cost shown comes from room.maxCount.
          costText.setText(String.format("抽奖需要%d块金牌", room.maxCount));
          costText.setTextSize(18F);
          costText.setLayoutParams(new LinearLayout.LayoutParams(-2, -2, 1.0F));
          itemGroup.addView(costText);
          Button drawButton = new Button(game);
          // The button carries its RoomInfo as tag; the listener gets the page through its
          // constructor.
          drawButton.setTag(room);
          drawButton.setText("抽奖");
          drawButton.setTextSize(16F);
          drawButton.setOnClickListener(new DrawConfirmListener(this));
          itemGroup.addView(drawButton);
          LinearLayout exchangeRow = new LinearLayout(game);
          exchangeRow.setLayoutParams(fullWidthLayout);
          exchangeRow.setOrientation(LinearLayout.HORIZONTAL);
          exchangeRow.setBackgroundColor(UiResources.colorGray);
          exchangeRow.setPadding(UiResources.margin, UiResources.margin / 4, UiResources.margin, UiResources.margin / 4);
          TextView exchangeCost = new TextView(game);
          // The exchange cost shown comes from room.status.
          exchangeCost.setText(String.format("兑奖需要%d块金牌", room.status));
          exchangeCost.setTextSize(18F);
          exchangeCost.setLayoutParams(new LinearLayout.LayoutParams(-2, -2, 1.0F));
          exchangeRow.addView(exchangeCost);
          Button exchangeButton = new Button(game);
          exchangeButton.setTag(room);
          exchangeButton.setText("兑奖");
          exchangeButton.setTextSize(16F);
          exchangeButton.setOnClickListener(new ExchangeClickListener(this));
          exchangeRow.addView(exchangeButton);
          // For each prize the order is: numbered title, draw row, exchange row.
          prizeListSection.addView(roomRow);
          prizeListSection.addView(itemGroup);
          prizeListSection.addView(exchangeRow);
          index++;
        }
      }
      // 邮乐卡兑换行
      TextView footerTitle = new TextView(game);
      footerTitle.setText(String.format("%d. 邮乐卡", rowCount));
      footerTitle.setBackgroundColor(UiResources.colorDark);
      footerTitle.setTextSize(18F);
      footerTitle.setPadding(UiResources.margin, UiResources.margin, 0, UiResources.margin);
      LinearLayout footerRow = new LinearLayout(game);
      footerRow.setLayoutParams(fullWidthLayout);
      footerRow.setOrientation(LinearLayout.HORIZONTAL);
      footerRow.setBackgroundColor(UiResources.colorGray);
      footerRow.setPadding(UiResources.margin, UiResources.margin / 4, UiResources.margin, UiResources.margin / 4);
      TextView shopCost = new TextView(game);
      // rate must be "a:b" form, or rateParts[1] is out of range. For example, "10:5" yields
      // "今日10块金牌兑换5元邮乐卡".
      String[] rateParts = info.rate.split(":");
      shopCost.setText(String.format("今日%s块金牌兑换%s元邮乐卡", rateParts[0], rateParts[1]));
      shopCost.setTextSize(18F);
      shopCost.setLayoutParams(new LinearLayout.LayoutParams(-2, -2, 1.0F));
      footerRow.addView(shopCost);
      Button shopButton = new Button(game);
      shopButton.setText("兑换");
      shopButton.setTextSize(16F);
      shopButton.setOnClickListener(this);
      // This tag selects the case in onClick that runs MailCardLoadTask with
      // MailCardResultCallback.
      shopButton.setTag(-1711276031);
      footerRow.addView(shopButton);
      prizeListSection.addView(footerTitle);
      prizeListSection.addView(footerRow);
    } else {
      TextView emptyRow = new TextView(game);
      emptyRow.setText("数据暂无");
      emptyRow.setBackgroundColor(UiResources.colorDark);
      emptyRow.setTextSize(18F);
      emptyRow.setPadding(UiResources.margin, UiResources.margin, 0, UiResources.margin);
      prizeListSection.addView(emptyRow);
    }
    scrollInner.addView(bigPrizeSection);
    scrollInner.addView(prizeListSection);

    // 邮乐购物卡区：标题、说明、查看详情
    LinearLayout cardSection = new LinearLayout(game);
    cardSection.setLayoutParams(fullWidthLayout);
    cardSection.setOrientation(LinearLayout.VERTICAL);
    TextView cardTitle = new TextView(game);
    cardTitle.setText("*100元邮乐购物卡");
    cardTitle.setBackgroundColor(UiResources.colorDark);
    cardTitle.setTextSize(18F);
    cardTitle.getPaint().setFakeBoldText(true);
    cardTitle.setPadding(UiResources.margin, UiResources.margin, 0, UiResources.margin);
    TextView cardDesc = new TextView(game);
    cardDesc.setText("凡是上传游戏积分, 下战书, 应战的玩家, 都将参加邮乐购物卡抽奖活动, 玩的次数越多, 中奖机会越高!");
    cardDesc.setBackgroundColor(UiResources.colorGray);
    cardDesc.setTextSize(18F);
    cardDesc.setPadding(UiResources.margin, UiResources.margin, UiResources.margin, UiResources.margin);
    cardSection.addView(cardTitle);
    cardSection.addView(cardDesc);
    LinearLayout detailRow = new LinearLayout(game);
    detailRow.setLayoutParams(fullWidthLayout);
    detailRow.setOrientation(LinearLayout.HORIZONTAL);
    detailRow.setBackgroundColor(UiResources.colorDark);
    detailRow.setPadding(UiResources.margin, UiResources.margin / 4, UiResources.margin, UiResources.margin / 4);
    TextView detailText = new TextView(game);
    detailText.setText("(5万件商品任你挑选)");
    detailText.setTextSize(18F);
    detailText.setLayoutParams(new LinearLayout.LayoutParams(-2, -2, 1.0F));
    detailRow.addView(detailText);
    Button detailButton = new Button(game);
    detailButton.setText("查看详情");
    detailButton.setTextSize(16F);
    detailButton.setOnClickListener(this);
    // This tag selects LotteryInfoTask with MailCardInfoCallback in onClick.
    detailButton.setTag(-1711276030);
    detailRow.addView(detailButton);
    cardSection.addView(detailRow);

    // 抽奖券区
    LinearLayout ticketSection = new LinearLayout(game);
    ticketSection.setLayoutParams(fullWidthLayout);
    ticketSection.setOrientation(LinearLayout.VERTICAL);
    LinearLayout ticketRow = new LinearLayout(game);
    ticketRow.setLayoutParams(fullWidthLayout);
    ticketRow.setOrientation(LinearLayout.HORIZONTAL);
    ticketRow.setBackgroundColor(UiResources.colorGray);
    ticketRow.setPadding(UiResources.margin, UiResources.margin / 4, UiResources.margin, UiResources.margin / 4);
    // No text is set; with weight 1 it takes the free width, pushing the button to the right edge.
    TextView ticketCount = new TextView(game);
    ticketCount.setLayoutParams(new LinearLayout.LayoutParams(-2, -2, 1.0F));
    ticketRow.addView(ticketCount);
    Button fastButton = new Button(game);
    fastButton.setText("我的抽奖券");
    fastButton.setTextSize(16F);
    fastButton.setOnClickListener(this);
    // This tag selects MailCardListTask with MyTicketsCallback in onClick.
    fastButton.setTag(-1711276029);
    ticketRow.addView(fastButton);

    // 上期中奖名单区
    LinearLayout winnersRow = new LinearLayout(game);
    winnersRow.setLayoutParams(fullWidthLayout);
    winnersRow.setOrientation(LinearLayout.HORIZONTAL);
    winnersRow.setBackgroundColor(UiResources.colorGray);
    winnersRow.setPadding(UiResources.margin, UiResources.margin / 4, UiResources.margin, UiResources.margin / 4);
    // Empty weight-1 spacer, as in the ticket row, so the winners button aligns right.
    TextView emptyLabel = new TextView(game);
    emptyLabel.setLayoutParams(new LinearLayout.LayoutParams(-2, -2, 1.0F));
    winnersRow.addView(emptyLabel);
    Button winnersButton = new Button(game);
    winnersButton.setText("上期中奖名单");
    winnersButton.setTextSize(16F);
    winnersButton.setOnClickListener(this);
    // This tag makes onClick call loadPreviousWinners(1).
    winnersButton.setTag(-1711276028);
    winnersRow.addView(winnersButton);

    // Tickets come above winners within the ticket section.
    ticketSection.addView(ticketRow);
    ticketSection.addView(winnersRow);
    // Section order in the scroll area: big prizes, prize list, shopping card, tickets.
    scrollInner.addView(cardSection);
    scrollInner.addView(ticketSection);
    scrollView.addView(scrollInner);
    // Column order: page title row, user medal label, then the scrolling content.
    outerColumn.addView(countRow);
    outerColumn.addView(this.titleView);
    outerColumn.addView(scrollView);
    // Only this step attaches anything to the container, and existing children are not removed. A
    // caller that rebuilds must clear the container first, or a second column is appended.
    container.addView(outerColumn);
  }
}
