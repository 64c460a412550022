/*
 * Keeps one list item's root view and a package-visible view type number.
 */
package com.zaldetia.xiaohua.postLive;

import android.view.View;

/**
 * 列表每一项ViewHolder
 */
public class ViewHolder {

    /**
     * 根视图
     */
    final public View mItemView;

    /**
     * 当前视图类型
     */
    int mViewType;

    public ViewHolder(View itemView) {
        mItemView = itemView;
    }
}
