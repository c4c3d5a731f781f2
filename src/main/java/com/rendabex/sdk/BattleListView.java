/*
 * Shows the challenges received in a room as a single shared panel. showBattleList builds a title
 * row, a count label and a ListView whose adapter holds fully built row views. Each row stores its
 * BattleInfo as the tag of both its text block and its accept button. The two listeners made in
 * the constructor serve every row and read the BattleInfo back from the tag: one loads the detail,
 * the other opens the challenge dialog.
 */
package com.rendabex.sdk;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavel.rendabex.RendaBex;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class BattleListView extends BasePanel {
	
	private static BattleListView instance = new BattleListView();

	/**
	 * Serves every row's text block. Rows are told apart only by the tag set in buildBattleItems.
	 */
	private OnClickListener itemClickListener;

	private OnClickListener acceptClickListener;

	/**
	 * Runs once, during class initialisation. Both listeners hold this single instance, so they
	 * always act on its current game and container.
	 */
	private BattleListView() {
		itemClickListener = new BattleItemClickListener(this);
		acceptClickListener = new BattleAcceptListener(this);
	}
	
	public static synchronized BattleListView getInstance(RendaBex game, ViewGroup viewGroup) {
		instance.game = game;
		instance.container = viewGroup;
		return instance;
	}
	
	/**
	 * Builds one row per BattleInfo, in list order. A null list gives an empty list. A null
	 * declaration or initiator leaves that line blank instead of failing.
	 */
	private List buildBattleItems(List challenges) {
		// Collects row Views, not data. The adapter receives them ready-made, one per BattleInfo.
		List buttons = new Vector();
		
		if (challenges != null) {
			for (Iterator i = challenges.iterator(); i.hasNext(); ) {
				BattleInfo item = (BattleInfo) i.next();

				LinearLayout linearLayout = new LinearLayout(game);
		        // AbsListView.LayoutParams is used because the row becomes a direct ListView
		        // child. The height is fixed at menuItemHeight.
		        linearLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiResources.menuItemHeight));
		        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				linearLayout.setGravity(Gravity.CENTER_VERTICAL);
		        linearLayout.setPadding(UiResources.margin, 0, UiResources.margin, 0);

		        LinearLayout linearLayout2 = new LinearLayout(game);
		        // A weight of 1.0 lets the text block take all width left over after the icon and
		        // the accept button.
		        linearLayout2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
		        linearLayout2.setOrientation(LinearLayout.VERTICAL);
		        // The tag is what BattleItemClickListener casts back. A row whose tag were missing
		        // would ignore taps.
		        linearLayout2.setTag(item);
		        linearLayout2.setOnClickListener(itemClickListener);

		        TextView label = new TextView(game);
		        if (item.declaration != null)
		        	label.setText(item.declaration);
		        label.setTextSize(17);
		        label.getPaint().setFakeBoldText(true);
				label.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
		        label.setSingleLine();
		        label.setEllipsize(TextUtils.TruncateAt.END);
		        
		        TextView nickName = new TextView(game);
		        if (item.initiator != null) 
		        	nickName.setText(item.initiator.displayName);
		        nickName.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
		        nickName.setSingleLine();
				nickName.setEllipsize(TextUtils.TruncateAt.END);
		        
		        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		        // The icon gets one margin on its left and two margins on its right, which
		        // separates it from the accept button.
		        layoutParams.setMargins(UiResources.margin, 0, UiResources.margin*2, 0);
		        
		        ImageView imageView = new ImageView(game);
		        imageView.setImageDrawable(UiResources.receiveBoultAlt);
		        imageView.setLayoutParams(layoutParams);
		        
		        TextView acceptButton = new TextView(game);
		        acceptButton.setGravity(Gravity.CENTER);
		        acceptButton.setText("\u5e94\u6218");
		        acceptButton.setTextColor(Color.WHITE);
		        acceptButton.setTextSize(16);
		        acceptButton.setBackgroundDrawable(UiResources.applyButton);
		        // The same item is tagged here as on the text block, so both listeners act on the
		        // same battle.
		        acceptButton.setTag(item);
		        acceptButton.setOnClickListener(acceptClickListener);
		        
		        linearLayout2.addView(label);
		        linearLayout2.addView(nickName);

		        linearLayout.addView(linearLayout2);
		        linearLayout.addView(imageView);
		        linearLayout.addView(acceptButton);

		        buttons.add(linearLayout);
			}
		}
		
		return buttons;
	}

	/**
	 * Shows a count header and the list for t.challenges. t.challenges must be non-null, since
	 * size() is called before buildBattleItems checks for null.
	 */
	public void showBattleList(RoomSnapshot t) {
		List challenges = t.challenges;
		LinearLayout linearLayout = createColumn(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.VERTICAL);
		View labelView = createCountRow("\u6211\u8981\u5e94\u6218");
		// The %d placeholder receives challenges.size(). Three challenges put 3 in the label.
		View labelView1 = createDefaultLabel(String.format("\u6536\u5230\u7684\u6218\u4e66(%d\u5c01)", challenges.size()));
		ListView listView = createListView();
		listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));		

		// The adapter is given the full prebuilt list, so all rows are created here, not on demand
		// during scrolling.
		listView.setAdapter(new ViewListAdapter(buildBattleItems(challenges)));
		listView.setDivider(UiResources.dividerImage);
		listView.setScrollingCacheEnabled(false);

		linearLayout.addView(labelView);
		linearLayout.addView(labelView1);
		linearLayout.addView(listView);

		container.addView(linearLayout);
	}

}
