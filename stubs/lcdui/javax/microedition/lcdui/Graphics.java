/*
 * Stand-in for the MIDP class javax.microedition.lcdui.Graphics, written from its callers in this
 * project (own code, not the MIDP implementation), over an android.graphics.Canvas drawing into a
 * Bitmap with anti-aliasing and bitmap filtering off, so pixels land as on a MIDP screen.
 * Coordinates are shifted by the translation.
 */
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class Graphics {
    public static final int HCENTER = 1;
    public static final int VCENTER = 2;
    public static final int LEFT = 4;
    public static final int RIGHT = 8;
    public static final int TOP = 16;
    public static final int BOTTOM = 32;
    public static final int BASELINE = 64;

    private final android.graphics.Canvas canvas;
    private final int baseSave;
    private final Paint paint = new Paint(0);
    private final Paint textPaint = new Paint(0);
    private final Paint bitmapPaint = new Paint(0);
    private final Rect src = new Rect();
    private final Rect dst = new Rect();
    private final RectF oval = new RectF();
    private final Matrix matrix = new Matrix();
    private int color;
    private Font font;
    private int transX, transY;

    Graphics(Bitmap bitmap) {
        canvas = new android.graphics.Canvas(bitmap);
        baseSave = canvas.save();
        setFont(Font.getDefaultFont());
    }

    public void setColor(int rgb) {
        color = rgb & 0xffffff;
        paint.setColor(0xff000000 | color);
        textPaint.setColor(0xff000000 | color);
    }

    public void setFont(Font f) {
        font = f == null ? Font.getDefaultFont() : f;
        textPaint.set(font.paint);
        textPaint.setColor(0xff000000 | color);
    }

    public void translate(int x, int y) {
        transX += x;
        transY += y;
    }

    public void setClip(int x, int y, int width, int height) {
        x += transX;
        y += transY;
        canvas.restoreToCount(baseSave);
        canvas.save();
        canvas.clipRect(x, y, x + width, y + height);
    }

    public void fillRect(int x, int y, int width, int height) {
        if (width <= 0 || height <= 0) {
            return;
        }
        x += transX;
        y += transY;
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(x, y, x + width, y + height, paint);
    }

    /** Outlines cover width + 1 by height + 1 pixels, as in MIDP. */
    public void drawRect(int x, int y, int width, int height) {
        if (width < 0 || height < 0) {
            return;
        }
        fillRect(x, y, width + 1, 1);
        fillRect(x, y + height, width + 1, 1);
        fillRect(x, y, 1, height + 1);
        fillRect(x + width, y, 1, height + 1);
    }

    /** MIDP angles run counter-clockwise from three o'clock; Android's run clockwise. */
    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        x += transX;
        y += transY;
        paint.setStyle(Paint.Style.FILL);
        oval.set(x, y, x + width, y + height);
        canvas.drawArc(oval, -startAngle, -arcAngle, true, paint);
    }

    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        x += transX;
        y += transY;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(0);
        oval.set(x + 0.5f, y + 0.5f, x + width + 0.5f, y + height + 0.5f);
        canvas.drawArc(oval, -startAngle, -arcAngle, false, paint);
    }

    /** Both end points are drawn, one pixel at a time along the line (Bresenham). */
    public void drawLine(int x1, int y1, int x2, int y2) {
        x1 += transX;
        y1 += transY;
        x2 += transX;
        y2 += transY;
        paint.setStyle(Paint.Style.FILL);
        int dx = Math.abs(x2 - x1), dy = -Math.abs(y2 - y1);
        int sx = x1 < x2 ? 1 : -1, sy = y1 < y2 ? 1 : -1;
        int err = dx + dy;
        while (true) {
            canvas.drawRect(x1, y1, x1 + 1, y1 + 1, paint);
            if (x1 == x2 && y1 == y2) {
                break;
            }
            int e2 = 2 * err;
            if (e2 >= dy) {
                err += dy;
                x1 += sx;
            }
            if (e2 <= dx) {
                err += dx;
                y1 += sy;
            }
        }
    }

    /**
     * MIDP throws IllegalArgumentException for a VCENTER text anchor, or for two horizontal or two
     * vertical bits at once. Here nothing is refused: HCENTER goes before RIGHT, and baseline()
     * picks BASELINE, then BOTTOM, then VCENTER, which centres the font box on y.
     */
    public void drawString(String str, int x, int y, int anchor) {
        if ((anchor & HCENTER) != 0) {
            x -= font.stringWidth(str) / 2;
        } else if ((anchor & RIGHT) != 0) {
            x -= font.stringWidth(str);
        }
        canvas.drawText(str, x + transX, baseline(y, anchor) + transY, textPaint);
    }

    public void drawChar(char ch, int x, int y, int anchor) {
        drawString(String.valueOf(ch), x, y, anchor);
    }

    /** Text y for an anchor: the top (default), bottom, baseline or middle of the font box. */
    private int baseline(int y, int anchor) {
        if ((anchor & BASELINE) != 0) {
            return y;
        } else if ((anchor & BOTTOM) != 0) {
            return y - font.descent;
        } else if ((anchor & VCENTER) != 0) {
            return y - font.getHeight() / 2 + font.ascent;
        }
        return y + font.ascent;
    }

    /**
     * BASELINE is not a legal image anchor in MIDP, which throws IllegalArgumentException for it.
     * Here anchorY ignores it and y becomes the image's top, and no anchor is refused.
     */
    public void drawImage(Image img, int x, int y, int anchor) {
        x = anchorX(x, img.getWidth(), anchor) + transX;
        y = anchorY(y, img.getHeight(), anchor) + transY;
        canvas.drawBitmap(img.bitmap, x, y, bitmapPaint);
    }

    /**
     * Draws the region (xSrc, ySrc, width, height) of src turned by transform (a Sprite TRANS_*
     * value); the anchor applies to the turned region, whose sides swap for the four rotations by
     * 90 or 270 degrees.
     */
    public void drawRegion(Image img, int xSrc, int ySrc, int width, int height, int transform,
            int xDest, int yDest, int anchor) {
        // Neither transform, the source region's fit inside the image, nor img being the
        // destination image is checked here. MIDP throws IllegalArgumentException in these cases.
        boolean swap = transform >= 4;
        int w = swap ? height : width;
        int h = swap ? width : height;
        int x = anchorX(xDest, w, anchor) + transX;
        int y = anchorY(yDest, h, anchor) + transY;
        if (transform == 0) {
            src.set(xSrc, ySrc, xSrc + width, ySrc + height);
            dst.set(x, y, x + w, y + h);
            canvas.drawBitmap(img.bitmap, src, dst, bitmapPaint);
            return;
        }
        // Maps a region point (u, v), measured from its top-left corner, to the turned region:
        // u' = a*u + b*v + c and v' = d*u + e*v + f.
        float a = 0, b = 0, c = 0, d = 0, e = 0, f = 0;
        switch (transform) {
            case 1: // MIRROR_ROT180
                a = 1; e = -1; f = height;
                break;
            case 2: // MIRROR
                a = -1; c = width; e = 1;
                break;
            case 3: // ROT180
                a = -1; c = width; e = -1; f = height;
                break;
            case 4: // MIRROR_ROT270
                b = 1; d = 1;
                break;
            case 5: // ROT90
                b = -1; c = height; d = 1;
                break;
            case 6: // ROT270
                b = 1; d = -1; f = width;
                break;
            case 7: // MIRROR_ROT90
                b = -1; c = height; d = -1; f = width;
                break;
        }
        matrix.setValues(new float[] {a, b, c, d, e, f, 0, 0, 1});
        matrix.preTranslate(-xSrc, -ySrc);
        matrix.postTranslate(x, y);
        canvas.save();
        canvas.clipRect(x, y, x + w, y + h);
        canvas.drawBitmap(img.bitmap, matrix, bitmapPaint);
        canvas.restore();
    }

    public void drawRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height,
            boolean processAlpha) {
        if (width <= 0 || height <= 0) {
            return;
        }
        int[] pixels = new int[width * height];
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int p = rgbData[offset + row * scanlength + col];
                pixels[row * width + col] = processAlpha ? p : p | 0xff000000;
            }
        }
        Bitmap b = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        canvas.drawBitmap(b, x + transX, y + transY, bitmapPaint);
        b.recycle();
    }

    private static int anchorX(int x, int w, int anchor) {
        if ((anchor & HCENTER) != 0) {
            return x - w / 2;
        } else if ((anchor & RIGHT) != 0) {
            return x - w;
        }
        return x;
    }

    private static int anchorY(int y, int h, int anchor) {
        if ((anchor & VCENTER) != 0) {
            return y - h / 2;
        } else if ((anchor & BOTTOM) != 0) {
            return y - h;
        }
        return y;
    }
}
