/*
 * Static helpers that keep no state of their own: resource picks, toasts and soft keyboard
 * control, device and display queries, and a distance text between two coordinates. Methods that
 * take a Context read resources or system services from it on each call.
 */
package com.zaldetia.lib.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.zaldetia.xiaohua.R;

import java.io.File;

public class LLUtilHelper {
    private static final int[] AVATARS = {R.mipmap.avatar_0, R.mipmap.avatar_1, R.mipmap.avatar_2,
            R.mipmap.avatar_3, R.mipmap.avatar_4, R.mipmap.avatar_5};

    /** Placeholder avatar picked by index (any int, wrapped to the six avatars). */
    public static int getRandomAvatar(int index) {
        // The remainder keeps the sign of index, so Math.abs is what maps negatives into 0..5;
        // e.g. -7 % 6 is -1, which gives avatar_1.
        return AVATARS[Math.abs(index % AVATARS.length)];
    }

    public static int getPraiseImage() {
        return R.mipmap.icon_praise;
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showSoftKeyPad(Context context, View view) {
        // Focus comes first because showSoftInput acts on a view that has focus.
        view.requestFocus();
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, 0);
    }

    public static void hideSoftKeyPad(Context context, View view) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** True when some installed activity can handle the intent. */
    public static boolean isInstalledApp(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /** WebP files start with "RIFF", four size bytes, then "WEBP". */
    public static boolean isDataWebpFormat(byte[] data) {
        // The length check keeps both 4-byte reads, at offsets 0 and 8, inside the array; bytes
        // 4..7, the size, are not checked.
        return data != null && data.length >= 12 && new String(data, 0, 4).equals("RIFF")
                && new String(data, 8, 4).equals("WEBP");
    }

    public static int getEquipmentWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dip) {
        // Adding 0.5 before the cast rounds to nearest instead of truncating: 10 dp at density
        // 2.75 is 27.5 + 0.5, which gives 28 px.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** File Uri of a local path, or null for an empty path. */
    public static Uri convertPathToUri(Context context, String path) {
        return TextUtils.isEmpty(path) ? null : Uri.fromFile(new File(path));
    }

    /** Great-circle distance between two lng/lat points, as "850m" or "12.3km". */
    public static String gps2m(String lng1, String lat1, double lng2, double lat2) {
        // The first point arrives as text and is trimmed before parsing; text that is not a number
        // throws NumberFormatException.
        double la1 = Math.toRadians(Double.parseDouble(lat1.trim()));
        double la2 = Math.toRadians(lat2);
        double dLng = Math.toRadians(lng2 - Double.parseDouble(lng1.trim()));
        // Haversine term, sin²(Δlat/2) + cos lat1 · cos lat2 · sin²(Δlng/2), with all angles in
        // radians.
        double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLng / 2), 2);
        // The central angle 2·asin(√h), times a mean Earth radius of 6371 km, gives the distance
        // in metres.
        double m = 2 * 6371000 * Math.asin(Math.sqrt(h));
        // Under 1000 m the metres are rounded to a whole number; otherwise it shows kilometres
        // with one decimal, e.g. 12345 m gives "12.3km". String.format uses the default locale, so
        // the decimal mark may be a comma.
        return m < 1000 ? Math.round(m) + "m" : String.format("%.1fkm", m / 1000);
    }
}
