/*
 * Centres a TextView's left icon and text as one block across its width by shifting the canvas
 * before the normal drawing.
 */
package com.zaldetia.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/** TextView that centres its left drawable together with its text. */
public class DrawableCenterTextView extends TextView {

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Left gravity starts the content at the padding edge, so the shift in onDraw alone does
        // the centring.
        setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable left = getCompoundDrawables()[0];
        float content = getPaint().measureText(getText().toString())
                + (left == null ? 0 : left.getIntrinsicWidth() + getCompoundDrawablePadding());
        // Shifts by half the free width, clamped at 0 when the content is wider than the space;
        // e.g. a width of 300 px, no padding and 200 px of content give a 50 px shift.
        canvas.translate(Math.max(0, (getWidth() - getPaddingLeft() - getPaddingRight() - content) / 2), 0);
        super.onDraw(canvas);
    }
}
