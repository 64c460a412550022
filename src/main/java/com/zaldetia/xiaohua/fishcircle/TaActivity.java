/*
 * Shows a person page with a navigation bar, a header area and a pager with two tabs. onCreate
 * builds the navigation bar and styles the tab host. initTabsOnActivityCreated then creates the
 * two fragments, and createAndAddTabSpec wraps each in a TabSpec with its own freshly inflated
 * indicator. Only after that is the pager initialized and tab 0 selected. onResume and onPause
 * report to the analytics agent.
 */
package com.zaldetia.xiaohua.fishcircle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zaldetia.base.BaseFragmentActivity;
import com.zaldetia.lib.view.FragmentTabHost;
import com.zaldetia.lib.view.FragmentTabIndicator;
import com.zaldetia.lib.view.FragmentTabStructure;
import com.zaldetia.lib.view.navibar.NavigationBar;
import com.zaldetia.xiaohua.R;
import com.umeng.analytics.MobclickAgent;

public class TaActivity extends BaseFragmentActivity {
	private SimpleDraweeView mPersonHeader;
	private TextView mNickName;
	private TextView mIntroduction;

	private NavigationBar mNaviBar;
	private View mBack;
	private ImageView mNaviPlaceholder;
	private RelativeLayout mRootView;

	private FragmentTabHost mTabHost;
	protected FragmentTabIndicator mIndicator;
	private LayoutInflater mInflater;

	/**
	 * Page name passed to the analytics agent when the page ends in onPause.
	 */
	private final String mPageName = "TaActivity";

	/**
	 * Launches this screen from any activity with a plain intent that carries no extras.
	 */
	public static void startActivity(Activity activity) {
		Intent intent = new Intent(activity, TaActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ta);

		mNaviBar = (NavigationBar) findViewById(R.id.navigation_bar_view);
		mNaviBar.setTitleText(getString(R.string.ta_person_title),
				NavigationBar.ControlAlign.HORIZONTAL_CENTER);

		mBack = mNaviBar.addSystemImageButton(NavigationBar.ControlAlign.HORIZONTAL_LEFT,
				NavigationBar.ControlType.BACK_BUTTON);

		mNaviPlaceholder = (ImageView) mNaviBar.addCustomView(NavigationBar.ControlAlign.HORIZONTAL_RIGHT,
				R.layout.meiyongkongjian4, mClickNaviPlaceholderListener);

		mRootView = (RelativeLayout) findViewById(R.id.root_main);

		mTabHost = (FragmentTabHost) findViewById(R.id.tab_host);
		// Hands the tab host the support fragment manager before any styling is applied or any tab
		// is added.
		mTabHost.setup(getSupportFragmentManager());

		mTabHost.setTabWidgetBackground(getResources().getColor(
				R.color.llmian4));
		mTabHost.reset();
		// getDimension returns pixels as a float, and the cast truncates it to whole pixels for
		// the tab widget height.
		mTabHost.setTabWidgetViewHeight((int) getResources().getDimension(
				R.dimen.ds108));
		mTabHost.setShouldDrawIndicatorLine(true);
		// Passes a color resource id, whereas the background above is given a resolved color
		// value.
		mTabHost.setTabWidgetCursorColor(R.color.llmian7);

		initTabsOnActivityCreated(); // Initialize fragments for tab widget.
		// Tabs must already be added before the pager is initialized and tab 0 is selected. Index
		// 0 is the fish circle fragment, which is added first.
		mTabHost.initViewPager(false); // Initialize ViewPager.
		mTabHost.setCurrentTab(0);
		
		mPersonHeader = (SimpleDraweeView) findViewById(R.id.person_info_header);
		mNickName = (TextView) findViewById(R.id.nick_name);
		mIntroduction = (TextView) findViewById(R.id.introduction);
		// The listener field is already assigned here because field initializers run before
		// onCreate.
		mPersonHeader.setOnClickListener(mPersonHeaderListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts the analytics session report. onPause reports a page end under mPageName instead.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}

	protected void initTabsOnActivityCreated() {
		FragmentTabStructure firstFrag = new FragmentTabStructure();
		firstFrag.frag = new TaFishCircleFragment();
		// The type values 0 and 1 are copied unchanged onto each TabSpec.
		firstFrag.type = 0;
		firstFrag.textResId = R.string.ta_shuoshuo;
		
		FragmentTabStructure secondFrag = new FragmentTabStructure();
		secondFrag.frag = new TaPersonInfoFragment();
		secondFrag.type = 1;
		secondFrag.textResId = R.string.ta_person_info;


		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mIndicator = (FragmentTabIndicator) mInflater.inflate(
				R.layout.main_fragment_tab_indicator, null);

		// Each tab gets a separately inflated indicator, since one view can have only one parent.
		createAndAddTabSpec(firstFrag, (FragmentTabIndicator) mInflater
				.inflate(R.layout.main_fragment_tab_indicator, null));
		createAndAddTabSpec(secondFrag, (FragmentTabIndicator) mInflater
				.inflate(R.layout.main_fragment_tab_indicator, null));
	}

	private void createAndAddTabSpec(FragmentTabStructure fragTab,
			FragmentTabIndicator indicator) {
		// A null structure adds no tab, and the indicator passed in is left unattached.
		if (null != fragTab) {
			FragmentTabHost.TabSpec tab = new FragmentTabHost.TabSpec();
			tab.fragment = fragTab.frag;
			tab.type = fragTab.type;
			// Clears the fragment's arguments to null before the fragment is handed to the host.
			tab.fragment.setArguments(null);

			indicator.setContentText(fragTab.textResId);
			// The unit TypedValue.COMPLEX_UNIT_PX matches the pixel value that
			// getDimension returns.
			indicator.setContentTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
					R.dimen.ds32));
			// A color state list lets the label color change with the indicator's state, for
			// example when it is selected.
			indicator.setContentTextColor(getResources().getColorStateList(
					R.color.ta_tab_text));

			tab.indicator = indicator;
			mTabHost.addTabSpec(tab);
		}
	}

	/**
	 * Click handler for the person header; its body takes no action.
	 */
	private View.OnClickListener mPersonHeaderListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
		}
	};
	
	/**
	 * Attached to the custom view on the right of the navigation bar; its body takes no action.
	 */
	private View.OnClickListener mClickNaviPlaceholderListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
		}
	};
}
