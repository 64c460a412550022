/*
 * Hands login and share requests to the installed QQ or QZone app through intents, and turns the
 * activity results back into listener callbacks. authorize starts the login agent for a result,
 * and the caller must pass the matching onActivityResult values to authorizeCallBack. The share
 * methods build an mqqapi URL whose values are Base64, take a request code from a rotating static
 * counter, and record whether the share targets QZone. checkShareResult later accepts a result
 * only if its request code and target flag match that shared static state. The installed QQ
 * version name decides whether sharing is offered and which URL form shareToQzone sends.
 */
package com.zaldetia.xiaohua.account;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.zaldetia.lib.util.LLLog;
import com.zaldetia.lib.util.LLStringHelper;
import com.zaldetia.lib.util.LLUtilHelper;

import java.util.List;

import org.json.JSONObject;

/**
 * QQ/QZone分享接口
 * 
 */
public class QZone {
    static final String TAG = "QZone";

    private static final String PACKAGE_QQ = "com.tencent.mobileqq";
    private static final String PACKAGE_QZONE = "com.qzone";

    /**
     * App id sent as client_id on login, and as share_id and appid on shares; authorize returns
     * false while it is empty.
     */
    public static String CLIENT_ID = "YOUR_QQ_APP_ID";

    /**
     * The value is static and is not synchronized, so it affects every later call in the process
     * and should be set before authorize or any share.
     */
    public static void setAppId(final String id) {
        CLIENT_ID = id;
    }

    public static String getAppId() {
        return CLIENT_ID;
    }

    /**
     * Receives the outcome of a login once authorizeCallBack has read the activity result; at most
     * one method is called per result, and none for result codes other than OK and CANCELED.
     */
    public interface IUiListener {
        /**
         * 
         * @param access_token
         * @param expires_in
         *            失效时间
         * @param openid
         */
        public void onComplete(String access_token, String expires_in, String openid);

        public void onError(int errCode, String errMsg, String errDetail);

        public void onCancel();
    }

    /**
     * Starts the login agent activity in the QZone or QQ package and returns true only if that
     * explicit component resolves and the start does not throw. An empty CLIENT_ID returns false
     * before any intent is built. The answer arrives in the caller's onActivityResult under
     * requestCode.
     */
    public static boolean authorize(Activity context, final int requestCode, String scope, boolean asQZone) {
        boolean result = false;
        if (TextUtils.isEmpty(CLIENT_ID)) {
            return false;
        }

        Bundle params = new Bundle();
        params.putString("scope", scope);
        params.putString("client_id", CLIENT_ID);

        // 通过qqsso登录(QQ/QZone)
        Intent intent = new Intent();
        String pn = asQZone ? PACKAGE_QZONE : PACKAGE_QQ;
        intent.setClassName(pn, "com.tencent.open.agent.AgentActivity");
        intent.putExtra("key_action", "action_login");
        intent.putExtra("key_params", params);
        try {
            // Resolving first avoids launching when the package or its agent activity is absent;
            // an empty list leaves result false.
            List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            if (list != null && !list.isEmpty()) {
                context.startActivityForResult(intent, requestCode);
                result = true;
            }
        } catch (ActivityNotFoundException e) {

        } catch (Exception e) {
            Log.w(TAG, "try qzone sso exception: " + e);
        }
        return result;
    }

    /**
     * OK with error code 0 expects a JSON key_response with non-empty access_token, expires_in and
     * openid. A nonzero key_error_code is passed on with the returned message and detail. Missing
     * data, unparseable JSON or an empty field becomes onError with -4. The listener is called
     * without a null check.
     */
    public static void authorizeCallBack(int resultCode, Intent data, IUiListener listener) {
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                listener.onError(-4, "unknown", "unknown");
                return;
            }
            // A missing key_error_code defaults to 0, so such a result is treated as success and
            // parsed.
            int retCode = data.getIntExtra("key_error_code", 0);
            // 登录成功
            if (retCode == 0) {
                String response = data.getStringExtra("key_response");
                try {
                    // A null response or a missing key throws here; the catch routes both to the
                    // invalid_reponse error below.
                    JSONObject jsonobj = new JSONObject(response);
                    String access_token = jsonobj.getString("access_token");
                    String expires_in = jsonobj.getString("expires_in");
                    String openid = jsonobj.getString("openid");
                    if (!TextUtils.isEmpty(access_token) && !TextUtils.isEmpty(expires_in)
                            && !TextUtils.isEmpty(openid)) {
                        listener.onComplete(access_token, expires_in, openid);
                        return;
                    }
                } catch (Exception e) {
                    Log.w(TAG, "parse sso reponse exception: " + e);
                }

                // Reached both after a parse exception and when any of the three fields is empty.
                listener.onError(-4, "invalid_reponse", "invalid_reponse");
            } else {
                String errorMsg = data.getStringExtra("key_error_msg");
                String errorDetail = data.getStringExtra("key_error_detail");
                listener.onError(retCode, errorMsg, errorDetail);
            }

            return;
        }
        else if (resultCode == Activity.RESULT_CANCELED) {
            // Any other result code returns without calling the listener.
            listener.onCancel();
            return;
        }
    }

    /**
     * START_REQ to END_REQ is the window of share request codes; checkShareResult ignores codes
     * outside it.
     */
    private static final int START_REQ = 0x1618;
    private static final int END_REQ = START_REQ + 1000;
    /**
     * Last issued share request code and its target. Both are static, so only the most recent
     * share can be matched.
     */
    private static int sReqCode = START_REQ;
    private static boolean sToQZone = false;

    /**
     * Increments first, so the first code issued is START_REQ + 1. With sReqCode at END_REQ the
     * increment gives END_REQ + 1, which resets it to START_REQ. The target flag is overwritten on
     * every call.
     */
    private static int getReqCode(boolean toQZone) {
        ++sReqCode;
        if (sReqCode > END_REQ) {
            sReqCode = START_REQ;
        }
        sToQZone = toQZone;
        return sReqCode;
    }

    public static interface IShareListener {
        /**
         * 分享成功
         */
        void onComplete();

        /**
         * 分享出现异常
         * 
         * @param errorCode
         *            错误代码
         * @param errorMsg
         *            错误的简短说明
         * @param errorDetail
         *            错误详细信息
         */
        void onError(int errorCode, String errorMsg, String errorDetail);

        /**
         * 用户取消分享
         */
        void onCancel();
    }

    /**
     * Returns the QQ package's versionName, or null when the package is absent or the lookup
     * throws; callers treat empty as not installed.
     */
    private static String getQQVersion(Context context) {
        String qqVer = null;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(PACKAGE_QQ, 0);
            if (info != null) {
                qqVer = info.versionName;
            }
        } catch (Exception e) {
        }
        return qqVer;
    }

    /**
     * 分享是否支持分享到QQ功能
     * 
     * @param context
     * @return true表示支持，反之不支持
     */
    public static boolean supportShareToQQ(Context context) {
        // Needs QQ 4.1 or newer by compareVersion: 4.0.2 gives -1 and returns false, 5.0 gives 1
        // and returns true.
        String qqVer = getQQVersion(context);
        return !TextUtils.isEmpty(qqVer) && compareVersion(qqVer, "4.1") >= 0;
    }

    /**
     * 处理分享到QQ返回的结果
     * 
     * @param requestCode
     * @param resultCode
     * @param data
     * @param listener
     * @return true表示当前代码分享的回应，否则不是
     */
    public static boolean checkShareToQQResult(int requestCode, int resultCode, Intent data, IShareListener listener) {
        // Matches only results recorded as non-QZone shares.
        return checkShareResult(requestCode, resultCode, data, listener, false);
    }

    /**
     * Returns true when requestCode is inside the reserved window, equals sReqCode and isToQZone
     * equals the recorded target. Then CANCELED calls onCancel, OK with error code 0 calls
     * onComplete and a nonzero code calls onError. Other result codes, or OK without data, still
     * return true but call nothing. A null listener is allowed.
     */
    public static boolean checkShareResult(int requestCode, int resultCode, Intent data, IShareListener listener,
            boolean isToQZone) {
        boolean result = false;
        LLLog.d("QZoneshareToQQ result " + sReqCode + " " + requestCode + " " + resultCode + " " + isToQZone);
        if (requestCode >= START_REQ && requestCode <= END_REQ && requestCode == sReqCode && isToQZone == sToQZone) {
            if (resultCode == Activity.RESULT_CANCELED) {
                if (listener != null) {
                    listener.onCancel();
                }
                result = true;
            }
            else if (resultCode == Activity.RESULT_OK && data != null) {
                // A missing key_error_code defaults to 0 and counts as success.
                int retCode = data.getIntExtra("key_error_code", 0);
                if (retCode == 0) {
                    String response = data.getStringExtra("key_response");
                    LLLog.d("QZoneshareToQQ ok " + response);
                    if (listener != null) {
                        listener.onComplete();
                    }
                    result = true;
                }
                else {
                    String errorMsg = data.getStringExtra("key_error_msg");
                    String errorDetail = data.getStringExtra("key_error_detail");
                    LLLog.d("QZoneshareToQQ error " + errorMsg + " " + errorDetail);
                    if (listener != null) {
                        listener.onError(retCode, errorMsg, errorDetail);
                    }
                    result = true;
                }
            }
            else {
                result = true;
            }
        }
        return result;
    }

    /**
     * Values sent as req_type; every share path here uses the default unless the caller passes
     * another type.
     */
    public static final int SHARE_TO_QQ_TYPE_DEFAULT = 1;
    public static final int SHARE_TO_QQ_TYPE_IMAGE = 5;

    public static boolean shareToQQ(Activity context, String targetUrl, String title, String summary, String imageUrl,
            String imageLocalUrl, String appName, String extra) {
        return shareToQQ(context, targetUrl, title, summary, imageUrl, imageLocalUrl, appName, extra,
                SHARE_TO_QQ_TYPE_DEFAULT);
    }

    public static boolean shareToQQ(Activity context, String targetUrl, String title, String summary, String imageUrl,
                                    String imageLocalUrl, String appName, String extra, int shareContentType) {
        return shareToQQ(context, targetUrl, title, summary, imageUrl, imageLocalUrl, appName, extra, shareContentType, 0);
    }

    /**
     * Builds a to_fri mqqapi URL whose values are Base64 without line breaks and starts it for a
     * result with a fresh request code. Returns true only when a handler resolves and the start
     * does not throw; extra is never read.
     */
    public static boolean shareToQQ(Activity context, String targetUrl, String title, String summary, String imageUrl,
            String imageLocalUrl, String appName, String extra, int shareContentType, int cflag) {
        boolean result = false;

        // Non-http image and target URLs are blanked rather than rejected, so they fall into the
        // emptiness checks below.
        if (!TextUtils.isEmpty(imageUrl) && !LLStringHelper.isHttpUrl(imageUrl)) {
            imageUrl = "";
        }
        if (!TextUtils.isEmpty(targetUrl) && !LLStringHelper.isHttpUrl(targetUrl)) {
            targetUrl = "";
        }

        // && binds tighter than ||, so this rejects either all three content fields empty or an
        // empty target URL.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(summary) && TextUtils.isEmpty(imageUrl)
                || TextUtils.isEmpty(targetUrl)) {
            return false;
        }

        // Title over 40 and summary over 80 characters are cut and given an ellipsis; a
        // 50-character title becomes its first 40 characters plus "...".
        if (!TextUtils.isEmpty(title) && title.length() > 40) {
            title = title.substring(0, 40) + "...";
        }
        if (!TextUtils.isEmpty(summary) && summary.length() > 80) {
            summary = summary.substring(0, 80) + "...";
        }

        StringBuilder demoURL = new StringBuilder("mqqapi://share/to_fri?src_type=app&version=1&file_type=news");
        if (!TextUtils.isEmpty(imageUrl)) {
            // getBytes uses the platform default charset, which on Android is UTF-8.
            demoURL.append("&image_url=").append(Base64.encodeToString(imageUrl.getBytes(), Base64.NO_WRAP));
        }
        if (!TextUtils.isEmpty(imageLocalUrl)) {
            demoURL.append("&file_data=").append(Base64.encodeToString(imageLocalUrl.getBytes(), Base64.NO_WRAP));
        }
        if (!TextUtils.isEmpty(title)) {
            demoURL.append("&title=").append(Base64.encodeToString(title.getBytes(), Base64.NO_WRAP));
        }
        if (!TextUtils.isEmpty(summary)) {
            demoURL.append("&description=").append(Base64.encodeToString(summary.getBytes(), Base64.NO_WRAP));
        }
        // share_id is appended as plain text, not Base64, and is appended even when CLIENT_ID is
        // empty.
        demoURL.append("&share_id=").append(CLIENT_ID);
        if (!TextUtils.isEmpty(targetUrl)) {
            demoURL.append("&url=").append(Base64.encodeToString(targetUrl.getBytes(), Base64.NO_WRAP));
        }
        if (!TextUtils.isEmpty(appName)) {
            if (appName.length() > 20) {
                appName = appName.substring(0, 20) + "...";
            }
            demoURL.append("&app_name=").append(Base64.encodeToString(appName.getBytes(), Base64.NO_WRAP));
        }
        
        // req_type is always sent; type 5 is sent as the Base64 of "5".
        demoURL.append("&req_type=" + Base64.encodeToString(String.valueOf(shareContentType).getBytes(), Base64.NO_WRAP));

        // cflag is added only when positive; shareToQzone passes 1 for QQ versions from 4.5.0 up
        // to, but not including, 4.6.0.
        if (cflag > 0) {
            demoURL.append("&cflag=" + Base64.encodeToString(String.valueOf(cflag).getBytes(), Base64.NO_WRAP));
        }

        String url = demoURL.toString();
        LLLog.v("shareToQQ" + url);
        Bundle bundle = new Bundle();
        bundle.putString("scheme", url);
        // params copies the scheme and adds app id and platform fields; it travels as the
        // key_params extra beside key_action.
        Bundle params = new Bundle(bundle);
        params.putString("appid", CLIENT_ID);
        params.putString("platform", "androidqz");
        params.putString("pf", "openmobile_android");
        String action = "action_share_qq";
        Intent i = null;
        try {
            Uri uri = Uri.parse(url);
            i = new Intent("android.intent.action.VIEW", uri);
            // getReqCode advances sReqCode and marks the share as non-QZone before the resolve, so
            // a failed resolve still takes a code.
            i.putExtra("key_request_code", getReqCode(false));
            ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(i, 0);
            if (resolveInfo == null) {
                i = null;
            }

            if (i != null) {
                i.putExtra("key_action", action);
                i.putExtra("key_params", params);
                // sReqCode is read after getReqCode updated it, so it equals the key_request_code
                // extra.
                context.startActivityForResult(i, sReqCode);
                result = true;
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Uses the same QQ 4.1 version check as sharing to QQ.
     */
    public static boolean supportShareToQzone(Context context) {
        return supportShareToQQ(context);
    }

    /**
     * Requires an installed QQ and applies the same target URL and content checks as shareToQQ,
     * with 200- and 600-character limits for title and summary; imageUrl's scheme is not checked
     * here. Below QQ 4.6.0 the share goes through shareToQQ, whose 40/80 limits cut the text
     * again; otherwise a to_qzone URL is sent and recorded as a QZone share.
     */
    public static boolean shareToQzone(Activity context, String targetUrl, String title, String summary,
            String imageUrl, String imageLocalUrl, String appName, String extra) {
        boolean result = false;
        String qqVer = getQQVersion(context);
        if (TextUtils.isEmpty(qqVer)) {
            return false;
        }

        if (!TextUtils.isEmpty(targetUrl) && !LLStringHelper.isHttpUrl(targetUrl)) {
            targetUrl = "";
        }

        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(summary) && TextUtils.isEmpty(imageUrl)
                || TextUtils.isEmpty(targetUrl)) {
            return false;
        }

        if (!TextUtils.isEmpty(title) && title.length() > 200) {
            title = title.substring(0, 200) + "...";
        }
        if (!TextUtils.isEmpty(summary) && summary.length() > 600) {
            summary = summary.substring(0, 600) + "...";
        }

        // QQ版本小于4.6的用分享到qq方式
        if (compareVersion(qqVer, "4.6.0") < 0) {
            // QQ 4.5.2 is at least 4.5.0 and below 4.6.0, so it takes this branch with cflag 1; QQ
            // 4.4 takes it with cflag 0.
            int cflag = 0;
            if (compareVersion(qqVer, "4.5.0") >= 0) {
                // QQ版本4.5到4.6的加cflag标志
                cflag = 1;
            }

            result = shareToQQ(context, targetUrl, title, summary, imageUrl, imageLocalUrl, appName, extra,
                    SHARE_TO_QQ_TYPE_DEFAULT, cflag);
            // 结果按QZone分享核对
            if (result) {
                // shareToQQ recorded the request as non-QZone; setting the flag keeps the same
                // request code but makes checkShareResult accept it only when called with
                // isToQZone true.
                sToQZone = true;
            }

        }
        else {
            // Carries the same fields as the QQ URL plus a cflag of 0, but the intent gets no
            // key_action or key_params extras.
            StringBuilder demoURL = new StringBuilder("mqqapi://share/to_qzone?src_type=app&version=1&file_type=news");
            if (!TextUtils.isEmpty(imageUrl)) {
                demoURL.append("&image_url=").append(Base64.encodeToString(imageUrl.getBytes(), Base64.NO_WRAP));
            }
            if (!TextUtils.isEmpty(imageLocalUrl)) {
                demoURL.append("&file_data=").append(Base64.encodeToString(imageLocalUrl.getBytes(), Base64.NO_WRAP));
            }
            if (!TextUtils.isEmpty(title)) {
                demoURL.append("&title=").append(Base64.encodeToString(title.getBytes(), Base64.NO_WRAP));
            }
            if (!TextUtils.isEmpty(summary)) {
                demoURL.append("&description=").append(Base64.encodeToString(summary.getBytes(), Base64.NO_WRAP));
            }
            demoURL.append("&share_id=").append(CLIENT_ID);
            if (!TextUtils.isEmpty(targetUrl)) {
                demoURL.append("&url=").append(Base64.encodeToString(targetUrl.getBytes(), Base64.NO_WRAP));
            }
            if (!TextUtils.isEmpty(appName)) {
                if (appName.length() > 20) {
                    appName = appName.substring(0, 20) + "...";
                }
                demoURL.append("&app_name=").append(Base64.encodeToString(appName.getBytes(), Base64.NO_WRAP));
            }
            final int req_type = SHARE_TO_QQ_TYPE_DEFAULT;
            demoURL.append("&req_type=" + Base64.encodeToString(String.valueOf(req_type).getBytes(), Base64.NO_WRAP));
            final int cflag = 0;
            demoURL.append("&cflag=" + Base64.encodeToString(String.valueOf(cflag).getBytes(), Base64.NO_WRAP));

            String url = demoURL.toString();
            LLLog.v("shareToQQ" + url);
            try {
                Uri uri = Uri.parse(url);
                Intent i = new Intent("android.intent.action.VIEW", uri);
                // The request code and QZone flag are assigned only after
                // LLUtilHelper.isInstalledApp accepts the intent, unlike in shareToQQ.
                if (LLUtilHelper.isInstalledApp(context, i)) {
                    context.startActivityForResult(i, getReqCode(true));
                    result = true;
                }
            } catch (Exception e) {
            }
        }

        return result;
    }

    /**
     * Compares dotted versions segment by segment as integers and returns -1, 0 or 1; null sorts
     * below any non-null value. With an equal shared prefix the longer version wins, so "4.6"
     * against "4.6.0" gives -1. A non-numeric segment in range, such as "0beta", falls back to
     * String.compareTo, whose result can have any size, so callers test only the sign.
     */
    private static int compareVersion(String ver1, String ver2) {
        if (ver1 == null && ver2 == null) {
            return 0;
        }
        else if (ver1 != null && ver2 == null) {
            return 1;
        }
        else if (ver1 == null && ver2 != null) {
            return -1;
        }

        String[] ary1 = ver1.split("\\.");
        String[] ary2 = ver2.split("\\.");
        try {
            int count = Math.min(ary1.length, ary2.length);
            int com;
            for (int i = 0; i < count && i < ary2.length; i++) {
                int i1 = Integer.parseInt(ary1[i]);
                int i2 = Integer.parseInt(ary2[i]);
                if (i1 < i2) {
                    return -1;
                }
                else if (i1 > i2) {
                    return 1;
                }
            }
            if (ary1.length > ary2.length) {
                com = 1;
            }
            else {
                com = ary1.length < ary2.length ? -1 : 0;
            }

            return com;
        } catch (NumberFormatException e) {
            return ver1.compareTo(ver2);
        }
    }
}
