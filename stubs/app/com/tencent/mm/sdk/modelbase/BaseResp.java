/* Stand-in for WeChat's SDK (com.tencent.mm.sdk.modelbase.BaseResp): the base of WeChat's answers. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
    }

    public int errCode;
    public String errStr;
}
