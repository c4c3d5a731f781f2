/*
 * Shows a page whose only content is one row made by createCountRow with the text "payment",
 * inside a column that is added to the container.
 */
package com.rendabex.sdk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norvavel.rendabex.RendaBex;

// 支付页面：只显示一行 "payment" 视图
public class PaymentPage extends BasePanel {
  // 单例
  private static PaymentPage instance = new PaymentPage();

  private PaymentPage() {
  }

  /**
   * Rebinds the one shared instance to this activity and parent, which buildView then draws into.
   */
  public static synchronized PaymentPage getInstance(RendaBex activity, ViewGroup parent) {
    instance.game = activity;
    instance.container = parent;
    return instance;
  }

  // 构建页面，仅放一行 "payment" 视图
  public final void buildView() {
    View countRow = createCountRow("payment");
    LinearLayout column = createColumn(-1, -1, 1);
    column.addView(countRow);
    container.addView(column);
  }
}
