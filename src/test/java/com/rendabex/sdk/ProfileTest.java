/*
 * Opens the profile page, edits it, and checks the age rule and that the saved values come back
 * from the server after leaving and reopening.
 */
package com.rendabex.sdk;

import android.view.KeyEvent;
import android.widget.EditText;

import com.norvavel.rendabex.apis.Apis;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** Profile view and edit: the age bounds, then the saved values shown again. */
public class ProfileTest extends HallCase {
    @Test
    public void editChecksTheAgeAndShowsTheSavedValues() throws Exception {
        open(null);
        tap("个人资料");
        shows("我的个人资料");
        shows("玩家10001");
        tap("修改");
        List<EditText> fields = views(EditText.class, null);
        assertEquals(Apis.MYSELF.level, fields.get(1).getText().toString()); // the level, as the profile shows it
        // Dropping the disabled fields leaves the nickname at index 0 and the age at index 1.
        fields.removeIf(f -> !f.isEnabled()); // nickname, age, address, QQ
        fields.get(0).setText("小明");
        // 0 and 100 lie outside 1 to 99, "05" has a leading zero and "" holds no number; each gets
        // the same toast.
        for (String age : new String[] {"0", "100", "05", ""}) {
            fields.get(1).setText(age);
            tap("修改");
            assertEquals("年龄范围:1-99", toast());
        }
        fields.get(1).setText("25");
        tap("男", "修改");
        toasted("更新个人信息成功");
        shows("小明");
        shows("25");
        hall.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        tap("个人资料"); // read from the server again
        shows("小明");
        shows("男");
    }
}
