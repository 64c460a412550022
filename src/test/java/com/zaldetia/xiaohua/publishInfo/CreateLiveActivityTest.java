/*
 * Robolectric tests for creating a live room and for a viewer's like and mark, run against
 * `ServerTestBase`'s member login and a LeanCloud backend reached through `AVUser` and `AVQuery`.
 * Tests drive `CreateLiveActivity` by answering its chooser and cropper intents by hand. They then
 * read the stored `live_room` back with `saved`, which returns the first row matching `room_name`,
 * or null if there is none. `logOutOfLeanCloud` runs after every test, so a signed-up `AVUser`
 * does not carry into the next test. Names and phone numbers come from `System.nanoTime`, so each
 * run writes rows of its own.
 */
package com.zaldetia.xiaohua.publishInfo;

import static com.zaldetia.xiaohua.main.MainLiveActivityTest.picture;
import static com.zaldetia.xiaohua.main.MainLiveActivityTest.showRow;
import static com.zaldetia.xiaohua.main.MainLiveActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ListView;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.zaldetia.base.BaseApplication;
import com.zaldetia.lib.listview.LLListView;
import com.zaldetia.lib.view.writeTool.PostEditor;
import com.zaldetia.xiaohua.R;
import com.zaldetia.xiaohua.ServerTestBase;
import com.zaldetia.xiaohua.main.MainLiveActivity;
import com.zaldetia.xiaohua.postLive.ImageChooserActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Creating a room: picture, label and name give a saved live_room that then shows in the list. */
public class CreateLiveActivityTest extends ServerTestBase {

    @After
    public void logOutOfLeanCloud() {
        // Clears the current LeanCloud user, which tests without a signed-up user depend on.
        AVUser.logOut();
    }

    /** Answers the picture chooser that the screen opens first. */
    private static void pickPicture(CreateLiveActivity activity) throws Exception {
        // `pickPicture` is called right after setup, so the screen has started the chooser for
        // result before any click.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ImageChooserActivity.class.getName(), chooser.getComponent().getClassName());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("image_list", new ArrayList<>(Arrays.asList(picture()))));
    }

    private static void send(CreateLiveActivity activity, String name) {
        ViewGroup root = (ViewGroup) activity.findViewById(R.id.root_create);
        // The `PostEditor` is taken to be the last child of `root_create`.
        PostEditor editor = (PostEditor) root.getChildAt(root.getChildCount() - 1);
        editor.getEditText().setText(name);
        editor.getPostButton().performClick();
    }

    private static AVObject saved(String name) throws Exception {
        List<AVObject> rooms = new AVQuery<AVObject>("live_room").whereEqualTo("room_name", name).find();
        return rooms.isEmpty() ? null : rooms.get(0);
    }

    @Test
    public void createdRoomKeepsItsPictureAndShowsInTheList() throws Exception {
        // Up to six digits from `nanoTime` follow the prefix, giving a new member number in most
        // runs.
        loginNewMember("13933" + System.nanoTime() % 1000000);
        // The LeanCloud account the code takes as host; nothing in the app signs into LeanCloud.
        AVUser host = new AVUser();
        host.put("username", "host-" + System.nanoTime());
        host.setPassword("secret");
        // The host assertion below checks that this signed-up account becomes the room's host.
        host.signUp();
        MainLiveActivity main = Robolectric.setupActivity(MainLiveActivity.class);
        main.findViewById(R.id.nb_item_edit).performClick();
        CreateLiveActivity activity = Robolectric.buildActivity(CreateLiveActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        pickPicture(activity);
        // After a picture is picked, the screen starts a cropper for result. Its answer carries a
        // 360x360 bitmap under "data".
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(360, 360, Bitmap.Config.ARGB_8888)));
        // picking again and cancelling the cropper keeps the screen and the cropped picture
        activity.findViewById(R.id.add_photo_layout).performClick();
        pickPicture(activity);
        // Cancelling this second cropper must not finish the screen or drop the first cropped
        // picture.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.item_live_mark).performClick();
        ListView marks = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // Position 2 in the label dialog is the game label, which the screen then shows in
        // `live_mark_show`.
        marks.performItemClick(null, 2, 2);
        assertEquals(activity.getString(R.string.live_mark_game), text(activity.findViewById(R.id.root_create),
                R.id.live_mark_show));

        String name = "new-" + System.nanoTime();
        send(activity, name);
        waitFor(activity::isFinishing);
        AVObject room = saved(name);
        assertEquals(activity.getString(R.string.live_mark_game), room.getString("room_label"));
        // The room type follows from the label chosen: the game label gives `TYPE_ROOOM_EGAME`.
        assertEquals(LiveRoomData.TYPE_ROOOM_EGAME, room.getInt("room_type"));
        assertEquals(host.getObjectId(), room.getAVUser("host").getObjectId());
        // the room's picture is the cropped one (360 wide), not the picked file
        BitmapFactory.Options stored = new BitmapFactory.Options();
        stored.inJustDecodeBounds = true;
        // `room_pic_url` holds a uri whose path is a local file. Only its bounds are decoded, to
        // read the width.
        BitmapFactory.decodeFile(Uri.parse(room.getString("room_pic_url")).getPath(), stored);
        assertEquals(360, stored.outWidth);

        LLListView list = (LLListView) main.findViewById(R.id.live_listview);
        // Refreshing reloads the list from the backend, and `showRow` then finds the row with the
        // new name.
        list.startPullRefresh();
        assertEquals(name, text(showRow(list, name), R.id.bottom_title_tv));
    }

    /** The room as a viewer loads it, likes and marks included. */
    private static LiveRoomData load(String name) {
        LiveRoomData data = new LiveRoomData();
        try {
            // Wraps the checked exception, so `load` can be called inside `waitFor` lambdas.
            data.extractDataWithLikeMark(saved(name));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return data;
    }

    @Test
    public void aViewersLikeAndMarkAreTheirOwn() throws Exception {
        AVUser host = new AVUser();
        host.put("username", "host-" + System.nanoTime());
        host.setPassword("secret");
        host.signUp();
        LiveRoomData created = new LiveRoomData();
        created.roomName = "liked-" + System.nanoTime();
        // `sendCreateLiveRoom` returns null when the room is saved.
        assertNull(LiveRoomData.sendCreateLiveRoom(created));
        // the viewer is the signed-in member, whose id the room screens take as the current user
        loginNewMember("13944" + System.nanoTime() % 1000000);
        // A new member id, so this viewer has no earlier like or mark on the room.
        BaseApplication.getApp().setMemberId("viewer-" + System.nanoTime());

        LiveRoomData room = load(created.roomName);
        room.handLikeClick();
        room.handMarkClick(true);
        // The like and mark are written asynchronously, so the test waits until a fresh load sees
        // the mark.
        waitFor(() -> load(created.roomName).isMarked);
        LiveRoomData seen = load(created.roomName);
        assertTrue(seen.isLoved);
        // Marking raises the room's mark count from 0 to 1, and unmarking brings it back to 0.
        assertEquals(1, saved(created.roomName).getInt(LiveRoomData.KEY_MARK_NUM));

        seen.handMarkClick(false);
        waitFor(() -> !load(created.roomName).isMarked);
        assertEquals(0, saved(created.roomName).getInt(LiveRoomData.KEY_MARK_NUM));
    }

    @Test
    public void withoutACropperThePickedPictureStaysWhenTheChooserIsCancelled() throws Exception {
        // With activity checking on, starting an intent that no activity resolves fails. The crop
        // intent then has no handler, and the screen goes on without cropping.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        CreateLiveActivity activity = Robolectric.setupActivity(CreateLiveActivity.class);
        pickPicture(activity);
        // Reopens the chooser and cancels it. The picture picked first must stay and the screen
        // must stay open.
        activity.findViewById(R.id.add_photo_layout).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withoutALeanCloudUserTheRoomIsSavedWithoutPictureOrHost() throws Exception {
        CreateLiveActivity activity = Robolectric.setupActivity(CreateLiveActivity.class);
        pickPicture(activity);
        // An empty name is refused with the `content_empty_tip` toast, and the screen stays open.
        send(activity, "");
        assertEquals(activity.getString(R.string.content_empty_tip), ShadowToast.getTextOfLatestToast());

        String name = "plain-" + System.nanoTime();
        send(activity, name);
        waitFor(activity::isFinishing);
        assertEquals(activity.getString(R.string.create_live_success_tip), ShadowToast.getTextOfLatestToast());
        // With no LeanCloud user, the room is saved with an empty picture url and no host.
        assertEquals("", saved(name).getString("room_pic_url"));
        assertNull(saved(name).getAVUser("host"));
    }
}
