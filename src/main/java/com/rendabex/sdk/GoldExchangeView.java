/*
 * Builds the gold-medal exchange page as a single shared panel. getInstance rebinds the activity
 * and host container, and buildExchangeView then uses them to create a scrolling column of rows:
 * card number, card balance, today's rate, remaining medals, and an amount input with an exchange
 * button. A promotions block follows with a web page and a password-recovery link. The balance and
 * medal-count views and the input are handed to ExchangeClickListener2, so a successful exchange
 * can update them in place, and goldCardCount holds the remaining medals between exchanges.
 */
package com.rendabex.sdk;

import android.graphics.Color;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.norvavel.rendabex.RendaBex;

public class GoldExchangeView extends BasePanel {
	
	private GoldExchangeView()
	{
	}
	/**
	 * Created eagerly and reused; the private constructor makes getInstance the only way to reach
	 * it.
	 */
	private static GoldExchangeView instance = new GoldExchangeView();
	
	/**
	 * Remaining medals, set from info.quantity on each build and reduced by ExchangeResultHandler
	 * after every successful exchange.
	 */
	int goldCardCount = 0;
	/**
	 * Overwrites game and container on every call, so callers must get the instance this way
	 * before building; the last caller's activity and host are the ones used.
	 */
	public static synchronized GoldExchangeView getInstance(RendaBex activity ,ViewGroup container)
	{
		instance.game = activity;
		instance.container = container;
		return instance;
	}
	public final void buildExchangeView(ProductInfo info)
	{
		goldCardCount = info.quantity;
		
		LinearLayout root = createColumn(-1, -1, 1);
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT; this full-width, wrap-height params object
		// is shared by most of the rows below.
		LinearLayout.LayoutParams wfdLP = new LinearLayout.LayoutParams(-1, -2);
		wfdLP.gravity = Gravity.CENTER_VERTICAL;
		game.getResources().getDrawable(android.R.drawable.editbox_background).setAlpha(0);
		
		// Title bar, placed above the scroll view in root.
		View view = createCountRow("我要兑换");
		ScrollView scrollView = createScrollView();
		LinearLayout container = new LinearLayout(game);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setLayoutParams(wfdLP);
		container.setPadding(0, 0, 0, 2*UiResources.margin);
		
		LinearLayout envView = new LinearLayout(game);
		envView.setLayoutParams(wfdLP);
		envView.setOrientation(LinearLayout.VERTICAL);
		TextView orderNo = new TextView(game);
		orderNo.setText("邮乐卡号:"+info.orderNo);
		// Info rows alternate between colorGray and colorDark backgrounds.
		orderNo.setBackgroundColor(UiResources.colorGray);
		orderNo.setTextSize(18);
		orderNo.setPadding(UiResources.margin, UiResources.margin, 0, UiResources.margin);
		envView.addView(orderNo);
		
		LinearLayout stockView = new LinearLayout(game);
		stockView.setLayoutParams(wfdLP);
		stockView.setOrientation(LinearLayout.VERTICAL);
		
		final TextView cardBalance = new TextView(game);
		cardBalance.setText("邮乐卡余额:"+info.amount+"元");
		cardBalance.setBackgroundColor(UiResources.colorDark);
		cardBalance.setTextSize(18);
		cardBalance.setPadding(UiResources.margin, UiResources.margin, 0, UiResources.margin);
		stockView.addView(cardBalance);
		
		LinearLayout numView = new LinearLayout(game);
		numView.setLayoutParams(wfdLP);
		numView.setOrientation(LinearLayout.VERTICAL);
		TextView num = new TextView(game);
		num.setText("今日"+info.status+"块金牌可兑换"+info.score+"元邮乐卡");
		num.setBackgroundColor(UiResources.colorGray);
		num.setTextSize(18);
		num.setPadding(UiResources.margin, UiResources.margin, 0, UiResources.margin);
		numView.addView(num);
		
		LinearLayout oddView = new LinearLayout(game);
		oddView.setLayoutParams(wfdLP);
		oddView.setOrientation(LinearLayout.VERTICAL);
		final TextView cardCount = new TextView(game);
		cardCount.setText("剩余金牌数:"+info.quantity);
		cardCount.setBackgroundColor(UiResources.colorDark);
		cardCount.setTextSize(18);
		cardCount.setPadding(UiResources.margin, UiResources.margin, 0, UiResources.margin);
		oddView.addView(cardCount);
		
		LinearLayout exNumView = new LinearLayout(game);
		exNumView.setLayoutParams(wfdLP);
		exNumView.setOrientation(LinearLayout.VERTICAL);
		TextView exNum = new TextView(game);
		exNum.setText("需要兑换的金牌数:");
		exNum.setPadding(0, UiResources.margin, 0, 0);
		exNum.setTextSize(18);
		exNum.setPadding(UiResources.margin, UiResources.margin, 0, UiResources.margin);
		exNumView.addView(exNum);
		
		LinearLayout choseView = new LinearLayout(game);
		choseView.setLayoutParams(wfdLP);
		choseView.setOrientation(LinearLayout.HORIZONTAL);
		choseView.setGravity(Gravity.CENTER_VERTICAL);
		choseView.setPadding(UiResources.margin, 0, UiResources.margin, 0);
		final EditText edittext = new EditText(game);
		LinearLayout.LayoutParams lpE = new LinearLayout.LayoutParams(-2, -2, 1.0f);
		lpE.gravity = Gravity.CENTER_VERTICAL;
		edittext.setLayoutParams(lpE);
		// Numeric keyboard only; ExchangeClickListener2 still checks the text for digits.
		edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
		// Limits the input to the number of digits in info.quantity: with 350 medals at most three
		// digits can be typed, so 999 can still be entered and is caught by the quantity check.
		edittext.setFilters(new InputFilter[]{new InputFilter.LengthFilter(String.valueOf(info.quantity).length())});
		Button exchangeBtn = new Button(game);
		exchangeBtn.setText("兑换");
		UiResources.applyButtonPadding(exchangeBtn);
		// The listener receives both live TextViews and the input, which is how the exchange
		// result reaches this page's views.
		exchangeBtn.setOnClickListener(new ExchangeClickListener2(this,edittext,info,cardBalance,cardCount));
		choseView.addView(edittext);
		choseView.addView(exchangeBtn);
		
		LinearLayout buyV = new LinearLayout(game);
		buyV.setLayoutParams(wfdLP);
		buyV.setOrientation(LinearLayout.VERTICAL);
		buyV.setPadding(0, 2 * UiResources.margin, 0, 0);
		
		LinearLayout buyView = new LinearLayout(game);
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(-1, -2);
		buyView.setLayoutParams(ll);
		buyView.setBackgroundColor(UiResources.colorMuted);
		buyView.setOrientation(LinearLayout.HORIZONTAL);
		buyView.setGravity(Gravity.CENTER);
		
		ImageView yuleView=new ImageView(game);
		// The logo and label in buyView are not clickable; only the underlined texts below respond
		// to taps.
		yuleView.setClickable(false);
		yuleView.setImageDrawable(UiResources.logoDrawable);
		
		Button text=new Button(game);
		text.setBackgroundColor(UiResources.colorMuted);
		text.setText("到邮乐挑选商品");
		text.setTextSize(17);
		text.getPaint().setFakeBoldText(true);
		text.setClickable(false);
		buyView.addView(yuleView);
		buyView.addView(text);
		
		LinearLayout keyLayout = new LinearLayout(game);
		keyLayout.setLayoutParams(wfdLP);
		keyLayout.setOrientation(LinearLayout.VERTICAL);
		keyLayout.setBackgroundColor(Color.LTGRAY);
		TextView key = new TextView(game);
		key.setText(Html.fromHtml("<u>邮乐热销商品</u>"));
		key.setTextColor(Color.RED);
		key.setPadding(0, UiResources.margin, 0, 0);
		key.setPadding(UiResources.margin, 0, UiResources.margin, 0);
		// Opens the mall's mobile site in an external browser.
		key.setOnClickListener(new OpenMallClickListener(this));
		keyLayout.addView(key);
		
		TextView toUser = new TextView(game);
		// TableLayout.LayoutParams extends LinearLayout.LayoutParams, so buyV accepts it and
		// applies these margins.
		TableLayout.LayoutParams phoneLp = new TableLayout.LayoutParams(-2, -2);
		phoneLp.setMargins(UiResources.margin, UiResources.margin, UiResources.margin, 0);
		toUser.setLayoutParams(phoneLp);
		toUser.setTextSize(18);
		
		toUser.setText(Html.fromHtml("<u>取回邮乐卡密码</u>"));
		// A tap starts the recovery request together with a countdown that disables this link,
		// which is why the TextView itself is passed in.
		toUser.setOnClickListener(new RecoverPasswordClickListener(this,toUser,info));
		buyV.addView(buyView);
		buyV.addView(keyLayout);
		
		// Embedded promotion page with JavaScript enabled; LinkWebViewClient keeps followed links
		// inside this WebView instead of leaving the app.
		WebView web = new WebView(game);
		web.setLayoutParams(wfdLP);
		WebSettings settings = web.getSettings();
		settings.setDefaultFixedFontSize(13);
		settings.setLoadsImagesAutomatically(true);
		settings.setMinimumFontSize(8);
		settings.setMinimumLogicalFontSize(8);
		settings.setDefaultFontSize(16);
		settings.setSaveFormData(false);
		settings.setSavePassword(false);
		settings.setNavDump(true);
		settings.setAllowFileAccess(false);
		settings.setLightTouchEnabled(true);
		settings.setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);
		settings.setPluginsEnabled(true);
		settings.setTextSize(TextSize.NORMAL);
		settings.setJavaScriptEnabled(true);

		web.getSettings().setSupportZoom(true);
		web.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
		web.getSettings().setLightTouchEnabled(true);
		web.getSettings().setBuiltInZoomControls(false);
		web.loadUrl("http://www.ule.com.cn/mobile/110825/recommend.html");
		web.setWebViewClient(new LinkWebViewClient(this));
		
		
		// Order in buyV: logo banner, hot-products link, web page, then the password-recovery
		// link.
		buyV.addView(web);
		buyV.addView(toUser);
		
		container.addView(envView);
		container.addView(stockView);
		container.addView(numView);
		container.addView(oddView);
		container.addView(exNumView);
		container.addView(choseView);
		container.addView(buyV);
		
		// A ScrollView takes a single child, so all rows are gathered in container first.
		scrollView.addView(container);
		
		root.addView(view);
		root.addView(scrollView);
		// this.container is the host passed to getInstance, while the local container only holds
		// the rows; each call appends a new root without clearing the host.
		this.container.addView(root);
	}
}
