/*
 * Drives NearActivity against the test server. One test feeds a simulated GPS fix to the app and
 * seeds members with stored positions and skills. It then checks that the activity uploads the
 * device's own position and lists positioned members nearest first, with distance and skill
 * labels. The other test lets the first load fail and checks the error toast, the headers-only
 * list and that a failing pull still collapses the pull header.
 */
package com.zaldetia.xiaohua.found;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldetia.base.BaseApplication;
import com.zaldetia.lib.listview.LLListView;
import com.zaldetia.xiaohua.R;
import com.zaldetia.xiaohua.ServerTestBase;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class NearActivityTest extends ServerTestBase {

    /** Seeds a member with fishing skills and a stored position "lng,lat". */
    private static void memberAt(String phone, String skills, String position) {
        sServer.addMember(phone, "123456");
        String session = sServer.login(phone, "123456");
        sServer.post("/app/member/edit.html", "session", session, "diao_skill[]", skills);
        sServer.post("/app/find/nearby.html", "session", session, "position", position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void sendsDeviceLocationAndListsNearbyAnglers() {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.25);
        here.setLongitude(120.15);
        BaseApplication app = BaseApplication.getApp();
        // The wait below holds until tryLbs has filled app.latitude, so the activity starts with a
        // known position.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        app.tryLbs();
        waitFor(() -> app.latitude != null);

        // Both seeded members share the device's longitude and lie 0.2 and 0.1 degrees of latitude
        // north, about 22.2 and 11.1 km away, which the rows below show with one decimal.
        memberAt("13800000911", "[8]", "120.15,30.45");
        memberAt("13800000912", "[1, 3]", "120.15,30.35");
        sServer.addMember("13800000913", "123456"); // no position: not listed
        String me = loginNewMember("13800000910");

        NearActivity near = Robolectric.buildActivity(NearActivity.class).setup().get();
        ListView list = (ListView) near.findViewById(R.id.fish_circle_list);
        // Two rows beyond the headers: neither the member without a position nor the logged-in
        // member is expected in the list.
        waitFor(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + 2);

        // The activity must have sent the device fix as "longitude,latitude" for the logged-in
        // member.
        for (Map<String, Object> m : sServer.rows("members")) {
            if ("13800000910".equals(m.get("phone"))) {
                assertEquals("120.15,30.25", m.get("position"));
            }
        }
        View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        // The nearer member comes first; its name is the prefix plus the phone's last four digits,
        // and each skill id becomes a label followed by two spaces.
        assertEquals("钓友0912", text(first, R.id.bottom_username_tv));
        assertEquals("11.1千里", text(first, R.id.left_position_tv));
        assertEquals("路亚  岸钓  ", text(first, R.id.left_time_tv));
        View second = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
        assertEquals("钓友0911", text(second, R.id.bottom_username_tv));
        assertEquals("22.2千里", text(second, R.id.left_position_tv));
        assertEquals("海钓  ", text(second, R.id.left_time_tv));
    }

    @Test
    public void failedRequestShowsError() {
        // This first load is expected to end in the network-error toast, leaving only the header
        // rows.
        NearActivity near = Robolectric.buildActivity(NearActivity.class).setup().get();
        waitFor(() -> near.getString(R.string.net_data_error).equals(ShadowToast.getTextOfLatestToast()));
        ListView list = (ListView) near.findViewById(R.id.fish_circle_list);
        assertEquals(list.getHeaderViewsCount(), list.getAdapter().getCount());

        // a pull that fails too ends its refresh
        ((LLListView) list).startPullRefresh();
        // The second toast is the pull's own failure; height 0 on the header's first child shows
        // the pull refresh was ended.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        View pull = list.getAdapter().getView(0, null, list);
        assertEquals(0, ((ViewGroup) pull).getChildAt(0).getLayoutParams().height);
    }
}
