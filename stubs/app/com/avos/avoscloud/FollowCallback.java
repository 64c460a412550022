/* Stand-in for LeanCloud's old SDK class com.avos.avoscloud.FollowCallback, which can't be had. */
package com.avos.avoscloud;

public abstract class FollowCallback<T extends AVObject> {

    public abstract void done(T object, AVException e);
}
