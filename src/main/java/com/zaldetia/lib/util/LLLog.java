package com.zaldetia.lib.util;

import android.util.Log;

/** App logging under one tag; null messages are logged as "null". */
public class LLLog {
    /**
     * Filtering logcat by this tag shows all of the app's logs.
     */
    private static final String TAG = "xiaohua";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String cls, String method, String msg) {
        // Here a null part is also concatenated as "null".
        Log.e(TAG, cls + "." + method + ": " + msg);
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void v(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }
}
