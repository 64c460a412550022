/*
 * Collects a mobile number and a text-message code, either to register an account or to recover a
 * password, as chosen by the int extra given to startActivity. initUI binds the views and picks
 * the title from that type; initData then sets up two validators, the send-code button and the
 * Next button. Sending a code checks only the number, starts a once-per-second countdown thread on
 * the button and runs SendCodeAsyncTask, which posts the number to the server and shows a toast on
 * failure. Next checks both fields and passes the number and code on to Register1Activity.
 * mInitMobile and mInitCode are the values kept across saved instance state.
 */
package com.zaldetia.xiaohua.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldetia.base.BaseActivity;
import com.zaldetia.lib.asyncTask.LLAsyncTask;
import com.zaldetia.lib.network.NetWorkCore;
import com.zaldetia.lib.util.LLLog;
import com.zaldetia.lib.util.LLViewUtils;
import com.zaldetia.lib.util.Validator;
import com.zaldetia.lib.view.navibar.NavigationBar;
import com.zaldetia.xiaohua.R;
import com.zaldetia.xiaohua.personalCenter.UserAgreementActivity;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {

	/**
	 * Intent extra key for the screen type; when it is missing, onCreate reads 0, which is
	 * TYPE_REGISTER.
	 */
	public static final String BUNDLE_REGISTER_TYPE = "bundle_register_type";
	public static final int TYPE_REGISTER = 0;
	public static final int TYPE_FIND_PWD = 1;

	private final String mPageName = "RegisterActivity";
	View mRootView;
	TextView mNvLoginBtn;
	NavigationBar mNaviBar;

	private Button mNext;
	private TextView mSendCode;

	private SendCodeAsyncTask mSendCodeTask;

	/**
	 * Countdown flag read by the countdown thread, which clears it when the loop ends and then
	 * sets it back to true.
	 */
	private boolean tag = true;
	/**
	 * Shared between the countdown thread and the UI runnables it posts; reset to 60 after each
	 * countdown ends.
	 */
	private int mSecondsLeft = 60;

	private EditText mMobileNumber;
	private EditText mMobileCode;
	private ImageView mClearMobileView;
	private View UserAgreementBtn;
	private TextView mUserAgrLink;
	private CheckBox mUserAgreementCheckBox;

	private Validator mValidator;
	private Validator mSendCodeValidator;

	/**
	 * Last number submitted through send-code or Next, not the live field text; the background
	 * task reads it and it is written to the saved state.
	 */
	private String mInitMobile;
	private String mInitCode;

	private int mType;
	
	/**
	 * A null caller is ignored and nothing starts.
	 */
	public static void startActivity(Activity from, int type) {
		if (from != null) {
			Intent intent = new Intent(from, RegisterActivity.class);
			intent.putExtra(BUNDLE_REGISTER_TYPE, type);
			from.startActivity(intent);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_cellphone);
		// Read before initUI because the title depends on it.
		mType = getIntent().getIntExtra(BUNDLE_REGISTER_TYPE, 0);
		// initUI has to run first, since initData uses every view it looks up.
		initUI();
		initData(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	private void initUI() {
		mRootView = this.findViewById(R.id.root);
		mNaviBar = (NavigationBar) this.findViewById(R.id.navigation_bar_view);
		String title = getString(R.string.register_account);
		// Any type other than TYPE_FIND_PWD keeps the registration title.
		if (mType == TYPE_FIND_PWD)
		{
			title = getString(R.string.callback_password);
		}
		mNaviBar.setTitleText(title);
		mNaviBar.addSystemImageButton(
				NavigationBar.ControlAlign.HORIZONTAL_LEFT,
				NavigationBar.ControlType.BACK_BUTTON);
		mNvLoginBtn = mNaviBar.addTextButton(
				NavigationBar.ControlAlign.HORIZONTAL_RIGHT,
				getString(R.string.btn_login), mLoginClickListener);
		mNext = (Button) this.findViewById(R.id.next_btn);
		mSendCode = (TextView) this.findViewById(R.id.send_code);
		mMobileNumber = (EditText) this.findViewById(R.id.mobile_input);
		mMobileCode = (EditText) this.findViewById(R.id.code_input);
		mClearMobileView = (ImageView) this.findViewById(R.id.clear_mobile);
		UserAgreementBtn = this.findViewById(R.id.user_agreement_layout);
		mUserAgrLink = (TextView) this.findViewById(R.id.user_agreement_link);
		mUserAgreementCheckBox = (CheckBox) this
				.findViewById(R.id.user_agreement_cb);
	}

	private void initData(final Bundle savedInstanceState) {
		// Used by Next: the number must be non-empty, a mobile number and exactly 11 characters,
		// and the code must be non-empty, checked in that order.
		mValidator = Validator.with(this)
				.notEmpty(mMobileNumber, R.string.error_mobile_empty)
				.isMobileNum(mMobileNumber, R.string.error_mobile_wrong_format)
				.lengthEqual(mMobileNumber, 11, R.string.error_mobile_length).notEmpty(mMobileCode, R.string.error_code_empty);
		// The same number rules without the code rule, so a code can be requested before one is
		// typed.
		mSendCodeValidator = Validator.with(this)
				.notEmpty(mMobileNumber, R.string.error_mobile_empty)
				.isMobileNum(mMobileNumber, R.string.error_mobile_wrong_format)
				.lengthEqual(mMobileNumber, 11, R.string.error_mobile_length);
		// Restores the values saved by onSaveInstanceState when the activity is recreated.
		if (savedInstanceState != null) {
			mInitMobile = savedInstanceState.getString("mobile_num");
			mInitCode = savedInstanceState.getString("mobile_code");
		}
		if (!TextUtils.isEmpty(mInitMobile)) {
			mMobileNumber.setText(mInitMobile);
		}
		if (!TextUtils.isEmpty(mInitCode)) {
			mMobileCode.setText(mInitCode);
		}
		LLViewUtils.bindEditWithClose(mMobileNumber, mClearMobileView);
		// Turns Next on only while both fields hold text; format checks are left to mValidator
		// when Next is clicked.
		TextWatcher tw = new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void afterTextChanged(Editable s) {
				if (mNext != null) {
					if (mMobileCode != null
							&& !TextUtils.isEmpty(mMobileCode.getText())
							&& mMobileNumber != null
							&& !TextUtils.isEmpty(mMobileNumber.getText())) {
						mNext.setEnabled(true);
					} else {
						mNext.setEnabled(false);
					}
				}
			}
		};

		mSendCode.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(mSendCodeValidator.check()) {
					hideSoftKeyPad(mMobileCode);
					hideSoftKeyPad(mMobileNumber);
					// Stored before the task starts because doInBackground reads mInitMobile off
					// the UI thread.
					mInitMobile = mMobileNumber.getText().toString();
					// The countdown starts before the request returns, so the button stays locked
					// even if sending fails.
					changeBtnGetCode();
					showProgressDialog();
					mSendCodeTask = new SendCodeAsyncTask();
					mSendCodeTask.execute();
				}
			}
		});

		mMobileCode.addTextChangedListener(tw);
		mMobileNumber.addTextChangedListener(tw);

		mNext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (mValidator.check()) {
					hideSoftKeyPad(mMobileCode);
					hideSoftKeyPad(mMobileNumber);
					mInitMobile = mMobileNumber.getText().toString();
					mInitCode = mMobileCode.getText().toString();
					Register1Activity.startActivity(RegisterActivity.this, mType, mInitMobile, mInitCode);
				}
			}
		});
		// A tap on the root view hides the keyboard.
		mRootView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (v.getId() != R.id.mobile_input
						&& v.getId() != R.id.code_input) {
					hideSoftKeyPad(mRootView);

				}
			}
		});

		// Next starts disabled until the watcher sees text in both fields.
		mNext.setEnabled(false);

		mUserAgrLink.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserAgreementActivity.startActivity(RegisterActivity.this);
			}
		});
	}

	// Counts the send-code button down once per second, then re-enables it
	private void changeBtnGetCode() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				if (tag) {
					// Starting from 60, the first pass sets 59 and the last sets 0, and each pass
					// sleeps one second, so the button stays locked for about a minute.
					while (mSecondsLeft > 0) {
						mSecondsLeft--;
						if ((RegisterActivity.this) == null) {
							break;
						}
						RegisterActivity.this
								.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// The UI runnable reads mSecondsLeft when it runs, so the shown
										// number can already be one lower than the value set on
										// this pass.
										mSendCode.setText("获取验证码(" + mSecondsLeft + ")");
										mSendCode.setClickable(false);
									}
								});

						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							throw new RuntimeException(e);
						}
					}
					tag = false;
				}
				// Reset so that the next click counts down from 60 again.
				mSecondsLeft = 60;
				tag = true;

				if (RegisterActivity.this != null) {
					RegisterActivity.this
							.runOnUiThread(new Runnable() {
								public void run() {
									mSendCode.setText("获取验证码");
									mSendCode.setClickable(true);
								}
							});
				}
			}
		};
		thread.start();
	}

	/**
	 * The params are unused; the result is the decoded reply string, or null when any step throws.
	 */
	private class SendCodeAsyncTask extends
			LLAsyncTask<Object, Integer, String> {
		protected String doInBackground(Object... params) {
			try {
				NetWorkCore network = new NetWorkCore(
						"https://passport.example/api/appSendCheckCodeServlet");
				// The request carries the appID plus "param", which is the encoded JSON of the
				// phone number, type and phone info.
				network.addPostData("appID",
						"YOUR_APP_ID");
				JSONObject obj = new JSONObject();
				obj.put("phoneNumber", mInitMobile);
				LLLog.e("111111111" + mInitMobile);
				// TYPE_REGISTER sends type "1" and any other type sends "3".
				if (mType == TYPE_REGISTER)
				{
					obj.put("type", "1");
				}
				else
				{
					obj.put("type", "3");
				}
				obj.put("phoneInfo", AccountManager.getPhoneInfo());
				LLLog.e(obj.toString());
				network.addPostData("param",
						AccountManager.encodeValue(obj.toString()));
				String ret = network.postNetData();

				// The reply is decoded by AccountManager and then has its unicode escapes decoded;
				// any exception on the way makes the task return null.
				String decodeRes = AccountManager.decodeValue(ret);
				ret = AccountHelper.decodeUnicode(decodeRes);
				LLLog.e(decodeRes);
				return ret;
			} catch (Exception e) {
			}
			return null;
		}

		/**
		 * A null or unparsable reply leaves state and message null, so the toast falls back to
		 * net_data_error. State "0" counts as success and only clears the task reference; any
		 * other state shows the server's message.
		 */
		protected void onPostExecute(String data) {
			dismissProgressDialog();

			String state = null;
			String message = null;
			try {
				JSONObject obj = new JSONObject(data);
				state = obj.optString("state");
				message = obj.optString("message");
				obj.optString("session");
			} catch (Exception e) {
			}
			if (!"0".equals(state)) {
				showToast(message == null ? getString(R.string.net_data_error)
						: message);
			} else {
				mSendCodeTask = null;
			}
		}

		@Override
		public void cancel() {
			super.cancel(true);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Runs after onCreate, so it updates only the stored values and not the text fields.
		mInitMobile = savedInstanceState.getString("mobile_num");
		mInitCode = savedInstanceState.getString("mobile_code");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the last submitted values, not whatever is currently typed.
		outState.putString("mobile_num", mInitMobile);
		outState.putString("mobile_code", mInitCode);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Opens LoginActivity from the right-hand nav bar button without finishing this screen.
	 */
	private View.OnClickListener mLoginClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			LoginActivity.startActivity(RegisterActivity.this);
		}
	};
}
