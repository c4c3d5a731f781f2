/*
 * Shows the results of one battle as a single shared panel. getInstance rebinds that panel to the
 * caller's game and container before use. showBattleDetail builds the whole tree in one pass: a
 * title row, six info lines, a three-column player table and a rechallenge button. It then appends
 * the tree to the container. The button's RechallengeClickListener keeps the BattleInfo, so
 * tapping it pops the current page and responds to the same battleId and creator.
 */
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

public class BattleDetailView extends BasePanel {

	/**
	 * One instance is created when the class loads and shared by every caller. Each getInstance
	 * call overwrites game and container, so every holder of the panel sees the most recent
	 * binding.
	 */
	private static BattleDetailView instance = new BattleDetailView();
	
	private BattleDetailView() {}
	
	/**
	 * Always returns the same object. The lock only makes the two field writes appear together to
	 * another thread that calls getInstance.
	 */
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
		// One params object is shared by five info lines and the table. Each gets an 8 px top
		// margin. initiatorView never receives it, so it sits flush under the padding.
		TableLayout.LayoutParams layoutParams=new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 8, 0, 0); 
		
		LinearLayout linearLayout = createColumn(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.VERTICAL);
		View labelView = createCountRow("\u6218\u529f\u8be6\u60c5");

		LinearLayout content = new LinearLayout(game);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		content.setPadding(UiResources.margin, UiResources.margin, UiResources.margin, UiResources.margin);

		TextView initiatorView = new TextView(game);
		initiatorView.setText("    \u53d1\u8d77\u4eba:" + battleInfo.initiator.displayName);
		initiatorView.setTextSize(16);

		TextView scoreView = new TextView(game);
		scoreView.setLayoutParams(layoutParams);
		scoreView.setText("      \u6210\u7ee9:" + battleInfo.score);
		scoreView.setTextSize(16);

		TextView beansView = new TextView(game);
		beansView.setLayoutParams(layoutParams);
		beansView.setText("    \u6e38\u620f\u8c46:" + battleInfo.beans);
		beansView.setTextSize(16);

		TextView declarationView = new TextView(game);
		declarationView.setLayoutParams(layoutParams);
		declarationView.setText("\u6218\u4e66\u5ba3\u8a00:" + battleInfo.declaration);
		declarationView.setTextSize(16);

		TextView statusView = new TextView(game);
		statusView.setLayoutParams(layoutParams);
		statusView.setText("\u6218\u5c40\u72b6\u6001:" + battleInfo.getStatusName());
		statusView.setTextSize(16);

		TextView playerCountView = new TextView(game);
		playerCountView.setLayoutParams(layoutParams);
		playerCountView.setText("\u53c2\u52a0\u4eba\u6570:" + battleInfo.playerCount);
		playerCountView.setTextSize(16);

		TableLayout tableLayout = new TableLayout(game);
		tableLayout.setLayoutParams(layoutParams);
		// Stretching all columns splits the table width across the three header cells instead of
		// sizing columns to their text.
		tableLayout.setStretchAllColumns(true);		
		
		TableRow headerRow = new TableRow(game);
		TextView nameHeader = new TextView(game);
		nameHeader.setText("\u6635\u79f0");
		nameHeader.setTextSize(16);
		headerRow.addView(nameHeader);		
		TextView scoreHeader = new TextView(game);
		scoreHeader.setText("\u6210\u7ee9");
		scoreHeader.setTextSize(16);
		headerRow.addView(scoreHeader);
		TextView medalHeader = new TextView(game);
		medalHeader.setText("\u91d1\u724c");
		medalHeader.setTextSize(16);
		headerRow.addView(medalHeader);
		// Header with three cells. Each player row must add its cells in the same order:
		// displayName, pkScore, medalCount.
		tableLayout.addView(headerRow, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		// The divider is 2 px tall with 5 px above and below. The same params object is reused for
		// the header divider and for every row divider.
		LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
		dividerParams.setMargins(0, 5, 0, 5); 
		View headerDivider = new View(game);
		headerDivider.setBackgroundDrawable(UiResources.dividerImage);
		headerDivider.setLayoutParams(dividerParams);
		tableLayout.addView(headerDivider, dividerParams);		

		// When players is null, the table holds only the header row and its divider.
		if (battleInfo.players != null) {
			for (Iterator i = battleInfo.players.iterator(); i.hasNext(); ) {
				UserInfo userInfo = (UserInfo) i.next();
				TableRow playerRow = new TableRow(game);
				TextView nameCell = new TextView(game);
				nameCell.setText(userInfo.displayName);
				nameCell.setTextSize(16);
				playerRow.addView(nameCell);
				TextView scoreCell = new TextView(game);
				scoreCell.setText(userInfo.pkScore);
				scoreCell.setTextSize(16);
				playerRow.addView(scoreCell);
				TextView medalCell = new TextView(game);
				// Appending "" passes a String. The int overload of setText would treat the number
				// as a resource id, so a raw count like 3 would be looked up as a resource instead
				// of shown as "3".
				medalCell.setText(userInfo.medalCount + "");
				medalCell.setTextSize(16);
				playerRow.addView(medalCell);
				tableLayout.addView(playerRow, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				View rowDivider = new View(game);
				rowDivider.setBackgroundDrawable(UiResources.dividerImage);
				// Without dividerParams the View would get the table's default size rather than
				// the 2 px line used under the header.
				tableLayout.addView(rowDivider, dividerParams);
			}
		}
		
		// The order of these calls is the on-screen order, top to bottom, with the player table
		// last.
		content.addView(initiatorView);
		content.addView(scoreView);
		content.addView(beansView);
		content.addView(declarationView);
		content.addView(statusView);
		content.addView(playerCountView);
		content.addView(tableLayout);
		
		// The button is a fixed 138 px wide and centred under the content, whatever its text
		// length.
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(138, LinearLayout.LayoutParams.WRAP_CONTENT);				
		buttonParams.setMargins(0, UiResources.margin, 0, 0);
		buttonParams.gravity = Gravity.CENTER_HORIZONTAL;
		Button rechallengeButton = new Button(game);
		rechallengeButton.setText("\u91cd\u65b0\u6311\u6218\u8be5\u73a9\u5bb6");
		rechallengeButton.setLayoutParams(buttonParams);
		rechallengeButton.setTextColor(Color.WHITE);
		rechallengeButton.setBackgroundDrawable(UiResources.inviteButton);
		rechallengeButton.setOnClickListener(new RechallengeClickListener(this, battleInfo));
		content.addView(rechallengeButton);
		
		linearLayout.addView(labelView);
		linearLayout.addView(content);
		
		// The new tree is appended. Anything already in the container stays, so the caller must
		// clear the container first if only this page should show.
		container.addView(linearLayout);
	}

}
