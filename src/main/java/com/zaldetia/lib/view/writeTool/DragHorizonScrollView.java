package com.zaldetia.lib.view.writeTool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * Horizontal row of the adapter's cells followed by the add view (while below the maximum).
 * Cells are reordered by dragging (long press) and reported through OnSwapDataListener.
 */
public class DragHorizonScrollView extends HorizontalScrollView {

    /**
     * pos1 is the dragged cell's former index; pos2 is the index of the cell it was dropped on.
     */
    public interface OnSwapDataListener {
        void onSwapData(int pos1, int pos2);
    }

    private final LinearLayout mRow;
    private BaseAdapter mAdapter;
    private View mAddView;
    private int mMaxItemNum;
    private boolean mInDelete;
    private OnSwapDataListener mSwapListener;
    private DragController mDragController;

    public DragHorizonScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // the row is at least as wide as this view, the adapter sizes its cells from that width
        setFillViewport(true);
        mRow = new LinearLayout(context);
        addView(mRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setAddView(View view) {
        mAddView = view;
    }

    public void setOnSwapDataListener(OnSwapDataListener listener) {
        mSwapListener = listener;
    }

    /**
     * Rebuilding shows or drops the add view under the new maximum.
     */
    public void setMaxItemNum(int max) {
        mMaxItemNum = max;
        notifyDataSetChanged();
    }

    public int getMaxItemNum() {
        return mMaxItemNum;
    }

    public BaseAdapter getAdapter() {
        return mAdapter;
    }

    void setDragController(DragController controller) {
        mDragController = controller;
    }

    public void setAdapter(BaseAdapter adapter, boolean anim) {
        mAdapter = adapter;
        notifyDataSetChanged();
        if (anim)
            mRow.startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
    }

    /**
     * Rebuilds the row from the adapter.
     */
    public void notifyDataSetChanged() {
        mRow.removeAllViews();
        // With no adapter the row is empty and holds only the add view, if the maximum is above
        // zero.
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View cell = mAdapter.getView(i, null, mRow);
            // Only adapter cells get the listener, so the add view never starts a drag.
            cell.setOnLongClickListener(mStartDrag);
            mRow.addView(cell);
        }
        showAddView();
    }

    private void showAddView() {
        // The count holds only cells here. The parent check keeps the add view from being added
        // twice, for example after delete(). With max 9, nine cells hide it, and deleting one
        // brings it back.
        if (mAddView != null && mAddView.getParent() == null && mRow.getChildCount() < mMaxItemNum)
            mRow.addView(mAddView);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            // cells were sized before this width was known
            post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }
    }

    public boolean isInDelete() {
        return mInDelete;
    }

    /**
     * Removes the cell and returns its former index. Further deletes are refused while the
     * DragContainer fades the removed cell out.
     */
    public int delete(View cell) {
        // This is -1 when the cell is not in the row.
        int index = mRow.indexOfChild(cell);
        mRow.removeView(cell);
        showAddView();
        // The lock lasts exactly as long as the DragContainer fade.
        mInDelete = true;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mInDelete = false;
            }
        }, DragContainer.DELETE_DURATION);
        return index;
    }

    /**
     * Swaps the dragged cell with the cell under x (in this view's coordinates).
     */
    void drop(View dragged, float x) {
        int from = mRow.indexOfChild(dragged);
        // x is in viewport coordinates. Adding the scroll offset gives row coordinates, so x 100
        // scrolled by 250 hits the cell spanning 350.
        float rowX = x + getScrollX();
        // The loop stops at the add view, which is never a drop target.
        for (int to = 0; to < mRow.getChildCount() && mRow.getChildAt(to) != mAddView; to++) {
            View cell = mRow.getChildAt(to);
            if (rowX >= cell.getLeft() && rowX < cell.getRight()) {
                // Nothing moves when the dragged view is not in this row (-1) or is dropped on
                // itself.
                if (from >= 0 && to != from) {
                    int lo = Math.min(from, to);
                    int hi = Math.max(from, to);
                    View loView = mRow.getChildAt(lo);
                    View hiView = mRow.getChildAt(hi);
                    // The higher index is removed first so the lower one stays valid. From 1 to 3,
                    // [0,1,2,3,4] becomes [0,3,2,1,4].
                    mRow.removeView(hiView);
                    mRow.removeView(loView);
                    mRow.addView(hiView, lo);
                    mRow.addView(loView, hi);
                    if (mSwapListener != null)
                        mSwapListener.onSwapData(from, to);
                }
                return;
            }
        }
    }

    private final OnLongClickListener mStartDrag = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            if (mDragController == null)
                return false;
            mDragController.startDrag(view);
            // Consuming the long press keeps a click from following it.
            return true;
        }
    };
}
