/* Stand-in for LeanCloud's old SDK class com.avos.avoscloud.RequestMobileCodeCallback, which can't be had. */
package com.avos.avoscloud;

public abstract class RequestMobileCodeCallback {

    public abstract void done(AVException e);
}
