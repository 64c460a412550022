/*
 * Checks MainLiveActivity's list of live_room objects and MainLiveModel's cache against the
 * server, and provides static helpers that other tests import. seedRoom saves a host user and a
 * room through LiveRoomData.packData. showRow polls the list until a room with that name appears,
 * scrolls to it and returns its row view. imageId reads a drawee's request id, so a test can tell
 * whether a recycled row was given a new image. Room names get a nanoTime suffix so that each
 * lookup finds only the room its own test seeded.
 */
package com.zaldetia.xiaohua.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zaldetia.lib.listview.LLListView;
import com.zaldetia.xiaohua.R;
import com.zaldetia.xiaohua.ServerTestBase;
import com.zaldetia.xiaohua.account.LoginActivity;
import com.zaldetia.xiaohua.liveRoom.LiveRoomActivity;
import com.zaldetia.xiaohua.publishInfo.LiveRoomData;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The room list: MainLiveActivity's category pages of live_room objects, and MainLiveModel's cache. */
public class MainLiveActivityTest extends ServerTestBase {

    /** Saves a live_room as LiveRoomData packs it, hosted by a new _User (as another client's room). */
    public static AVObject seedRoom(String name, String hostNickname) throws AVException {
        // The host is saved first so the room can point at an existing user.
        AVUser host = new AVUser();
        host.put("nickname", hostNickname);
        host.save();
        LiveRoomData data = new LiveRoomData();
        data.roomName = name;
        // A loveNum of 3 shows in the row's praise count, which listShowsTheRoomsAndOpensOne
        // expects to read "3".
        data.loveNum = 3;
        AVObject room = data.packData();
        room.put("host", host);
        room.save();
        return room;
    }

    /** Waits until the list holds the room named name, scrolls to it and returns its row. */
    public static View showRow(LLListView list, String name) {
        // A one-element array lets the lambda store the found position, because a lambda cannot
        // assign a local variable.
        final int[] pos = {-1};
        waitFor(() -> (pos[0] = indexOf(list, name)) >= 0);
        // Scrolls to the row so it gets laid out, and idling for 100 ms gives the list time to do
        // that.
        list.setSelection(pos[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // getChildAt counts only visible rows, so the adapter position is shifted by the first
        // visible one: position 12, with rows shown from 10, is child 2.
        return list.getChildAt(pos[0] - list.getFirstVisiblePosition());
    }

    private static int indexOf(LLListView list, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            // Items that are not LiveRoomData are skipped, and -1 means no matching room has
            // loaded yet.
            if (item instanceof LiveRoomData && name.equals(((LiveRoomData) item).roomName)) {
                return i;
            }
        }
        return -1;
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The id of the image request a drawee was last given: each setImageURI call makes a new one. */
    public static String imageId(View row, int id) {
        return ((AbstractDraweeController<?, ?>) ((SimpleDraweeView) row.findViewById(id)).getController()).getId();
    }

    /** A small PNG file, as a picture picked in ImageChooserActivity. */
    public static String picture() throws IOException {
        File file = File.createTempFile("pic", ".png");
        // Writes a blank 40 by 30 RGB image as a PNG into a new temp file.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getPath();
    }

    /** Opens the room named name from MainLiveActivity's list, as a user does. */
    public static LiveRoomActivity openRoom(String name) {
        MainLiveActivity main = Robolectric.setupActivity(MainLiveActivity.class);
        LLListView list = (LLListView) main.findViewById(R.id.live_listview);
        View row = showRow(list, name);
        // getPositionForView maps the row back to its adapter position, which is what the item
        // click listener receives.
        list.performItemClick(row, list.getPositionForView(row), 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The started intent is used unchanged, so LiveRoomActivity gets the room_id extra that
        // the list put in it.
        return Robolectric.buildActivity(LiveRoomActivity.class, intent).setup().get();
    }

    @Test
    public void listShowsTheRoomsAndOpensOne() throws Exception {
        String name = "room-" + System.nanoTime();
        AVObject room = seedRoom(name, "钓友甲");
        MainLiveActivity activity = Robolectric.setupActivity(MainLiveActivity.class);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        assertEquals(CateManager.mCateItemList.size(), pager.getAdapter().getCount());

        LLListView list = (LLListView) activity.findViewById(R.id.live_listview);
        View row = showRow(list, name);
        assertEquals(name, text(row, R.id.bottom_title_tv));
        assertEquals("钓友甲", text(row, R.id.bottom_username_tv));
        assertEquals("3", text(row, R.id.bottom_parsises_tv));

        list.performItemClick(row, list.getPositionForView(row), 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveRoomActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(room.getObjectId(), next.getStringExtra("room_id"));

        // A category tab turns the pager to its page.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.category_strip)).getChildAt(0);
        // The first child of category_strip holds one tab view per category, and the third tab's
        // label must equal the third category name.
        assertEquals(CateManager.mCateList.get(2), text(tabs.getChildAt(2), R.id.category_text));
        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void recycledRowDropsThePreviousRoomsPictureAndAvatar() throws Exception {
        AVObject shown = seedRoom("pictured-" + System.nanoTime(), "钓友丙");
        // Only this room gets a picture URL and only its host gets an avatar, so the bare room has
        // nothing to load.
        shown.put("room_pic_url", "http://pic.example/room.jpg");
        shown.save();
        AVUser host = shown.getAVUser("host");
        host.put("avatar", "http://pic.example/host.jpg");
        host.save();
        String bare = "bare-" + System.nanoTime();
        seedRoom(bare, "钓友丁");
        LLListView list = (LLListView) Robolectric.setupActivity(MainLiveActivity.class).findViewById(R.id.live_listview);
        // Waiting for the room seeded later lets the list load before indexOf looks up both names.
        showRow(list, bare);
        // The pictured room's row is made fresh with a null convertView, and the next call reuses
        // it for the bare room.
        View row = list.getAdapter().getView(indexOf(list, shown.getString("room_name")), null, list);
        String picture = imageId(row, R.id.imageview);
        String avatar = imageId(row, R.id.bottom_head_iv);
        list.getAdapter().getView(indexOf(list, bare), row, list);
        assertEquals(bare, text(row, R.id.bottom_title_tv));
        // Different ids mean that binding the bare room replaced the previous requests instead of
        // keeping the old images.
        assertNotEquals(picture, imageId(row, R.id.imageview));
        assertNotEquals(avatar, imageId(row, R.id.bottom_head_iv));
    }

    @Test
    public void createEntryLeadsToLoginWhenLoggedOut() {
        Activity activity = Robolectric.setupActivity(MainLiveActivity.class);
        activity.findViewById(R.id.nb_item_edit).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void modelAnswersFromItsCacheUntilANetworkLoad() throws Exception {
        String name = "cached-" + System.nanoTime();
        AVObject room = seedRoom(name, "钓友乙");
        assertTrue(names(MainLiveModel.loadData(true)).contains(name));
        room.put("room_name", name + "-renamed");
        room.save();
        // After the rename, loadData(true) still returns the old name, so it answers from the
        // earlier load; loadData(false) fetches again and sees the new name.
        assertTrue(names(MainLiveModel.loadData(true)).contains(name));
        assertTrue(names(MainLiveModel.loadData(false)).contains(name + "-renamed"));
    }

    /**
     * Collects the room names in list order so contains can be checked.
     */
    private static List<String> names(List<LiveRoomData> rooms) {
        List<String> names = new ArrayList<>();
        for (LiveRoomData room : rooms) {
            names.add(room.roomName);
        }
        return names;
    }
}
