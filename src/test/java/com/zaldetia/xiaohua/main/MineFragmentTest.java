/*
 * Checks the Mine tab of HomeActivity: its logged-out and logged-in header, the favourite places
 * list it opens, and the avatar upload. mineTab keeps the HomeActivity controller in mHome, so
 * tests can both read started intents and drive the lifecycle, and it drains earlier intents so
 * that only the tab's own starts count. member reads the server's members table directly, so tests
 * can compare what the app shows or uploads with what the server stored. Avatar tests go through
 * pickAvatar, which answers the chooser's startActivityForResult with the path of a JPEG.
 */
package com.zaldetia.xiaohua.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldetia.base.BaseApplication;
import com.zaldetia.lib.view.FragmentTabHost;
import com.zaldetia.xiaohua.R;
import com.zaldetia.xiaohua.ServerTestBase;
import com.zaldetia.xiaohua.account.LoginActivity;
import com.zaldetia.xiaohua.fishplace.FishPlaceData;
import com.zaldetia.xiaohua.fishplace.FishingDetailsActivity;
import com.zaldetia.xiaohua.personalCenter.PlaceFavorActivity;
import com.zaldetia.xiaohua.postLive.ImageChooserActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class MineFragmentTest extends ServerTestBase {

    /**
     * Holds the controller rather than the activity, so leavingWhileTheAvatarUploadsStillUploadsIt
     * can pause, stop and destroy it.
     */
    private ActivityController<HomeActivity> mHome;

    /** Starts HomeActivity, switches to the Mine tab and returns its view. */
    private View mineTab() {
        mHome = Robolectric.buildActivity(HomeActivity.class).setup();
        FragmentTabHost tabs = (FragmentTabHost) mHome.get().findViewById(R.id.tab_host);
        // Tab 4 is the Mine tab.
        tabs.getTabSpec(4).indicator.performClick();
        while (shadowOf(mHome.get()).getNextStartedActivity() != null) {
            // only what the Mine tab starts from here on counts
        }
        return tabs.getTabSpec(4).fragment.getView();
    }

    /**
     * Returns the first members row whose phone matches, or null when none does.
     */
    private static Map<String, Object> member(String phone) {
        for (Map<String, Object> m : sServer.rows("members")) {
            if (phone.equals(m.get("phone"))) {
                return m;
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void loggedOutOffersLogin() {
        View mine = mineTab();
        assertEquals(View.GONE, mine.findViewById(R.id.nick_name).getVisibility());
        mine.findViewById(R.id.mine_login).performClick();
        Intent login = shadowOf(mHome.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void loggedInShowsNicknameAndSign() {
        String session = loginNewMember("13800000020");
        // Sets a sign on the server before the tab opens, so the tab has something to load into
        // introduction.
        sServer.post("/app/member/edit.html", "session", session, "sign", "爱钓鲫鱼");
        View mine = mineTab();
        // introduction fills in only after the profile load ends, so the test waits for it.
        waitFor(() -> text(mine, R.id.introduction).length() > 0);
        assertEquals(View.GONE, mine.findViewById(R.id.mine_login).getVisibility());
        // The expected nickname carries the phone number's last four digits, 0020.
        assertEquals("钓友0020", text(mine, R.id.nick_name));
        assertEquals("爱钓鲫鱼", text(mine, R.id.introduction));
        // The member id kept by the application must equal the server row's id, compared as a
        // string.
        assertEquals(member("13800000020").get("id").toString(), BaseApplication.getApp().getMemberId());
    }

    @Test
    public void placeFavorListsTheMarkedPlaces() {
        String session = loginNewMember("13800000022");
        for (String name : new String[] {"东湖", "西江", "南湾"}) {
            // Adds three places, but only the first two are marked below, so the favourite list
            // must hold exactly two.
            sServer.post("/app/fishing/add.html", "session", session, "name", name, "position", "118.1,24.5");
        }
        FishPlaceModel places = new FishPlaceModel();
        // Reads the server's place list through FishPlaceModel's parser to get each place's id and
        // name in list order.
        places.parserJson(sServer.post("/app/fishing/list.html"));
        for (FishPlaceData place : places.fishPlaceDatas.subList(0, 2)) {
            FishingDetailsActivity details = Robolectric.buildActivity(FishingDetailsActivity.class, new Intent()
                    .putExtra(FishingDetailsActivity.BUNDLE_FISH_PLACE, place)).setup().get();
            ((ViewGroup) details.findViewById(R.id.navi_right)).getChildAt(1).performClick();
        }

        mineTab().findViewById(R.id.place_favor_btn).performClick();
        Intent favor = shadowOf(mHome.get()).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(PlaceFavorActivity.class, favor).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.fish_place_list);
        assertEquals(2, list.getCount());
        for (int i = 0; i < 2; i++) {
            // Each row is bound with a null convertView, and the names must follow the server's
            // order.
            assertEquals(places.fishPlaceDatas.get(i).name, text(list.getAdapter().getView(i, null, list), R.id.fish_place_name));
        }
        // An item click at position 1 must open the details of the second place, identified by its
        // id.
        list.performItemClick(null, 1, 1);
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(FishingDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(places.fishPlaceDatas.get(1).id,
                ((FishPlaceData) details.getSerializableExtra(FishingDetailsActivity.BUNDLE_FISH_PLACE)).id);
    }

    /** Taps the avatar on the Mine tab and picks a new JPEG in the image chooser. */
    private void pickAvatar() throws Exception {
        mineTab().findViewById(R.id.person_info_header).performClick();
        // The avatar is picked through startActivityForResult, so the request is read from the
        // shadow's for-result queue.
        ShadowActivity.IntentForResult chooser = shadowOf(mHome.get()).getNextStartedActivityForResult();
        assertEquals(ImageChooserActivity.class.getName(), chooser.intent.getComponent().getClassName());

        File jpg = File.createTempFile("avatar", ".jpg");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        // The result copies the request intent and adds the picked file path as a one-element
        // ArrayList under KEY_IMAGE_LIST.
        Intent picked = new Intent(chooser.intent).putStringArrayListExtra(ImageChooserActivity.KEY_IMAGE_LIST,
                new ArrayList<String>(Collections.singletonList(jpg.getPath())));
        // receiveResult delivers RESULT_OK with this data to HomeActivity as the chooser's answer.
        shadowOf(mHome.get()).receiveResult(chooser.intent, Activity.RESULT_OK, picked);
    }

    @Test
    public void chosenAvatarIsUploadedAndShown() throws Exception {
        loginNewMember("13800000021");
        pickAvatar();
        // The head URL becomes non-empty only once the upload has finished.
        waitFor(() -> !TextUtils.isEmpty(BaseApplication.getApp().getHeadUrl()));

        String url = BaseApplication.getApp().getHeadUrl();
        // The server must store the same URL that the app now holds.
        assertEquals(url, member("13800000021").get("avatar"));
        assertEquals(mHome.get().getString(R.string.upload_head_success_tip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingWhileTheAvatarUploadsStillUploadsIt() throws Exception {
        loginNewMember("13800000024");
        List<Runnable> uploads = new ArrayList<>();
        // Upload tasks are captured instead of run, so they can run after the activity is
        // destroyed.
        ShadowPausedAsyncTask.overrideExecutor(uploads::add);
        pickAvatar();
        mHome.pause().stop().destroy();
        // The index loop re-reads size, so tasks added while others run are also run.
        for (int i = 0; i < uploads.size(); i++) {
            uploads.get(i).run();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The avatar must reach the server even though HomeActivity was already destroyed when the
        // upload ran.
        assertTrue(String.valueOf(member("13800000024").get("avatar")).length() > 0);
    }
}
