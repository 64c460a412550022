package com.zaldetia.lib.image;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * A decoded bitmap with the address it came from and its nine-patch padding.
 */
public class LLImage {
    private final Bitmap mBitmap;
    private final String mUrl;
    private final Rect mPadding;

    public LLImage(Bitmap bitmap, String url, Rect padding) {
        mBitmap = bitmap;
        mUrl = url;
        mPadding = padding;
    }

    public Bitmap getRawBitmap() {
        // Returns the stored bitmap itself, so recycling it affects every holder of this LLImage.
        return mBitmap;
    }
}
