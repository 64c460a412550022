package com.zaldetia.xiaohua.personalCenter;

import android.app.Activity;
import android.content.Intent;

import com.zaldetia.base.NaviPageActivity;
import com.zaldetia.xiaohua.R;

/**
 * 钓场收藏 screen: a navigation bar with its title and a back button.
 */
public class PlaceFavorActivity extends NaviPageActivity {

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, PlaceFavorActivity.class);
        activity.startActivity(intent);
    }

    public PlaceFavorActivity() {
        super(R.string.place_favor);
    }
}
