/* Stand-in for WeChat's SDK (com.tencent.mm.sdk.modelbase.BaseReq): the base of requests sent to WeChat. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
