/*
 * Lets the user enter an address, either typed or copied from the application's cached location,
 * and hands it back to the launching activity. The static launcher starts it with request code
 * 2003. onCreate builds the navigation bar with back and finish buttons, and prefills the field
 * from an "area" extra when one is present. Tapping finish runs send. If the field has text, send
 * returns it under BUNDLE_ADDRESS with RESULT_OK and closes the screen; if the field is empty, it
 * shows a toast and stays open.
 */
package com.zaldetia.xiaohua.fishdate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldetia.base.BaseActivity;
import com.zaldetia.base.BaseApplication;
import com.zaldetia.lib.util.LLLog;
import com.zaldetia.lib.view.navibar.NavigationBar;
import com.zaldetia.xiaohua.R;

public class SelectAddressActivity extends BaseActivity {

	private View mBack;

	private NavigationBar mNaviBar;

	private TextView mSendBtn;

	private EditText mAddress;

	private ImageView mLocation;

	private String data;

	public static final String BUNDLE_ADDRESS = "bundle_address";

	public static final int REQUEST_CODE_SELECT_ADDRESS = 2003;

	/**
	 * Adds no extras, so the address field starts empty when launched this way; callers that want
	 * a prefill must put an "area" string extra on their own intent.
	 */
	public static void startActivityForResult(Activity activity) {
		Intent intent = new Intent(activity, SelectAddressActivity.class);
		activity.startActivityForResult(intent, REQUEST_CODE_SELECT_ADDRESS);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_perfect_info);
		mNaviBar = (NavigationBar) findViewById(R.id.navigation_bar_view);
		mNaviBar.setTitleText(getString(R.string.select_address));
		mBack = mNaviBar.addSystemImageButton(NavigationBar.ControlAlign.HORIZONTAL_LEFT,
				NavigationBar.ControlType.BACK_BUTTON);
		// mSendClickListener is set by a field initializer, so it is already assigned when
		// onCreate runs and passes it here.
		mSendBtn = mNaviBar.addTextButton(NavigationBar.ControlAlign.HORIZONTAL_RIGHT,
				getString(R.string.finish), mSendClickListener);
		mAddress = (EditText) findViewById(R.id.address);
		mLocation = (ImageView) findViewById(R.id.location_tip);
		mLocation.setOnClickListener(mLocationListener);
		String area = getIntent().getStringExtra("area");
		if (!TextUtils.isEmpty(area)) {
			mAddress.setText(area);
		}
	}

	private View.OnClickListener mSendClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v)
		{
			send();
		}
	};

	private View.OnClickListener mLocationListener = new View.OnClickListener() {

		@Override
		public void onClick(View v)
		{
			// An empty cached address means no location is known yet, so the field is left unchanged
			// and a toast is shown.
			if (TextUtils.isEmpty(BaseApplication.getApp().getAddress())) {
				LLLog.e("定位失败，无法获取用户位置信息！");
				Toast.makeText(SelectAddressActivity.this, "定位失败，无法获取用户位置信息！", Toast.LENGTH_SHORT).show();
			}
			else {
				mAddress.setText(BaseApplication.getApp().getAddress());
			}
		}
	};

	/**
	 * 返回填写的地址
	 */
	private void send() {
		String mAddressStr = mAddress.getText().toString();
		// TextUtils.isEmpty treats only a zero-length string as empty, so an address made only of
		// spaces is still returned.
		if (!TextUtils.isEmpty(mAddressStr)) {
			Intent intent = new Intent();
			intent.putExtra(BUNDLE_ADDRESS, mAddressStr);
			setResult(RESULT_OK, intent);
			finish();
		}
		else {
			showToast("地址不能为空!");
			mAddressStr = mAddress.getText().toString();
			LLLog.e("eeeeeeeee" + mAddressStr);
		}
	}
}
