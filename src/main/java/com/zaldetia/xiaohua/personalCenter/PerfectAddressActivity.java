/*
 * Lets the user enter an address, pre-filled from the "area" extra, then hands it to
 * ModifyDataActivity. On confirm, send writes the address into the static PersonInfoData and
 * passes that object on through ModifyDataActivity.setData. It then starts ModifyDataActivity with
 * the "address" extra and "tip" set to "2", and finishes this screen. setData must be called
 * before send runs, because send writes to the stored object.
 */
package com.zaldetia.xiaohua.personalCenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldetia.base.BaseActivity;
import com.zaldetia.lib.util.LLLog;
import com.zaldetia.lib.view.navibar.NavigationBar;
import com.zaldetia.lib.view.navibar.NavigationBar.ControlAlign;
import com.zaldetia.lib.view.navibar.NavigationBar.ControlType;
import com.zaldetia.xiaohua.R;

public class PerfectAddressActivity extends BaseActivity {

	private View mBack;
	private NavigationBar mNaviBar;
	private TextView mSendBtn;
	/**
	 * Static, so the object given to setData before launch is the one that send later changes and
	 * passes on.
	 */
	private static PersonInfoData mData;
	private EditText mAddress;
	private String data;
	private ImageView mLocation;

	public static void startActivity(Activity activity) {
		if (activity != null) {
			Intent intent = new Intent(activity, PerfectAddressActivity.class);
			activity.startActivity(intent);
		}
	}

	public static void setData(PersonInfoData pData) {
		mData = pData;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_perfect_info);
		mNaviBar = (NavigationBar) findViewById(R.id.navigation_bar_view);
		mNaviBar.setTitleText(getString(R.string.select_address));
		mBack = mNaviBar.addSystemImageButton(ControlAlign.HORIZONTAL_LEFT, ControlType.BACK_BUTTON);
		mSendBtn = mNaviBar.addTextButton(ControlAlign.HORIZONTAL_RIGHT, getString(R.string.finish),
				mSendClickListener);
		
		mAddress = (EditText)findViewById(R.id.address);
		mLocation = (ImageView)findViewById(R.id.location_tip);
		mLocation.setOnClickListener(mLocationListener);
		// Only a non-empty "area" extra replaces the field's text; without it the field keeps its
		// layout default.
		String area = getIntent().getStringExtra("area");
		if(!TextUtils.isEmpty(area)){
			mAddress.setText(area);
		}
	}

	private View.OnClickListener mSendClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			send();
		}
	};
	
	/**
	 * Tapping the location icon runs the same send path as the finish button.
	 */
	private View.OnClickListener mLocationListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			send();
		}
	};

	/**
	 * Empty input shows a toast and the screen stays open. For non-empty input the shared data is
	 * updated and passed to ModifyDataActivity before it starts, so the new screen can see the new
	 * address. finish() then removes this screen from the back stack.
	 */
	private void send() {
		String address = mAddress.getText().toString();
		if (TextUtils.isEmpty(address)) {
			showToast("地址不能为空!");
			address = mAddress.getText().toString();
			LLLog.e("eeeeeeeee" + address);
		} else {
			Intent intent = new Intent(PerfectAddressActivity.this, ModifyDataActivity.class);
			intent.putExtra("address", address);
			intent.putExtra("tip", "2");
			mData.member_address = address;
			ModifyDataActivity.setData(mData);
			startActivity(intent);
			finish();
			LLLog.e("!!!!!!!!!" + address);
		}
	}
}
