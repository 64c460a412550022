/*
 * Opens a screen whose content comes entirely from its layout file. The screen has a navigation
 * bar, titled from a string resource, with a back button on the left. The static startActivity
 * helper opens it from any activity with a plain explicit intent that carries no extras.
 */
package com.zaldetia.xiaohua.found;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zaldetia.base.BaseActivity;
import com.zaldetia.lib.view.navibar.NavigationBar;
import com.zaldetia.xiaohua.R;

public class MagpieBridgeActivity extends BaseActivity {
    NavigationBar mNaviBar;

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, MagpieBridgeActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magpie_bridge);

        mNaviBar = (NavigationBar) findViewById(R.id.navigation_bar_view);
        mNaviBar.setTitleText(getString(R.string.magpie_bridge));
        mNaviBar.addSystemImageButton(NavigationBar.ControlAlign.HORIZONTAL_LEFT, NavigationBar.ControlType.BACK_BUTTON);

    }

}
