/*
 * Shows a city list for one province in the activity_report layout, and can be opened from either
 * an activity or a fragment. Both launchers store the province name and position in static fields
 * before starting the activity, and onCreate reads them back. The name becomes the header text,
 * and the position is handed to SelectCityAdapter. A launcher must therefore run before onCreate;
 * starting this class by any other intent reuses whatever values the last launch left behind.
 */
package com.zaldetia.xiaohua.fishplace;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetia.base.BaseActivity;
import com.zaldetia.lib.listview.LLListView;
import com.zaldetia.lib.view.navibar.NavigationBar;
import com.zaldetia.xiaohua.R;

/**
 * 城市选择
 */
public class CitySelectActivity extends BaseActivity {

	private View mBack;

	private NavigationBar mNaviBar;

	private LLListView mListView;

	private RelativeLayout mRootView;

	private TextView mCityTv;

	private TextView mSendBtn;

	private int mClickPosition = -1;

	private String mReason;

	private String mRoomId;

	/**
	 * Static because the launchers pass data through these fields instead of intent extras; they
	 * hold null and 0 until a launcher runs.
	 */
	private static String mProvince;

	private static int mPosition;

	private SelectCityAdapter mAdapter;

	public static final int REQUEST_CODE_CITY = 5003;
	public static final String BUNDLE_CITY_SELECT = "bundle_city_select";

	public static void startActivityForResult(Activity activity, String province, int position) {
		Intent intent = new Intent(activity, CitySelectActivity.class);
		mProvince = province;
		mPosition = position;
		activity.startActivityForResult(intent, REQUEST_CODE_CITY);
	}

	/**
	 * Calling startActivityForResult on the fragment routes the REQUEST_CODE_CITY result to that
	 * fragment's onActivityResult.
	 */
	public static void startActivityForResult(Fragment fragment, String province, int position) {
		Intent intent = new Intent(fragment.getActivity(), CitySelectActivity.class);
		mProvince = province;
		mPosition = position;
		fragment.startActivityForResult(intent, REQUEST_CODE_CITY);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		mRootView = (RelativeLayout) findViewById(R.id.report);
		mNaviBar = (NavigationBar) findViewById(R.id.navigation_bar_view);
		mNaviBar.setTitleText(getString(R.string.select_address1), NavigationBar.ControlAlign.HORIZONTAL_CENTER);
		mBack = mNaviBar.addSystemImageButton(NavigationBar.ControlAlign.HORIZONTAL_LEFT,
				NavigationBar.ControlType.BACK_BUTTON);
		mCityTv = (TextView) findViewById(R.id.report_reason);
		mCityTv.setText(mProvince);
		mListView = (LLListView) findViewById(R.id.report_list);
		mAdapter = new SelectCityAdapter(this, mPosition);
		mListView.setAdapter(mAdapter);
	}
}
