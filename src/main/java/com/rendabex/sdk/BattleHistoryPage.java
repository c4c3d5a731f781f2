/*
 * Builds the battle history screen: a title row, a totals line, and two fixed-height lists of
 * challenges, with received challenges shown above sent ones. A single shared instance exists.
 * attach rebinds its game and container, and showBattleHistory reads both, so attach must run
 * first. Each row carries its ChallengerInfo as the view tag. One shared HistoryItemClickListener
 * reads that tag to load battle details.
 */
package com.rendabex.sdk;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavel.rendabex.RendaBex;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class BattleHistoryPage extends BasePanel {
	/**
	 * Created eagerly and reused, so each attach overwrites the game and container that an earlier
	 * caller set on this same object.
	 */
	private static BattleHistoryPage instance = new BattleHistoryPage();
	/**
	 * One listener serves both lists because it works only from the clicked row's tag, not from
	 * which list was clicked.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new HistoryItemClickListener(this);

	private BattleHistoryPage() {
	}

	/**
	 * Synchronized so that both field writes happen together for one caller. It returns the shared
	 * instance, not a new page.
	 */
	public static synchronized BattleHistoryPage attach(RendaBex game, ViewGroup container) {
		instance.game = game;
		instance.container = container;
		return instance;
	}

	/**
	 * Turns each ChallengerInfo into a horizontal row holding a one-line, end-ellipsized label and
	 * an arrow image. A null list yields an empty list, so the adapter just shows no rows. The
	 * sent flag only changes which side of "VS" the current player is shown on.
	 */
	private List buildBattleViews(List battles, boolean sent) {
	    List views = new Vector();
        if (battles != null) {
            ChallengerInfo info;
            for (Iterator i = battles.iterator(); i.hasNext();) {
                info = (ChallengerInfo) i.next();
                // Full width (-1 is MATCH_PARENT), with one fixed tab height for every row.
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(-1, UiResources.tabHeight);
                LinearLayout battleView = createRow(layoutParams, 0);
                battleView.setGravity(Gravity.CENTER_VERTICAL);
                battleView.setPadding(UiResources.margin, 0, UiResources.margin, 0);
                // HistoryItemClickListener reads this tag back on click and ignores rows without
                // one.
                battleView.setTag(info);
                TextView vsView = new TextView(this.game);
                // Wrap content with weight 1, so the text takes the spare width and the image
                // keeps its natural size.
                vsView.setLayoutParams(new LinearLayout.LayoutParams(-2, -2, 1.0F));
                // info.outcome "1" shows a win and "0" a loss. Any other value, null included,
                // stays "进行中".
                String tips = "进行中";
                if ("1".equals(info.outcome)) {
                    tips = "胜";
                } else if ("0".equals(info.outcome)) {
                    tips = "败";
                }
                if (sent) {
                    vsView.setText("我  VS " + info.getInitiatorName() + " (" + tips + ")");
                } else {
                    vsView.setText(info.getInitiatorName() + " VS 我" + " (" + tips + ")");
                }
                vsView.setTextSize(16.0F);
                vsView.setSingleLine();
                vsView.setEllipsize(TextUtils.TruncateAt.END);
                ImageView imageView = new ImageView(this.game);
                imageView.setImageDrawable(UiResources.receiveBoult);
                battleView.addView(vsView);
                battleView.addView(imageView);
                views.add(battleView);
            }

        }
        return views;
	}

	public final void showBattleHistory(PageData pageData) {
		LinearLayout layout = createColumn(-1, -1, 1);
		View AllLabel = createCountRow("我的战功");
		int small = UiResources.dividerSize;
		TextView pageLabel = new TextView(this.game);
		pageLabel.setHeight(small);
		pageLabel.setTextSize(24.0F);
		// 16 is Gravity.CENTER_VERTICAL.
		pageLabel.setGravity(16);
		pageLabel.setPadding(UiResources.margin, 0, 0, 0);
		// The first placeholder is fightCount + winCount and the second is winCount. For example,
		// fightCount 3 and winCount 5 print "8战5胜".
		pageLabel.setText(String.format("%s战%s胜", new Object[]{Integer.valueOf(pageData.fightCount + pageData.winCount), Integer.valueOf(pageData.winCount)}));

		View myChallengeLabel = createLabel("我下过的战书", 18);
		Rect outRect1 = new Rect();
		this.game.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect1);
		int statusBarHeight = outRect1.top;
		// Splits the height left after the item height, status bar, two small gaps and the totals
		// line evenly between the two lists, using integer division. For example, 800 - 60 - 40 -
		// 20 - 30 = 650 gives each list 325 pixels.
		int listHeight = (UiResources.screenHeight - UiResources.itemHeight - statusBarHeight - (UiResources.smallGap * 2) - small) / 2;
		ListView challengeList = createListView();
		android.view.ViewGroup.LayoutParams layoutParams = new android.view.ViewGroup.LayoutParams(-1, listHeight);
		challengeList.setLayoutParams(layoutParams);
		List challengeViews = buildBattleViews(pageData.sent, true);
		challengeList.setAdapter(new ViewListAdapter(challengeViews));
		challengeList.setOnItemClickListener(itemClickListener);
		challengeList.setDivider(UiResources.dividerImage);
		challengeList.setScrollingCacheEnabled(false);

		View myReceiveLabel = createLabel("我接收的战书", 18);
		ListView receiveList = createListView();
		android.view.ViewGroup.LayoutParams layoutParams1 = new android.view.ViewGroup.LayoutParams(-1, listHeight);
		receiveList.setLayoutParams(layoutParams1);
		List receiveViews = buildBattleViews(pageData.received, false);
		receiveList.setAdapter(new ViewListAdapter(receiveViews));
		receiveList.setOnItemClickListener(itemClickListener);
		receiveList.setDivider(UiResources.dividerImage);
		receiveList.setScrollingCacheEnabled(false);

		layout.addView(AllLabel);
		layout.addView(pageLabel);
		// The received list is added above the sent list, the reverse of the order the two were
		// built in.
		layout.addView(myReceiveLabel);
		layout.addView(receiveList);
		layout.addView(myChallengeLabel);
		layout.addView(challengeList);
		this.container.addView(layout);
	}
}
