/*
 * Shows a user's profile read-only as a scrolling list of label and value rows, on a shared
 * singleton that create fills with the game context and container before render runs. Rows
 * alternate between white and translucent grey, except the bean row, which is built by hand so it
 * can carry an optional query button. That button leads to QueryBeansListener, and the modify
 * button leads to ProfileEditPage via EditProfileListener with the same UserInfo.
 */
package com.rendabex.sdk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norvavel.rendabex.RendaBex;
import com.norvavel.rendabex.apis.Apis;

public class ProfilePage extends BasePanel
{

    /**
     * Created once when the class loads; create only rebinds its game and container.
     */
    private static ProfilePage instance = new ProfilePage();

    private ProfilePage()
    {
    }

    /**
     * One full-width horizontal row on the given ARGB background colour, with the label at text
     * size 20 and the value at 16.
     */
    private LinearLayout createRow(String label, String value, int color)
    {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        LinearLayout l1 = new LinearLayout(game);
        l1.setOrientation(0);
        l1.setLayoutParams(layoutParams);
        l1.setBackgroundColor(color);
        l1.addView(createTextView(label, 20));
        l1.addView(createTextView(value, 16));
        return l1;
    }

    private TextView createTextView(String text, int textSize)
    {
        TextView t = new TextView(game);
        t.setText(text);
        t.setTextSize(textSize);
        return t;
    }

    public static synchronized ProfilePage create(RendaBex rendaBex, ViewGroup viewGroup)
    {
        instance.game = rendaBex;
        instance.container = viewGroup;
        return instance;
    }

    public final void render(final UserInfo userInfo)
    {
        LinearLayout root = createColumn(-1, -1, 1);
        View pen = createCountRow("个人资料");
        View profile = createDefaultLabel("我的个人资料");
        RelativeLayout content = new RelativeLayout(game);
        content.setLayoutParams(new RelativeLayout.LayoutParams(-1, -2));
        content.setPadding(UiResources.margin, UiResources.margin, UiResources.margin, 0);
        LinearLayout col = new LinearLayout(game);
        col.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        col.setOrientation(1);
        // The space-padded labels line the values up roughly; row colours switch between
        // 0xffffffff and 0x88a1a1a1.
        col.addView(createRow("昵称:        ", userInfo.displayName, 0xffffffff));
        col.addView(createRow("等级:        ", userInfo.level, 0x88a1a1a1));
        // Unlike its neighbours, the bean row gets no background colour.
        LinearLayout beanRow = new LinearLayout(game);
        beanRow.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        beanRow.setOrientation(0);

        TextView beanLabel = createTextView("游戏豆:    ", 20);

        beanRow.addView(beanLabel);
        beanLabel = createTextView(userInfo.avatarUrl, 16);
        beanRow.addView(beanLabel);
        // Weight 1.0 gives the bean value all leftover width, pushing the optional button to the
        // right edge.
        beanLabel.setLayoutParams(new LinearLayout.LayoutParams(-2, -2, 1.0F));
        // the query button is only offered without an 11-digit mobile number
        if (Apis.MYSELF.token == null || Apis.MYSELF.token.trim().length() != 11)
        {
            // Shown when Apis.MYSELF.token, not userInfo.token, is null or trims to any length but
            // 11; a 10-character token, for example, still gets the button.
            Button queryButton = new Button(game);
            queryButton.setText("查取游戏豆");
            queryButton.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
            queryButton.setOnClickListener(new QueryBeansListener(this));
            beanRow.addView(queryButton);
        }
        col.addView(beanRow);
        col.addView(createRow("金牌数:    ", new StringBuilder().append(userInfo.medalCount).toString(), 0x88a1a1a1));
        col.addView(createRow("总积分:    ", userInfo.totalScore, 0xffffffff));
        col.addView(createRow("手机号:    ", userInfo.token, 0x88a1a1a1));
        col.addView(createRow("年龄:        ", userInfo.age, 0xffffffff));
        // Gender text comes from userInfo.getGender(), while the edit page works from genderCode
        // directly.
        col.addView(createRow("性别:        ", userInfo.getGender(), 0x88a1a1a1));
        col.addView(createRow("住址:        ", userInfo.region, 0xffffffff));
        col.addView(createRow("QQ号:        ", userInfo.accountId, 0x88a1a1a1));
        Button modifyButton = new Button(game);
        modifyButton.setText("修改");
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
        // Gravity 1 (CENTER_HORIZONTAL) centres the button in the column, the 16-pixel top margin
        // separates it from the last row, and setGravity(17) centres its text.
        layoutParams.gravity = 1;
        layoutParams.setMargins(0, 16, 0, 0);
        modifyButton.setLayoutParams(layoutParams);
        modifyButton.setGravity(17);
        UiResources.applyButtonPadding(modifyButton);
        modifyButton.setOnClickListener(new EditProfileListener(this, userInfo));
        col.addView(modifyButton);
        content.addView(col);
        root.addView(pen);
        root.addView(profile);
        // Only the padded content scrolls; the title row and label stay fixed above it.
        ScrollView scroll = new ScrollView(game);
        scroll.addView(content);
        root.addView(scroll);
        container.addView(root);
    }
}
