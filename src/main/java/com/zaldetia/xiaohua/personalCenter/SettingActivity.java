/*
 * Settings screen opened through the static starter. onCreate inflates the layout, sets up the bar
 * and wires the alert row, and the bar reference is the only state it keeps.
 */
package com.zaldetia.xiaohua.personalCenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zaldetia.base.BaseActivity;
import com.zaldetia.lib.view.navibar.NavigationBar;
import com.zaldetia.xiaohua.R;
import com.zaldetia.xiaohua.personalCenter.setting.AlertActivity;

/**
 * 设置: a navigation bar with title and back, and the row that opens the alert settings.
 */
public class SettingActivity extends BaseActivity {
    NavigationBar mNaviBar;

    /**
     * Static starter, so callers need not build the Intent. It takes any Activity as the context
     * and launches with no extras.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, SettingActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // The bar is looked up only after setContentView, because findViewById needs the inflated
        // layout.
        mNaviBar = (NavigationBar) findViewById(R.id.navigation_bar_view);
        mNaviBar.setTitleText(getString(R.string.setting));
        mNaviBar.addSystemImageButton(NavigationBar.ControlAlign.HORIZONTAL_LEFT, NavigationBar.ControlType.BACK_BUTTON);
        findViewById(R.id.alert_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SettingActivity.this is passed because inside the anonymous listener a plain
                // this is the listener, not an Activity.
                AlertActivity.startActivity(SettingActivity.this);
            }
        });
    }
}
