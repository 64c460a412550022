/*
 * Robolectric test of the location picker. It drives the province, city and district spinners,
 * types a detail, taps the finish button and reads the result the activity set for its caller.
 * Each selection is followed by idling the main looper so the dependent lists refill before the
 * next step. The finish button is found by its text rather than by an id.
 */
package com.zaldetia.lib.city;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zaldetia.xiaohua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PickLocActivityTest {

    @Test
    public void returnsPickedProvinceCityDistrictAndDetail() {
        PickLocActivity activity = Robolectric.buildActivity(PickLocActivity.class).setup().get();
        Spinner sheng = activity.findViewById(R.id.pick_loc_sheng);
        Spinner shi = activity.findViewById(R.id.pick_loc_shi);
        Spinner qu = activity.findViewById(R.id.pick_loc_qu);

        pick(sheng, 2); // 河北省: its cities, no districts
        assertEquals("石家庄市", shi.getSelectedItem());
        assertEquals(0, qu.getCount());
        // Switching province again leaves the city spinner at its first entry, which is why the
        // result carries 天津市 although the city is never picked.
        pick(sheng, 1); // 天津
        pick(qu, 2);
        ((EditText) activity.findViewById(R.id.pick_loc_detail)).setText("水上公园东门");
        findText(activity.getWindow().getDecorView(), activity.getString(R.string.finish)).performClick();

        ShadowActivity result = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        Intent data = result.getResultIntent();
        assertEquals("天津", data.getStringExtra("bundle_sheng"));
        assertEquals("天津市", data.getStringExtra("bundle_shi"));
        assertEquals("河西区", data.getStringExtra("bundle_qu"));
        assertEquals("水上公园东门", data.getStringExtra("bundle_detail"));
    }

    /**
     * The selection callback is delivered through the main looper, so idling it lets the next
     * spinner refill before the test reads it.
     */
    private static void pick(Spinner spinner, int position) {
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first TextView, in child order, whose text equals the
     * given string, or null when none does. A Button counts because it extends TextView.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
