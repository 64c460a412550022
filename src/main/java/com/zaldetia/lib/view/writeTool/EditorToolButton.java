/*
 * Image button whose selected look follows its own focus flag rather than Android input focus,
 * paired with a badge TextView attached later. focus and blur set the flag and the selected state
 * together, and isFocused reports only that flag. The badge is a sibling in
 * EditorToolButtonContainer, not a child, so the tip methods and hide reach it through the stored
 * reference.
 */
package com.zaldetia.lib.view.writeTool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Image button of the editor tool bar. "Focused" here means its tool panel is the open one
 * (drawn as selected); the optional tip is a badge created by EditorToolButtonContainer.
 */
public class EditorToolButton extends ImageView {

    private TextView mTip;
    private boolean mCanFocusable = true;
    private boolean mFocused = false;

    public EditorToolButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextView getTip() {
        return mTip;
    }

    void setTip(TextView tip) {
        mTip = tip;
    }

    public void focus() {
        mFocused = true;
        setSelected(true);
    }

    public void blur() {
        mFocused = false;
        setSelected(false);
    }

    /**
     * Overriding View.isFocused means any code asking this view about focus gets the panel flag,
     * not real input focus.
     */
    @Override
    public boolean isFocused() {
        return mFocused;
    }

    /**
     * The requested value is kept before being passed on, so isCanFocusable returns the last
     * request, or true if this was never called.
     */
    @Override
    public void setFocusable(boolean focusable) {
        mCanFocusable = focusable;
        super.setFocusable(focusable);
    }

    public boolean isCanFocusable() {
        return mCanFocusable;
    }

    public void displayTip() {
        if (mTip != null)
            mTip.setVisibility(View.VISIBLE);
    }

    /**
     * With no badge attached, both the text and the visibility steps do nothing.
     */
    public void displayTip(String text) {
        if (mTip != null)
            mTip.setText(text);
        displayTip();
    }

    public void hideTip() {
        if (mTip != null)
            mTip.setVisibility(View.GONE);
    }

    public void display() {
        setVisibility(View.VISIBLE);
    }

    /**
     * The badge must be hidden here too, because it lives in the container and would stay visible
     * when only the button is gone.
     */
    public void hide() {
        setVisibility(View.GONE);
        hideTip();
    }
}
