/* Stand-in for LeanCloud's old SDK class com.avos.avoscloud.GetCallback, which can't be had. */
package com.avos.avoscloud;

public abstract class GetCallback<T extends AVObject> {

    public abstract void done(T object, AVException e);
}
