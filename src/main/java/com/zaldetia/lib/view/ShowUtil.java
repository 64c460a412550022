/*
 * Shows and dismisses pop-up windows only when the window state allows it, so callers can call
 * these at any time.
 */
package com.zaldetia.lib.view;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

/** Shows and closes pop-up windows only while their window can take them. */
public class ShowUtil {

    public static void showPopupWindowAsDropDown(PopupWindow pop, View anchor, int x, int y) {
        // With no window token the anchor is not in a window, where showing throws; a pop-up
        // already showing is left alone.
        if (pop != null && !pop.isShowing() && anchor.getWindowToken() != null) {
            pop.showAsDropDown(anchor, x, y);
        }
    }

    public static void dismissPopupWindow(PopupWindow pop, Activity activity) {
        // Skips the dismiss once the activity is finishing.
        if (pop != null && pop.isShowing() && activity != null && !activity.isFinishing()) {
            pop.dismiss();
        }
    }
}
