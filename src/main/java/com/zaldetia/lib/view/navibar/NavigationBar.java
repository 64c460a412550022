/*
 * Inflates a bar with left, centre and right slots and adds title, text buttons and custom views
 * to them; each new view goes after the ones already in its slot. Every add goes through
 * addCustomView, which picks the slot from the alignment. The title view is made once, on the
 * first setTitleText, and later calls only change its text.
 */
package com.zaldetia.lib.view.navibar;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetia.xiaohua.R;

/**
 * Title bar of a screen: a left, a centre and a right slot that take the title, buttons and
 * custom views.
 */
public class NavigationBar extends RelativeLayout {

    public enum ControlAlign {
        HORIZONTAL_LEFT, HORIZONTAL_CENTER, HORIZONTAL_RIGHT
    }

    public enum ControlType {
        BACK_BUTTON
    }

    private final LinearLayout mLeft;
    private final LinearLayout mCenter;
    private final LinearLayout mRight;
    /**
     * Null until the first setTitleText, whose alignment decides where the title sits.
     */
    private TextView mTitle;

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching to this layout makes the inflated children part of the bar, so the three slots
        // can be found by id straight after.
        LayoutInflater.from(context).inflate(R.layout.ll_navigation_bar, this, true);
        mLeft = (LinearLayout) findViewById(R.id.navi_left);
        mCenter = (LinearLayout) findViewById(R.id.navi_center);
        mRight = (LinearLayout) findViewById(R.id.navi_right);
    }

    public void setTitleText(String title) {
        setTitleText(title, ControlAlign.HORIZONTAL_CENTER);
    }

    public void setTitleText(String title, ControlAlign align) {
        if (mTitle == null) {
            // A later call with another alignment does not move the title.
            mTitle = (TextView) addCustomView(align, R.layout.ll_navigation_title, null);
        }
        mTitle.setText(title);
    }

    /** Adds a system button; the back button finishes the Activity the bar is in. */
    public View addSystemImageButton(ControlAlign align, ControlType type) {
        // The type is not read; the button added is always a text button with the back label.
        return addTextButton(align, getContext().getString(R.string.navi_back), new OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = getContext();
                // Unwraps ContextWrapper layers until it finds an Activity, since the view may
                // have been inflated with a wrapped context; the loop stops at the first context
                // that is not a wrapper.
                while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                    context = ((ContextWrapper) context).getBaseContext();
                }
                // If no Activity is found, the click does nothing.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
    }

    public TextView addTextButton(ControlAlign align, String text) {
        // No listener is set here; the caller can set one on the returned view.
        return addTextButton(align, text, null);
    }

    public TextView addTextButton(ControlAlign align, String text, OnClickListener listener) {
        TextView button = (TextView) addCustomView(align, R.layout.ll_navigation_text_button, listener);
        button.setText(text);
        return button;
    }

    /** A text button with a drop-down mark after the text. */
    public TextView addTextIconButton(ControlAlign align, String text, OnClickListener listener) {
        TextView button = addTextButton(align, text, listener);
        // Puts the mark at the right of the text, at the drawable's own size.
        button.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ll_navi_arrow_down, 0);
        return button;
    }

    /** Inflates layoutId into the slot given by align and returns its root view. */
    public View addCustomView(ControlAlign align, int layoutId, OnClickListener listener) {
        // Any alignment other than left or right, null included, goes to the centre slot.
        LinearLayout slot = align == ControlAlign.HORIZONTAL_LEFT ? mLeft
                : align == ControlAlign.HORIZONTAL_RIGHT ? mRight : mCenter;
        // The slot is given as parent with attach false, so the layout's root params are read as
        // LinearLayout params before the explicit add.
        View view = LayoutInflater.from(getContext()).inflate(layoutId, slot, false);
        if (listener != null) {
            // A null listener leaves the view's click handling as it was inflated.
            view.setOnClickListener(listener);
        }
        slot.addView(view);
        return view;
    }
}
