/*
 * Handles the recharge page's confirm button: it checks the entered bean count and either warns
 * about bad input or asks the user to confirm an amount rounded up to a multiple of 200, which
 * goes with userInfo to ChargeConfirmListener.
 */
package com.rendabex.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class RechargeClickListener2
        implements android.view.View.OnClickListener
{

    private final EditText input;
    private final UserInfo userInfo;
    RechargePage page;

    RechargeClickListener2(RechargePage rechargepage, EditText editText, UserInfo userInfo)
    {
        this.page = rechargepage;
        this.input = editText;
        this.userInfo = userInfo;
    }

    public final void onClick(View view)
    {
        // Hides the soft keyboard before any dialog is shown.
        InputMethodManager imm = (InputMethodManager) page.game.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.input.getWindowToken(), 0);
        String content = this.input.getText().toString();
        // Digits only; the pattern also matches the empty string, so empty input passes here and
        // is judged by asInt below.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher matcher = pattern.matcher(content);
        // This warning dialog is prepared up front and shown only when a check fails.
        AlertDialog bd = (new android.app.AlertDialog.Builder(page.game)).create();
        bd.setButton("确定", new RechargeDialogListener(this));
        bd.setTitle("注意!");
        if (!matcher.matches())
        {
            input.requestFocus();
            bd.setMessage("输入只能为数字!");
            bd.show();
        }
        else
        {
            int asInt = ChallengeCheckSupplier.asInt(content, 0);
            // Any value asInt reports as 0 or less is refused with a warning and focus back on the
            // input.
            if (asInt <= 0)
            {
                input.requestFocus();
                bd.setMessage("对不起，请重新输入一个大于0的数字!");
                bd.show();
            }
            else
            {
                // round up to the next multiple of 200
                if (asInt % 200 != 0)
                {
                    // For 450: 450 % 200 is 50, so 450 - 50 + 200 gives 600; 400 is already a
                    // multiple and stays 400.
                    asInt = asInt - asInt % 200 + 200;
                }
                AlertDialog dialog = (new android.app.AlertDialog.Builder(page.game)).create();
                dialog.setTitle("充豆");
                dialog.setMessage((new StringBuilder("您需要充的游戏豆数为:")).append(asInt).toString());
                // The confirm button carries the rounded amount, not the typed one.
                dialog.setButton("确定", new ChargeConfirmListener(this, asInt, userInfo));
                dialog.show();
            }
        }
    }
}
