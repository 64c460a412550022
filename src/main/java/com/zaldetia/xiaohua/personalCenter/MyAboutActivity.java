/*
 * Shows a screen with a navigation bar and a host holding two tabs, each backed by its own
 * fragment. onCreate builds the bar with a centered title, a back button on the left and a custom
 * view on the right, then styles the tab host. It then adds the tabs through
 * initTabsOnActivityCreated, which hands each tab structure to createAndAddTabSpec. Only after
 * that does it call initViewPager and select tab 0. onResume and onPause report to the
 * MobclickAgent analytics library.
 */
package com.zaldetia.xiaohua.personalCenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zaldetia.base.BaseFragmentActivity;
import com.zaldetia.lib.view.FragmentTabHost;
import com.zaldetia.lib.view.FragmentTabIndicator;
import com.zaldetia.lib.view.FragmentTabStructure;
import com.zaldetia.lib.view.navibar.NavigationBar;
import com.zaldetia.xiaohua.R;
import com.umeng.analytics.MobclickAgent;

public class MyAboutActivity extends BaseFragmentActivity {

    /**
     * Page name passed to MobclickAgent.onPageEnd when the screen pauses.
     */
    private final String mPageName = "MyAboutActivity";
    private LayoutInflater mInflater;
    private View mBack;
    private ImageView mNaviPlaceholder;
    private NavigationBar mNaviBar;
    private RelativeLayout mRootView;

    protected FragmentTabIndicator mIndicator;

    /**
     * Launches this screen from the given activity with an intent that carries no extras.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, MyAboutActivity.class);
        activity.startActivity(intent);
    }

    // tab显示框
    private FragmentTabHost mTabHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_about);

        mNaviBar = (NavigationBar) findViewById(R.id.navigation_bar_view);
        mNaviBar.setTitleText(getString(R.string.mine_about),
                NavigationBar.ControlAlign.HORIZONTAL_CENTER);
        mBack = mNaviBar.addSystemImageButton(
                NavigationBar.ControlAlign.HORIZONTAL_LEFT,
                NavigationBar.ControlType.BACK_BUTTON);
        mNaviPlaceholder = (ImageView) mNaviBar.addCustomView(
                NavigationBar.ControlAlign.HORIZONTAL_RIGHT,
                R.layout.meiyongkongjian4,
                mClickNaviPlaceholderListener);

        mRootView = (RelativeLayout) findViewById(R.id.root_main);
        // 初始化tabhost控件
        mTabHost = (FragmentTabHost) findViewById(R.id.tab_host);
        // The host is bound to the support fragment manager first; styling, adding tabs and
        // initViewPager all come after this call.
        mTabHost.setup(getSupportFragmentManager());
        // 一些初始化设置
        mTabHost.setTabWidgetBackground(
                getResources().getColor(R.color.llmian4));

        mTabHost.reset();
        // getDimension returns pixels as a float and the cast truncates, so a value such as 108.9
        // becomes 108.
        mTabHost.setTabWidgetViewHeight((int) getResources().getDimension(
                R.dimen.ds108));
        mTabHost.setShouldDrawIndicatorLine(true);
        // Unlike the background above, which is given a resolved color from getColor, the cursor
        // is given the color resource id itself.
        mTabHost.setTabWidgetCursorColor(R.color.llmian7);

        // Both tabs are registered here, between the styling above and the initViewPager call
        // below.
        initTabsOnActivityCreated();

        mTabHost.initViewPager(false);

        // 显示第一个tab
        mTabHost.setCurrentTab(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
    }

    private View.OnClickListener mClickNaviPlaceholderListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
        }
    };

    /**
     * Builds two tab structures, type 0 and type 1, each with a new fragment and a label string,
     * and registers them in that order. Each tab gets its own freshly inflated indicator rather
     * than sharing one view.
     */
    protected void initTabsOnActivityCreated() {

        FragmentTabStructure tab1 = new FragmentTabStructure();
        tab1.frag = new MyAboutSendFragment();
        tab1.type = 0;
        // The first tab lists the member's own posts and the second the posts joined, as their
        // labels say.
        tab1.textResId = R.string.my_about_send;

        FragmentTabStructure tab2 = new FragmentTabStructure();
        tab2.frag = new MyAboutJoinFragment();
        tab2.type = 1;
        tab2.textResId = R.string.my_about_join;

        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mIndicator = (FragmentTabIndicator) mInflater.inflate(
                R.layout.main_fragment_tab_indicator, null);
        createAndAddTabSpec(
                tab1,
                (FragmentTabIndicator) mInflater.inflate(
                        R.layout.main_fragment_tab_indicator, null));
        createAndAddTabSpec(
                tab2,
                (FragmentTabIndicator) mInflater.inflate(
                        R.layout.main_fragment_tab_indicator, null));
    }

    /**
     * Copies the fragment and type into a new TabSpec, styles the indicator and adds the spec to
     * the host. A null structure is skipped and no tab is added. The indicator is used without a
     * check, so it must not be null. The fragment's arguments are set to null before the tab is
     * added.
     */
    private void createAndAddTabSpec(FragmentTabStructure fragTab,
                                     FragmentTabIndicator indicator) {
        if (fragTab == null) {
            return;
        }
        FragmentTabHost.TabSpec tab = new FragmentTabHost.TabSpec();
        tab.fragment = fragTab.frag;
        tab.type = fragTab.type;
        tab.fragment.setArguments(null);
        indicator.setContentText(fragTab.textResId);
        // COMPLEX_UNIT_PX is used because getDimension has already converted ds32 to pixels; a
        // scaled unit would convert the value a second time.
        indicator.setContentTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                .getDimension(R.dimen.ds32));
        // A color state list lets the label color follow the indicator's state, for example
        // selected versus not selected.
        indicator.setContentTextColor(getResources().getColorStateList(
                R.color.ta_tab_text));
        tab.indicator = indicator;
        mTabHost.addTabSpec(tab);
    }
}
