/*
 * Paints one line of text whose size, typeface and colour can be set; its intrinsic size is
 * measured from the current text and paint, so each setter invalidates.
 */
package com.zaldetia.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.TypedValue;

/** Drawable of one line of text, drawn at the top left of its bounds. */
public class TextDrawable extends Drawable {

    private final Context mContext;
    private final TextPaint mPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private CharSequence mText = "";

    public TextDrawable(Context context) {
        mContext = context;
    }

    public void setText(CharSequence text) {
        // Null becomes empty, so measuring and drawing always have text.
        mText = text == null ? "" : text;
        invalidateSelf();
    }

    public void setTextSize(int unit, float size) {
        // Converts the size from the given unit to pixels with the display metrics; e.g. 14 sp at
        // a scaled density of 3 is 42 px.
        mPaint.setTextSize(TypedValue.applyDimension(unit, size, mContext.getResources().getDisplayMetrics()));
        invalidateSelf();
    }

    public void setTypeface(Typeface typeface) {
        mPaint.setTypeface(typeface);
        invalidateSelf();
    }

    public void setTextColor(int color) {
        mPaint.setColor(color);
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        // Rounded up so the width is never smaller than the measured text.
        return (int) Math.ceil(mPaint.measureText(mText, 0, mText.length()));
    }

    @Override
    public int getIntrinsicHeight() {
        // Ascent is negative, so descent minus ascent is the full line height.
        return (int) Math.ceil(mPaint.descent() - mPaint.ascent());
    }

    @Override
    public void draw(Canvas canvas) {
        // The baseline goes one ascent below the top, so the glyphs start at the top edge; top 0
        // with ascent -30 puts the baseline at y 30.
        canvas.drawText(mText, 0, mText.length(), getBounds().left, getBounds().top - mPaint.ascent(), mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mPaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        // Text leaves most pixels clear, so the drawable reports itself as translucent.
        return PixelFormat.TRANSLUCENT;
    }
}
