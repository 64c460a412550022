/*
 * Robolectric tests of the home screen's tab host against the test server. Clicking an indicator
 * must show its fragment, hide the first one and move the selected state. Results handed to
 * HomeActivity.onActivityResult must reach tabs that did not start the request. openHome builds
 * the home activity and waits until the fragment at tab index 4 has a view before a test touches
 * the tabs.
 */
package com.zaldetia.lib.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldetia.base.BaseApplication;
import com.zaldetia.xiaohua.R;
import com.zaldetia.xiaohua.ServerTestBase;
import com.zaldetia.xiaohua.main.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The home screen's tabs: indicators switch the shown fragment; results reach every tab. */
public class FragmentTabHostTest extends ServerTestBase {

    private HomeActivity mHome;
    private FragmentTabHost mTabs;

    private void openHome() {
        mHome = Robolectric.buildActivity(HomeActivity.class).setup().get();
        mTabs = (FragmentTabHost) mHome.findViewById(R.id.tab_host);
        // Fragments attach after setup, so the tests wait until the fragment at tab index 4 has a
        // view.
        waitFor(() -> mTabs.getTabSpec(4).fragment.getView() != null);
    }

    private static boolean shown(Fragment fragment) {
        // getGlobalVisibleRect returns false for a view that is not visible on screen, which is
        // how a hidden tab is detected.
        return fragment.getView().getGlobalVisibleRect(new Rect());
    }

    @Test
    public void indicatorsSwitchTheShownTab() {
        openHome();
        assertTrue(shown(mTabs.getTabSpec(0).fragment));

        // The switch completes through the looper, so the new tab is awaited before the old one is
        // checked.
        mTabs.getTabSpec(3).indicator.performClick();
        waitFor(() -> shown(mTabs.getTabSpec(3).fragment));
        assertFalse(shown(mTabs.getTabSpec(0).fragment));
        assertTrue(mTabs.getTabSpec(3).indicator.isSelected());
        assertFalse(mTabs.getTabSpec(0).indicator.isSelected());
    }

    @Test
    public void activityResultsReachTheTabs() {
        String session = loginNewMember("13800000901");
        sServer.post("/app/shuoshuo/add.html", "session", session, "content", "first");
        openHome();
        ListView feed = (ListView) mTabs.getTabSpec(0).fragment.getView().findViewById(R.id.fish_circle_list);
        // The feed shows the one seeded post once its first load completes; header rows are not
        // counted.
        waitFor(() -> feed.getCount() - feed.getHeaderViewsCount() == 1);

        // The fish circle tab reloads after a new post (10004), though it did not ask for it.
        sServer.post("/app/shuoshuo/add.html", "session", session, "content", "second");
        mHome.onActivityResult(10004, Activity.RESULT_OK, new Intent());
        waitFor(() -> feed.getCount() - feed.getHeaderViewsCount() == 2);

        // The fishing place tab shows the city picked on the city screen (5002).
        BaseApplication.getApp().setSelectCity("福州");
        mHome.onActivityResult(5002, Activity.RESULT_OK, new Intent());
        ViewGroup left = (ViewGroup) mTabs.getTabSpec(1).fragment.getView().findViewById(R.id.navi_left);
        // The first child of the bar's left area holds the city name text.
        assertEquals("福州", ((TextView) left.getChildAt(0)).getText().toString());
    }
}
