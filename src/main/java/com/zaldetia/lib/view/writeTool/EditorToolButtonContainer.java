/*
 * RelativeLayout that holds tool buttons and their badges as siblings, and draws a top line over
 * them. blurAll clears the panel flag on each EditorToolButton child. createTip builds a hidden
 * badge, adds it to this container and links it to its button, so later show and hide calls on the
 * button reach a view it does not own.
 */
package com.zaldetia.lib.view.writeTool;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetia.xiaohua.R;

/**
 * Bar of EditorToolButtons; tips are extra children that subclasses place in onLayout.
 */
public class EditorToolButtonContainer extends RelativeLayout {

    private boolean mDrawTop = true;
    private final Paint mTopPaint = new Paint();

    public EditorToolButtonContainer(Context context) {
        this(context, null);
    }

    public EditorToolButtonContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditorToolButtonContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The line colour is read once here, so a different colour resource only takes effect in a
        // container made afterwards.
        mTopPaint.setColor(getResources().getColor(R.color.cp_cont_c));
    }

    /**
     * Whether a one-pixel line is drawn along the top edge.
     */
    public void setDrawTop(boolean drawTop) {
        mDrawTop = drawTop;
        // invalidate makes the change show on the next frame without waiting for some other
        // redraw.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after super.dispatchDraw puts the line on top of the children, so a child
        // touching the top edge cannot cover it.
        super.dispatchDraw(canvas);
        if (mDrawTop)
            canvas.drawLine(0, 0, getWidth(), 0, mTopPaint);
    }

    public void blurAll() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Badges are plain TextViews, so this check skips them along with any other non-button
            // child.
            if (child instanceof EditorToolButton)
                ((EditorToolButton) child).blur();
        }
    }

    /**
     * Adds a hidden badge for button to this container and attaches it to the button.
     */
    protected TextView createTip(EditorToolButton button, boolean hasText) {
        TextView tip = new TextView(getContext());
        tip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        tip.setTextColor(getResources().getColor(R.color.llzi7));
        tip.setGravity(Gravity.CENTER);
        tip.setBackgroundResource(hasText ? R.mipmap.icon_news_head_prompt_one : R.mipmap.icon_news_down_bar_one);
        // Starting as GONE keeps the badge out of layout until displayTip shows it.
        tip.setVisibility(View.GONE);
        // No RelativeLayout rules are given, so the badge sits at the top-left corner until the
        // subclass's onLayout moves it.
        addView(tip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        button.setTip(tip);
        return tip;
    }
}
