package com.zaldetia.xiaohua.found;

import android.app.Activity;
import android.content.Intent;

import com.zaldetia.base.NaviPageActivity;
import com.zaldetia.xiaohua.R;

/**
 * Screen with a navigation bar showing the fishing_school title and a back button on the left. Reach
 * it through startActivity below.
 */
public class FishingSchoolActivity extends NaviPageActivity {

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, FishingSchoolActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Android instantiates activities through this no-argument constructor; the bar title is
     * R.string.fishing_school.
     */
    public FishingSchoolActivity() {
        super(R.string.fishing_school);
    }
}
