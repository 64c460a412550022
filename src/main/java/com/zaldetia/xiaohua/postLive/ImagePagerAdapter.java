/*
 * Backs a ViewPager with a list of image sources. Each page is a new ImageView created in
 * instantiateItem and removed in destroyItem, so no view is reused. The list is kept by reference,
 * not copied.
 */
package com.zaldetia.xiaohua.postLive;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaldetia.lib.image.ImageLoaderUtil;

import java.util.List;

/**
 * Pages of the image preview: one full-size image per path or URL.
 */
public class ImagePagerAdapter extends PagerAdapter {
    private List<String> mImages;

    public ImagePagerAdapter(List<String> images) {
        mImages = images;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so instantiateItem is never reached with it.
        return mImages == null ? 0 : mImages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key object returned for a page is its ImageView, so identity is the match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView view = new ImageView(container.getContext());
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ImageLoaderUtil.displayImage(mImages.get(position), view);
        // The view must be added to the container before it is returned, since the pager lays out
        // only children it holds.
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
