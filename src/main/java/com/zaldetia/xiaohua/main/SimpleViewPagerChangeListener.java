/*
 * Turns repeated scroll callbacks at the left edge of page 0 into an onOverScrollLeft call, which
 * subclasses override. The first edge callback arms the flag, the next one within 800 ms fires,
 * and firing is limited to once per 2000 ms; a scroll anywhere else disarms it.
 */
package com.zaldetia.xiaohua.main;

import android.support.v4.view.ViewPager;

public class SimpleViewPagerChangeListener extends ViewPager.SimpleOnPageChangeListener {

    protected boolean mOverScrollLeft = false;
    protected long mLastOverScrollLeftTime = 0;
    protected long mLastCallbackTime = 0;

    public SimpleViewPagerChangeListener() {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (position == 0 && positionOffsetPixels <= 0) {
            long now = System.currentTimeMillis();
            // For example, edge callbacks at 0 and 300 ms fire, while a gap of 900 ms only re-arms
            // the flag.
            if (now - mLastOverScrollLeftTime > 800) {
                mOverScrollLeft = false;
            }
            mLastOverScrollLeftTime = now;
            if (mOverScrollLeft) {
                if (now - mLastCallbackTime > 2000) {
                    mLastCallbackTime = now;
                    onOverScrollLeft();
                }
            } else {
                mOverScrollLeft = true;
            }
        } else {
            mOverScrollLeft = false;
        }

    }

    protected void onOverScrollLeft() {

    }
}
