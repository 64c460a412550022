/*
 * Shows the cities of one province for picking. startActivityForResult stores the province name
 * and index in static fields before launching, and onCreate reads them, so the screen must be
 * opened through that method. Row taps in SelectShiAdapter set the result and finish the screen;
 * the constants here name the result extras and the request code.
 */
package com.zaldetia.xiaohua.fishplace;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetia.base.BaseActivity;
import com.zaldetia.lib.listview.LLListView;
import com.zaldetia.lib.view.navibar.NavigationBar;
import com.zaldetia.xiaohua.R;

public class SelectShiActivity extends BaseActivity {

	private NavigationBar mNaviBar;
	private View mBack;
	private TextView mCityTv;
	private LLListView mListView;
	private SelectShiAdapter mAdapter;

	private RelativeLayout mRootView;
	private String mReason;
	private TextView mSendBtn;
	private String mRoomId;

	private int mClickPosition = -1;
	/**
	 * Extra keys for the chosen city name, the city index, the province index and the province
	 * name.
	 */
	public static final String BUNDLE_CITY="bundle_city";
	public static final String KEY_ID="key_id";
	public static final String KEY_SHENG_ID="key_sheng_id";
	public static final String BUNDLE_SHENG="key_sheng";
	/**
	 * The caller gets this request code back together with the picked city's extras.
	 */
	public static final int REQUEST_CODE_CITY = 3001; 
	private static String mProvince;
	private static int mPosition;
	public static void startActivityForResult(Activity activity,String sheng,int position) {
		final Intent intent = new Intent(activity, SelectShiActivity.class);
		mProvince=sheng;
		mPosition=position;
		activity.startActivityForResult(intent,REQUEST_CODE_CITY);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		mRootView = (RelativeLayout) findViewById(R.id.report);
		mNaviBar = (NavigationBar) findViewById(R.id.navigation_bar_view);
		mNaviBar.setTitleText(getString(R.string.select_address1), NavigationBar.ControlAlign.HORIZONTAL_CENTER);
		mBack = mNaviBar.addSystemImageButton(NavigationBar.ControlAlign.HORIZONTAL_LEFT, NavigationBar.ControlType.BACK_BUTTON);
		mCityTv = (TextView) findViewById(R.id.report_reason);
		// The header shows the province name passed in; this list reuses the report layout's ids.
		mCityTv.setText(mProvince);
		mListView = (LLListView) findViewById(R.id.report_list);
		mAdapter = new SelectShiAdapter(this,mPosition);
		mListView.setAdapter(mAdapter);
	}

}
