/*
 * Save handler for the profile editor: it reads the five editable widgets, checks that age is 1 to
 * 99, writes the values into the shared UserInfo and starts the update request.
 */
package com.rendabex.sdk;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class SaveProfileListener
        implements android.view.View.OnClickListener
{

    ProfileEditPage page;
    private final EditText nicknameField;
    private final EditText ageField;
    private final RadioGroup genderGroup;
    private final EditText addressField;
    private final EditText qqField;
    private final UserInfo userInfo;

    SaveProfileListener(ProfileEditPage profileeditpage, EditText nicknameEdit, EditText ageEdit, RadioGroup radioGroup,
            EditText addressEdit, EditText qqEdit, UserInfo userInfo)
    {
        this.page = profileeditpage;
        nicknameField = nicknameEdit;
        ageField = ageEdit;
        genderGroup = radioGroup;
        addressField = addressEdit;
        qqField = qqEdit;
        this.userInfo = userInfo;
    }

    public final void onClick(View view)
    {
        String nickname = nicknameField.getText().toString();
        String age = ageField.getText().toString().trim();
        // The checked button's tag gives the gender code "1", "2" or "0"; this relies on a button
        // being checked, which ProfileEditPage.render always does.
        String genderTag = genderGroup.findViewById(genderGroup.getCheckedRadioButtonId())
                .getTag().toString();
        String address = addressField.getText().toString();
        String qq = qqField.getText().toString();
        // One digit 1-9 then an optional digit: "7" and "42" pass, while "0", "05", "100" and
        // empty fail. Only age is trimmed.
        Pattern pattern = Pattern.compile("[1-9][0-9]?");
        Matcher matcher = pattern.matcher(age);
        if (!matcher.matches())
        {
            page.showToast("年龄范围:1-99");
            ageField.requestFocus();
        }
        else
        {
            // userInfo is changed in place before the request runs, so it keeps these values even
            // if the update reports failure.
            userInfo.displayName = nickname;
            userInfo.age = age;
            userInfo.genderCode = genderTag;
            userInfo.region = address;
            userInfo.accountId = qq;
            // UpdateProfileTask sends userInfo to the user service, and UpdateProfileCallback
            // handles its Boolean result.
            page.runTask("更新个人信息", new UpdateProfileTask(this, userInfo),
                    new UpdateProfileCallback(this, userInfo));
        }
    }
}
