/*
 * Runs the phone-number-and-password sign-in screen and sends users on to registration, password
 * recovery or third-party authorization. initUI looks up the views, then initData wires the
 * validator, the text watchers and the click listeners, so the two must run in that order. A login
 * click copies both fields into mInitialMobile and mInitialPwd and starts LoginAsyncTask. Its
 * background step posts an encoded JSON payload and decodes the reply. Its UI-thread step reads
 * the "state" field, and on success stores the session and finishes with RESULT_OK. The last
 * submitted phone number survives recreation through the instance-state key "mobile_num".
 */
package com.zaldetia.xiaohua.account;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldetia.base.BaseActivity;
import com.zaldetia.base.BaseApplication;
import com.zaldetia.lib.asyncTask.LLAsyncTask;
import com.zaldetia.lib.network.NetWorkCore;
import com.zaldetia.lib.util.LLViewUtils;
import com.zaldetia.lib.util.Validator;
import com.zaldetia.lib.view.navibar.NavigationBar;
import com.zaldetia.xiaohua.R;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
    public static final int REQUEST_LOGIN = 2011;
    /**
     * Request code this activity uses when it launches AuthorizeActivity, and checks for in
     * onActivityResult.
     */
    public static final int REQUEST_AUTH_LOGIN = 40003;
    public static final String WXKEY = "YOUR_WX_APP_ID";

    static final String WX_SCOPE = "snsapi_userinfo";
    static final String WX_STATE = "wx_state";
    /**
     * Page name reported to MobclickAgent when the page ends in onPause.
     */
    private final String mPageName = "LoginActivity";

    private View mRootView;
    private EditText mMobileEdit;
    private EditText mPasswordEdit;
    private TextView mLoginBtn;
    private TextView mForgetBtn;
    private TextView mRegisterBtn;
    private ImageView mWeiBoIv;
    private ImageView mQQIv;
    private ImageView mWeiXinIv;
    private ImageView mClearMobileView;
    private ImageView mClearPasswordView;
    /**
     * Holds the number last submitted or restored from saved state, and is what LoginAsyncTask
     * actually sends, not the live EditText content.
     */
    private String mInitialMobile;
    /**
     * Set only on a login click and never written to saved state, so the password never outlives
     * the process.
     */
    private String mInitialPwd;
    private NavigationBar mNaviBar;
    private ImageView mNaviPlaceholder;

    private LoginAsyncTask mLoginTask;
    private Validator mValidator;

    /* Jump to the LoginActivity */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
    }

    public static void startActivityForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The result of this variant is delivered to the fragment's onActivityResult rather than the
     * host activity's.
     */
    public static void startActivityForResult(Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), LoginActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initUI();
        // initData dereferences the views found by initUI, so swapping these two calls would throw
        // a NullPointerException.
        initData(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
    }

    private void initUI() {
        mRootView = findViewById(R.id.root);
        mNaviBar = (NavigationBar)findViewById(R.id.navigation_bar_view);
        mNaviBar.setTitleText(getString(R.string.mobile_login_title));
        mNaviBar.addSystemImageButton(NavigationBar.ControlAlign.HORIZONTAL_LEFT, NavigationBar.ControlType.BACK_BUTTON);
        // The right-hand custom view gets a listener whose onClick does nothing.
        mNaviPlaceholder = (ImageView) mNaviBar.addCustomView(NavigationBar.ControlAlign.HORIZONTAL_RIGHT,
                                                                  R.layout.meiyongkongjian4,
                                                                  mClickNaviPlaceholderListener);

        mLoginBtn = (TextView)findViewById(R.id.login_btn);
        mForgetBtn = (TextView)findViewById(R.id.forget);
        mRegisterBtn = (TextView)findViewById(R.id.register);

        mPasswordEdit = (EditText)findViewById(R.id.password_input);
        mClearPasswordView  = (ImageView)findViewById(R.id.clear_password);
        mMobileEdit = (EditText)findViewById(R.id.mobile_input);
        mClearMobileView  = (ImageView)findViewById(R.id.clear_mobile);

        mWeiXinIv = (ImageView)findViewById(R.id.btn_weixin);
        mQQIv = (ImageView)findViewById(R.id.btn_tencent);
    }

    private void initData(Bundle savedInstanceState) {
        // 检验手机号和密码
        mValidator = Validator.with(this)
                .notEmpty(mMobileEdit, R.string.error_mobile_empty)
                .isMobileNum(mMobileEdit, R.string.error_mobile_wrong_format)
                .lengthEqual(mMobileEdit, 11, R.string.error_mobile_length)
                .notEmpty(mPasswordEdit, R.string.error_password_empty);

        // On a first launch there is no saved state, so mInitialMobile stays null and the mobile
        // field is left blank.
        if(savedInstanceState != null) {
            mInitialMobile = savedInstanceState.getString("mobile_num");
        }

        if(!TextUtils.isEmpty(mInitialMobile)) {
            mMobileEdit.setText(mInitialMobile);
        }

        LLViewUtils.bindEditWithClose(mMobileEdit, mClearMobileView);
        LLViewUtils.bindEditWithClose(mPasswordEdit, mClearPasswordView);

        // One watcher is shared by both fields and only tests for emptiness: mobile "138" with an
        // empty password keeps the button disabled, while "138" with "x" enables it. Format errors
        // are left to the validator on click.
        TextWatcher tw = new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mLoginBtn!=null) {
                    if ( mPasswordEdit != null && !TextUtils.isEmpty(mPasswordEdit.getText())
                            && mMobileEdit!= null && !TextUtils.isEmpty(mMobileEdit.getText())
                            ) {
                        mLoginBtn.setEnabled(true);
                    } else {
                        mLoginBtn.setEnabled(false);
                    }
                }
            }
        };

        mPasswordEdit.addTextChangedListener(tw);
        mMobileEdit.addTextChangedListener(tw);
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mValidator.check()) {
                    hideSoftKeyPad(mMobileEdit);
                    // The text is copied into fields on the UI thread because doInBackground reads
                    // these fields instead of touching views from the worker thread.
                    mInitialMobile = mMobileEdit.getText().toString();
                    mInitialPwd = mPasswordEdit.getText().toString();
                    showProgressDialog();
                    // A fresh task is created per click, since an AsyncTask-style task can be
                    // executed only once.
                    mLoginTask = new LoginAsyncTask();
                    mLoginTask.execute();
                }
            }
        });
        // The restored number was set before the watcher was attached, so the button starts
        // disabled until the user also types a password.
        mLoginBtn.setEnabled(false);

        mForgetBtn.setOnClickListener(mForgetPwdClickListener);
        mRegisterBtn.setOnClickListener(mRegisterClickListener);
        mWeiXinIv.setOnClickListener(mWeiXinIvClickListener);
        mQQIv.setOnClickListener(mQQIvClickListener);

        // Tapping empty background dismisses the soft keyboard.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!(v.getId()==R.id.mobile_input || v.getId()==R.id.password_input)) {
                    hideSoftKeyPad(mRootView);
                }
            }
        });
    }

    /**
     * Performs the network login off the UI thread and returns the decoded response text, or null
     * on any failure.
     */
    private class LoginAsyncTask extends LLAsyncTask<Object, Integer, String> {
        @Override
        protected String doInBackground(Object... params) {
            String s;
            try {
                NetWorkCore network = new NetWorkCore("https://passport.example/api/appUserLogonServlet");
                // appID travels in plain form, while the phone number, password and phone info are
                // bundled as JSON and sent encoded under "param".
                network.addPostData("appID", "YOUR_APP_ID");
                JSONObject obj = new JSONObject();
                obj.put("phoneNumber",mInitialMobile);
                obj.put("password",mInitialPwd);
                obj.put("phoneInfo", AccountManager.getPhoneInfo());
                network.addPostData("param", AccountManager.encodeValue(obj.toString()));

                String ret = network.postNetData();
                // The reply is first decoded by AccountManager and then has its unicode escapes
                // resolved. Any exception, network errors included, turns the result into null.
                s = AccountHelper.decodeUnicode(AccountManager.decodeValue(ret));
            } catch (Exception e) {
                s = null;
            }
            return s;
        }

        @Override
        protected void onPostExecute(String m) {
            dismissProgressDialog();
            String state=null;
            String message=null;
            String session = null;
            try {
                // A null or malformed response throws here and the error is swallowed, so state
                // stays null and the failure branch runs.
                JSONObject obj = new JSONObject(m);
                state = obj.optString("state");
                message =  obj.optString("message");
                session =  obj.optString("session");
            } catch (Exception e) {
            }

            // Only a state of exactly "0" counts as success.
            if ("0".equals(state)) {
                showToast(getString(R.string.login_success_tip));
                // The session goes into the application object so that other screens can read the
                // login state from there.
                BaseApplication.getApp().setLoginSession(session);
                BaseApplication.getApp().setIsLogout(true);
                mLoginTask = null;
                // RESULT_OK tells callers that used startActivityForResult that the login
                // succeeded.
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                // Falls back to the generic network error text only when message is still null,
                // that is, when parsing failed before message was read.
                showToast(message!=null?message:getString(R.string.net_data_error));
            }
        }

        @Override
        public void cancel() {
            // Passes true so that a running background request is interrupted as well as
            // cancelled.
            super.cancel(true);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onStart. It refreshes the field for the next save but does not rewrite the
        // EditText, which initData already filled.
        mInitialMobile = savedInstanceState.getString("mobile_num");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the phone number is saved, so a recreated screen keeps the number but asks for the
        // password again.
        outState.putString("mobile_num", mInitialMobile);
    }

    private View.OnClickListener mRegisterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Register and forgot-password open the same RegisterActivity and differ only in the
            // type constant.
            RegisterActivity.startActivity(LoginActivity.this, RegisterActivity.TYPE_REGISTER);
        }
    };

    private View.OnClickListener mForgetPwdClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RegisterActivity.startActivity(LoginActivity.this, RegisterActivity.TYPE_FIND_PWD);
        }
    };

    private View.OnClickListener mWeiXinIvClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(LoginActivity.this, AuthorizeActivity.class);
            intent.putExtra("platform","weixin");
            // Both third-party buttons open AuthorizeActivity with a "platform" extra and the same
            // request code, so onActivityResult handles either one.
            startActivityForResult(intent, REQUEST_AUTH_LOGIN);
        }
    };

    private View.OnClickListener mQQIvClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(LoginActivity.this, AuthorizeActivity.class);
            intent.putExtra("platform","qzone_sns");
            startActivityForResult(intent, REQUEST_AUTH_LOGIN);

        }
    };

    private View.OnClickListener mClickNaviPlaceholderListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful authorization passes RESULT_OK upward and closes this screen. Any other
        // result leaves the login form open.
        if (requestCode == REQUEST_AUTH_LOGIN && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
