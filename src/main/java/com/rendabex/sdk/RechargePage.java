/*
 * Builds the bean recharge form on a shared singleton whose game and container are set by create
 * before render. It shows the current bean count from userInfo.avatarUrl, a numeric input, pricing
 * notes, and confirm and cancel buttons. Confirm hands the input and userInfo to
 * RechargeClickListener2, which checks and rounds the amount; cancel goes to RetryClickListener
 * with this page.
 */
package com.rendabex.sdk;

import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.rendabex.RendaBex;

public class RechargePage extends BasePanel
{

    private static RechargePage instance;

    static
    {
        instance = new RechargePage();
    }

    private RechargePage()
    {
    }

    /**
     * Synchronized; every call returns the same instance with game and container replaced.
     */
    public static synchronized RechargePage create(RendaBex game, ViewGroup container)
    {
        instance.game = game;
        instance.container = container;
        return instance;
    }

    public final void render(UserInfo userInfo)
    {
        LinearLayout mainLayout = createColumn(-1, -1, 1);
        android.widget.LinearLayout.LayoutParams layoutParams1 = new android.widget.LinearLayout.LayoutParams(-1, -2);
        layoutParams1.gravity = 16;
        Drawable background = game.getResources().getDrawable(android.R.drawable.editbox_background);
        background.setAlpha(0);
        View pageTitle = createCountRow("充游戏豆");
        LinearLayout panel = new LinearLayout(game);
        panel.setOrientation(1);
        // The panel fills the remaining height so the weighted spacer below can push the buttons
        // to its bottom.
        panel.setLayoutParams(new android.widget.LinearLayout.LayoutParams(-1, -1));
        panel.setPadding(UiResources.margin, UiResources.margin, UiResources.margin, UiResources.margin);
        TextView textView1 = new TextView(game);
        // userInfo.avatarUrl is shown as the bean count currently held, as in the profile pages'
        // bean rows.
        textView1.setText((new StringBuilder("您目前拥有的游戏豆数为")).append(userInfo.avatarUrl).append(",请输入您要充的游戏豆数").toString());
        EditText editText1 = new EditText(game);
        android.widget.LinearLayout.LayoutParams layoutParams2 = new android.widget.LinearLayout.LayoutParams(-1, -2);
        layoutParams2.setMargins(0, 30, 0, 0);
        layoutParams2.gravity = 16;
        editText1.setLayoutParams(layoutParams2);
        // Numeric keyboard only; RechargeClickListener2 still checks the text for digits and a
        // positive value.
        editText1.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText1.setHint("请输入要充的游戏豆数");
        TextView textView2 = new TextView(game);
        // The note asks for multiples of 200 at 2 yuan per 200 beans; the listener rounds any
        // other amount up instead of rejecting it.
        textView2.setText("*您输入的游戏豆数应为200的整数倍\n\n\n*充200游戏豆资费2元，请输入准确的游戏豆数");
        TextView spacerText = new TextView(game);
        // Empty text with weight 1.0 takes all spare vertical space, keeping the button row at the
        // bottom of the panel.
        android.widget.LinearLayout.LayoutParams layoutParams4 = new android.widget.LinearLayout.LayoutParams(-1, -2, 1.0F);
        layoutParams4.gravity = 16;
        spacerText.setText("");
        spacerText.setLayoutParams(layoutParams4);
        LinearLayout buttonLayout = new LinearLayout(game);
        buttonLayout.setLayoutParams(layoutParams1);
        buttonLayout.setOrientation(0);
        // Gravity 17 (CENTER) centres the buttons, and the 20-pixel-wide view between them keeps
        // them apart.
        buttonLayout.setGravity(17);
        Button button1 = new Button(game);
        button1.setText("确认");
        button1.setTextSize(24F);
        UiResources.applyButtonPadding(button1);
        button1.setOnClickListener(new RechargeClickListener2(this, editText1, userInfo));
        View spacerView = new View(game);
        spacerView.setLayoutParams(new android.widget.LinearLayout.LayoutParams(20, -2));
        Button button2 = new Button(game);
        button2.setText("取消");
        button2.setTextSize(24F);
        UiResources.applyButtonPadding(button2);
        button2.setOnClickListener(new RetryClickListener(this));
        buttonLayout.addView(button1);
        buttonLayout.addView(spacerView);
        buttonLayout.addView(button2);
        panel.addView(textView1);
        panel.addView(editText1);
        panel.addView(textView2);
        panel.addView(spacerText);
        panel.addView(buttonLayout);
        mainLayout.addView(pageTitle);
        mainLayout.addView(panel);
        container.addView(mainLayout);
    }

}
