package com.zaldetia.lib.util;

import android.content.Context;

/** Stands where the decoder of the app's hidden string was; decoding it is not provided. */
public class AesUtils {

    public static String Decrypt(String src, Context context) {
        // Always throws, so every call fails with UnsupportedOperationException.
        throw new UnsupportedOperationException("AesUtils.Decrypt: decoding is not available in this build");
    }
}
