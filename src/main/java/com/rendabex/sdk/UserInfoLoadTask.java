/*
 * Loads a user profile by id off the UI thread and fills the UserInfoPanel captured when the task
 * was created. A successful load sets every stat and detail line, and wires the follow button to
 * the loaded UserInfo. It also hides the spinner and reveals the stats section.
 */
package com.rendabex.sdk;

import android.os.AsyncTask;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.norvavel.rendabex.apis.Apis;

final class UserInfoLoadTask extends AsyncTask {
    private UserInfoPanel panel;

    UserInfoLoadTask(ChallengeDetailView page) {
        // Reads userPanel at construction, so showChallengeDetail must assign the panel before
        // creating the task.
        this.panel = page.userPanel;
    }

    @Override
    protected Object doInBackground(Object... params) {
        UserInfo userInfo = null;
        // execute received a String[] as its varargs array, so params is that same String[] at
        // runtime and the cast holds.
        String[] arr = (String[]) params;
        // A null array or a null first id skips the fetch and yields null. onPostExecute then
        // changes nothing: the spinner stays and the stats stay hidden.
        if (arr != null && arr[0] != null) {
            userInfo = Apis.getInstance().getUserService().fetchUserInfoFor(arr[0]);
        }
        return userInfo;
    }

    @Override
    protected void onPostExecute(Object result) {
        UserInfo userInfo = (UserInfo) result;
        if (userInfo != null) {
            // The panel is the one the task started with, so a later showChallengeDetail call
            // keeps its own panel.
            if (userInfo != null) {
                panel.nameView.setText(userInfo.displayName);
                panel.genderView.setText("\u6027\u522b:" + userInfo.getGender());
                panel.ageView.setText("\u5e74\u9f84:" + userInfo.age + "\u5c81");
                panel.totalScoreView.setText("\u603b\u79ef\u5206:" + userInfo.totalScore);
                panel.levelView.setText("\u7b49\u7ea7:" + userInfo.signature);
                panel.gameBeanView.setText("\u6e38\u620f\u8c46:" + userInfo.avatarUrl);
                panel.medalView.setText("\u91d1\u724c:" + userInfo.medalCount);
                panel.phoneView.setText("\u624b\u673a\u53f7:" + userInfo.token);
                panel.qqView.setText("QQ\u53f7:" + userInfo.accountId);
                panel.addressView.setText("\u4f4f\u5740:" + userInfo.region);

                Button button = panel.followButton;
                // A new listener per load binds the follow button to this exact UserInfo, which
                // FollowResultCallback later flips.
                button.setOnClickListener(new FollowClickListener(panel, userInfo));
                button.setText(userInfo.online ? "\u53d6\u6d88\u5173\u6ce8" : "\u5173\u6ce8");

                // Hides the spinner and reveals the stats. The detail section stays hidden, and
                // resetting expanded makes the next toggle tap show it.
                panel.loadingBar.setVisibility(ProgressBar.GONE);
                panel.statsLayout.setVisibility(LinearLayout.VISIBLE);
                panel.expanded = false;
            }
        }
    }
}
