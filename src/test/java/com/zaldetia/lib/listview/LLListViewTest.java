/*
 * Robolectric tests against the test server for the pull list on the first tab of MyAboutActivity.
 * Posts are seeded through the server, the list is opened, and synthetic touch drags trigger a
 * pull-down refresh or a load at the end. The helpers share the session of the member each test
 * logs in, and waitFor polls the main looper until the row count reaches the expected value.
 */
package com.zaldetia.lib.listview;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.zaldetia.lib.view.FragmentTabHost;
import com.zaldetia.xiaohua.R;
import com.zaldetia.xiaohua.ServerTestBase;
import com.zaldetia.xiaohua.personalCenter.MyAboutActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The pull list of "my posts" (MyAboutActivity's first tab) refreshes on a pull and at its end. */
public class LLListViewTest extends ServerTestBase {

    private String mSession;

    /**
     * Each post goes to the server under mSession, so loginNewMember must have set it first.
     */
    private void addPosts(int count) {
        for (int i = 0; i < count; i++) {
            sServer.post("/app/shuoshuo/add.html", "session", mSession, "content", "post " + i);
        }
    }

    private LLListView openList() {
        MyAboutActivity activity = Robolectric.setupActivity(MyAboutActivity.class);
        FragmentTabHost host = (FragmentTabHost) activity.findViewById(R.id.tab_host);
        // The tab's fragment attaches after setup returns, so its view can still be null here.
        waitFor(() -> host.getTabSpec(0).fragment.getView() != null);
        return (LLListView) host.getTabSpec(0).fragment.getView().findViewById(R.id.fish_circle_list);
    }

    /**
     * Header views are included in getCount, so they are subtracted to leave only post rows.
     */
    private static int rows(LLListView list) {
        return list.getCount() - list.getHeaderViewsCount();
    }

    /** A slow drag (no fling) in steps of at most 200 px. */
    private static void drag(LLListView list, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        // For a drag from 10 to 400 this gives ceil(390 / 200) = 2 moves, first to 205 and then to
        // 400.
        int steps = (int) Math.ceil(Math.abs(toY - fromY) / 200);
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        for (int i = 1; i <= steps; i++) {
            // Five seconds between moves of at most 200 px keeps the speed far below a fling, so
            // the list only follows the finger.
            t += 5000;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, fromY + (toY - fromY) * i / steps, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 5000, MotionEvent.ACTION_UP, 50, toY, 0));
    }

    @Test
    public void pullDownReloadsTheList() {
        mSession = loginNewMember("13900000001");
        addPosts(1);
        LLListView list = openList();
        waitFor(() -> rows(list) == 1);

        addPosts(1);
        drag(list, 10, 400);
        // The first child is the pull header, and its first child is the tip text, read while the
        // refresh is still running.
        TextView tip = (TextView) ((LLIListCommonPullView) list.getChildAt(0)).getChildAt(0);
        assertEquals(list.getContext().getString(R.string.ll_refreshing), tip.getText().toString());
        waitFor(() -> rows(list) == 2);
        // After the reload the header collapses back to zero height.
        assertEquals(0, list.getChildAt(0).getHeight());
    }

    @Test
    public void scrollingToTheEndLoadsMore() {
        mSession = loginNewMember("13900000002");
        addPosts(30);
        LLListView list = openList();
        waitFor(() -> rows(list) == 30);

        addPosts(1);
        // Dragging from the bottom edge far upward scrolls past the last of the 30 rows, which
        // starts the load of the next page.
        drag(list, list.getHeight() - 5, -8000);
        waitFor(() -> rows(list) == 31);
    }
}
