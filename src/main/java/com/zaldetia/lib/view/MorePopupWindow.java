package com.zaldetia.lib.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Pop-up menu showing contentView on the background bg; a touch outside closes it. It is shown
 * under anchor through ShowUtil.
 */
public class MorePopupWindow extends PopupWindow {

    public MorePopupWindow(Context context, View contentView, View anchor, Drawable bg,
            OnDismissListener listener) {
        // Focusable, so it takes key events, including back.
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // On older platform versions, an outside touch closes the window only when it has a
        // background.
        setBackgroundDrawable(bg);
        setOutsideTouchable(true);
        // The listener runs on every dismissal, whether from an outside touch or from code.
        setOnDismissListener(listener);
    }
}
