/*
 * Chooses the platform from the "platform" extra: "weixin" starts WeiXin, and anything else,
 * including a missing extra, starts QQ. The QQ result comes back through onActivityResult and is
 * forwarded to QZone.authorizeCallBack, which calls onComplete, onError or onCancel. The WeChat
 * result arrives through onWXAuthorizeResult. Every outcome ends in end, so the caller only learns
 * success or failure; tokens and codes are not passed back.
 */
package com.zaldetia.xiaohua.account;

import android.content.Intent;
import android.os.Bundle;

import com.zaldetia.base.BaseActivity;
import com.zaldetia.lib.util.LLLog;
import com.zaldetia.xiaohua.XhApp;

/**
 * Runs the QQ ("qzone_sns") or WeChat ("weixin") authorization that LoginActivity asks for in the
 * extra "platform", and ends with RESULT_OK only when the platform authorizes.
 */
public class AuthorizeActivity extends BaseActivity implements QZone.IUiListener, WeiXin.IWXAuthorizeResultListener {
    private static final int REQUEST_QZONE = 1;
    private static final String QQ_SCOPE = "all";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean started;
        // Calling equals on the literal handles a null extra, which falls through to QQ.
        if ("weixin".equals(getIntent().getStringExtra("platform"))) {
            started = WeiXin.authorize(this, XhApp.api, LoginActivity.WX_SCOPE, LoginActivity.WX_STATE);
        } else {
            started = QZone.authorize(this, REQUEST_QZONE, QQ_SCOPE, false);
        }
        // When authorize reports that nothing started, no callback is awaited, so the screen ends
        // right away as cancelled.
        if (!started) {
            LLLog.e("authorization not started: " + getIntent().getStringExtra("platform"));
            end(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are left to the superclass only.
        if (requestCode == REQUEST_QZONE) {
            QZone.authorizeCallBack(resultCode, data, this);
        }
    }

    private void end(boolean authorized) {
        // The result is set before finish so the caller receives it.
        setResult(authorized ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    @Override
    public void onComplete(String access_token, String expires_in, String openid) {
        // The token, expiry and openid are dropped; the caller only sees RESULT_OK.
        end(true);
    }

    @Override
    public void onError(int errCode, String errMsg, String errDetail) {
        LLLog.e("qq authorization error " + errCode + " " + errMsg);
        end(false);
    }

    @Override
    public void onCancel() {
        end(false);
    }

    @Override
    public void onWXAuthorizeResult(boolean isSuccss, String authcode) {
        end(isSuccss);
    }
}
