package com.zaldetia.xiaohua.personalCenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zaldetia.base.BaseActivity;
import com.zaldetia.lib.view.navibar.NavigationBar;
import com.zaldetia.xiaohua.R;

/**
 * 关于我们 screen: a navigation bar with its title and a back button.
 */
public class AboutMineActivity extends BaseActivity {
    NavigationBar mNaviBar;

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, AboutMineActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navi_page);

        mNaviBar = (NavigationBar) findViewById(R.id.navigation_bar_view);
        mNaviBar.setTitleText(getString(R.string.about_mine));
        mNaviBar.addSystemImageButton(NavigationBar.ControlAlign.HORIZONTAL_LEFT, NavigationBar.ControlType.BACK_BUTTON);
    }
}
