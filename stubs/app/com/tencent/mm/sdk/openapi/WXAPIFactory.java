/*
 * Stand-in for WeChat's SDK (com.tencent.mm.sdk.openapi.WXAPIFactory). No WeChat app is installed, so the
 * API it makes registers nothing and sends no request (both return false); it never signs anyone in.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }
        };
    }
}
