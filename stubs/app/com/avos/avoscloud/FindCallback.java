/* Stand-in for LeanCloud's old SDK class com.avos.avoscloud.FindCallback, which can't be had. */
package com.avos.avoscloud;

import java.util.List;

public abstract class FindCallback<T extends AVObject> {

    public abstract void done(List<T> list, AVException e);
}
