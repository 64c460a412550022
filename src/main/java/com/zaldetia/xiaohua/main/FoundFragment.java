/*
 * Shows the discovery tab inside HomeActivity: a titled navigation bar and buttons that open the
 * nearby, weather and fishing-school screens. The button views are looked up in onCreateView, and
 * their click listeners are attached later in onActivityCreated through initView, so initView
 * depends on onCreateView having run first. Only the nearby button checks the login session; when
 * there is none, it shows a tip and opens LoginActivity instead.
 */
package com.zaldetia.xiaohua.main;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetia.base.BaseApplication;
import com.zaldetia.base.BaseFragment;
import com.zaldetia.lib.view.FragmentTabHost;
import com.zaldetia.lib.view.FragmentTabIndicator;
import com.zaldetia.lib.view.navibar.NavigationBar;
import com.zaldetia.xiaohua.R;
import com.zaldetia.xiaohua.account.LoginActivity;
import com.zaldetia.xiaohua.found.FishingSchoolActivity;
import com.zaldetia.xiaohua.found.NearActivity;
import com.zaldetia.xiaohua.found.WeatherActivity;

public class FoundFragment extends BaseFragment {
    /**
     * Set in onAttach by casting the host activity, so attaching this fragment to any activity
     * other than HomeActivity throws ClassCastException.
     */
    private HomeActivity mActivity;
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

    private View mNearBtn;
    private View mWeatherBtn;
    private View.OnClickListener mNearListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // An empty or null session string is treated as logged out: a tip toast is shown and
            // the login screen opens in place of the nearby screen.
            if (TextUtils.isEmpty(BaseApplication.getApp().getLoginSession())) {
                showToast(getString(R.string.logout_tip1));
                LoginActivity.startActivity(getActivity());
            } else {
                NearActivity.startActivity(getActivity());
            }
        }
    };
    private View.OnClickListener mWeatherListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            WeatherActivity.startActivity(getActivity());
        }
    };

    private View mFishShcoolBtn;
    private View.OnClickListener mFishShcoolListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FishingSchoolActivity.startActivity(getActivity());
        }
    };

    private ImageView mCreateLiveBtn;
    private View.OnClickListener mClickCreateLiveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    private TextView mSendBtn;
    private ImageView mNaviPlaceholder;

    private View mBack;
    private View.OnClickListener mClickNaviPlaceholderListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (HomeActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout parameters declared on the root element of
        // activity_found_fragment are not resolved against a container here; the fragment manager
        // attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.activity_found_fragment, null);
        mRootView = (RelativeLayout) rootView.findViewById(R.id.root_main);
        mNaviBar = (NavigationBar) rootView.findViewById(R.id.navigation_bar_view);
        mNaviBar.setTitleText(getString(R.string.found), NavigationBar.ControlAlign.HORIZONTAL_CENTER);
        mNaviPlaceholder = (ImageView)mNaviBar.addCustomView(NavigationBar.ControlAlign.HORIZONTAL_RIGHT, R.layout.meiyongkongjian2, mClickNaviPlaceholderListener);

        mNearBtn = rootView.findViewById(R.id.near_btn);
        mWeatherBtn = rootView.findViewById(R.id.weather_btn);
        mFishShcoolBtn = rootView.findViewById(R.id.fish_school_btn);

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The fragment lifecycle calls this after onCreateView, so the button fields found there are
     * already set when initView attaches the listeners.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        // Each listener is attached to the view found by id in onCreateView; if that layout lacked
        // one of these ids, the matching call here would throw NullPointerException.
        mNearBtn.setOnClickListener(mNearListener);
        mWeatherBtn.setOnClickListener(mWeatherListener);
        mFishShcoolBtn.setOnClickListener(mFishShcoolListener);
    }

    /**
     * Returns the root_main layout, or null until onCreateView has run.
     */
    public RelativeLayout getRootView() {
        return mRootView;
    }
}
