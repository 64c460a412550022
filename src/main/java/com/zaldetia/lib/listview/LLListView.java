package com.zaldetia.lib.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * ListView with pull-to-refresh through an LLIListCommonPullView header, and load-more when the
 * user scrolls to the end of the list.
 */
public class LLListView extends ListView implements AbsListView.OnScrollListener {

    private LLIListCommonPullView mPullView;
    private boolean mRefreshing;
    /**
     * -1 means no pull is being tracked. Tracking starts only once the list is at its top.
     */
    private float mStartY = -1;

    public LLListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void setPullRefresh(LLIListCommonPullView pullView) {
        mPullView = pullView;
        // Not selectable, so the header row cannot be clicked or selected. Each call adds another
        // header.
        addHeaderView(pullView, null, false);
    }

    /**
     * The screens index their own adapter with the position, so it is given without the header
     * rows; header clicks are dropped.
     */
    @Override
    public void setOnItemClickListener(final OnItemClickListener l) {
        super.setOnItemClickListener(l == null ? null : new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= getHeaderViewsCount()) {
                    // For example, with one header the row at list position 3 is reported as 2.
                    l.onItemClick(parent, view, position - getHeaderViewsCount(), id);
                }
            }
        });
    }

    /** Shows the refreshing header and asks the screen to refresh. */
    public void startPullRefresh() {
        // Ignored while a refresh or load-more is running, so the screen gets one request at a
        // time.
        if (mPullView == null || mRefreshing) {
            return;
        }
        mRefreshing = true;
        mPullView.setRefreshing();
        mPullView.notifyRefresh(false);
    }

    /** Called by the screen when its data has arrived: hides the header and allows new refreshes. */
    public void completePullRefresh() {
        mRefreshing = false;
        // Also drops a pull in progress, so the next pull measures from a new start.
        mStartY = -1;
        if (mPullView != null) {
            mPullView.setPullHeight(0);
        }
    }

    /** Drops a running refresh or pull, e.g. when the screen stops. */
    public void cancelRefresh() {
        completePullRefresh();
    }

    private boolean isAtTop() {
        // At the top when the first row is shown and not scrolled above the list's edge, or when
        // the list has no rows.
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // No pull tracking during a refresh, so the header stays at refresh height.
        if (mPullView != null && !mRefreshing) {
            switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The pull is measured from where the finger was when the list first reached its
                // top, not from ACTION_DOWN.
                if (mStartY < 0 && isAtTop()) {
                    mStartY = ev.getY();
                }
                if (mStartY >= 0) {
                    // Half the finger's travel: moving 300 px down shows a 150 px header.
                    int pull = Math.max(0, (int) (ev.getY() - mStartY) / 2);
                    mPullView.setPullHeight(pull);
                    if (pull > 0) {
                        // Consuming the move keeps the list from scrolling while the header is
                        // pulled.
                        return true;
                    }
                    // With the finger at or above the start, tracking continues only while the
                    // list is still at its top.
                    mStartY = isAtTop() ? mStartY : -1;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mStartY = -1;
                // A release or cancel far enough down starts a refresh. A shorter pull folds the
                // header away.
                if (mPullView.getPullHeight() >= mPullView.getRefreshHeight()) {
                    startPullRefresh();
                } else if (mPullView.getPullHeight() > 0) {
                    mPullView.setPullHeight(0);
                }
                break;
            default:
                break;
            }
        }
        // Always passed on, so ordinary scrolling and clicks still work.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Load-more: the user scrolled a list longer than the screen down to its last row.
        if (scrollState == SCROLL_STATE_IDLE && mPullView != null && !mRefreshing
                && getFirstVisiblePosition() > 0 && getLastVisiblePosition() == getCount() - 1) {
            // Uses the same flag as a pull refresh, so completePullRefresh must follow a load-more
            // too, or no further refresh starts.
            mRefreshing = true;
            mPullView.notifyRefresh(true);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
