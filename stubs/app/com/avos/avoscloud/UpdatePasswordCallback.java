/* Stand-in for LeanCloud's old SDK class com.avos.avoscloud.UpdatePasswordCallback, which can't be had. */
package com.avos.avoscloud;

public abstract class UpdatePasswordCallback {

    public abstract void done(AVException e);
}
