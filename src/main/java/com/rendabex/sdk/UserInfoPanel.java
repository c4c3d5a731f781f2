/*
 * Builds the profile block under a challenge detail. It appends a divider and then a scroll view
 * to the given container. The scroll view holds a name row with a toggle, a stats section, a
 * detail section and a spinner. Both sections start hidden. UserInfoLoadTask later fills the text
 * views, sets up followButton, hides the spinner and shows the stats. PanelToggleListener flips
 * the detail section and expanded. Those classes reach the fields directly through package access.
 */
package com.rendabex.sdk;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

final class UserInfoPanel {

	/**
	 * Hidden until UserInfoLoadTask finishes, then shown for good.
	 */
	LinearLayout statsLayout;
	/**
	 * Holds the personal lines and followButton. Only PanelToggleListener shows or hides it after
	 * construction.
	 */
	LinearLayout detailLayout;
	TextView nameView;
	TextView genderView;
	TextView ageView;
	TextView totalScoreView;
	TextView levelView;
	TextView gameBeanView;
	TextView medalView;
	TextView phoneView;
	TextView qqView;
	TextView addressView;

	TextView expandButton;
	Button followButton;

	ProgressBar loadingBar;
	
	/**
	 * Mirrors whether detailLayout is visible. It starts false, matching the hidden section.
	 */
	boolean expanded;

	private ImageView divider;
	private ScrollView scrollView;
	private LinearLayout content;
	private LinearLayout nameRow;
	
	/**
	 * Supplies the game context for every view and the runTask used by FollowClickListener.
	 */
	final ChallengeDetailView page;

	public UserInfoPanel(ChallengeDetailView page, LinearLayout container, String name) {
		this.page = page;
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 5, 0, 0);

		divider = new ImageView(page.game);	
		divider.setImageDrawable(UiResources.dividerImage);
		divider.setLayoutParams(layoutParams);
		// The divider is added to the container before the scroll view, so it sits directly above
		// the profile block.
		container.addView(divider);

		scrollView = page.createScrollView();
		scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	
		content = new LinearLayout(page.game);
		content.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		content.setPadding(UiResources.margin, UiResources.margin, UiResources.margin, 0);
		content.setOrientation(LinearLayout.VERTICAL);
		
		nameRow = new LinearLayout(page.game);
		nameRow.setOrientation(LinearLayout.HORIZONTAL);
		nameRow.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	
		nameView = new TextView(page.game);
		// A weight of 1 lets the name take the free width and pushes expandButton to the row's
		// right end.
		LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		nameView.setLayoutParams(nameParams);
		nameView.getPaint().setFakeBoldText(true);
		nameView.setText(name);
		
		expandButton = new TextView(page.game);
		expandButton.setBackgroundDrawable(UiResources.moreNormalButton);
		expandButton.setText("详情");
		expandButton.setOnClickListener(new PanelToggleListener(this));
		
		nameRow.addView(nameView);
		nameRow.addView(expandButton);

		statsLayout = new LinearLayout(page.game);
		statsLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));		
		statsLayout.setOrientation(LinearLayout.VERTICAL);
		

		detailLayout = new LinearLayout(page.game);
		detailLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));		
		detailLayout.setOrientation(LinearLayout.VERTICAL);
		
		// Shared by all nine text views, giving each an 8 px top margin.
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rowParams.setMargins(0, 8, 0, 0);
	
		genderView=new TextView(page.game);
		genderView.setLayoutParams(rowParams);
	
		ageView=new TextView(page.game);
		ageView.setLayoutParams(rowParams);

		totalScoreView=new TextView(page.game);
		totalScoreView.setLayoutParams(rowParams);

		levelView = new TextView(page.game);
		levelView.setLayoutParams(rowParams);
		
		gameBeanView = new TextView(page.game);
		gameBeanView.setLayoutParams(rowParams);
		
		medalView = new TextView(page.game);
		medalView.setLayoutParams(rowParams);
		
		phoneView = new TextView(page.game);
		phoneView.setLayoutParams(rowParams);
		
		qqView = new TextView(page.game);
		qqView.setLayoutParams(rowParams);
		
		addressView = new TextView(page.game);
		addressView.setLayoutParams(rowParams);

		RelativeLayout.LayoutParams followParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		followParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		followButton = new Button(page.game);
		UiResources.applyButtonPadding(followButton);

		// A spinner is shown while the profile loads, because it is the only visible child besides
		// the name row until UserInfoLoadTask hides it.
		loadingBar = new ProgressBar(page.game, null, android.R.attr.progressBarStyle);

		content.addView(nameRow);

		// The add order sets the on-screen order of the stats, independent of the order the views
		// were created in.
		statsLayout.addView(totalScoreView);
		statsLayout.addView(medalView);
		statsLayout.addView(levelView);
		statsLayout.addView(gameBeanView);
		
		detailLayout.addView(genderView);
		detailLayout.addView(phoneView);
		detailLayout.addView(ageView);
		detailLayout.addView(addressView);
		detailLayout.addView(qqView);
		detailLayout.addView(followButton, followParams);
		
		// Both sections start hidden, so before the load finishes only the name row and the
		// spinner show.
		statsLayout.setVisibility(LinearLayout.GONE);
		detailLayout.setVisibility(LinearLayout.GONE);

		content.addView(statsLayout);
		content.addView(detailLayout);
		content.addView(loadingBar);

		scrollView.addView(content);
		
		container.addView(scrollView);
	}

}
