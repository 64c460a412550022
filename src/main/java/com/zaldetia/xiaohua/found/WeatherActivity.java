package com.zaldetia.xiaohua.found;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zaldetia.base.BaseActivity;
import com.zaldetia.lib.view.navibar.NavigationBar;
import com.zaldetia.xiaohua.R;

/**
 * Screen with a navigation bar showing the weather title and a back button on the left. Reach
 * it through startActivity below.
 */
public class WeatherActivity extends BaseActivity {
    NavigationBar mNaviBar;

    /**
     * Plain launch with no extras, on top of the caller's task.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, WeatherActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navi_page);

        mNaviBar = (NavigationBar) findViewById(R.id.navigation_bar_view);
        mNaviBar.setTitleText(getString(R.string.weather));
        mNaviBar.addSystemImageButton(NavigationBar.ControlAlign.HORIZONTAL_LEFT, NavigationBar.ControlType.BACK_BUTTON);

    }

}
