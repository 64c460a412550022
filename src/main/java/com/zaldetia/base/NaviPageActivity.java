package com.zaldetia.base;

import android.os.Bundle;

import com.zaldetia.lib.view.navibar.NavigationBar;
import com.zaldetia.xiaohua.R;

/**
 * A screen with a navigation bar, with the title the subclass names and a back button on the left; by
 * default the bar is all it shows.
 */
public abstract class NaviPageActivity extends BaseActivity {
    private final int mTitleResId;
    private final int mLayoutResId;

    protected NaviPageActivity(int titleResId) {
        // The default layout, activity_navi_page, must also hold navigation_bar_view.
        this(titleResId, R.layout.activity_navi_page);
    }

    /** The layout holds the bar as navigation_bar_view. */
    protected NaviPageActivity(int titleResId, int layoutResId) {
        mTitleResId = titleResId;
        mLayoutResId = layoutResId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content must be set before the bar is looked up, or findViewById finds nothing.
        setContentView(mLayoutResId);

        // The cast throws when navigation_bar_view is not a NavigationBar. A layout without that
        // id gives null, and the next call throws.
        NavigationBar naviBar = (NavigationBar) findViewById(R.id.navigation_bar_view);
        naviBar.setTitleText(getString(mTitleResId));
        naviBar.addSystemImageButton(NavigationBar.ControlAlign.HORIZONTAL_LEFT, NavigationBar.ControlType.BACK_BUTTON);
    }
}
