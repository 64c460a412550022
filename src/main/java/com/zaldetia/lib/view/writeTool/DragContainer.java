/*
 * Fades out a snapshot of a cell over the place it held, drawn on this container's overlay, so the
 * removal stays visible after the cell leaves the layout.
 */
package com.zaldetia.lib.view.writeTool;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Root of the multi-image panel; fades out a copy of each deleted cell over its place.
 */
public class DragContainer extends LinearLayout {

    static final int DELETE_DURATION = 200;

    public DragContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Call before the cell is removed, while it still has its place.
     */
    public void delete(View view) {
        // createBitmap throws for a zero width or height, so a cell with no size gets no fade.
        if (view.getWidth() == 0 || view.getHeight() == 0)
            return;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // The snapshot is taken now, before the removal that takes away the cell's place and
        // drawing.
        view.draw(new Canvas(bitmap));
        final BitmapDrawable ghost = new BitmapDrawable(getResources(), bitmap);
        int[] cell = new int[2];
        int[] self = new int[2];
        view.getLocationInWindow(cell);
        getLocationInWindow(self);
        // Subtracting the two window positions gives the cell's offset in this container, which is
        // the overlay's coordinate space; e.g. a cell at 120,300 in a container at 0,200 gives
        // 120,100.
        int left = cell[0] - self[0];
        int top = cell[1] - self[1];
        ghost.setBounds(left, top, left + view.getWidth(), top + view.getHeight());
        // The overlay draws above all children and is not moved by layout, so the ghost stays
        // where the cell was.
        getOverlay().add(ghost);
        // Calls the drawable's setAlpha from 255 down to 0 over 200 ms.
        ObjectAnimator fade = ObjectAnimator.ofInt(ghost, "alpha", 255, 0).setDuration(DELETE_DURATION);
        fade.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removed when the fade ends, so the overlay no longer holds the bitmap.
                getOverlay().remove(ghost);
            }
        });
        fade.start();
    }
}
