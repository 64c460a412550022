/*
 * Tests the first tab of HomeActivity, the post feed, against the test server. Posts are created
 * with server calls, the feed is loaded and read row by row, and taps on praise, a row and a
 * picture are checked through stored rows, toasts and started activities. feed clears the
 * started-activity queue so later checks see only what the feed starts, and row builds a fresh
 * view each time so it reflects the adapter's current data. The failure test runs praise and pull
 * while the server is gone.
 */
package com.zaldetia.xiaohua.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldetia.lib.listview.LLListView;
import com.zaldetia.lib.view.FragmentTabHost;
import com.zaldetia.xiaohua.R;
import com.zaldetia.xiaohua.ServerTestBase;
import com.zaldetia.xiaohua.account.LoginActivity;
import com.zaldetia.xiaohua.fishcircle.AboutDetailActivity;
import com.zaldetia.xiaohua.postLive.ImagePreviewActivity;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FishCircleFragmentTest extends ServerTestBase {

    /**
     * The activity feed started, kept so tests can read its started activities and strings.
     */
    private HomeActivity mHome;

    /** Starts HomeActivity (the fish circle is its first tab) and waits for the feed to hold n posts. */
    private ListView feed(int n) {
        mHome = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Drains every activity queued during setup.
        while (shadowOf(mHome).getNextStartedActivity() != null) {
            // only what the feed starts from here on counts
        }
        FragmentTabHost tabs = (FragmentTabHost) mHome.findViewById(R.id.tab_host);
        ListView list = (ListView) tabs.getTabSpec(0).fragment.getView().findViewById(R.id.fish_circle_list);
        // Waits until the rows past the headers equal n.
        waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == n);
        return list;
    }

    /** The row the feed shows for post i. */
    public static View row(ListView list, int i) {
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void feedListsPostsAndPraiseRaisesCount() {
        String author = loginNewMember("13800000601");
        sServer.post("/app/shuoshuo/add.html", "session", author, "content", "西湖钓到一条大鲤鱼",
                "position", "杭州西湖", "images", "[http://pic.example/a.jpg, http://pic.example/b.jpg]");
        List<Map<String, Object>> posts = sServer.rows("posts");
        // n counts every stored post, so the wait holds however many the server already had.
        ListView list = feed(posts.size());
        // Row 0 is the post just added: the feed lists the newest first.
        View post = row(list, 0);
        assertEquals("西湖钓到一条大鲤鱼", text(post, R.id.bottom_title_tv));
        assertEquals("钓友0601", text(post, R.id.bottom_username_tv));
        assertEquals("杭州西湖", text(post, R.id.left_position_tv));
        assertTrue(text(post, R.id.left_time_tv).length() > 0);
        // Two pictures show the second image view but not the third, nor the second picture row.
        assertEquals(View.VISIBLE, post.findViewById(R.id.imageview2).getVisibility());
        assertEquals(View.GONE, post.findViewById(R.id.imageview3).getVisibility());
        assertEquals(View.GONE, post.findViewById(R.id.layout_image2).getVisibility());
        assertEquals("0", text(post, R.id.left_peoplenum_tv));
        assertEquals("0", text(post, R.id.bottom_parsises_tv));

        post.findViewById(R.id.bottom_parsises_tv).performClick();
        // The praise completes asynchronously; a fresh row is read until it shows 1, after which
        // the count view is selected and one praise is stored.
        waitFor(() -> "1".equals(text(row(list, 0), R.id.bottom_parsises_tv)));
        assertTrue(row(list, 0).findViewById(R.id.bottom_parsises_tv).isSelected());
        assertEquals(1, sServer.rows("praises").size());

        // a second tap sends nothing
        row(list, 0).findViewById(R.id.bottom_parsises_tv).performClick();
        assertEquals(mHome.getString(R.string.praise_done_tip), ShadowToast.getTextOfLatestToast());

        // the row opens the post's detail
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent detail = shadowOf(mHome).getNextStartedActivity();
        assertEquals(AboutDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(String.valueOf(posts.get(posts.size() - 1).get("id")),
                detail.getStringExtra(AboutDetailActivity.BUNDLE_FISH_CIRCLE));

        // a picture opens the preview at that picture
        row(list, 0).findViewById(R.id.imageview2).performClick();
        Intent preview = shadowOf(mHome).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        ImagePreviewActivity page = Robolectric.buildActivity(ImagePreviewActivity.class, preview).setup().get();
        ViewPager pager = (ViewPager) page.findViewById(R.id.image_vp);
        assertEquals(2, pager.getAdapter().getCount());
        // Tapping the second picture opens the pager at index 1 of the two images, with the bottom
        // tools hidden.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.GONE, page.findViewById(R.id.bottom_tools_layout).getVisibility());
    }

    @Test
    public void loggedOutPraiseLeadsToLogin() {
        sServer.addMember("13800000602", "123456");
        // Posted under a server-only session, so the app itself is logged out.
        sServer.post("/app/shuoshuo/add.html", "session", sServer.login("13800000602", "123456"), "content", "有人去水库吗");
        ListView list = feed(sServer.rows("posts").size());
        int praises = sServer.rows("praises").size();
        row(list, 0).findViewById(R.id.bottom_parsises_tv).performClick();
        // A logged-out praise starts login with a toast and stores nothing.
        assertEquals(LoginActivity.class.getName(), shadowOf(mHome).getNextStartedActivity().getComponent().getClassName());
        assertEquals(mHome.getString(R.string.login_first), ShadowToast.getTextOfLatestToast());
        assertEquals(praises, sServer.rows("praises").size());
    }

    @Test
    public void praiseAndPullThatFailKeepTheCountAndEndTheRefresh() {
        String author = loginNewMember("13800000603");
        sServer.post("/app/shuoshuo/add.html", "session", author, "content", "晚上夜钓");
        ListView list = feed(sServer.rows("posts").size());
        // Both requests fail during the outage; each wait is for its own toast.
        withServerGone(() -> {
            row(list, 0).findViewById(R.id.bottom_parsises_tv).performClick();
            waitFor(() -> mHome.getString(R.string.praise_fail_tip).equals(ShadowToast.getTextOfLatestToast()));
            ((LLListView) list).startPullRefresh();
            waitFor(() -> mHome.getString(R.string.net_data_error).equals(ShadowToast.getTextOfLatestToast()));
        });
        // The failed praise leaves the count at 0 and unselected, and the pull header is collapsed
        // to height 0.
        assertEquals("0", text(row(list, 0), R.id.bottom_parsises_tv));
        assertFalse(row(list, 0).findViewById(R.id.bottom_parsises_tv).isSelected());
        View pull = list.getAdapter().getView(0, null, list);
        assertEquals(0, ((ViewGroup) pull).getChildAt(0).getLayoutParams().height);
    }
}
