/*
 * Drives the Found tab of HomeActivity and a standalone ThirdFragment by clicking their entry
 * buttons and checking which activity each click starts. foundTab and the third test both set
 * mHome and drain the intents already started, so assertOpens, which reads mHome's next started
 * intent, sees only the click it makes. assertOpens then builds the started activity from that
 * same intent, compares its navigation title with a string resource, and presses the left
 * navigation control to close it. The nearby entry is checked twice: with a logged-in member it
 * opens NearActivity, and without one it starts LoginActivity and shows a toast.
 */
package com.zaldetia.xiaohua.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldetia.lib.view.FragmentTabHost;
import com.zaldetia.xiaohua.R;
import com.zaldetia.xiaohua.ServerTestBase;
import com.zaldetia.xiaohua.account.LoginActivity;
import com.zaldetia.xiaohua.found.AppStoreActivity;
import com.zaldetia.xiaohua.found.FishingSchoolActivity;
import com.zaldetia.xiaohua.found.MagpieBridgeActivity;
import com.zaldetia.xiaohua.found.NearActivity;
import com.zaldetia.xiaohua.found.NoticeActivity;
import com.zaldetia.xiaohua.found.PlayActivity;
import com.zaldetia.xiaohua.found.TopicActivity;
import com.zaldetia.xiaohua.found.WeatherActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FoundFragmentTest extends ServerTestBase {

    /**
     * Home activity whose started intents assertOpens inspects; it must be set before assertOpens
     * runs.
     */
    private HomeActivity mHome;

    /** Starts HomeActivity and switches to the Found tab as a user does; returns the tab's view. */
    private View foundTab() {
        mHome = Robolectric.buildActivity(HomeActivity.class).setup().get();
        FragmentTabHost tabs = (FragmentTabHost) mHome.findViewById(R.id.tab_host);
        // Tab 3 is the Found tab, and clicking its indicator switches tabs as a user's tap does.
        tabs.getTabSpec(3).indicator.performClick();
        // Each getNextStartedActivity call removes one intent from the shadow's queue, so looping
        // until null drops whatever HomeActivity started during setup.
        while (shadowOf(mHome).getNextStartedActivity() != null) {
            // only what the Found tab starts from here on counts
        }
        return tabs.getTabSpec(3).fragment.getView();
    }

    /** Clicks the button, opens the screen it started, checks its title and that back closes it. */
    private void assertOpens(View root, int buttonId, Class<? extends Activity> screen, int titleRes) {
        root.findViewById(buttonId).performClick();
        Intent started = shadowOf(mHome).getNextStartedActivity();
        // If the click started nothing, started is null and this dereference fails the test.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        Activity opened = Robolectric.buildActivity(screen, started).setup().get();
        ViewGroup center = (ViewGroup) opened.findViewById(R.id.navi_center);
        // The centre of the navigation bar holds the title as its first child TextView.
        assertEquals(opened.getString(titleRes), ((TextView) center.getChildAt(0)).getText().toString());
        ((ViewGroup) opened.findViewById(R.id.navi_left)).getChildAt(0).performClick();
        // isFinishing turns true once the back control has called finish.
        assertTrue(opened.isFinishing());
    }

    @Test
    public void foundEntriesOpenTheirScreens() {
        // The member logs in first because nearbyAsksLoggedOutUserToLogIn shows that the same
        // button sends a logged-out user to LoginActivity.
        loginNewMember("13800000901");
        View found = foundTab();
        assertOpens(found, R.id.near_btn, NearActivity.class, R.string.near_fisher);
        assertOpens(found, R.id.weather_btn, WeatherActivity.class, R.string.weather);
        assertOpens(found, R.id.fish_school_btn, FishingSchoolActivity.class, R.string.fishing_school);
    }

    @Test
    public void nearbyAsksLoggedOutUserToLogIn() {
        View found = foundTab();
        found.findViewById(R.id.near_btn).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(mHome).getNextStartedActivity().getComponent().getClassName());
        assertEquals(mHome.getString(R.string.logout_tip1), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thirdFragmentEntriesOpenTheirScreens() {
        mHome = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ThirdFragment third = new ThirdFragment();
        // The fragment is added straight over the content area instead of through a tab, and the
        // transaction runs at once so the fragment has a view before getView is read.
        mHome.getSupportFragmentManager().beginTransaction().add(android.R.id.content, third).commit();
        mHome.getSupportFragmentManager().executePendingTransactions();
        while (shadowOf(mHome).getNextStartedActivity() != null) {
            // only what ThirdFragment starts counts
        }
        View root = third.getView();
        assertOpens(root, R.id.topic_btn, TopicActivity.class, R.string.hot_topic);
        assertOpens(root, R.id.activity_btn, PlayActivity.class, R.string.hot_activity);
        assertOpens(root, R.id.magpie_bridge_btn, MagpieBridgeActivity.class, R.string.magpie_bridge);
        assertOpens(root, R.id.notice_btn, NoticeActivity.class, R.string.notice);
        assertOpens(root, R.id.job_btn, NearActivity.class, R.string.near_fisher);
        assertOpens(root, R.id.appstore_btn, AppStoreActivity.class, R.string.hot_activity);
    }
}
