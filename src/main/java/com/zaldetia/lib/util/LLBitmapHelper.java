package com.zaldetia.lib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class LLBitmapHelper {
    /**
     * Four bytes per pixel, so a 1000x1000 bitmap takes about 4 MB.
     */
    public static final Bitmap.Config BitmapConfig = Bitmap.Config.ARGB_8888;

    /** The file decoded to fit within maxsize x maxsize, or null. */
    public static Bitmap resizeBitmap(String path, int maxsize) {
        return ImageUtils.compressImage(path, maxsize, maxsize);
    }

    /** True when the file decodes as an image. */
    public static boolean isImageFile(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Reads only the header and allocates no pixels; a missing or non-image file gives no
        // positive size.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        return opts.outWidth > 0 && opts.outHeight > 0;
    }

    /** The drawable resource as a bitmap, or null when it cannot be decoded. */
    public static Bitmap getResBitmap(Context context, int resId) {
        try {
            return BitmapFactory.decodeResource(context.getResources(), resId);
        } catch (OutOfMemoryError e) {
            LLLog.e(e.toString());
            return null;
        }
    }

    /** JPEG bytes of the bitmap at the given quality (0-100). */
    public static byte[] Bitmap2Bytes(Bitmap bm, int quality) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // JPEG has no alpha channel, so any transparency is lost.
        bm.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        return bos.toByteArray();
    }
}
