/*
 * Shows one notice as a full-screen column: a header row, the notice type name as a bold centered
 * title, and the notice text as the body. A single shared instance is rebound to the current game
 * and container by create, which must run before showAnnouncement.
 */
package com.rendabex.sdk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.rendabex.RendaBex;

public class AnnouncementPage extends BasePanel {
    private static AnnouncementPage INSTANCE = new AnnouncementPage();

    private AnnouncementPage() {
    }

    public static synchronized AnnouncementPage create(RendaBex game, ViewGroup container) {
        INSTANCE.game = game;
        INSTANCE.container = container;
        return INSTANCE;
    }

    public final void showAnnouncement(NoticeEntry notice) {
        // Clears the visible flag on the caller's own NoticeEntry object, before any view is
        // built.
        notice.visible = false;
        LinearLayout layout = createColumn(-1, -1, 1);

        // One wrap-content params object, with side margins and a top margin of 8, is shared by
        // the title and body views.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
        params.setMargins(UiResources.margin, 8, UiResources.margin, 0);
        View headerView = createCountRow("公告详情");
        TextView textView = new TextView(this.game);
        textView.setLayoutParams(params);
        textView.setTextSize(24.0F);
        textView.getPaint().setFakeBoldText(true);
        textView.setGravity(1);
        textView.setText(notice.getTypeName());
        TextView contentView = new TextView(this.game);
        contentView.setLayoutParams(params);
        contentView.setTextSize(18.0F);
        contentView.setText(notice.text);
        layout.addView(headerView);
        layout.addView(textView);
        layout.addView(contentView);

        this.container.addView(layout);
    }
}
