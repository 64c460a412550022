/*
 * Second registration step: collects a password twice for the phone number and verification code
 * passed in the intent, then posts a registration or a password reset. The register type from the
 * intent picks the title, button text, endpoint and whether the JSON carries password or
 * newPassword. The button stays disabled until both fields have text, and the Validator runs on
 * click. An LLAsyncTask then sends the encoded request; a reply state of "0" opens HomeActivity
 * and closes this screen.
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
import android.widget.EditText;

import com.zaldetia.base.BaseActivity;
import com.zaldetia.lib.asyncTask.LLAsyncTask;
import com.zaldetia.lib.network.NetWorkCore;
import com.zaldetia.lib.util.Validator;
import com.zaldetia.lib.view.navibar.NavigationBar;
import com.zaldetia.xiaohua.R;
import com.zaldetia.xiaohua.main.HomeActivity;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * 注册输入密码画面
 * 
 */
public class Register1Activity extends BaseActivity {

    /**
     * Page name passed to the analytics page-end call in onPause.
     */
    private final String mPageName = "Register1Activity";
    
    private View mRootView;
    /** 导航栏 */
    NavigationBar mNaviBar;
    private String mMobileNum;
    private String mMobileCode;
    private Button mBtnRegister;
    /** 密码1 */
    private EditText mPwd1;
    /** 密码2 */
    private EditText mPwd2;
    private String mMobilePwd;

    private RegisterAsyncTask mRegisterTask;
    /** 验证类 */
    private Validator mValidator;

    /**
     * Register type from the intent, compared with RegisterActivity.TYPE_REGISTER and
     * TYPE_FIND_PWD; it is 0 when the extra is absent.
     */
    private int mType = 0;

    @Override
    protected void onResume() {
        super.onResume();
        
        // The analytics session resumes here and onPause ends the page named by mPageName.
        MobclickAgent.onResume(this);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        
        
        MobclickAgent.onPageEnd(mPageName);
    }
    
    /**
     * Puts the extras that onCreate and initData read back; a null activity starts nothing.
     */
    public static void startActivity(Activity act, int type, String mobileNum, String mobileCode) {
        if (act != null) {
            Intent intent = new Intent(act, Register1Activity.class);
            intent.putExtra("mobile_num", mobileNum);
            intent.putExtra("mobile_code", mobileCode);
            intent.putExtra("bundle_register_type", type);
            act.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register1);
        // The type must be read before initView, because it picks the title and the button text.
        mType = getIntent().getIntExtra("bundle_register_type", 0);
        initView();
        initData(savedInstanceState);
    }

    private void initView() {
        mRootView = findViewById(R.id.root_view);
        mNaviBar = (NavigationBar) findViewById(R.id.navigation_bar_view);
        String title = getString(R.string.register_account);
        if (mType == RegisterActivity.TYPE_FIND_PWD) {
            title = getString(R.string.callback_password);
        }
        mNaviBar.setTitleText(title, NavigationBar.ControlAlign.HORIZONTAL_CENTER);
        mNaviBar.addSystemImageButton(NavigationBar.ControlAlign.HORIZONTAL_LEFT, NavigationBar.ControlType.BACK_BUTTON);

        mBtnRegister = (Button) findViewById(R.id.btn_register);
        // Any type other than TYPE_REGISTER shows the reset-password text.
        if (mType == RegisterActivity.TYPE_REGISTER) {
            mBtnRegister.setText(R.string.register);
        }
        else {
            mBtnRegister.setText(R.string.reset_password);
        }
        mPwd1 = (EditText) findViewById(R.id.password_input2);
        mPwd2 = (EditText) findViewById(R.id.password_input3);
    }

    private void initData(Bundle savedInstanceState) {
        mMobileNum = getIntent().getStringExtra("mobile_num");
        mMobileCode = getIntent().getStringExtra("mobile_code");
        // 格式验证初始化
        mValidator = Validator.with(this)
                .notEmpty(mPwd1, R.string.error_password_empty)
                .editTextEqual(mPwd1, mPwd2, R.string.error_password_not_equal)
                .notEmpty(mPwd1, R.string.error_password_empty);

        // One watcher on both fields enables the button only while both are non-empty; with the
        // disable at the end of initData, this keeps it off until input exists.
        TextWatcher tw = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mBtnRegister != null) {
                    if (mPwd1 != null && !TextUtils.isEmpty(mPwd1.getText())
                            && mPwd2 != null && !TextUtils.isEmpty(mPwd2.getText())) {
                        mBtnRegister.setEnabled(true);
                    }
                    else {
                        mBtnRegister.setEnabled(false);
                    }
                }
            }
        };
        mPwd1.addTextChangedListener(tw);
        mPwd2.addTextChangedListener(tw);
        mBtnRegister.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Only when check returns true is the keyboard hidden, the password read and the
                // request started.
                if (mValidator.check()) {
                    // 隐藏软键盘
                    hideSoftKeyPad(mPwd1);
                    hideSoftKeyPad(mPwd2);
                    // Only the first field's text is sent as the password.
                    mMobilePwd = mPwd1.getText().toString();
                    showProgressDialog();
                    mRegisterTask = new RegisterAsyncTask();
                    mRegisterTask.execute();
                }
            }
        });

        // Hides the soft keyboard when the root area is tapped.
        mRootView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (v.getId() != R.id.mobile_input && v.getId() != R.id.code_input) {
                    hideSoftKeyPad(mRootView);
                }
            }
        });
        mBtnRegister.setEnabled(false);
    }

    /**
     * Runs the request in the background and returns the decoded reply text, or null on any
     * exception, for onPostExecute to parse.
     */
    private class RegisterAsyncTask extends LLAsyncTask<Object, Integer, String> {

        @Override
        protected String doInBackground(Object... params) {
            String msg = null;
            try {

                String reqUrl = "https://passport.example/api/appUserRegisterServlet";
                // The find-password type switches to the reset endpoint; every other type
                // registers.
                if (mType == RegisterActivity.TYPE_FIND_PWD) {
                    reqUrl = "https://passport.example/api/appFindPasswordServlet";
                }

                NetWorkCore httpRequest = new NetWorkCore(reqUrl);
                httpRequest.addPostData("appID", "YOUR_APP_ID");

                // 参数设置
                JSONObject param = new JSONObject();
                param.put("phoneNumber", mMobileNum);
                // Registration sends password and an empty email; any other type sends newPassword
                // with no email.
                if (mType == RegisterActivity.TYPE_REGISTER) {
                    param.put("password", mMobilePwd);
                }
                else {
                    param.put("newPassword", mMobilePwd);
                }
                if (mType == RegisterActivity.TYPE_REGISTER) {
                    param.put("email", "");
                }
                param.put("verifyCode", mMobileCode);
                param.put("phoneInfo", AccountManager.getPhoneInfo());

                // The JSON parameters are sent encoded through AccountManager, and the reply is
                // decoded and unescaped before parsing.
                httpRequest.addPostData("param", AccountManager.encodeValue(param.toString()));

                // An exception from the post or from decoding makes the task return null.
                String res = httpRequest.postNetData();

                msg = AccountManager.decodeValue(res);
                msg = AccountHelper.decodeUnicode(msg);
            } catch (Exception e) {
                msg = null;
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String m) {
            // A null or non-JSON reply leaves state null, which fails the "0" test below; message
            // stays null only when parsing fails, which shows the generic network error text.
            dismissProgressDialog();
            String state = null;
            String message = null;
            JSONObject obj;
            try {
                obj = new JSONObject(m);
                state = obj.optString("state");
                message = obj.optString("message");
                obj.optString("session");
            } catch (Exception e) {
            }

            // Only a state of "0" counts as success; then the task reference is cleared,
            // HomeActivity opens and this screen finishes.
            if (!"0".equals(state)) {
                showToast(message == null ? getString(R.string.net_data_error) : message);
            }
            else {
                showToast(getString(R.string.register_success_tip));
                mRegisterTask = null;
                HomeActivity.startActivity(Register1Activity.this);
                finish();
            }
        }

        @Override
        public void cancel() {
            super.cancel(true);
        }
    }
}
