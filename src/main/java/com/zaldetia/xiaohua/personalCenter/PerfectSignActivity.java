/*
 * Lets the user edit a signature and hands it to ModifyDataActivity. The field is pre-filled from
 * the application-level sign value. On finish, send stores the text in the static PersonInfoData,
 * passes that object to ModifyDataActivity.setData and replaces this screen with
 * ModifyDataActivity. setData must be called before launch, because send writes to that object.
 */
package com.zaldetia.xiaohua.personalCenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldetia.base.BaseActivity;
import com.zaldetia.base.BaseApplication;
import com.zaldetia.lib.util.LLLog;
import com.zaldetia.lib.view.navibar.NavigationBar;
import com.zaldetia.lib.view.navibar.NavigationBar.ControlAlign;
import com.zaldetia.lib.view.navibar.NavigationBar.ControlType;
import com.zaldetia.xiaohua.R;

public class PerfectSignActivity extends BaseActivity {

	private View mBack;
	private NavigationBar mNaviBar;
	private TextView mSendBtn;
	private static PersonInfoData mData;
	private EditText mSign;

	public static void startActivity(Activity activity) {
		if (activity != null) {
			Intent intent = new Intent(activity, PerfectSignActivity.class);
			activity.startActivity(intent);
		}
	}

	public static void setData(PersonInfoData pData) {
		mData = pData;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_perfect_sign);
		mNaviBar = (NavigationBar) findViewById(R.id.navigation_bar_view);
		mNaviBar.setTitleText(getString(R.string.sign));
		mBack = mNaviBar.addSystemImageButton(ControlAlign.HORIZONTAL_LEFT, ControlType.BACK_BUTTON);
		mSendBtn = mNaviBar.addTextButton(ControlAlign.HORIZONTAL_RIGHT, getString(R.string.finish),
				mSendClickListener);

		mSign = (EditText) findViewById(R.id.sign);
		// Pre-filled from the value held by the application, not from the PersonInfoData given to
		// setData.
		mSign.setText(BaseApplication.getApp().getSign());
	}

	private View.OnClickListener mSendClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			send();
		}
	};

	/**
	 * Empty input is replaced by a fixed placeholder string, so the stored sign is never empty.
	 * Calling finish() first only marks this activity as finishing, and the following
	 * startActivity still works from it.
	 */
	private void send() {
		String sign = mSign.getText().toString();
		if (TextUtils.isEmpty(sign)) {
			sign = "未填写";
		}
		mData.sign = sign;
		ModifyDataActivity.setData(mData);
		Intent intent = new Intent(PerfectSignActivity.this, ModifyDataActivity.class);
		finish();
		startActivity(intent);
		LLLog.e("!!!!!!!!!" + sign);
	}
}
