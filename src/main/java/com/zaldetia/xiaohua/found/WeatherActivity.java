package com.zaldetia.xiaohua.found;

import android.app.Activity;
import android.content.Intent;

import com.zaldetia.base.NaviPageActivity;
import com.zaldetia.xiaohua.R;

/**
 * Screen with a navigation bar showing the weather title and a back button on the left. Reach
 * it through startActivity below.
 */
public class WeatherActivity extends NaviPageActivity {

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, WeatherActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Android creates activities through this no-argument constructor; the bar title is
     * R.string.weather.
     */
    public WeatherActivity() {
        super(R.string.weather);
    }
}
