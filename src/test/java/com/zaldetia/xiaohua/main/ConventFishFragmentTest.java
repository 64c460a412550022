/*
 * Tests the third tab of HomeActivity against the test server. A date created and signed up for
 * through server calls must appear in the tab's list with its fields formatted, open its detail by
 * id, and gate the create button behind login. A second test runs loads inline, so a pull made
 * while the server is gone fails and must still end its refresh.
 */
package com.zaldetia.xiaohua.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldetia.lib.listview.LLListView;
import com.zaldetia.lib.view.FragmentTabHost;
import com.zaldetia.xiaohua.R;
import com.zaldetia.xiaohua.ServerTestBase;
import com.zaldetia.xiaohua.account.LoginActivity;
import com.zaldetia.xiaohua.fishdate.AddDateFishActivity;
import com.zaldetia.xiaohua.fishdate.DateFishDetailActivity;

import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The 约钓 tab: the list of about_fishing/list, a date's detail and the create button. */
public class ConventFishFragmentTest extends ServerTestBase {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void listsDatesOpensDetailAndCreateNeedsLogin() throws Exception {
        sServer.addMember("13800000811", "123456");
        String session = sServer.login("13800000811", "123456");
        // Creates the date under a server-only session; the app stays logged out, which the
        // create-button checks below rely on.
        String id = new JSONObject(sServer.post("/app/about_fishing/add.html", "session", session,
                "about_time", "2030-05-01 06:30", "rally_position", "城东桥头", "about_position", "东湖水库",
                "is_charge", "2", "is_car", "1", "introduction", "五一去东湖")).getString("id");
        // This sign-up is what the row's count of 1 reflects.
        sServer.post("/app/about_fishing/baoming.html", "session", session, "id", id);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        FragmentTabHost tabs = (FragmentTabHost) home.findViewById(R.id.tab_host);
        tabs.getTabSpec(2).indicator.performClick();
        View tab = tabs.getTabSpec(2).fragment.getView();
        ListView list = (ListView) tab.findViewById(R.id.fish_circle_list);
        waitFor(() -> list.getCount() - list.getHeaderViewsCount() == 1);
        int first = list.getHeaderViewsCount();
        View row = list.getAdapter().getView(first, null, list);
        assertEquals("五一去东湖", text(row, R.id.bottom_title_tv));
        // The row shows today's date as yyyy-MM-dd, since the date was added during the test;
        // is_charge 2 and is_car 1 become the two labels below.
        assertEquals(String.format(Locale.US, "%tF", System.currentTimeMillis()), text(row, R.id.add_time_tv));
        assertEquals("东湖水库", text(row, R.id.locaton_tv));
        assertEquals("1", text(row, R.id.bottom_parsises_tv));
        assertEquals("收费", text(row, R.id.fish_place_price));
        assertEquals("有车", text(row, R.id.fish_place_car));

        list.performItemClick(row, first, first);
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(DateFishDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail receives the id the server returned from add.
        assertEquals(id, detail.getStringExtra(DateFishDetailActivity.BUNDLE_DATE_FISH_ID));

        // The create button is the first child of the right navigation area.
        View create = ((ViewGroup) tab.findViewById(R.id.navi_right)).getChildAt(0);
        create.performClick();
        // Logged out, create leads to login; after loginNewMember the same button opens the form.
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        loginNewMember("13800000812");
        create.performClick();
        assertEquals(AddDateFishActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pullThatFailsEndsTheRefresh() {
        // AsyncTasks run on the calling thread, so the pull's request runs and fails while the
        // server is gone instead of after it returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // each load runs as it starts
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Lets the first load and its callbacks finish before the tab is used.
        shadowOf(Looper.getMainLooper()).idle();
        FragmentTabHost tabs = (FragmentTabHost) home.findViewById(R.id.tab_host);
        tabs.getTabSpec(2).indicator.performClick();
        LLListView list = (LLListView) tabs.getTabSpec(2).fragment.getView().findViewById(R.id.fish_circle_list);
        withServerGone(list::startPullRefresh);
        // Delivers the failed pull's posted results to the UI.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(home.getString(R.string.net_data_error), ShadowToast.getTextOfLatestToast());
        View pull = list.getAdapter().getView(0, null, list);
        // Height 0 on the header's first child shows the pull refresh was closed.
        assertEquals(0, ((ViewGroup) pull).getChildAt(0).getLayoutParams().height);
    }
}
