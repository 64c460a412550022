/*
 * Checks HomeActivity's five tabs and its create-live button, and checks that tab loads finishing
 * after the activity is gone raise no toast. The first test walks the tabs from last to first,
 * matching each label and fragment type by index in two parallel arrays, and after each click
 * waits until that fragment's view is on screen. The second test captures background work instead
 * of running it, destroys the activity, and only then runs the work with the server unreachable.
 */
package com.zaldetia.xiaohua.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;

import com.zaldetia.lib.view.FragmentTabHost;
import com.zaldetia.xiaohua.R;
import com.zaldetia.xiaohua.ServerTestBase;
import com.zaldetia.xiaohua.account.LoginActivity;
import com.zaldetia.xiaohua.publishInfo.CreateLiveActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Home: its five tabs and the create-live button. */
public class HomeActivityTest extends ServerTestBase {

    @Test
    public void fiveTabsSwitchAndCreateLiveNeedsLogin() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        FragmentTabHost tabs = (FragmentTabHost) home.findViewById(R.id.tab_host);
        String[] labels = {"鱼圈", "钓场", "约钓", "发现", "我的"};
        Class<?>[] screens = {FishCircleFragment.class, FishPlaceFragment.class, ConventFishFragment.class,
                FoundFragment.class, MineFragment.class};
        assertEquals(5, tabs.getFragmentCount());
        for (int i = 4; i >= 0; i--) {
            FragmentTabHost.TabSpec tab = tabs.getTabSpec(i);
            assertEquals(labels[i], tab.indicator.getText().toString());
            assertTrue(screens[i].isInstance(tab.fragment));
            tab.indicator.performClick();
            // getGlobalVisibleRect is true once any part of the view is visible, so this waits
            // until the switch has shown the tab.
            waitFor(() -> tab.fragment.getView().getGlobalVisibleRect(new Rect()));
        }

        View create = home.findViewById(R.id.create_live_btn);
        create.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        loginNewMember("13800001201");
        // The same button is clicked again after login, and this time it must open
        // CreateLiveActivity instead of LoginActivity.
        create.performClick();
        assertEquals(CreateLiveActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tabLoadsThatFailAfterHomeClosedAreDropped() {
        List<Runnable> loads = new ArrayList<>();
        // AsyncTasks are handed to this list instead of running, so their work can run after the
        // activity is destroyed.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.pause().stop().destroy();
        withServerGone(() -> {
            // An index loop re-reads size on each turn, so tasks added by a run are run too, where
            // a for-each loop would throw ConcurrentModificationException.
            for (int i = 0; i < loads.size(); i++) {
                loads.get(i).run();
            }
        });
        // Idling the main looper delivers the tasks' results on the UI thread, and none of them
        // may show a toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
