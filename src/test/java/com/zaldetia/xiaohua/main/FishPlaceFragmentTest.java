/*
 * Tests the second tab of HomeActivity, the fishing-place list, against the test server. Places
 * are added with server calls and the tab's list is read as names. Header filters, the distance
 * order, the details page, a recycled row and the province-then-city picker are then checked.
 * placeTab must run before names or filter, since both read mTab and mHome.
 */
package com.zaldetia.xiaohua.main;

import static com.zaldetia.xiaohua.main.MainLiveActivityTest.imageId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldetia.base.BaseApplication;
import com.zaldetia.lib.view.FragmentTabHost;
import com.zaldetia.xiaohua.R;
import com.zaldetia.xiaohua.ServerTestBase;
import com.zaldetia.xiaohua.fishplace.CitySelectActivity;
import com.zaldetia.xiaohua.fishplace.FishPlaceData;
import com.zaldetia.xiaohua.fishplace.FishingDetailsActivity;
import com.zaldetia.xiaohua.fishplace.ProvinceSelectActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** The 钓场 tab: the list of fishing/list, its filters, the city picker and a place's details. */
public class FishPlaceFragmentTest extends ServerTestBase {

    private HomeActivity mHome;
    private View mTab;

    private View placeTab() {
        mHome = Robolectric.buildActivity(HomeActivity.class).setup().get();
        FragmentTabHost tabs = (FragmentTabHost) mHome.findViewById(R.id.tab_host);
        tabs.getTabSpec(1).indicator.performClick();
        return tabs.getTabSpec(1).fragment.getView();
    }

    /** The names the list shows, in order. */
    private List<String> names() {
        ListView list = (ListView) mTab.findViewById(R.id.fish_place_list);
        List<String> names = new ArrayList<>();
        // Rows past the headers, each built fresh, so the names follow the adapter's current data.
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.fish_place_name)).getText().toString());
        }
        return names;
    }

    /** Opens a filter pop-up of the header and taps one of its entries. */
    private void filter(int headerId, int entryId) {
        mTab.findViewById(headerId).performClick();
        // The entry is looked up in the most recently shown popup window, which the header tap
        // opened.
        shadowOf(mHome.getApplication()).getLatestPopupWindow().getContentView().findViewById(entryId).performClick();
    }

    private static void addPlace(String session, String name, String type, String price, String position) {
        // Position is "longitude,latitude"; the address is derived from the name, and every place
        // gets fish type 1 and no images.
        sServer.post("/app/fishing/add.html", "session", session, "name", name, "type", type, "price", price,
                "position", position, "address", name + "路1号", "fish_type", "[1]", "images", "[]");
    }

    @Test
    public void listFiltersAndDetails() {
        String session = loginNewMember("13800000071");
        // The two places differ in type and price, so each filter below keeps a different one.
        addPlace(session, "东湖", "2", "1", "118.10,24.50");
        addPlace(session, "西江", "1", "2", "113.30,23.10");
        mTab = placeTab();
        waitFor(() -> names().equals(Arrays.asList("东湖", "西江")));

        // The no-cost entry keeps only the price 1 place, 东湖.
        filter(R.id.cost_type, R.id.cost_no_layout);
        waitFor(() -> names().equals(Arrays.asList("东湖")));
        // Type entry 1 keeps 西江 even though its price 2 was filtered out above, so this list is
        // not narrowed by the earlier cost choice.
        filter(R.id.diaochang_tpye, R.id.layout1);
        waitFor(() -> names().equals(Arrays.asList("西江")));
        // From 113.0, 23.0, 西江 at 113.30, 23.10 is far closer than 东湖 at 118.10, 24.50, so the
        // distance order puts it first.
        locateAt(113.0, 23.0);
        filter(R.id.distance_type, R.id.layout1);
        waitFor(() -> names().equals(Arrays.asList("西江", "东湖")));

        ListView list = (ListView) mTab.findViewById(R.id.fish_place_list);
        // Index 1 past the headers is 东湖 in that order; its details receive the whole
        // FishPlaceData.
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
        Intent details = shadowOf(mHome).getNextStartedActivity();
        assertEquals(FishingDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("东湖", ((FishPlaceData) details.getSerializableExtra(FishingDetailsActivity.BUNDLE_FISH_PLACE)).name);
    }

    @Test
    public void recycledRowShowsOnlyTheNewPlacesPictureAndLabels() {
        String session = loginNewMember("13800000073");
        // One place has a picture, price 1 shown as free, and a fish type; the other has none of
        // these and a price of 3 that shows no label, so reuse must clear each field.
        sServer.post("/app/fishing/add.html", "session", session, "name", "有图湖", "type", "2", "price", "1",
                "position", "118.10,24.50", "fish_type", "[1]", "images", "[http://pic.example/lake.jpg]");
        sServer.post("/app/fishing/add.html", "session", session, "name", "无图塘", "type", "2", "price", "3",
                "position", "118.20,24.50", "fish_type", "[]", "images", "[]");
        mTab = placeTab();
        // Rows are located by name, since the order is not checked here.
        waitFor(() -> names().contains("无图塘"));
        ListView list = (ListView) mTab.findViewById(R.id.fish_place_list);
        View row = list.getAdapter().getView(list.getHeaderViewsCount() + names().indexOf("有图湖"), null, list);
        assertEquals(mHome.getString(R.string.free), ((TextView) row.findViewById(R.id.fish_place_price)).getText().toString());
        String picture = imageId(row, R.id.fish_place_image);
        // The first row is passed back as convertView for the bare place; its price and fish-type
        // labels must be emptied and its picture changed.
        list.getAdapter().getView(list.getHeaderViewsCount() + names().indexOf("无图塘"), row, list);
        assertEquals("无图塘", ((TextView) row.findViewById(R.id.fish_place_name)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.fish_place_price)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.fish_type)).getText().toString());
        assertNotEquals(picture, imageId(row, R.id.fish_place_image));
    }

    @Test
    public void cityIsPickedThroughProvinceAndCity() {
        String session = loginNewMember("13800000072");
        addPlace(session, "集美湖", "2", "1", "118.10,24.60");
        mTab = placeTab();
        // The first load must finish before 杏林湾 is added, so that place can only appear after the
        // city change reloads the list.
        waitFor(() -> names().size() == sServer.rows("places").size());
        addPlace(session, "杏林湾", "2", "1", "118.05,24.58");
        TextView city = (TextView) ((ViewGroup) mTab.findViewById(R.id.navi_left)).getChildAt(0);
        city.performClick();
        // The city label opens ProvinceSelectActivity for a result; each picker is started by hand
        // from its captured intent.
        ShadowActivity.IntentForResult pickProvince = shadowOf(mHome).getNextStartedActivityForResult();
        ProvinceSelectActivity provinces = Robolectric.buildActivity(ProvinceSelectActivity.class,
                pickProvince.intent).setup().get();
        ListView list = (ListView) provinces.findViewById(R.id.report_list);
        list.getAdapter().getView(12, null, list).performClick(); // 福建省

        ShadowActivity.IntentForResult pickCity = shadowOf(provinces).getNextStartedActivityForResult();
        CitySelectActivity cities = Robolectric.buildActivity(CitySelectActivity.class, pickCity.intent).setup().get();
        assertEquals("福建省", ((TextView) cities.findViewById(R.id.report_reason)).getText().toString());
        list = (ListView) cities.findViewById(R.id.report_list);
        list.getAdapter().getView(1, null, list).performClick(); // 厦门市
        // Robolectric does not route results between activities, so the city result is handed to
        // the province picker, which then finishes with RESULT_OK.
        shadowOf(provinces).receiveResult(pickCity.intent, shadowOf(cities).getResultCode(),
                shadowOf(cities).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(provinces).getResultCode());

        // Handing the province picker's result to HomeActivity sets the city label to 厦门市.
        shadowOf(mHome).receiveResult(pickProvince.intent, Activity.RESULT_OK, shadowOf(provinces).getResultIntent());
        assertEquals("厦门市", city.getText().toString());
        // the list is asked again; places added from the app have no city, so every city lists them
        waitFor(() -> names().contains("杏林湾"));
    }
}
