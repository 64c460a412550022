/*
 * Robolectric tests of the place detail screen. The first test posts a place to the test server as
 * a new member and reads it back through the list endpoint into a FishPlaceModel. It then opens
 * FishingDetailsActivity with the parsed FishPlaceData and checks each label. It also checks that
 * tapping the image starts ImagePreviewActivity and that a mark set on one activity shows on a
 * freshly opened one. The second test parses fish types sent as objects and checks the labels they
 * produce.
 */
package com.zaldetia.xiaohua.fishplace;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldetia.xiaohua.R;
import com.zaldetia.xiaohua.ServerTestBase;
import com.zaldetia.xiaohua.main.FishPlaceModel;
import com.zaldetia.xiaohua.postLive.ImagePreviewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class FishingDetailsActivityTest extends ServerTestBase {

    /**
     * Passes the place under BUNDLE_FISH_PLACE and runs setup (create, start, resume), so every
     * view is laid out before a test reads it.
     */
    private static FishingDetailsActivity open(FishPlaceData place) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FishingDetailsActivity.class)
                .putExtra(FishingDetailsActivity.BUNDLE_FISH_PLACE, place);
        return Robolectric.buildActivity(FishingDetailsActivity.class, intent).setup().get();
    }

    private static String text(FishingDetailsActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsThePlaceAndKeepsItsMark() {
        String session = loginNewMember("13800000074");
        sServer.post("/app/fishing/add.html", "session", session, "name", "杏林湾", "introduction", "水深三米",
                "master_name", "老林", "address", "集美大道1号", "position", "118.05,24.58", "type", "2",
                "price", "1", "fish_type", "[1, 3]", "images", "[http://img.example/1.jpg]");
        // The place is read back from the list endpoint rather than built by hand, so the test
        // also covers how the model parses the server's field names.
        FishPlaceModel model = new FishPlaceModel();
        model.parserJson(sServer.post("/app/fishing/list.html"));
        FishingDetailsActivity a = open(model.fishPlaceDatas.get(0));

        assertEquals("杏林湾", text(a, R.id.fish_place_detail_name));
        assertEquals("集美大道1号", text(a, R.id.fish_place_detail_addr));
        assertEquals("老林", text(a, R.id.fish_place_detail_member_name));
        // No phone was posted, so the phone label falls back to the unknow string.
        assertEquals(a.getString(R.string.unknow), text(a, R.id.fish_place_detail_member_phone));
        assertEquals("水深三米", text(a, R.id.fish_place_detail_intro));
        // The posted type "2" selects fish_place_type2, and price "1" shows as free.
        assertEquals(a.getString(R.string.fish_place_type2), text(a, R.id.fish_place_detail_place_type));
        assertEquals(a.getString(R.string.free), text(a, R.id.fish_place_detail_price));
        // The posted fish_type [1, 3] fills the two slots in order: the first with fish_type1, the
        // second with fish_type3.
        assertEquals(a.getString(R.string.fish_type1), text(a, R.id.fish_place_detail_fish_type1));
        assertEquals(a.getString(R.string.fish_type3), text(a, R.id.fish_place_detail_fish_type2));

        a.findViewById(R.id.fish_place_detail_image).performClick();
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());

        // The second child of the right navigation bar is the mark button.
        ImageView mark = (ImageView) ((ViewGroup) a.findViewById(R.id.navi_right)).getChildAt(1);
        mark.performClick();
        // A new activity for the same place must show the mark, so the state outlives the first
        // activity and is not just that view's state.
        a = open(model.fishPlaceDatas.get(0));
        mark = (ImageView) ((ViewGroup) a.findViewById(R.id.navi_right)).getChildAt(1);
        assertEquals(R.mipmap.nb_marked, shadowOf(mark.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void fishTypesSentAsObjectsShowTheirLabels() throws Exception {
        FishPlaceData place = new FishPlaceData();
        // In each object it is the "fish_type" field, not "id", that picks the label: 2 gives
        // fish_type2 and 4 gives fish_type4.
        place.parserJson(new JSONObject("{\"name\":\"东湖\",\"fish_type\":[{\"id\":\"1\",\"diaochang_id\":\"5\","
                + "\"fish_type\":\"2\"},{\"id\":\"2\",\"diaochang_id\":\"5\",\"fish_type\":\"4\"}]}"));
        FishingDetailsActivity a = open(place);
        assertEquals(a.getString(R.string.fish_type2), text(a, R.id.fish_place_detail_fish_type1));
        assertEquals(a.getString(R.string.fish_type4), text(a, R.id.fish_place_detail_fish_type2));
    }
}
