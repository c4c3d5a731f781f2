/*
 * Shows another user's profile as a shared panel and lets the viewer follow or unfollow them.
 * getInstance rebinds the activity and host, and buildUserView adds a title bar plus a column of
 * profile fields with a follow button aligned right. A tap on that button runs FollowTask with
 * FollowResultHandler. The button carries the UserInfo as its tag and is kept in followButton, so
 * the handler can relabel it once the request returns.
 */
package com.rendabex.sdk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvavel.rendabex.RendaBex;

public class UserProfileView extends BasePanel implements View.OnClickListener {
	
	private UserProfileView(){}
	
	private static UserProfileView instance = new UserProfileView();
	

	/**
	 * Rebinds game and container on each call, so it must come before buildUserView.
	 */
	public static synchronized UserProfileView getInstance(RendaBex rendaBex,ViewGroup root) {
		instance.game = rendaBex;
		instance.container = root;
		
		return instance;
	}

	/**
	 * Replaced on every build; FollowResultHandler relabels whichever button the latest build
	 * created.
	 */
	Button followButton;
	
	public final void buildUserView(UserInfo user) {
		LinearLayout root = createColumn(-1, -1, 1);
		
		View nameBar = createCountRow(user.displayName);
		RelativeLayout container = new RelativeLayout(game);
		container.setLayoutParams(new RelativeLayout.LayoutParams(-2, -2));
		container.setPadding(UiResources.margin, UiResources.margin, UiResources.margin, 0);
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
		// One params object shared by the field rows, giving each an 8-pixel top margin; the name
		// row has none.
		lp.setMargins(0, 8, 0, 0);
		
		LinearLayout info = new LinearLayout(game);
		info.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
		info.setOrientation(LinearLayout.VERTICAL);
		
		TextView name = new TextView(game);
		name.setText(user.displayName);
		name.getPaint().setFakeBoldText(true);
		TextView sex = new TextView(game);
		sex.setLayoutParams(lp);
		sex.setText("性别:" + user.getGender());
		TextView age = new TextView(game);
		age.setLayoutParams(lp);
		age.setText("年龄:" + user.age + "岁");
		TextView point = new TextView(game);
		point.setLayoutParams(lp);
		point.setText("总积分:" + user.totalScore);
		TextView grade = new TextView(game);
		grade.setLayoutParams(lp);
		grade.setText("等级:" + user.signature);
		TextView earnedGames = new TextView(game);
		earnedGames.setLayoutParams(lp);
		earnedGames.setText("游戏豆:" + user.avatarUrl);
		TextView gold = new TextView(game);
		gold.setLayoutParams(lp);
		gold.setText("金牌:" + user.medalCount);
		TextView mobile = new TextView(game);
		mobile.setLayoutParams(lp);
		mobile.setText("手机号:" + user.token);
		TextView qqnum = new TextView(game);
		qqnum.setLayoutParams(lp);
		qqnum.setText("QQ号:" + user.accountId);
		TextView addr = new TextView(game);
		addr.setLayoutParams(lp);
		addr.setText("住址:" + user.region);
		
		// Rows are added in this order, not the order in which they were created.
		info.addView(name);
		info.addView(grade);
		info.addView(earnedGames);
		info.addView(gold);
		info.addView(point);
		info.addView(mobile);
		info.addView(age);
		info.addView(sex);
		info.addView(addr);
		info.addView(qqnum);
		
		RelativeLayout.LayoutParams followLp = new RelativeLayout.LayoutParams(-2, -2);
		// Pins the button to the container's right edge while the info column stays at the left.
		followLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		followButton = new Button(game);
		// onClick reads this tag back to know whose follow state to toggle.
		followButton.setTag(user);
		UiResources.applyButtonPadding(followButton);
		followButton.setOnClickListener(this);
		followButton.setText(user.online ? "取消关注":"关注");
		
		container.addView(info);
		container.addView(followButton, followLp);
		root.addView(nameBar);
		root.addView(container);
		this.container.addView(root);
	}

	@Override
	public void onClick(View view) {
		// Ignores taps from views that carry no UserInfo tag.
		if ((view == null) || (view.getTag() == null)) {
			return;
		}
		UserInfo user = (UserInfo)view.getTag();
		if (user == null) {
			return;
		}
		runTask("操作中...",new FollowTask(this, user), new FollowResultHandler(this, user) );
	}

}
