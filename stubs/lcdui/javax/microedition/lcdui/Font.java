/*
 * Stand-in for the MIDP class javax.microedition.lcdui.Font, written from its callers in this
 * project (own code, not the MIDP implementation), over an android.graphics.Paint without
 * anti-aliasing. Sizes in pixels: SIZE_SMALL 16, SIZE_MEDIUM 18, SIZE_LARGE 22.
 */
package javax.microedition.lcdui;

import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.HashMap;

public final class Font {
    public static final int FACE_SYSTEM = 0;
    public static final int FACE_MONOSPACE = 32;
    public static final int FACE_PROPORTIONAL = 64;
    public static final int STYLE_PLAIN = 0;
    public static final int STYLE_BOLD = 1;
    public static final int STYLE_ITALIC = 2;
    public static final int STYLE_UNDERLINED = 4;
    public static final int SIZE_SMALL = 8;
    public static final int SIZE_MEDIUM = 0;
    public static final int SIZE_LARGE = 16;

    private static final HashMap<Integer, Font> fonts = new HashMap<Integer, Font>();

    final Paint paint;
    /** Distance from the top of the font box to the baseline, and from the baseline to its bottom. */
    final int ascent, descent;
    /** Advance of each char, measured on first use; 0 means not measured yet. */
    private final short[] widths = new short[65536];

    private Font(int face, int style, int size) {
        paint = new Paint();
        paint.setAntiAlias(false);
        paint.setTextSize(size == SIZE_SMALL ? 16 : size == SIZE_LARGE ? 22 : 18);
        Typeface family = face == FACE_MONOSPACE ? Typeface.MONOSPACE
                : face == FACE_PROPORTIONAL ? Typeface.SANS_SERIF : Typeface.DEFAULT;
        paint.setTypeface(Typeface.create(family, style & (STYLE_BOLD | STYLE_ITALIC)));
        paint.setUnderlineText((style & STYLE_UNDERLINED) != 0);
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        ascent = -fm.ascent;
        descent = fm.descent;
    }

    /**
     * Arguments are not checked here. An unknown face falls back to Typeface.DEFAULT and an
     * unknown size to 18 pixels, whereas MIDP's getFont throws IllegalArgumentException for values
     * that are not legal.
     */
    public static synchronized Font getFont(int face, int style, int size) {
        Integer key = (face << 16) | (style << 8) | size;
        Font f = fonts.get(key);
        if (f == null) {
            f = new Font(face, style, size);
            fonts.put(key, f);
        }
        return f;
    }

    public static Font getDefaultFont() {
        return getFont(FACE_SYSTEM, STYLE_PLAIN, SIZE_MEDIUM);
    }

    public int getHeight() {
        return ascent + descent;
    }

    public synchronized int charWidth(char ch) {
        int w = widths[ch];
        if (w == 0) {
            w = Math.round(paint.measureText(String.valueOf(ch))) + 1;
            widths[ch] = (short) w;
        }
        return w - 1;
    }

    public synchronized int stringWidth(String str) {
        return Math.round(paint.measureText(str));
    }
}
