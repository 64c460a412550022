/* Stand-in for WeChat's SDK (com.tencent.mm.sdk.openapi.IWXAPI), a sign-in service that can't be had here. */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);
}
