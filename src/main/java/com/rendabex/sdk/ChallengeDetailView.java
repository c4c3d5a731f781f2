package com.rendabex.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.rendabex.RendaBex;
import com.norvavel.rendabex.apis.Apis;

/**
 * Screen for one received challenge: its message, an accept button and the challenger's profile
 * panel below.
 */
public class ChallengeDetailView extends BasePanel {

	UserInfoPanel userPanel;

	/**
	 * Single shared instance. getInstance rebinds game and container on every call, so the latest
	 * caller's values win.
	 */
	private static ChallengeDetailView instance = new ChallengeDetailView();
	
	private ChallengeDetailView() {}
	
	public static synchronized ChallengeDetailView getInstance(RendaBex game, ViewGroup viewGroup) {
		instance.game = game;
		instance.container = viewGroup;
		return instance;
	}
	
	/**
	 * Builds a fresh view tree on each call and appends it to the container. battleInfo.initiator
	 * must be non-null because its displayName and userId are read without a check.
	 */
	public void showChallengeDetail(BattleInfo battleInfo) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 8, 0, 0); 
		
		LinearLayout linearLayout = createColumn(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.VERTICAL);
		View labelView = createCountRow("\u6218\u4e66\u8be6\u60c5");
		
		LinearLayout rowLayout = new LinearLayout(game);
		rowLayout.setOrientation(LinearLayout.VERTICAL);
		rowLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		rowLayout.setPadding(UiResources.margin, UiResources.margin, UiResources.margin, 0);
		
		TextView namePanel = new TextView(game);
		// The nickname comes from the "rendabex" preferences of the Apis context. The default
		// literal is used when no "name" entry is stored.
		SharedPreferences sp = Apis.getInstance().getContext().getSharedPreferences("rendabex", Context.MODE_PRIVATE);
		String nickName = sp.getString("name", "\u65e0\u540d\u82f1\u96c4");
		nickName += ":";
		namePanel.setText(nickName);
		namePanel.getPaint().setFakeBoldText(true);

		ImageView imageView = new ImageView(game);		
		LinearLayout.LayoutParams layoutParamsR1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsR1.setMargins(20, 8, 0, 0);
		layoutParamsR1.gravity = Gravity.LEFT;
		imageView.setLayoutParams(layoutParamsR1);
		imageView.setBackgroundDrawable(UiResources.triangleImage);	
		
		
		TextView contentPanel = new TextView(game);
		contentPanel.setPadding(UiResources.smallMargin,UiResources.smallMargin, UiResources.smallMargin, UiResources.smallMargin);	
		contentPanel.setBackgroundColor(0xFFD3D3D3);
		contentPanel.setText(battleInfo.declaration);
		contentPanel.setTextSize(18);

		TextView contentPanel2 = new TextView(game);
		LinearLayout.LayoutParams layoutParamsR2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsR2.gravity = Gravity.RIGHT;
		layoutParamsR2.setMargins(0, 5, 0, 0);
		contentPanel2.setGravity(Gravity.CENTER);
		contentPanel2.setLayoutParams(layoutParamsR2);
		contentPanel2.setText("\u9a6c\u4e0a\u5e94\u6218");
		contentPanel2.setTextColor(Color.WHITE);
		contentPanel2.setBackgroundDrawable(UiResources.applyNowButton);
		// The listener keeps this battleInfo, so accepting uses the battleId and creator of the
		// challenge being shown.
		contentPanel2.setOnClickListener(new ChallengeAcceptListener(this, battleInfo));

		linearLayout.addView(labelView);
		rowLayout.addView(namePanel);
		rowLayout.addView(imageView);
		rowLayout.addView(contentPanel);
		rowLayout.addView(contentPanel2);
		linearLayout.addView(rowLayout);
		
		UserInfo initiator = battleInfo.initiator;
		// userPanel must be assigned before the task starts, since the task keeps the panel it
		// is started with.
		userPanel = new UserInfoPanel(this, linearLayout, initiator.displayName);
		
		// The profile is fetched off the UI thread, keyed by initiator.userId.
		new UserInfoLoadTask(this).execute(new String[]{initiator.userId});

		container.addView(linearLayout);
	}

}
