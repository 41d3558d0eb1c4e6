package com.valsadex.uirelated.otherabout.valsadexUtil;

import android.graphics.Bitmap;

/**
 * Blurred copy of a picture for a background.
 */
public class FastBlurUtil {

    /**
     * Shrinks the picture by scale, box-blurs it over a 5x5 window, and returns the small copy
     * (it is stretched to the background when shown).
     */
    public static Bitmap toBlur(Bitmap original, int scale) {
        // A scale of 0 or less counts as 1, and each side keeps at least one pixel. For example,
        // 800x600 at scale 8 gives 100x75.
        int w = Math.max(1, original.getWidth() / Math.max(1, scale));
        int h = Math.max(1, original.getHeight() / Math.max(1, scale));
        Bitmap small = Bitmap.createScaledBitmap(original, w, h, true);
        int[] src = new int[w * h];
        small.getPixels(src, 0, w, 0, 0, w, h);
        int[] dst = new int[w * h];
        int r = 2;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, red = 0, green = 0, blue = 0, n = 0;
                for (int dy = -r; dy <= r; dy++) {
                    // Pixels past the border repeat the edge pixel, so n is always 25.
                    int yy = Math.min(h - 1, Math.max(0, y + dy));
                    for (int dx = -r; dx <= r; dx++) {
                        int p = src[yy * w + Math.min(w - 1, Math.max(0, x + dx))];
                        // The unsigned shift keeps alpha in 0..255. A signed shift would make
                        // opaque pixels negative.
                        a += p >>> 24;
                        red += (p >> 16) & 0xff;
                        green += (p >> 8) & 0xff;
                        blue += p & 0xff;
                        n++;
                    }
                }
                dst[y * w + x] = ((a / n) << 24) | ((red / n) << 16) | ((green / n) << 8) | (blue / n);
            }
        }
        Bitmap blurred = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        blurred.setPixels(dst, 0, w, 0, 0, w, h);
        return blurred;
    }
}
