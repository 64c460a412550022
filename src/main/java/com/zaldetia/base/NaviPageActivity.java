package com.zaldetia.base;

import android.os.Bundle;

import com.zaldetia.lib.view.navibar.NavigationBar;
import com.zaldetia.xiaohua.R;

/**
 * A screen that shows only its navigation bar, with the title the subclass names and a back button on the
 * left.
 */
public abstract class NaviPageActivity extends BaseActivity {
    private final int mTitleResId;

    protected NaviPageActivity(int titleResId) {
        mTitleResId = titleResId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navi_page);

        NavigationBar naviBar = (NavigationBar) findViewById(R.id.navigation_bar_view);
        naviBar.setTitleText(getString(mTitleResId));
        naviBar.addSystemImageButton(NavigationBar.ControlAlign.HORIZONTAL_LEFT, NavigationBar.ControlType.BACK_BUTTON);
    }
}
