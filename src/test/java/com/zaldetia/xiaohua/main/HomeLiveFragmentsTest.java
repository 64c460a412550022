/*
 * Hosts FirstFragment and SecondFragment in a HomeActivity and checks that each lists a seeded
 * room and opens LiveRoomActivity for it, using the seeding and row helpers of
 * MainLiveActivityTest. listsAndOpens seeds a room, adds the fragment over the content area, waits
 * for its list to hold the room, checks the row and clicks it. It then returns the home so the
 * caller can reach its fragment manager. A separate test binds two LiveRoomData values to one
 * AboutListAdapter row in turn, to check that the second binding replaces the first one's image
 * requests.
 */
package com.zaldetia.xiaohua.main;

import static com.zaldetia.xiaohua.main.MainLiveActivityTest.imageId;
import static com.zaldetia.xiaohua.main.MainLiveActivityTest.seedRoom;
import static com.zaldetia.xiaohua.main.MainLiveActivityTest.showRow;
import static com.zaldetia.xiaohua.main.MainLiveActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.avos.avoscloud.AVObject;
import com.zaldetia.lib.listview.LLListView;
import com.zaldetia.xiaohua.R;
import com.zaldetia.xiaohua.ServerTestBase;
import com.zaldetia.xiaohua.liveRoom.LiveRoomActivity;
import com.zaldetia.xiaohua.publishInfo.LiveRoomData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;

/** FirstFragment and SecondFragment list the rooms inside HomeActivity, the host their code requires. */
public class HomeLiveFragmentsTest extends ServerTestBase {

    /** Attaches the fragment to a HomeActivity over its tabs, waits for its list and opens the room named name. */
    private static HomeActivity listsAndOpens(Fragment fragment, String name, String expectedUser) throws Exception {
        AVObject room = seedRoom(name, "钓友庚");
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        // Runs the add now so the fragment's view exists before waitFor starts polling it.
        home.getSupportFragmentManager().executePendingTransactions();
        waitFor(() -> fragment.getView() != null && fragment.getView().findViewById(R.id.live_listview) != null);
        LLListView list = (LLListView) fragment.getView().findViewById(R.id.live_listview);
        View row = showRow(list, name);
        assertEquals(name, text(row, R.id.bottom_title_tv));
        // A null expectedUser means the row must have no username view; otherwise its text must
        // equal the host's nickname.
        assertEquals(expectedUser, row.findViewById(R.id.bottom_username_tv) == null ? null
                : text(row, R.id.bottom_username_tv));
        list.performItemClick(row, list.getPositionForView(row), 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LiveRoomActivity.class.getName(), next.getComponent().getClassName());
        // The extra carries the objectId the server gave the seeded room.
        assertEquals(room.getObjectId(), next.getStringExtra("room_id"));
        return home;
    }

    @Test
    public void firstFragmentPagesTheCategoriesAndListsTheRooms() throws Exception {
        FirstFragment first = new FirstFragment();
        // The nanoTime suffix keeps the name unique, so indexOf finds this test's room and not one
        // left on the same server by another test.
        String name = "first-" + System.nanoTime();
        FragmentManager fragments = listsAndOpens(first, name, "钓友庚").getSupportFragmentManager();
        ViewPager pager = (ViewPager) first.getView().findViewById(R.id.view_pager);
        // The pager has one page per category item.
        assertEquals(CateManager.mCateItemList.size(), pager.getAdapter().getCount());

        // its view is destroyed and made again: the new pager shows the page again
        fragments.beginTransaction().detach(first).commit();
        fragments.executePendingTransactions();
        fragments.beginTransaction().attach(first).commit();
        fragments.executePendingTransactions();
        // The recreated view holds a new list, so it is looked up again instead of reusing the
        // earlier reference.
        waitFor(() -> first.getView().findViewById(R.id.live_listview) != null);
        showRow((LLListView) first.getView().findViewById(R.id.live_listview), name);
    }

    @Test
    public void aboutListRecycledRowDropsThePreviousPictureAndAvatar() {
        LiveRoomData shown = new LiveRoomData();
        shown.createTime = new Date();
        shown.roomPicUrl = "http://pic.example/room.jpg";
        shown.userAvatar = "http://pic.example/host.jpg";
        LiveRoomData bare = new LiveRoomData();
        bare.createTime = new Date();
        // bare has no picture or avatar URL, yet binding it must still replace the requests that
        // shown left on the row.
        bare.userId = "17";
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        AboutListAdapter adapter = new AboutListAdapter(home, new ArrayList<>(Arrays.asList(shown, bare)));
        ListView parent = new ListView(home);
        // A null convertView makes the adapter inflate a new row for position 0.
        View row = adapter.getView(0, null, parent);
        String picture = imageId(row, R.id.imageview);
        String avatar = imageId(row, R.id.bottom_head_iv);
        // Passing row back as convertView reuses it for position 1, the same way a ListView
        // recycles a row scrolled out of view.
        adapter.getView(1, row, parent);
        assertNotEquals(picture, imageId(row, R.id.imageview));
        assertNotEquals(avatar, imageId(row, R.id.bottom_head_iv));
    }

    @Test
    public void secondFragmentListsTheRoomsAnonymously() throws Exception {
        // Passing null means SecondFragment rows must have no username view.
        listsAndOpens(new SecondFragment(), "second-" + System.nanoTime(), null);
    }
}
