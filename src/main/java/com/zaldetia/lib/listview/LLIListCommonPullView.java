package com.zaldetia.lib.listview;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldetia.xiaohua.R;

/**
 * Header of an LLListView that shows the pull-to-refresh state and tells the screen to refresh.
 */
public class LLIListCommonPullView extends LinearLayout {

    public interface ListPullRefreshListener {
        /** isLoadMore is false for a pull (or startPullRefresh), true when the list reached its end. */
        void onListPullRefresh(boolean isLoadMore);
    }

    private final TextView mTip;
    private final int mRefreshHeight;
    private ListPullRefreshListener mListener;

    public LLIListCommonPullView(Context context) {
        super(context);
        // 60 dp in pixels, for example 180 at density 3.0. Pulling at least this far arms the
        // refresh.
        mRefreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
        mTip = new TextView(context);
        mTip.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        // Keeps the tip text a third of the refresh height, 20 dp, above the header's bottom edge.
        mTip.setPadding(0, 0, 0, mRefreshHeight / 3);
        // Starts at height 0, so the header takes no space until it is pulled.
        addView(mTip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    public void setListPullRefreshListener(ListPullRefreshListener listener) {
        mListener = listener;
    }

    int getRefreshHeight() {
        return mRefreshHeight;
    }

    int getPullHeight() {
        // The tip's height is the pull distance. Its layout params exist from the constructor's
        // addView.
        return mTip.getLayoutParams().height;
    }

    /** Shows the header pulled down by height pixels, with the tip that fits. */
    void setPullHeight(int height) {
        // Relayout only when the height changes. The text is still updated on every call.
        if (getPullHeight() != height) {
            mTip.getLayoutParams().height = height;
            mTip.requestLayout();
        }
        mTip.setText(height >= mRefreshHeight ? R.string.ll_release_to_refresh : R.string.ll_pull_to_refresh);
    }

    void setRefreshing() {
        setPullHeight(mRefreshHeight);
        // Replaces the release text that setPullHeight just set.
        mTip.setText(R.string.ll_refreshing);
    }

    void notifyRefresh(boolean isLoadMore) {
        // Without a listener the request is dropped.
        if (mListener != null) {
            mListener.onListPullRefresh(isLoadMore);
        }
    }
}
