/*
 * Holds a tab strip and, once it is built, a ViewPager of the tab fragments in one vertical
 * layout, and keeps the selected indicator, the pager page and an optional underline in step. Call
 * setup with a FragmentManager, then addTabSpec for each tab, then initViewPager, then usually
 * setCurrentTab; the pager adapter reads the tab list live. Indicator clicks and pager swipes both
 * go through setCurrentTab, which moves the pager only when the page differs, so the two never
 * call each other in a loop.
 */
package com.zaldetia.lib.view;

import java.util.ArrayList;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Tabs of fragments: a row of indicators and a ViewPager that shows the fragment of the selected
 * tab. Clicking an indicator or swiping the pager changes the tab.
 */
public class FragmentTabHost extends LinearLayout {

    public static class TabSpec {
        public Fragment fragment;
        public int type;
        public FragmentTabIndicator indicator;
    }

    /**
     * One index means the same tab here, in the indicator children of mTabWidget and in the pager
     * positions.
     */
    private final ArrayList<TabSpec> mTabSpecs = new ArrayList<TabSpec>();
    private final LinearLayout mTabWidget;
    private final Paint mCursorPaint = new Paint();
    private FragmentManager mFragmentManager;
    private ViewPager mViewPager;
    private boolean mDrawIndicatorLine;
    /**
     * -1 means no tab is selected, and dispatchDraw then draws no line.
     */
    private int mCurrentTab = -1;

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTabWidget = new LinearLayout(context);
        // The strip is added first, at index 0; initViewPager puts the pager before or after it.
        addView(mTabWidget, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Must be called first: the pager adds the tab fragments through this manager. */
    public void setup(FragmentManager fm) {
        mFragmentManager = fm;
    }

    public void setTabWidgetBackground(int color) {
        mTabWidget.setBackgroundColor(color);
    }

    public void setTabWidgetViewHeight(int height) {
        // Relies on the layout params the strip got from addView in the constructor.
        mTabWidget.getLayoutParams().height = height;
        mTabWidget.requestLayout();
    }

    /** Whether a line in the cursor colour is drawn under the selected indicator. */
    public void setShouldDrawIndicatorLine(boolean draw) {
        mDrawIndicatorLine = draw;
        invalidate();
    }

    public void setTabWidgetCursorColor(int colorResId) {
        // Takes a colour resource id, not a colour value; getColor resolves it.
        mCursorPaint.setColor(getResources().getColor(colorResId));
        invalidate();
    }

    /** Removes all tabs. */
    public void reset() {
        mTabSpecs.clear();
        mTabWidget.removeAllViews();
        // Clears only the tabs and the selection; a pager built earlier stays, and its adapter now
        // counts zero tabs.
        mCurrentTab = -1;
    }

    public void addTabSpec(TabSpec spec) {
        // The index is taken before the add, so each click listener selects its own position.
        final int index = mTabSpecs.size();
        mTabSpecs.add(spec);
        // Zero width with weight 1 gives each indicator an equal share of the strip's width.
        mTabWidget.addView(spec.indicator, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        spec.indicator.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentTab(index);
            }
        });
    }

    /**
     * Builds the pager over the tabs added so far; all their fragments stay attached. The
     * indicators go below the pager when tabsAtBottom, above it otherwise.
     */
    public void initViewPager(boolean tabsAtBottom) {
        mViewPager = new ViewPager(getContext());
        // FragmentPagerAdapter adds its fragments into the container with this id and tags them by
        // it, so the id must be set and unique.
        mViewPager.setId(generateViewId());
        // Keeps every page but the current one alive offscreen, e.g. a limit of 3 for 4 tabs;
        // ViewPager treats values below 1 as 1.
        mViewPager.setOffscreenPageLimit(Math.max(1, mTabSpecs.size() - 1));
        // Index 0 puts the pager above the strip and index 1 puts it below; zero height with
        // weight 1 gives the pager the height the strip leaves.
        addView(mViewPager, tabsAtBottom ? 0 : 1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mViewPager.setAdapter(new FragmentPagerAdapter(mFragmentManager) {
            @Override
            public Fragment getItem(int position) {
                return mTabSpecs.get(position).fragment;
            }

            @Override
            public int getCount() {
                return mTabSpecs.size();
            }
        });
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Swipes arrive here; because the pager already shows this position, setCurrentTab
                // does not set it again.
                setCurrentTab(position);
            }
        });
    }

    public void setCurrentTab(int index) {
        mCurrentTab = index;
        for (int i = 0; i < mTabSpecs.size(); i++) {
            mTabSpecs.get(i).indicator.setSelected(i == index);
        }
        // The null check lets selection work before initViewPager, and the item check ends the
        // round trip through onPageSelected; with no smooth scroll, a click jumps straight to the
        // page.
        if (mViewPager != null && mViewPager.getCurrentItem() != index) {
            mViewPager.setCurrentItem(index, false);
        }
        // Redraws so that dispatchDraw moves the underline.
        invalidate();
    }

    public int getFragmentCount() {
        return mTabSpecs.size();
    }

    public TabSpec getTabSpec(int index) {
        return mTabSpecs.get(index);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // setCurrentTab does not check its index, so the bounds are checked here against the
        // indicator count.
        if (mDrawIndicatorLine && mCurrentTab >= 0 && mCurrentTab < mTabWidget.getChildCount()) {
            View tab = mTabWidget.getChildAt(mCurrentTab);
            int bottom = mTabWidget.getBottom();
            // The line is 3 dp tall, converted by density, and sits at the strip's bottom edge; at
            // density 2 it fills the 6 px above mTabWidget's bottom.
            canvas.drawRect(tab.getLeft(), bottom - 3 * getResources().getDisplayMetrics().density,
                    tab.getRight(), bottom, mCursorPaint);
        }
    }
}
