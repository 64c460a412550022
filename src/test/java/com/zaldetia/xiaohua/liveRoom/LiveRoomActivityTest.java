/*
 * Exercises LiveRoomActivity and the room rows of MainLiveActivity against the store and the test
 * server. Rooms and posts are seeded with AVObject saves, and the activity is opened through the
 * shared helpers of MainLiveActivityTest. Results are read back from the views or by querying the
 * store, with likes and reports found through reverse relation queries on users.
 */
package com.zaldetia.xiaohua.liveRoom;

import static com.zaldetia.xiaohua.main.MainLiveActivityTest.imageId;
import static com.zaldetia.xiaohua.main.MainLiveActivityTest.openRoom;
import static com.zaldetia.xiaohua.main.MainLiveActivityTest.picture;
import static com.zaldetia.xiaohua.main.MainLiveActivityTest.seedRoom;
import static com.zaldetia.xiaohua.main.MainLiveActivityTest.showRow;
import static com.zaldetia.xiaohua.main.MainLiveActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVRelation;
import com.avos.avoscloud.AVUser;
import com.zaldetia.base.BaseApplication;
import com.zaldetia.lib.listview.LLListView;
import com.zaldetia.lib.view.writeTool.PostEditor;
import com.zaldetia.xiaohua.R;
import com.zaldetia.xiaohua.ServerTestBase;
import com.zaldetia.xiaohua.account.UserData;
import com.zaldetia.xiaohua.main.MainLiveActivity;
import com.zaldetia.xiaohua.postLive.PostData;
import com.zaldetia.xiaohua.publishInfo.LiveRoomData;
import com.zaldetia.xiaohua.setting.ReportActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A live room: its header and posts, sending a post, and liking or reporting rooms in the list. */
public class LiveRoomActivityTest extends ServerTestBase {

    /**
     * Stores a post linked to the room and its author directly, without going through the app.
     */
    private static void seedThread(AVObject room, String content, AVUser author) throws AVException {
        AVObject thread = new AVObject(PostData.AV_POST);
        thread.put(PostData.KEY_LIVE_ROOM, room);
        thread.put(PostData.KEY_CONTENT, content);
        thread.put(PostData.KEY_HOST, author);
        thread.save();
    }

    /** The stored objects of className whose key equals value. */
    private static List<AVObject> find(String className, String key, Object value) {
        return find(new AVQuery<AVObject>(className).whereEqualTo(key, value));
    }

    /** The users whose relation (likes, report) holds the room. */
    private static List<AVObject> usersWith(String relation, AVObject room) {
        // reverseQuery finds the _User objects whose relation field contains the room, which is
        // how a member's like or report is recorded.
        return find(AVRelation.<AVObject>reverseQuery("_User", relation, room));
    }

    /**
     * Turns the checked AVException into an AssertionError, so callers, including waitFor
     * conditions, need no throws clause.
     */
    private static List<AVObject> find(AVQuery<AVObject> query) {
        try {
            return query.find();
        } catch (AVException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void roomShowsItsPostsAndSendsOneWithAPicture() throws Exception {
        // A fresh phone number per run, taken from the clock, avoids clashing with members left
        // from earlier runs.
        loginNewMember("13911" + System.nanoTime() % 1000000);
        String name = "posts-" + System.nanoTime();
        AVObject room = seedRoom(name, "房主");
        AVUser author = new AVUser();
        author.put("nickname", "作者丁");
        author.save();
        seedThread(room, "第一帖", author);
        seedThread(room, "第二帖", author);
        // A post in another room; it must not be counted below.
        seedThread(seedRoom("other-" + System.nanoTime(), "别人"), "别的房间", author);

        LiveRoomActivity activity = openRoom(name);
        LLListView list = (LLListView) activity.findViewById(R.id.live_list);
        assertEquals("房主", text(list, R.id.bottom_username_tv));
        // The header shows the seeded room's host and its count of 3 before any post loads.
        assertEquals("3", text(list, R.id.bottom_parsises_tv));
        int headers = list.getHeaderViewsCount();
        waitFor(() -> list.getCount() - headers == 2);
        View second = list.getAdapter().getView(headers + 1, null, list);
        assertEquals("第二帖", text(second, R.id.post_content));
        assertEquals("作者丁", text(second, R.id.user_name));
        // The second post carries floor 2, its place in the room counting from 1.
        assertEquals("2楼", text(second, R.id.floor_num));

        // Feeds a one-picture gallery result straight into the activity, as if the picker had
        // returned.
        activity.onActivityResult(LiveRoomActivity.REQUEST_FROM_GALLERY, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("image_list", new ArrayList<>(Arrays.asList(picture()))));
        ViewGroup root = (ViewGroup) activity.findViewById(R.id.live_root);
        // The editor is found as the last child of the room's root view.
        PostEditor editor = (PostEditor) root.getChildAt(root.getChildCount() - 1);
        editor.getEditText().setText("直播间的新帖");
        editor.getPostButton().performClick();
        waitFor(() -> activity.getString(R.string.post_success_tip).equals(ShadowToast.getTextOfLatestToast()));
        // The newest stored post is the last row; it must carry the text and one uploaded image.
        Map<String, Object> post = sServer.rows("posts").get(sServer.rows("posts").size() - 1);
        assertEquals("直播间的新帖", post.get("content"));
        assertEquals(1, ((List<?>) post.get("images")).size());
        // After a successful send the new post is appended as a third row.
        waitFor(() -> list.getCount() - headers == 3);
        assertEquals("直播间的新帖", text(list.getAdapter().getView(headers + 2, null, list), R.id.post_content));
    }

    @Test
    public void postThatFailsIsNotShownAsSent() throws Exception {
        loginNewMember("13933" + System.nanoTime() % 1000000);
        String name = "down-" + System.nanoTime();
        seedRoom(name, "房主庚");
        LiveRoomActivity activity = openRoom(name);
        ViewGroup root = (ViewGroup) activity.findViewById(R.id.live_root);
        PostEditor editor = (PostEditor) root.getChildAt(root.getChildCount() - 1);
        editor.getEditText().setText("发不出去的帖");
        // With the server unreachable the send fails; waiting for any toast keeps the assertion
        // below from racing the request.
        withServerGone(() -> {
            editor.getPostButton().performClick();
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        });
        // The latest toast must be the error, not the success tip.
        assertEquals(activity.getString(R.string.net_data_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recycledPostRowDropsThePreviousAuthorsAvatar() throws Exception {
        String name = "avatars-" + System.nanoTime();
        AVObject room = seedRoom(name, "房主己");
        AVUser pictured = new AVUser();
        pictured.put("nickname", "有头像");
        pictured.put("avatar", "http://pic.example/avatar.jpg");
        pictured.save();
        AVUser bare = new AVUser();
        bare.put("nickname", "无头像");
        bare.save();
        seedThread(room, "有头像的帖", pictured);
        seedThread(room, "无头像的帖", bare);

        LLListView list = (LLListView) openRoom(name).findViewById(R.id.live_list);
        int headers = list.getHeaderViewsCount();
        waitFor(() -> list.getCount() - headers == 2);
        // The row is first built for the author with an avatar, then recycled by passing it back
        // as convertView for the author without one.
        View row = list.getAdapter().getView(headers, null, list);
        String avatar = imageId(row, R.id.user_avatar);
        list.getAdapter().getView(headers + 1, row, list);
        assertEquals("无头像", text(row, R.id.user_name));
        // The recycled row must not keep the previous author's avatar image.
        assertNotEquals(avatar, imageId(row, R.id.user_avatar));
    }

    @Test
    public void likeAndReportInTheListRaiseTheRoomsCounts() throws Exception {
        String phone = "13922" + System.nanoTime() % 1000000;
        // Session and member id are set on the app by hand rather than through loginNewMember.
        String memberId = sServer.addMember(phone, "123456");
        BaseApplication.getApp().setLoginSession(sServer.login(phone, "123456"));
        BaseApplication.getApp().setMemberId(memberId); // as MineFragment sets it from the profile
        String name = "liked-" + System.nanoTime();
        AVObject room = seedRoom(name, "房主戊");
        String hostId = room.getAVUser("host").getObjectId();
        // createLike makes the host's love_list row; the like below raises its count, so the wait
        // ensures the row exists first.
        UserData.createLike(room.getAVUser("host"));
        waitFor(() -> !find(UserData.AV_LOVE_LIST, "user_id", hostId).isEmpty());

        MainLiveActivity main = Robolectric.setupActivity(MainLiveActivity.class);
        View row = showRow((LLListView) main.findViewById(R.id.live_listview), name);
        // The shown count rises from 3 to 4 at once, before the store is checked.
        row.findViewById(R.id.bottom_parsises_tv).performClick();
        assertEquals("4", text(row, R.id.bottom_parsises_tv));
        // One like must reach three places: the room's love_num, the host's love_list count, and
        // the likes relation of exactly one user, the member who tapped.
        waitFor(() -> find("live_room", "objectId", room.getObjectId()).get(0).getInt("love_num") == 4
                && find(UserData.AV_LOVE_LIST, "user_id", hostId).get(0).getInt("love_num") == 1
                && usersWith(LiveRoomData.KEY_LIKES, room).size() == 1);
        assertEquals(memberId, usersWith(LiveRoomData.KEY_LIKES, room).get(0).getObjectId());

        row.findViewById(R.id.operations).performClick();
        // The report entry lives in the operations pop-up, found as the latest popup window.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pop_report_layout).performClick();
        assertEquals(ReportActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The report is recorded from the pop-up tap itself: ReportActivity is never run here, yet
        // report_num and the report relation must change.
        waitFor(() -> find("live_room", "objectId", room.getObjectId()).get(0).getInt("report_num") == 1
                && usersWith(LiveRoomData.KEY_REPORT, room).size() == 1);
    }
}
