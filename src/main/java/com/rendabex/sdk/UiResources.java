package com.rendabex.sdk;

import android.app.Activity;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.view.View;

/**
 * Sizes, colours and drawables shared by the hall pages. There is no res/ folder, so
 * initFromActivity builds every drawable in code: plain placeholder shapes in colours that tell
 * the icons apart, and buttons whose pressed state is darker than the normal one. Sizes are in
 * pixels, scaled by the screen density.
 */
public final class UiResources {
    public static int margin;
    public static int smallMargin;
    public static int largeMargin;
    public static int rowHeight;
    public static int headerHeight;
    public static int iconSize;
    public static int tabHeight;
    public static int menuItemHeight;
    /** Height of the title row from BasePanel.createCountRow. */
    public static int itemHeight;
    public static int dividerSize;
    public static int smallGap;
    public static int screenHeight;

    // Light row backgrounds, so the default dark text stays readable on them.
    public static int colorGray = 0xFFEDEDED;
    public static int colorDark = 0xFFD6DCE4;
    public static int colorMuted = 0xFFFFF3D6;

    public static Drawable dimmedColor;
    public static Drawable transparentColor;
    public static Drawable colorBackground;
    public static Drawable dividerImage;
    public static Drawable prizesIcon;
    public static Drawable receiveIcon;
    public static Drawable inviteIcon;
    public static Drawable scoreIcon;
    public static Drawable profileIcon;
    public static Drawable inviteButton;
    public static Drawable applyButton;
    public static Drawable applyNowButton;
    public static Drawable triangleImage;
    public static Drawable moreNormalButton;
    public static Drawable moreEnabledButton;
    public static Drawable receiveBoult;
    public static Drawable receiveBoultAlt;
    public static Drawable logoDrawable;

    private UiResources() {
    }

    public static void initFromActivity(Activity activity) {
        float density = activity.getResources().getDisplayMetrics().density;
        screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        margin = (int) (10 * density);
        smallMargin = (int) (5 * density);
        largeMargin = (int) (16 * density);
        rowHeight = (int) (64 * density);
        headerHeight = (int) (48 * density);
        iconSize = (int) (48 * density);
        tabHeight = (int) (44 * density);
        menuItemHeight = (int) (56 * density);
        itemHeight = (int) (40 * density);
        dividerSize = (int) (2 * density);
        smallGap = (int) (4 * density);

        dimmedColor = new ColorDrawable(0x663399FF);
        transparentColor = new ColorDrawable(0x00000000);
        colorBackground = new ColorDrawable(0xFFFFFFFF);
        dividerImage = shape(GradientDrawable.RECTANGLE, 0xFFB0B0B0, 1, dividerSize, 0);

        int icon = (int) (40 * density);
        prizesIcon = shape(GradientDrawable.OVAL, 0xFFF2B705, icon, icon, 0);
        receiveIcon = shape(GradientDrawable.OVAL, 0xFF2E9E4F, icon, icon, 0);
        inviteIcon = shape(GradientDrawable.OVAL, 0xFFD9412B, icon, icon, 0);
        scoreIcon = shape(GradientDrawable.OVAL, 0xFF2F6FD6, icon, icon, 0);
        profileIcon = shape(GradientDrawable.OVAL, 0xFF8A4FC4, icon, icon, 0);

        float radius = 6 * density;
        inviteButton = button(0xFFD9412B, 0xFF8E2215, radius);
        applyButton = button(0xFF2E9E4F, 0xFF1B5E2F, radius);
        applyNowButton = button(0xFF2F6FD6, 0xFF1A4288, radius);
        // The expand button of the challenger panel: light grey when closed, light blue when open.
        moreNormalButton = button(0xFFDDDDDD, 0xFFAAAAAA, radius);
        moreEnabledButton = button(0xFFB9D7FF, 0xFF86B5F2, radius);

        int arrow = (int) (16 * density);
        // A speech-bubble corner pointing at the declaration.
        triangleImage = triangle(0xFFD3D3D3, arrow, arrow, false);
        // The "open" arrows at the end of battle rows.
        receiveBoult = triangle(0xFF2F6FD6, arrow, arrow, true);
        receiveBoultAlt = triangle(0xFF2E9E4F, arrow, arrow, true);
        logoDrawable = shape(GradientDrawable.RECTANGLE, 0xFFE8611A, (int) (48 * density), (int) (32 * density), radius);
    }

    /**
     * Pads a button so its text does not touch the edge of its background.
     */
    public static void applyButtonPadding(View view) {
        view.setPadding(largeMargin, smallMargin, largeMargin, smallMargin);
    }

    private static GradientDrawable shape(int kind, int color, int width, int height, float radius) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(kind);
        d.setColor(color);
        d.setSize(width, height);
        d.setCornerRadius(radius);
        return d;
    }

    private static Drawable button(int normal, int pressed, float radius) {
        StateListDrawable d = new StateListDrawable();
        GradientDrawable down = shape(GradientDrawable.RECTANGLE, pressed, -1, -1, radius);
        GradientDrawable up = shape(GradientDrawable.RECTANGLE, normal, -1, -1, radius);
        down.setPadding(largeMargin, smallMargin, largeMargin, smallMargin);
        up.setPadding(largeMargin, smallMargin, largeMargin, smallMargin);
        d.addState(new int[]{android.R.attr.state_pressed}, down);
        d.addState(new int[0], up);
        return d;
    }

    /**
     * A solid triangle: pointing right when right is true, otherwise pointing up.
     */
    private static Drawable triangle(int color, int width, int height, boolean right) {
        Path p = new Path();
        if (right) {
            p.moveTo(0, 0);
            p.lineTo(width, height / 2f);
            p.lineTo(0, height);
        } else {
            p.moveTo(width / 2f, 0);
            p.lineTo(width, height);
            p.lineTo(0, height);
        }
        p.close();
        ShapeDrawable d = new ShapeDrawable(new PathShape(p, width, height));
        d.getPaint().setColor(color);
        d.setIntrinsicWidth(width);
        d.setIntrinsicHeight(height);
        return d;
    }
}
