/*
 * Wraps the WeChat SDK login request and its reply. authorize remembers the calling activity
 * through a weak reference when it implements IWXAuthorizeResultListener, then sends a SendAuth
 * request. authorizeCallBack later takes the SendAuth.Resp and reports it to the IUiListener it is
 * given. It then notifies the remembered activity once.
 */
package com.zaldetia.xiaohua.account;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.lang.ref.WeakReference;

/**
 * 微信相关
 *
 */
public class WeiXin {
    /**
     * Set by authorize and cleared after each notification; the weak reference lets a finished
     * activity be collected while the reply is pending.
     */
    private static WeakReference<IWXAuthorizeResultListener> sAuthorizeListener;

    /**
     * 执行微信授权
     */
    public static boolean authorize(Activity activity, IWXAPI api, String scope, String state) {
        try {
            if (activity != null && activity instanceof IWXAuthorizeResultListener) {
                sAuthorizeListener = new WeakReference<>((IWXAuthorizeResultListener) activity);
            }
            else {
                // Clearing here stops an activity from an earlier request from receiving this
                // request's result.
                sAuthorizeListener = null;
            }
            SendAuth.Req req = new SendAuth.Req();
            req.scope = scope;
            req.state = state;
            // Returns what sendReq returns; any exception, including one from a null api, gives
            // false.
            return api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * 外部调用，处理授权结果
     */
    public static void authorizeCallBack(SendAuth.Resp resp, IUiListener listener) {
        // The listener must not be null; a null response is reported as error -4 with "unknown".
        if (resp == null) {
            listener.onError(-4, "unknown");
            onAuthorizeResult(false, "");
        }
        else { // 授权回调
            int errcode = resp.errCode;

            if (errcode == BaseResp.ErrCode.ERR_OK) {
                String authCode = resp.code;
                // 校验结果正确性
                try {
                    // An empty code, or an exception thrown by onComplete, falls through to
                    // onError with "invalid_reponse", so the remembered activity is then told of
                    // failure.
                    if (!TextUtils.isEmpty(authCode)) {
                        listener.onComplete(authCode);
                        onAuthorizeResult(true, authCode);
                        return;
                    }
                }
                catch (Exception e) {
                    Log.w("weixin", "weixin sso exception: " + e);
                }

                // 账号验证失败
                listener.onError(errcode, "invalid_reponse");
                onAuthorizeResult(false, authCode);
            }
            else {
                String errMsg = resp.errStr;
                // 账号验证失败
                listener.onError(errcode, errMsg);
                onAuthorizeResult(false, "");
            }
        }
    }

    /**
     * 授权回调接口
     */
    public interface IUiListener {
        void onCancel();
        void onError(int errcode, String msg);
        void onComplete(String authcode);
    }

    /**
     * 授权结果回调通知
     */
    private static void onAuthorizeResult(boolean isSuccess, String authcode) {
        if (sAuthorizeListener != null && sAuthorizeListener.get() != null) {
            sAuthorizeListener.get().onWXAuthorizeResult(isSuccess, authcode);
        }
        // Clearing on every path means each authorize call leads to at most one notification.
        sAuthorizeListener = null;
    }

    /**
     * 授权结果回调接口
     */
    public interface IWXAuthorizeResultListener {
        void onWXAuthorizeResult(boolean isSuccss, String authcode);
    }

    private static final String TAG = "weixin";
}
