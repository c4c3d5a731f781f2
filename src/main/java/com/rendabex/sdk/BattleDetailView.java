package com.rendabex.sdk;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.norvavel.rendabex.RendaBex;

import java.util.Iterator;

/**
 * Result screen for one battle: summary lines, then a player table with a divider after the header
 * and after each row.
 */
public class BattleDetailView extends BasePanel {

	private static BattleDetailView instance = new BattleDetailView();
	
	private BattleDetailView() {}
	
	public static synchronized BattleDetailView getInstance(RendaBex game, ViewGroup viewGroup) {
		instance.game = game;
		instance.container = viewGroup;
		return instance;
	}

	/**
	 * Builds a fresh tree on each call. battleInfo.initiator must be non-null because its displayName
	 * is read without a check.
	 */
	public void showBattleDetail(BattleInfo battleInfo) {
		// One LayoutParams with an 8 top margin is shared by the later summary lines and by the
		// table itself.
		TableLayout.LayoutParams layoutParams=new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 8, 0, 0); 
		
		LinearLayout linearLayout = createColumn(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.VERTICAL);
		View labelView = createCountRow("\u6218\u529f\u8be6\u60c5");

		LinearLayout linearLayout2 = new LinearLayout(game);
		linearLayout2.setOrientation(LinearLayout.VERTICAL);
		linearLayout2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		linearLayout2.setPadding(UiResources.margin, UiResources.margin, UiResources.margin, UiResources.margin);

		TextView texts = new TextView(game);
		texts.setText("    \u53d1\u8d77\u4eba:" + battleInfo.initiator.displayName);
		texts.setTextSize(16);

		TextView texts1 = new TextView(game);
		texts1.setLayoutParams(layoutParams);
		texts1.setText("      \u6210\u7ee9:" + battleInfo.score);
		texts1.setTextSize(16);

		TextView texts2 = new TextView(game);
		texts2.setLayoutParams(layoutParams);
		texts2.setText("    \u6e38\u620f\u8c46:" + battleInfo.beans);
		texts2.setTextSize(16);

		TextView texts3 = new TextView(game);
		texts3.setLayoutParams(layoutParams);
		texts3.setText("\u6218\u4e66\u5ba3\u8a00:" + battleInfo.declaration);
		texts3.setTextSize(16);

		TextView texts4 = new TextView(game);
		texts4.setLayoutParams(layoutParams);
		texts4.setText("\u6218\u5c40\u72b6\u6001:" + battleInfo.getStatusName());
		texts4.setTextSize(16);

		TextView texts5 = new TextView(game);
		texts5.setLayoutParams(layoutParams);
		texts5.setText("\u53c2\u52a0\u4eba\u6570:" + battleInfo.playerCount);
		texts5.setTextSize(16);

		TableLayout tableLayout = new TableLayout(game);
		tableLayout.setLayoutParams(layoutParams);
		// Stretching all columns spreads the three columns across the full width.
		tableLayout.setStretchAllColumns(true);		
		
		TableRow tableRow = new TableRow(game);
		TextView texts6 = new TextView(game);
		texts6.setText("\u6635\u79f0");
		texts6.setTextSize(16);
		tableRow.addView(texts6);		
		TextView texts7 = new TextView(game);
		texts7.setText("\u6210\u7ee9");
		texts7.setTextSize(16);
		tableRow.addView(texts7);
		TextView texts8 = new TextView(game);
		texts8.setText("\u91d1\u724c");
		texts8.setTextSize(16);
		tableRow.addView(texts8);
		// Header with three cells. Each player row must add its cells in the same order:
		// displayName, pkScore, medalCount.
		tableLayout.addView(tableRow, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		// Each divider is 2 px high with 5 px above and below. The header divider and all row
		// dividers share these params.
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
		layoutParams2.setMargins(0, 5, 0, 5); 
		View m = new View(game);
		m.setBackgroundDrawable(UiResources.dividerImage);
		m.setLayoutParams(layoutParams2);
		tableLayout.addView(m, layoutParams2);		

		// A null players list shows only the header and its divider.
		if (battleInfo.players != null) {
			for (Iterator i = battleInfo.players.iterator(); i.hasNext(); ) {
				UserInfo userInfo = (UserInfo) i.next();
				TableRow tableRow1 = new TableRow(game);
				TextView texts9 = new TextView(game);
				texts9.setText(userInfo.displayName);
				texts9.setTextSize(16);
				tableRow1.addView(texts9);
				TextView texts10 = new TextView(game);
				texts10.setText(userInfo.pkScore);
				texts10.setTextSize(16);
				tableRow1.addView(texts10);
				TextView texts11 = new TextView(game);
				// Appending "" turns medalCount into text. setText given a number would look it up
				// as a string resource id.
				texts11.setText(userInfo.medalCount + "");
				texts11.setTextSize(16);
				tableRow1.addView(texts11);
				tableLayout.addView(tableRow1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				View m1 = new View(game);
				m1.setBackgroundDrawable(UiResources.dividerImage);
				tableLayout.addView(m1, layoutParams2);
			}
		}
		
		linearLayout2.addView(texts);
		linearLayout2.addView(texts1);
		linearLayout2.addView(texts2);
		linearLayout2.addView(texts3);
		linearLayout2.addView(texts4);
		linearLayout2.addView(texts5);
		linearLayout2.addView(tableLayout);
		
		// Fixed width of 138 px, centered horizontally, with margin above.
		LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(138, LinearLayout.LayoutParams.WRAP_CONTENT);				
		layoutParams3.setMargins(0, UiResources.margin, 0, 0);
		layoutParams3.gravity = Gravity.CENTER_HORIZONTAL;
		Button nButton = new Button(game);
		nButton.setText("\u91cd\u65b0\u6311\u6218\u8be5\u73a9\u5bb6");
		nButton.setLayoutParams(layoutParams3);
		nButton.setTextColor(Color.WHITE);
		nButton.setBackgroundDrawable(UiResources.inviteButton);
		// The listener keeps battleInfo, so a rematch reuses its battleId and creator.
		nButton.setOnClickListener(new RechallengeClickListener(this, battleInfo));
		linearLayout2.addView(nButton);
		
		linearLayout.addView(labelView);
		linearLayout.addView(linearLayout2);
		
		container.addView(linearLayout);
	}

}
