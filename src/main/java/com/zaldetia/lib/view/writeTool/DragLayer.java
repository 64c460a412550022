package com.zaldetia.lib.view.writeTool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Takes over the touch stream while a cell is dragged: the cell follows the finger and is
 * handed to the DragController where it is released.
 */
public class DragLayer extends FrameLayout {

    private DragController mController;
    private View mDragView;
    private float mDownX;

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setDragController(DragController controller) {
        mController = controller;
    }

    void startDrag(View view) {
        mDragView = view;
        view.setAlpha(0.6f);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The down point is kept so the dragged cell moves by the finger's offset from where the
        // touch began.
        if (ev.getAction() == MotionEvent.ACTION_DOWN)
            mDownX = ev.getX();
        // the intercepted event itself does not reach onTouchEvent
        return mDragView != null && onTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragView == null)
            return super.onTouchEvent(ev);
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_MOVE) {
            // A down at 50 and a move to 80 shift the cell 30 px right.
            mDragView.setTranslationX(ev.getX() - mDownX);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            View view = mDragView;
            // The drag is cleared before the drop, so later events return to normal dispatch.
            mDragView = null;
            view.setTranslationX(0);
            view.setAlpha(1f);
            // A cancel restores the cell without reordering anything.
            if (action == MotionEvent.ACTION_UP)
                mController.drop(view, ev.getX());
        }
        return true;
    }
}
