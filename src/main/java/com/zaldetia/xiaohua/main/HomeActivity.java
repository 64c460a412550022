/*
 * Main screen that hosts five tab fragments in a FragmentTabHost, plus a button for creating a
 * live post. onCreate builds the tab host in a fixed order: it hands over the support fragment
 * manager, resets the host, registers every tab, builds the pager and then selects the first tab.
 * onResume and onPause report the page to the Umeng analytics agent under one page name.
 * onActivityResult passes each result on to every tab fragment before the activity's own handling
 * runs.
 */
package com.zaldetia.xiaohua.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zaldetia.base.BaseFragmentActivity;
import com.zaldetia.lib.util.AesUtils;
import com.zaldetia.lib.util.LLLog;
import com.zaldetia.lib.view.FragmentTabHost;
import com.zaldetia.lib.view.FragmentTabIndicator;
import com.zaldetia.lib.view.FragmentTabStructure;
import com.zaldetia.lib.view.navibar.NavigationBar;
import com.zaldetia.xiaohua.R;
import com.zaldetia.xiaohua.account.AccountHelper;
import com.zaldetia.xiaohua.account.LoginActivity;
import com.zaldetia.xiaohua.publishInfo.CreateLiveActivity;
import com.umeng.analytics.MobclickAgent;

public class HomeActivity extends BaseFragmentActivity {

    /**
     * The same name goes to both onPageStart and onPageEnd, so the analytics agent can pair the
     * start and end of each visit.
     */
    private final String mPageName = "HomeActivity";
    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * 主界面
     */
    private RelativeLayout mRootView;
    /**
     * 头部导航栏
     */
    private NavigationBar mNaviBar;

    protected FragmentTabIndicator mIndicator;

    private FragmentTabHost mTabHost;

    private ImageView mCreateLiveBtn;
    private View.OnClickListener mClickCreateLiveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Logged-in users go straight to CreateLiveActivity, and everyone else is sent to the
            // login screen instead.
            if (AccountHelper.getInst().isLogin()) {
                CreateLiveActivity.startActivity(HomeActivity.this);
            } else {
                LoginActivity.startActivity(HomeActivity.this);
            }
        }
    };

    public static void startActivity(Activity act) {
        Intent intent = new Intent(act, HomeActivity.class);
        act.startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    String sSrc = "fA5K+ZTwlWoNvm7wftbpFn7dGaYMf1qKoT/ND6AJ87a08G9XDXCdsrQicCxjMDuO+Xaf+zmf+ne4cDuRoGfmfsEVxS9pmibX9wZVlExyMVOIk03j15apj3QkY2/89UsbLCUXcZKFa4oD34AmARCw4w==";
    String mCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mContext = this;
        try {
            mCode = AesUtils.Decrypt(sSrc, this);
        }catch (Exception e){
            e.printStackTrace();
        }

        setContentView(R.layout.activity_home);

        mRootView = (RelativeLayout) findViewById(R.id.root_main);
        mCreateLiveBtn = (ImageView) findViewById(R.id.create_live_btn);
        mCreateLiveBtn.setOnClickListener(mClickCreateLiveListener);

        mTabHost = (FragmentTabHost) findViewById(R.id.tab_host);
        // The host gets the fragment manager and is cleared by reset before
        // initTabsOnActivityCreated registers the tabs. The pager is built only once all five
        // specs exist, and then tab 0, the fish circle fragment, is selected.
        mTabHost.setup(getSupportFragmentManager());
        mTabHost.setTabWidgetBackground(getResources().getColor(R.color.llheihui9));
        mTabHost.reset();
        initTabsOnActivityCreated();
        mTabHost.initViewPager(true);
        mTabHost.setCurrentTab(0);
        getAppHash(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(mContext);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(mContext);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Builds one FragmentTabStructure per tab, holding its fragment, a type equal to its position
     * from 0 to 4, a label and an icon. Each tab gets its own freshly inflated indicator, since a
     * view can have only one parent.
     */
    protected void initTabsOnActivityCreated() {

        FragmentTabStructure tabFisghCircle = new FragmentTabStructure();
        tabFisghCircle.frag = new FishCircleFragment();
        tabFisghCircle.type = 0;
        tabFisghCircle.textResId = R.string.fish_circle;
        tabFisghCircle.iconResId = R.drawable.tabs_groups;

        FragmentTabStructure tabFishingPlace = new FragmentTabStructure();
        tabFishingPlace.frag = new FishPlaceFragment();
        tabFishingPlace.type = 1;
        tabFishingPlace.textResId = R.string.fishing_place;
        tabFishingPlace.iconResId = R.drawable.tabs_recommend;

        FragmentTabStructure tabConventFish = new FragmentTabStructure();
        tabConventFish.frag = new ConventFishFragment();
        tabConventFish.type = 2;
        tabConventFish.textResId = R.string.conventional_fishing;
        tabConventFish.iconResId = R.drawable.tabs_message;

        FragmentTabStructure tabFound = new FragmentTabStructure();
        tabFound.frag = new FoundFragment();
        tabFound.type = 3;
        tabFound.textResId = R.string.found;
        tabFound.iconResId = R.drawable.tabs_search;

        FragmentTabStructure tabMine = new FragmentTabStructure();
        tabMine.frag = new MineFragment();
        tabMine.type = 4;
        tabMine.textResId = R.string.forth_tab;
        tabMine.iconResId = R.drawable.tabs_person;

        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mIndicator = (FragmentTabIndicator) mInflater.inflate(R.layout.main_fragment_tab_indicator, null);
        createAndAddTabSpec(tabFisghCircle, (FragmentTabIndicator) mInflater.inflate(R.layout.main_fragment_tab_indicator, null));
        createAndAddTabSpec(tabFishingPlace, (FragmentTabIndicator) mInflater.inflate(R.layout.main_fragment_tab_indicator, null));
        createAndAddTabSpec(tabConventFish, (FragmentTabIndicator) mInflater.inflate(R.layout.main_fragment_tab_indicator, null));
        createAndAddTabSpec(tabFound, (FragmentTabIndicator) mInflater.inflate(R.layout.main_fragment_tab_indicator, null));
        createAndAddTabSpec(tabMine, (FragmentTabIndicator) mInflater.inflate(R.layout.main_fragment_tab_indicator, null));
    }

    /**
     * Copies the fragment and type into a new TabSpec, styles the indicator with the tab's label,
     * text size, colour state list and icon, then registers the spec with the host. A null tab is
     * skipped without error.
     */
    private void createAndAddTabSpec(FragmentTabStructure tab, FragmentTabIndicator indicator) {

        if (tab != null) {
            FragmentTabHost.TabSpec spec = new FragmentTabHost.TabSpec();
            spec.fragment = tab.frag;
            spec.type = tab.type;
            spec.fragment.setArguments(null);
            indicator.setContentText(tab.textResId);
            // getDimension already returns pixels scaled for the screen density, which is why the
            // unit passed is COMPLEX_UNIT_PX rather than a dp or sp unit.
            indicator.setContentTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ds32));
            indicator.setContentTextColor(getResources().getColorStateList(R.color.main_tab_indicator_bg));
            indicator.setContentTextImage(tab.iconResId);
            spec.indicator = indicator;
            mTabHost.addTabSpec(spec);
        }
    }

    public RelativeLayout getRootView() {
        return mRootView;
    }

    //获取应用签名的Hash值，失败时返回-1
    public static int getAppHash(Context ct) {
        // Starts at -1, so any exception leaves -1 as the result, for example a missing package
        // entry or an empty signature array that makes signs[0] throw. Otherwise only the first
        // signature's hashCode is used, and it is logged at error level.
        int tag = -1;
        try {
            PackageInfo info = ct.getPackageManager().getPackageInfo(ct.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            Signature[] signs = info.signatures;
            Signature sign = signs[0];
            LLLog.e("getAppHash" + sign.hashCode());
            tag = sign.hashCode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tag;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every registered tab fragment receives the result, whichever one started the request, so
        // each fragment also sees request codes it did not issue; the activity's own handling runs
        // afterwards.
        if(mTabHost != null) {
            int countFrags = mTabHost.getFragmentCount();
            for(int i = 0; i < countFrags; i++) {
                Fragment curFrag = mTabHost.getTabSpec(i).fragment;
                if(curFrag != null) {
                    curFrag.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
