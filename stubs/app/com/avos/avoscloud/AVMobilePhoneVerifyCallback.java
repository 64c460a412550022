/* Stand-in for LeanCloud's old SDK class com.avos.avoscloud.AVMobilePhoneVerifyCallback, which can't be had. */
package com.avos.avoscloud;

public abstract class AVMobilePhoneVerifyCallback {

    public abstract void done(AVException e);
}
