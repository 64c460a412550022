/*
 * Shows a province list in the shared activity_report layout, with a back button and a header row
 * labelled by select_province. Rows come from a SelectShengAdapter built with this activity. The
 * static launcher opens it with request code 3002, which callers match in onActivityResult.
 * setSheng writes a static field, so any code can set it without an instance.
 */
package com.zaldetia.xiaohua.fishdate;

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

public class SelectShengActivity extends BaseActivity {
	private View mBack;

	private NavigationBar mNaviBar;

	private LLListView mListView;

	private RelativeLayout mRootView;

	private TextView mProvinceTv;

	private TextView mSendBtn;

	private int mClickPosition = -1;

	private String mReason;

	private String mRoomId;

	/**
	 * Static, so one value is shared by every instance and stays set after this activity finishes,
	 * until setSheng is called again.
	 */
	private static String mSheng;

	private SelectShengAdapter mAdapter;

	public static final int REQUEST_CODE_PROVINCE = 3002;
	public static final String KEY_ID = "key_id";

	public static final String KEY_SHENGFEN = "key_shengfen";

	public static void startActivityForResult(Activity activity) {
		Intent intent = new Intent(activity, SelectShengActivity.class);
		activity.startActivityForResult(intent, REQUEST_CODE_PROVINCE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The report layout is reused here, which is why the ids below are named report_*.
		setContentView(R.layout.activity_report);
		mRootView = (RelativeLayout) findViewById(R.id.report);
		mNaviBar = (NavigationBar) findViewById(R.id.navigation_bar_view);
		mNaviBar.setTitleText(getString(R.string.select_address1), NavigationBar.ControlAlign.HORIZONTAL_CENTER);
		mBack = mNaviBar.addSystemImageButton(NavigationBar.ControlAlign.HORIZONTAL_LEFT,
				NavigationBar.ControlType.BACK_BUTTON);
		mProvinceTv = (TextView) findViewById(R.id.report_reason);
		mProvinceTv.setText(getString(R.string.select_province));
		mListView = (LLListView) findViewById(R.id.report_list);
		mAdapter = new SelectShengAdapter(this);
		mListView.setAdapter(mAdapter);
	}

	public static void setSheng(String sheng) {
		mSheng = sheng;
	}
}
