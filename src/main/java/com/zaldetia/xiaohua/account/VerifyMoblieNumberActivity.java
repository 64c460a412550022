/*
 * Lets a user finish signing up with a mobile number by typing the SMS code and a password.
 * Submitting runs a chain of cloud calls, each started only from the previous one's success
 * callback. The chain first calls updatePasswordInBackground on the current user, passing the
 * mobile number and the password. It then verifies the phone with the typed code and fetches the
 * current user, which opens the home screen on success or deletes the user on failure. Meanwhile a
 * background thread counts the resend label down from 60 seconds and keeps it unclickable until
 * the count ends.
 */
package com.zaldetia.xiaohua.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVMobilePhoneVerifyCallback;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.DeleteCallback;
import com.avos.avoscloud.GetCallback;
import com.avos.avoscloud.RequestMobileCodeCallback;
import com.avos.avoscloud.UpdatePasswordCallback;
import com.zaldetia.base.BaseActivity;
import com.zaldetia.lib.util.LLLog;
import com.zaldetia.lib.view.navibar.NavigationBar;
import com.zaldetia.xiaohua.R;
import com.zaldetia.xiaohua.main.HomeActivity;

public class VerifyMoblieNumberActivity extends BaseActivity{

	NavigationBar mNaviBar;
	TextView mLoginBtn,mResend;
	EditText mPassword, mSMSCode;
	Button verify;
	String mobile_number;

	/**
	 * tag and mSecondsLeft are shared between the UI thread and the countdown thread that
	 * changeBtnGetCode starts; mSecondsLeft counts the seconds left down from 60.
	 */
	private boolean tag = true;
	private int mSecondsLeft = 60;

	public static void startActivity(Activity activity, String mobile_number) {
		Intent intent = new Intent(activity, VerifyMoblieNumberActivity.class);
		intent.putExtra("mobile_number", mobile_number);
		activity.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = this.getIntent().getExtras();
		// Expects the mobile_number extra that startActivity puts in; with no extras, getExtras
		// returns null and this line throws.
		mobile_number = b.getString("mobile_number");
		setContentView(R.layout.next_register);
		mNaviBar = (NavigationBar) findViewById(R.id.navigation_bar_view);
		mNaviBar.setTitleText(getString(R.string.register_account), NavigationBar.ControlAlign.HORIZONTAL_CENTER);
		mNaviBar.addSystemImageButton(NavigationBar.ControlAlign.HORIZONTAL_LEFT
				, NavigationBar.ControlType.BACK_BUTTON);
		mPassword = (EditText) findViewById(R.id.password_input);
		mResend = (TextView) findViewById(R.id.re_send);
		//获取验证码按钮，防止重复获取
		changeBtnGetCode();
		
		//重新发送按钮监听
		mResend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Restarts the countdown before asking for a new code; because the label is
				// unclickable while a count runs, this click normally arrives only after the
				// previous count has reset it.
				changeBtnGetCode();
				//发送验证码
				AVUser.requestMobilePhoneVerifyInBackground(mobile_number, new RequestMobileCodeCallback() {
					
					public void done(AVException e) {
						if (e==null) {
							LLLog.e("Send SUSSESS!");
						}else {
							LLLog.e("Send failed!");
						}
					}
				});
			}
		});
		mSMSCode = (EditText) findViewById(R.id.sign_up_input);
		mSMSCode.requestFocus();
		
		verify = (Button) findViewById(R.id.submit_btn);
		
		verify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View buttonView) {
				
				// Clears errors left by an earlier attempt so only this attempt's messages show.
				mSMSCode.setError(null);
				mPassword.setError(null);
                String smscode = mSMSCode.getText().toString();
                String password = mPassword.getText().toString();
			    // The format check comes before any network call; for example "12345" stops here
			    // with a format error.
			    if(!isSMSCodeValid(smscode)) {
			    	mSMSCode.setError(getString(R.string.error_invalid_sms_code_format));
			    	return;
				}
	            // An empty password or number returns with no message. Past this point each cloud
	            // step runs inside the previous step's callback, so a failure stops the chain
	            // there, and a failed password update ends it with nothing shown.
	            if (TextUtils.isEmpty(mobile_number) || TextUtils.isEmpty(password)) {
	                return;
	            }
                //后台改变密码，并验证SMS正确之后，保存用户信息，完成注册
	            AVUser.getCurrentUser().updatePasswordInBackground(mobile_number, password, new UpdatePasswordCallback() {
					
					@Override
					public void done(AVException e) {
						if (e==null) {
					        // Reads the field again instead of the smscode checked above, so text
					        // edited while the password update was in flight is what gets
					        // verified.
					        AVUser.verifyMobilePhoneInBackground(mSMSCode.getText().toString(), new AVMobilePhoneVerifyCallback() {
								
								@Override
								public void done(AVException e) {
									if (e!=null) {
										//验证码错误
										mSMSCode.setError(getString(R.string.error_wrong_sms_code));
									}else {
										 // Only this fetch's result decides between opening the
										 // home screen and deleting the current user.
										 AVUser.getCurrentUser().fetchInBackground(new GetCallback<AVObject>() {
											
										public void done(AVObject avObject, AVException avException) {
											 if (avException == null) {
										                				//资料完善成功，跳转至首页
											                LLLog.e("注册成功");
															Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
															startActivity(intent);  
															} else {
											                                            //资料不完善保存失败
											                LLLog.e("注册失败");
											                if(AVUser.getCurrentUser() != null){
											                	 //删除用户
											                	AVUser.getCurrentUser().deleteInBackground(new DeleteCallback() {
																	@Override
																	public void done(AVException e) {
																		if(e != null) {
																			LLLog.e("删除失败");
																		}else{
																			LLLog.e("用户已注销");
																		}
																	}
																});
											                }
															}
											            }
										      });
												}
								}
							});
				}
				}
			});
	 
            }});}
	
	public static boolean isSMSCodeValid(String sms_code) {
        // Anchored pattern: the whole string must be six digits, so "123456" passes while
        // "1234567" and "12a456" fail.
        String sms_codePattern = "^\\d{6}$";
        return sms_code.matches(sms_codePattern);
    }
	
	 /**
     * 改变获取验证码按钮，防止多次请求数据
     */
	private void changeBtnGetCode() {
		Thread t = new Thread() {
			public void run() {
				// tag is true at rest, so the loop runs 60 times, once a second, taking
				// mSecondsLeft from 59 down to 0 on the label; the reset after this block runs
				// either way.
				if (tag) {
					while (mSecondsLeft > 0) {
						mSecondsLeft--;
						if (VerifyMoblieNumberActivity.this == null)
							break;
						VerifyMoblieNumberActivity.this.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// mSecondsLeft is read on the UI thread at run time, so the number
								// shown may already be lower than the value that queued it.
								mResend.setText("获取验证码(" + mSecondsLeft + ")");
								mResend.setClickable(false);
							}
						});
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							// An interrupted sleep ends the thread by throwing, which skips the
							// reset below.
							throw new RuntimeException(e);
						}
					}
					tag = false;
				}
				// Putting the counter back to 60 and tag to true lets the next call run a full
				// countdown, after which the label text and clickability are restored on the UI
				// thread.
				mSecondsLeft = 60;
				tag = true;
				if (VerifyMoblieNumberActivity.this != null)
					VerifyMoblieNumberActivity.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							mResend.setText("获取验证码");
							mResend.setClickable(true);
						}
					});
			};
		};

		t.start();
		
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// On each stop, if a current user exists, removes from it the field whose key is that
		// user's mobile phone number.
		if(AVUser.getCurrentUser() != null){
			AVUser.getCurrentUser().remove(AVUser.getCurrentUser().getMobilePhoneNumber());
		}
	}
}
