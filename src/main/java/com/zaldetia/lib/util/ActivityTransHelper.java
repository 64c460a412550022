package com.zaldetia.lib.util;

import android.app.Activity;

/** Activity transitions: type 0 keeps the system one, any other type fades. */
public class ActivityTransHelper {

    public static void startActivityAnim(Activity activity, int type) {
        // Opening and closing use the same fade.
        fade(activity, type);
    }

    public static void finishActivityAnim(Activity activity, int type) {
        fade(activity, type);
    }

    private static void fade(Activity activity, int type) {
        if (type != 0) {
            // Takes effect only right after startActivity or finish.
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}
