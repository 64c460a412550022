/*
 * Hosts a two-tab screen that switches between MyDateJoinFragment and MyDateSendFragment inside a
 * FragmentTabHost, with a navigation bar above it. onCreate styles the tab host first. It then
 * calls initTabsOnActivityCreated, which builds one FragmentTabStructure per tab and passes each
 * to createAndAddTabSpec to become a TabSpec with its own indicator view. Only after both tabs
 * exist does it initialise the pager and select tab 0. MyDateSendFragment casts its host to this
 * class in onAttach, so that fragment can only be shown inside this activity.
 */
package com.zaldetia.xiaohua.personalCenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zaldetia.base.BaseFragmentActivity;
import com.zaldetia.lib.view.FragmentTabHost;
import com.zaldetia.lib.view.FragmentTabHost.TabSpec;
import com.zaldetia.lib.view.FragmentTabIndicator;
import com.zaldetia.lib.view.FragmentTabStructure;
import com.zaldetia.lib.view.navibar.NavigationBar;
import com.zaldetia.lib.view.navibar.NavigationBar.ControlAlign;
import com.zaldetia.lib.view.navibar.NavigationBar.ControlType;
import com.zaldetia.xiaohua.R;

public class MyDateManagerActivity extends BaseFragmentActivity {

	private NavigationBar mNaviBar;
	private View mBack;
	private FragmentTabHost mTabHost;
	private RelativeLayout mRootView;
	private ImageView mNaviPlaceholder;
	private LayoutInflater mInflater;
	protected FragmentTabIndicator mIndicator;
	
	/**
	 * Starts the screen with a bare Intent and no extras.
	 */
	public static void startActivity(Activity activity) {
		Intent intent = new Intent(activity, MyDateManagerActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_date_manager);
		
		
		mNaviBar = (NavigationBar) findViewById(R.id.navigation_bar_view);
		mNaviBar.setTitleText(getString(R.string.fishing_manager), ControlAlign.HORIZONTAL_CENTER);
		mBack = mNaviBar.addSystemImageButton(ControlAlign.HORIZONTAL_LEFT, ControlType.BACK_BUTTON);
		mNaviPlaceholder = (ImageView) mNaviBar.addCustomView(ControlAlign.HORIZONTAL_RIGHT, R.layout.meiyongkongjian4,
				mClickNaviPlaceholderListener);
		

		mRootView = (RelativeLayout) findViewById(R.id.root_main);
		mTabHost = (FragmentTabHost) findViewById(R.id.tab_host);
		// The support fragment manager is handed over before any styling or tab is added; the tabs
		// themselves are added later by initTabsOnActivityCreated.
		mTabHost.setup(getSupportFragmentManager());
		
		mTabHost.setTabWidgetBackground(getResources().getColor(R.color.llmian4));
		mTabHost.reset();
		mTabHost.setTabWidgetViewHeight((int)getResources().getDimension(R.dimen.ds108));
		mTabHost.setShouldDrawIndicatorLine(true);
		mTabHost.setTabWidgetCursorColor(R.color.llmian7);

		// Tabs are added in call order, so the join tab gets index 0 and the send tab index 1;
		// setCurrentTab(0) therefore opens on the join tab. The pager is initialised only after
		// both tabs are in place.
		initTabsOnActivityCreated();
		mTabHost.initViewPager(false);
		mTabHost.setCurrentTab(0);
	}
	
	protected void initTabsOnActivityCreated(){
		FragmentTabStructure joinTab = new FragmentTabStructure();
		joinTab.frag = new MyDateJoinFragment();
		joinTab.type = 0;
		joinTab.textResId = R.string.my_about_join;

		FragmentTabStructure sendTab = new FragmentTabStructure();
		sendTab.frag = new MyDateSendFragment();
		sendTab.type = 1;
		sendTab.textResId = R.string.my_about_send;

		mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		
		mIndicator = (FragmentTabIndicator) mInflater.inflate(R.layout.main_fragment_tab_indicator, null);
		// Each tab inflates its own indicator, because an Android view can have only one parent
		// and one instance cannot serve both tabs.
		createAndAddTabSpec(joinTab, (FragmentTabIndicator) mInflater.inflate(R.layout.main_fragment_tab_indicator,
				null));
		createAndAddTabSpec(sendTab, (FragmentTabIndicator) mInflater.inflate(R.layout.main_fragment_tab_indicator,
				null));
	}
	
	/**
	 * Copies the fragment and type into a new TabSpec, clears the fragment's arguments, styles the
	 * indicator and adds the spec to the host. A null structure is skipped, and then later tabs
	 * move down one index. The indicator must be non-null whenever the structure is.
	 */
	private void createAndAddTabSpec(FragmentTabStructure fragTab, FragmentTabIndicator indicator) {
		if(fragTab != null) {
			TabSpec tab = new TabSpec();
			tab.fragment = fragTab.frag;
			tab.type = fragTab.type;
			tab.fragment.setArguments(null);
			indicator.setContentText(fragTab.textResId);
			// The dimension is applied as raw pixels.
			indicator.setContentTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ds32));
			// A color state list rather than a single color, so the label color can follow the
			// indicator's state.
			indicator.setContentTextColor(getResources().getColorStateList(R.color.ta_tab_text));
			tab.indicator = indicator;
			mTabHost.addTabSpec(tab);
		}
	}
	
	
	private View.OnClickListener mClickNaviPlaceholderListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			
		}
	};
}
