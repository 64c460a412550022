package com.zaldetia.lib.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Indicator of one FragmentTabHost tab: its text with an optional icon above; both follow the
 * selected state.
 */
public class FragmentTabIndicator extends TextView {

    public FragmentTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContentText(int resId) {
        setText(resId);
    }

    public void setContentTextSize(int unit, float size) {
        setTextSize(unit, size);
    }

    public void setContentTextColor(ColorStateList colors) {
        // A ColorStateList lets the text colour follow the selected state that FragmentTabHost
        // sets.
        setTextColor(colors);
    }

    public void setContentTextImage(int drawableResId) {
        // The icon goes in the top slot above the text, and 0 leaves the other slots empty.
        setCompoundDrawablesWithIntrinsicBounds(0, drawableResId, 0, 0);
    }
}
