/* Stand-in for LeanCloud's old SDK class com.avos.avoscloud.AVRelation, which can't be had: a relation is a list of pointers on the parent, stored when the parent is saved. */
package com.avos.avoscloud;

public class AVRelation<T extends AVObject> {

    private final AVObject mParent;
    private final String mKey;

    AVRelation(AVObject parent, String key) {
        mParent = parent;
        mKey = key;
    }

    public void add(T child) {
        mParent.relate(mKey, child, true);
    }

    public void remove(T child) {
        mParent.relate(mKey, child, false);
    }

    /** The parentClassName objects whose relationKey relation holds child. */
    public static <M extends AVObject> AVQuery<M> reverseQuery(String parentClassName, String relationKey, AVObject child) {
        return new AVQuery<M>(parentClassName).whereEqualTo(relationKey, child);
    }
}
