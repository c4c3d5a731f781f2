/*
 * Stand-in for the MIDP class javax.microedition.lcdui.Image, written from its callers in this
 * project (own code, not the MIDP implementation), over an android.graphics.Bitmap. Images read
 * from the class path or built from pixels are immutable; createImage(w, h) gives a mutable,
 * white image whose getGraphics draws into it.
 */
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class Image {
    final Bitmap bitmap;
    private final boolean mutable;

    private Image(Bitmap bitmap, boolean mutable) {
        this.bitmap = bitmap;
        this.mutable = mutable;
    }

    /**
     * name is a class-path resource name such as "/ui/logo0.png"; a missing or undecodable file
     * throws IOException as in MIDP.
     */
    public static Image createImage(String name) throws IOException {
        InputStream in = Image.class.getResourceAsStream(name);
        if (in == null) {
            throw new IOException("resource not found: " + name);
        }
        try {
            return createImage(in);
        } finally {
            in.close();
        }
    }

    /**
     * A null stream gives IOException here, because BitmapFactory.decodeStream returns null for
     * it, whereas MIDP throws NullPointerException.
     */
    public static Image createImage(InputStream in) throws IOException {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inScaled = false;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap b = BitmapFactory.decodeStream(in, null, opts);
        if (b == null) {
            throw new IOException("cannot decode image");
        }
        return new Image(b, false);
    }

    public static Image createImage(int width, int height) {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xffffffff);
        return new Image(b, true);
    }

    public static Image createRGBImage(int[] rgb, int width, int height, boolean processAlpha) {
        int[] pixels = rgb;
        if (!processAlpha) {
            pixels = new int[width * height];
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] = rgb[i] | 0xff000000;
            }
        }
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        b.setPixels(pixels, 0, width, 0, 0, width, height);
        return new Image(b, false);
    }

    public Graphics getGraphics() {
        if (!mutable) {
            throw new IllegalStateException("immutable image");
        }
        return new Graphics(bitmap);
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }
}
