/*
 * Tests of screens that need no server. CitySelectActivity is started through its static helper
 * from a bare Activity, and the test checks the request code, the province header, the city count,
 * the result returned for row 2 and the city stored on the application. A smoke test checks that
 * two further screens reach setup with a content view.
 */
package com.zaldetia.xiaohua.fishplace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldetia.base.BaseApplication;
import com.zaldetia.xiaohua.R;
import com.zaldetia.xiaohua.fishcircle.NearFishingPlaceActivity;
import com.zaldetia.xiaohua.fishing.ApplyFishingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The screens that open only by intent. */
@RunWith(RobolectricTestRunner.class)
public class PlaceScreensTest {

    @Test
    public void citySelectListsTheProvinceCitiesOnceAndReturnsTheChoice() {
        // A bare Activity serves as the caller so the started intent and its request code can be
        // captured.
        Activity caller = Robolectric.setupActivity(Activity.class);
        CitySelectActivity.startActivityForResult(caller, "广东省", 18);
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(CitySelectActivity.REQUEST_CODE_CITY, request.requestCode);
        CitySelectActivity cities = Robolectric.buildActivity(CitySelectActivity.class, request.intent).setup().get();
        assertEquals("广东省", ((TextView) cities.findViewById(R.id.report_reason)).getText().toString());
        ListView list = (ListView) cities.findViewById(R.id.report_list);
        // 21 rows: the test name requires each city of the province once, so a duplicated list
        // would show more.
        assertEquals(21, list.getCount());

        list.getAdapter().getView(2, null, list).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cities).getResultCode());
        assertEquals("深圳市", shadowOf(cities).getResultIntent().getStringExtra(CitySelectActivity.BUNDLE_CITY_SELECT));
        // Besides the result intent, the choice is stored on BaseApplication.
        assertEquals("深圳市", BaseApplication.getApp().getSelectCity());
    }

    @Test
    public void nearAndApplyScreensOpen() {
        // This only checks that each screen gets through setup and has a content view.
        assertNotNull(Robolectric.setupActivity(NearFishingPlaceActivity.class).findViewById(android.R.id.content));
        assertNotNull(Robolectric.setupActivity(ApplyFishingActivity.class).findViewById(android.R.id.content));
    }
}
