package com.zaldetia.xiaohua.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zaldetia.base.BaseActivity;
import com.zaldetia.lib.view.navibar.NavigationBar;
import com.zaldetia.xiaohua.R;

/**
 * 举报 screen opened from a live-room item's "more" menu; the caller has already counted the report
 * (LiveRoomData.handReportClick) before opening it.
 */
public class ReportActivity extends BaseActivity {
    NavigationBar mNaviBar;

    public static void startActivity(Activity activity, String roomId) {
        Intent intent = new Intent(activity, ReportActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the navigation bar is looked up below.
        setContentView(R.layout.activity_report);

        mNaviBar = (NavigationBar) findViewById(R.id.navigation_bar_view);
        mNaviBar.setTitleText(getString(R.string.report));
        // The title and left back button are set up the same way as in SettingActivity.
        mNaviBar.addSystemImageButton(NavigationBar.ControlAlign.HORIZONTAL_LEFT, NavigationBar.ControlType.BACK_BUTTON);
    }
}
