/* Stand-in for LeanCloud's old SDK class com.avos.avoscloud.DeleteCallback, which can't be had. */
package com.avos.avoscloud;

public abstract class DeleteCallback {

    public abstract void done(AVException e);
}
