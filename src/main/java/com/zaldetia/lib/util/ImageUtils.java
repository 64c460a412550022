/*
 * Decodes image files into bitmaps within a maximum size and frees bitmaps.
 */
package com.zaldetia.lib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtils {

    /**
     * Decodes an image file scaled down (aspect kept) to fit within maxWidth x maxHeight.
     * Returns null when the file cannot be decoded.
     */
    public static Bitmap compressImage(String path, float maxWidth, float maxHeight) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // Halves while both sides still reach the limits at the next power of two; for example,
        // 4000x3000 into 1000x1000 stops at 2, which decodes 2000x1500.
        while (opts.outWidth / (sample * 2) >= maxWidth && opts.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        Bitmap bm = BitmapFactory.decodeFile(path, opts);
        if (bm == null) {
            return null;
        }
        // Continuing that example, scale = min(0.5, 0.667) = 0.5, giving 1000x750.
        float scale = Math.min(maxWidth / bm.getWidth(), maxHeight / bm.getHeight());
        // An image that already fits is returned as decoded and is never enlarged.
        if (scale >= 1) {
            return bm;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bm, Math.max(1, Math.round(bm.getWidth() * scale)),
                Math.max(1, Math.round(bm.getHeight() * scale)), true);
        // createScaledBitmap can return the same bitmap, which must not be recycled.
        if (scaled != bm) {
            bm.recycle();
        }
        return scaled;
    }

    public static void recycleBitmap(Bitmap bm) {
        // Null and already-recycled bitmaps are ignored.
        if (bm != null && !bm.isRecycled()) {
            bm.recycle();
        }
    }
}
