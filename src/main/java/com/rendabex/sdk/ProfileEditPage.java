/*
 * Builds the editable form of a user's profile inside the container given to create. One shared
 * instance is made in the static initializer; create stores the game context and container on it,
 * and render must run after that because it reads both. Nickname, age, gender, address and QQ
 * number are editable, while level, beans, medals, points and phone are shown read-only. The
 * editable widgets and the same UserInfo go to SaveProfileListener, which checks them and writes
 * them back, and the cancel button returns to ProfilePage without touching userInfo.
 */
package com.rendabex.sdk;

import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norvavel.rendabex.RendaBex;

public class ProfileEditPage extends BasePanel
{

    /**
     * The one instance every create call returns; the game and container set by one call are
     * replaced by the next.
     */
    private static ProfileEditPage instance;

    static
    {
        instance = new ProfileEditPage();
    }

    private ProfileEditPage()
    {
    }

    /**
     * Synchronized so callers cannot interleave setting game and container on the shared instance;
     * the same object comes back every time.
     */
    public static synchronized ProfileEditPage create(RendaBex game, ViewGroup container)
    {
        instance.game = game;
        instance.container = container;
        return instance;
    }

    /**
     * Builds the whole view tree from userInfo and appends it to container with a single addView
     * at the end; render itself removes no existing children.
     */
    public final void render(UserInfo userInfo)
    {
        LinearLayout root = createColumn(-1, -1, 1);
        // Shared by every row and editable field: width -1 is MATCH_PARENT, height -2 is
        // WRAP_CONTENT, and gravity 16 is CENTER_VERTICAL.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        lp.gravity = 16;
        // The system edit-box background with alpha 0 shows no frame, so read-only values look
        // like plain text; this one Drawable is set on all five read-only fields.
        Drawable readonlyDrawable = game.getResources().getDrawable(
                android.R.drawable.editbox_background);
        readonlyDrawable.setAlpha(0);
        ScrollView scrollView = createScrollView();
        View pen = createCountRow("个人资料");
        View profile = createDefaultLabel("我的个人资料");
        LinearLayout fields = new LinearLayout(game);
        // Orientation 1 is VERTICAL, stacking the rows; no bottom padding is set.
        fields.setOrientation(1);
        fields.setLayoutParams(lp);
        fields.setPadding(UiResources.margin, UiResources.margin, UiResources.margin, 0);

        // 昵称
        LinearLayout nickRow = new LinearLayout(game);
        nickRow.setLayoutParams(lp);
        // Each row is horizontal (orientation 0) with children centred vertically (gravity 16):
        // label first, field second.
        nickRow.setOrientation(0);
        nickRow.setGravity(16);
        TextView nickLabel = new TextView(game);
        // The leading full-width space pads two-character labels toward the width of
        // three-character ones such as the bean label.
        nickLabel.setText("　昵称:");
        EditText nickEdit = new EditText(game);
        nickEdit.setLayoutParams(lp);
        nickEdit.setBackgroundResource(android.R.drawable.editbox_background);
        nickEdit.setText(userInfo.displayName);
        nickEdit.setSingleLine();
        // A 7-character limit on a single line is the only nickname rule; save copies the text
        // without trimming.
        nickEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(7) });
        nickRow.addView(nickLabel);
        nickRow.addView(nickEdit);

        // 等级（只读）
        LinearLayout levelRow = new LinearLayout(game);
        levelRow.setLayoutParams(lp);
        levelRow.setOrientation(0);
        levelRow.setGravity(16);
        TextView levelLabel = new TextView(game);
        levelLabel.setText("　等级:");
        EditText levelEdit = new EditText(game);
        levelEdit.setLayoutParams(lp);
        levelEdit.setBackgroundDrawable(readonlyDrawable);
        // The level row shows userInfo.level, as the profile page does.
        levelEdit.setText(userInfo.level);
        // Disabled and unfocusable, so the value can be neither edited nor given the cursor; every
        // read-only row uses this same pair.
        levelEdit.setEnabled(false);
        levelEdit.setFocusable(false);
        levelRow.addView(levelLabel);
        levelRow.addView(levelEdit);

        // 年龄
        LinearLayout ageRow = new LinearLayout(game);
        ageRow.setLayoutParams(lp);
        ageRow.setOrientation(0);
        ageRow.setGravity(16);
        TextView ageLabel = new TextView(game);
        ageLabel.setText("　年龄:");
        EditText ageEdit = new EditText(game);
        ageEdit.setLayoutParams(lp);
        ageEdit.setBackgroundResource(android.R.drawable.editbox_background);
        // Age is read from userInfo.age and saved back to it. The 1 to 99 range is only
        // checked on save.
        ageEdit.setText(userInfo.age);
        // Only brings up a numeric keyboard; values such as 0 or 100 still get through here and
        // are rejected by the save-time pattern.
        ageEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        ageRow.addView(ageLabel);
        ageRow.addView(ageEdit);

        // 性别
        LinearLayout genderRow = new LinearLayout(game);
        genderRow.setLayoutParams(lp);
        genderRow.setOrientation(0);
        genderRow.setGravity(16);
        TextView genderLabel = new TextView(game);
        genderLabel.setText("　性别:");
        // One horizontal row of three buttons; each tag is the gender code SaveProfileListener
        // writes back as a string: 1 for female, 2 for male, 0 for undisclosed.
        RadioGroup radioGroup = new RadioGroup(game);
        radioGroup.setOrientation(0);
        RadioButton femaleBtn = new RadioButton(game);
        femaleBtn.setText("女");
        femaleBtn.setTag(1);
        RadioButton maleBtn = new RadioButton(game);
        maleBtn.setText("男");
        maleBtn.setTag(2);
        RadioButton secretBtn = new RadioButton(game);
        secretBtn.setText("保密");
        secretBtn.setTag(0);
        radioGroup.addView(femaleBtn);
        radioGroup.addView(maleBtn);
        radioGroup.addView(secretBtn);
        // Exactly one button ends up checked for any genderCode: "1" and "2" pick their buttons,
        // and anything else, null included, picks undisclosed. A stored "3", for example, shows
        // undisclosed and is saved back as "0".
        if ("1".equals(userInfo.genderCode)) {
            radioGroup.check(femaleBtn.getId());
        }
        if ("2".equals(userInfo.genderCode)) {
            radioGroup.check(maleBtn.getId());
        }
        if (!"1".equals(userInfo.genderCode) && !"2".equals(userInfo.genderCode)) {
            radioGroup.check(secretBtn.getId());
        }
        genderRow.addView(genderLabel);
        genderRow.addView(radioGroup);

        // 游戏豆（只读）
        LinearLayout beanRow = new LinearLayout(game);
        beanRow.setLayoutParams(lp);
        beanRow.setOrientation(0);
        beanRow.setGravity(16);
        TextView beanLabel = new TextView(game);
        beanLabel.setText("游戏豆:");
        EditText beanEdit = new EditText(game);
        beanEdit.setLayoutParams(lp);
        beanEdit.setBackgroundDrawable(readonlyDrawable);
        // The bean value comes from userInfo.avatarUrl, the same field ProfilePage shows in its
        // bean row.
        beanEdit.setText(userInfo.avatarUrl);
        beanEdit.setEnabled(false);
        beanEdit.setFocusable(false);
        beanRow.addView(beanLabel);
        beanRow.addView(beanEdit);

        // 金牌数（只读）
        LinearLayout medalRow = new LinearLayout(game);
        medalRow.setLayoutParams(lp);
        medalRow.setOrientation(0);
        medalRow.setGravity(16);
        TextView medalLabel = new TextView(game);
        medalLabel.setText("金牌数:");
        EditText medalEdit = new EditText(game);
        medalEdit.setLayoutParams(lp);
        medalEdit.setBackgroundDrawable(readonlyDrawable);
        // medalCount is appended to a StringBuilder to get its text, while the other rows pass
        // their value directly.
        medalEdit.setText(new StringBuilder().append(userInfo.medalCount).toString());
        medalEdit.setEnabled(false);
        medalEdit.setFocusable(false);
        medalRow.addView(medalLabel);
        medalRow.addView(medalEdit);

        // 总积分（只读）
        LinearLayout pointRow = new LinearLayout(game);
        pointRow.setLayoutParams(lp);
        pointRow.setOrientation(0);
        pointRow.setGravity(16);
        TextView pointLabel = new TextView(game);
        pointLabel.setText("总积分:");
        EditText pointEdit = new EditText(game);
        pointEdit.setLayoutParams(lp);
        pointEdit.setBackgroundDrawable(readonlyDrawable);
        pointEdit.setText(userInfo.totalScore);
        pointEdit.setEnabled(false);
        pointEdit.setFocusable(false);
        pointRow.addView(pointLabel);
        pointRow.addView(pointEdit);

        // 住址
        LinearLayout addressRow = new LinearLayout(game);
        addressRow.setLayoutParams(lp);
        addressRow.setOrientation(0);
        addressRow.setGravity(16);
        TextView addressLabel = new TextView(game);
        addressLabel.setText("　住址:");
        EditText addressEdit = new EditText(game);
        addressEdit.setLayoutParams(lp);
        addressEdit.setBackgroundResource(android.R.drawable.editbox_background);
        addressEdit.setText(userInfo.region);
        addressEdit.setSingleLine();
        // Address is held to one line of at most 35 characters.
        addressEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(35) });
        addressRow.addView(addressLabel);
        addressRow.addView(addressEdit);

        // 手机号（只读）
        LinearLayout phoneRow = new LinearLayout(game);
        phoneRow.setLayoutParams(lp);
        phoneRow.setOrientation(0);
        phoneRow.setGravity(16);
        TextView phoneLabel = new TextView(game);
        phoneLabel.setText("手机号:");
        EditText phoneEdit = new EditText(game);
        phoneEdit.setLayoutParams(lp);
        phoneEdit.setBackgroundDrawable(readonlyDrawable);
        // The phone row displays userInfo.token, the same field ProfilePage shows under its phone
        // label.
        phoneEdit.setText(userInfo.token);
        phoneEdit.setEnabled(false);
        phoneEdit.setFocusable(false);
        phoneRow.addView(phoneLabel);
        phoneRow.addView(phoneEdit);

        // QQ号
        LinearLayout qqRow = new LinearLayout(game);
        qqRow.setLayoutParams(lp);
        qqRow.setOrientation(0);
        qqRow.setGravity(16);
        TextView qqLabel = new TextView(game);
        qqLabel.setText("  QQ号:");
        EditText qqEdit = new EditText(game);
        qqEdit.setLayoutParams(lp);
        qqEdit.setBackgroundResource(android.R.drawable.editbox_background);
        // Numeric keyboard, one line and at most 15 characters; no further check applies before
        // save.
        qqEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        qqEdit.setText(userInfo.accountId);
        qqEdit.setSingleLine();
        qqEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
        qqRow.addView(qqLabel);
        qqRow.addView(qqEdit);

        // 保存按钮行
        LinearLayout buttonRow = new LinearLayout(game);
        buttonRow.setLayoutParams(lp);
        buttonRow.setGravity(Gravity.CENTER_HORIZONTAL);
        buttonRow.setOrientation(0);
        Button saveButton = new Button(game);
        saveButton.setText("修改");
        UiResources.applyButtonPadding(saveButton);
        // The listener captures the five editable widgets and the same userInfo, so a save reads
        // whatever is on screen at click time and updates that object in place.
        saveButton.setOnClickListener(
                new SaveProfileListener(this, nickEdit, ageEdit, radioGroup, addressEdit, qqEdit, userInfo));
        Button cancelButton = new Button(game);
        cancelButton.setText("取消");
        UiResources.applyButtonPadding(cancelButton);
        // Cancel passes the untouched userInfo back, so the profile page shows the values from
        // before editing.
        cancelButton.setOnClickListener(new CancelProfileListener(this, userInfo));
        buttonRow.addView(saveButton);
        buttonRow.addView(cancelButton);

        // Display order follows these addView calls, not build order: nickname, then the five
        // read-only rows, then age, gender, address, QQ and the buttons.
        fields.addView(nickRow);
        fields.addView(levelRow);
        fields.addView(beanRow);
        fields.addView(medalRow);
        fields.addView(pointRow);
        fields.addView(phoneRow);
        fields.addView(ageRow);
        fields.addView(genderRow);
        fields.addView(addressRow);
        fields.addView(qqRow);
        fields.addView(buttonRow);
        scrollView.addView(fields);

        // Only the fields column scrolls; the title row and the label above it stay fixed in root.
        root.addView(pen);
        root.addView(profile);
        root.addView(scrollView);
        container.addView(root);
    }
}
