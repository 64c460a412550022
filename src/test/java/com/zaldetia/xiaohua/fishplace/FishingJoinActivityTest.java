/*
 * Tests of the screen that submits a new place. mJoin holds the activity under test, and the
 * helpers pick, text and join all act on it, so each test assigns it first. pick drives a picker
 * through the full request and result round trip. The first test fills the form, picks a province
 * and a city, and feeds an image back from the chooser. It then joins and checks the stored row
 * and the list endpoint. The other tests check the order of the required-field checks and that a
 * double tap adds one place.
 */
package com.zaldetia.xiaohua.fishplace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldetia.base.BaseApplication;
import com.zaldetia.xiaohua.R;
import com.zaldetia.xiaohua.ServerTestBase;
import com.zaldetia.xiaohua.fishdate.SelectShengActivity;
import com.zaldetia.xiaohua.main.FishPlaceModel;
import com.zaldetia.xiaohua.postLive.ImageChooserActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class FishingJoinActivityTest extends ServerTestBase {

    /**
     * Must be set by each test before any helper is called.
     */
    private FishingJoinActivity mJoin;

    /** Taps a view that opens a picker, taps the picker's row and hands its result back. */
    private <T extends Activity> void pick(int viewId, Class<T> picker, int row) {
        // The picker is built from the exact intent the screen started. A row of its report_list
        // is clicked, and its result code and intent are delivered back with receiveResult,
        // standing in for the framework's round trip.
        mJoin.findViewById(viewId).performClick();
        ShadowActivity.IntentForResult request = shadowOf(mJoin).getNextStartedActivityForResult();
        T activity = Robolectric.buildActivity(picker, request.intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.report_list);
        // A fresh row view is made with a null convertView; its own click handler does the
        // choosing.
        list.getAdapter().getView(row, null, list).performClick();
        shadowOf(mJoin).receiveResult(request.intent, shadowOf(activity).getResultCode(),
                shadowOf(activity).getResultIntent());
    }

    private String text(int id) {
        return ((TextView) mJoin.findViewById(id)).getText().toString();
    }

    /**
     * The first child of the right navigation bar is the join button.
     */
    private void join() {
        ((ViewGroup) mJoin.findViewById(R.id.navi_right)).getChildAt(0).performClick();
    }

    @Test
    public void addsAPlaceThatIsThenListed() throws Exception {
        loginNewMember("13800000077");
        // The fixed location becomes the stored position "113.3,23.1", longitude first.
        locateAt(113.3, 23.1);
        mJoin = Robolectric.setupActivity(FishingJoinActivity.class);
        ((EditText) mJoin.findViewById(R.id.place_name)).setText("珠江钓场");
        ((EditText) mJoin.findViewById(R.id.edit_location_detail)).setText("江边路8号");
        ((EditText) mJoin.findViewById(R.id.et_contact)).setText("阿明");
        // These taps set type "3", price "6" (charged) and fish types "1" and "4", as asserted
        // below.
        for (int id : new int[] {R.id.place_type_tag3, R.id.charge, R.id.fish_type_tag1, R.id.fish_type_tag4}) {
            mJoin.findViewById(id).performClick();
        }
        // Choosing 广东省 also sets the city field to 广州市 before any city is picked.
        pick(R.id.sheng, SelectShengActivity.class, 18);
        assertEquals("广东省", text(R.id.sheng));
        assertEquals("广州市", text(R.id.shi));
        // Row 2 of the city list is 深圳市, which replaces the default city.
        pick(R.id.shi, SelectShiActivity.class, 2);
        assertEquals("深圳市", text(R.id.shi));

        GridView grid = (GridView) mJoin.findViewById(R.id.image_gridview);
        // Tapping the first grid cell starts the image chooser for a result.
        grid.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult chooser = shadowOf(mJoin).getNextStartedActivityForResult();
        File jpg = File.createTempFile("place", ".jpg");
        // A real 40×30 JPEG is written so the screen has an actual image to send; the stored URL
        // is later checked to point at the test server.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        shadowOf(mJoin).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                ImageChooserActivity.KEY_IMAGE_LIST, new ArrayList<String>(Collections.singletonList(jpg.getPath()))));
        join();
        waitFor(mJoin::isFinishing);

        assertEquals(mJoin.getString(R.string.post_success_tip), ShadowToast.getTextOfLatestToast());
        Map<String, Object> place = sServer.rows("places").get(0);
        assertEquals("阿明", place.get("master_name"));
        assertEquals("113.3,23.1", place.get("position"));
        assertEquals("3", place.get("type"));
        assertEquals("6", place.get("price"));
        assertEquals(Arrays.asList("1", "4"), place.get("fish_type"));
        List<?> images = (List<?>) place.get("images");
        assertEquals(1, images.size());
        assertTrue(images.get(0).toString().startsWith(sServer.baseUrl()));

        FishPlaceModel list = new FishPlaceModel();
        // The list is filtered by price "6", the charged value set above, and the detail address
        // comes back as area_info.
        list.parserJson(sServer.post("/app/fishing/list.html", "price", "6"));
        assertEquals("江边路8号", list.fishPlaceDatas.get(0).area_info);
    }

    @Test
    public void nameAndAddressAreRequired() {
        loginNewMember("13800000078");
        mJoin = Robolectric.setupActivity(FishingJoinActivity.class);
        // With both fields empty, the name is reported first; the address is only reported once a
        // name is set.
        join();
        assertEquals(mJoin.getString(R.string.write_place_name), ShadowToast.getTextOfLatestToast());
        ((EditText) mJoin.findViewById(R.id.place_name)).setText("无地址");
        join();
        assertEquals(mJoin.getString(R.string.write_place_detail), ShadowToast.getTextOfLatestToast());
        // Failed checks leave the screen open.
        assertFalse(mJoin.isFinishing());
    }

    @Test
    public void tappingJoinTwiceAddsThePlaceOnce() throws Exception {
        loginNewMember("13800000079");
        // The count is taken first because other tests may already have added places.
        int places = sServer.rows("places").size();
        mJoin = Robolectric.setupActivity(FishingJoinActivity.class);
        ((EditText) mJoin.findViewById(R.id.place_name)).setText("双击钓场");
        ((EditText) mJoin.findViewById(R.id.edit_location_detail)).setText("湖边路1号");
        join();
        // The second tap comes before the first submission finishes.
        join();
        waitFor(mJoin::isFinishing);
        // Pending background work is drained so that a late second post would be counted too.
        finishBackgroundWork();
        assertEquals(places + 1, sServer.rows("places").size());
    }
}
