/*
 * Scrolls a horizontal strip of category tabs that follows a ViewPager. setViewPager installs an
 * internal page listener and calls notifyDataSetChanged, which inflates one tab per adapter page
 * and, after the next layout, scrolls the strip to the pager's current item. While the pager
 * moves, the listener records the current position and fractional offset, keeps the indicator
 * inside the visible area, and passes each event on to an optional delegate listener.
 * indicatorRect is shared by scrolling and drawing: draw() repaints up to three neighbouring
 * labels in a highlight colour, clipped to that rectangle, so a colour band slides across the
 * labels. The pager's adapter must also implement CategoryTabAdapter, because each tab's
 * CategoryItem comes from that cast.
 */
package com.zaldetia.xiaohua.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldetia.lib.view.TextDrawable;
import com.zaldetia.xiaohua.R;

public class CateTabWidget extends HorizontalScrollView {
    /**
     * Implemented by the pager's adapter; notifyDataSetChanged casts the adapter to this type and
     * stores the returned item in each tab's holder.
     */
    public interface CategoryTabAdapter {
        CategoryItem getCategory(int i);
    }

    /**
     * onTabChange gets the tapped position when it differs from the pager's current item, and
     * onTabClick gets it when the current tab is tapped again; the widget itself never changes the
     * pager's page.
     */
    public interface onCategoryTabListener {
        void onTabChange(int i);

        void onTabClick(int i);
    }

    /**
     * Adds only the current tab position to the superclass state, and reads it back in the same
     * order it was written.
     */
    static class SavedState extends BaseSavedState {
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        int currentPosition;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            this.currentPosition = in.readInt();
        }

        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(this.currentPosition);
        }
    }

    /**
     * Kept as each tab view's tag; getTextInTab and updateTab reach the label through it, and a
     * view without this tag counts as a tab with no label.
     */
    static class ViewHolder {
        ImageView dot;
        CategoryItem item;
        TextView text;

        ViewHolder() {
        }
    }

    /**
     * Set on the ViewPager by setViewPager, and the only source of position and offset updates
     * while paging; it forwards each callback to delegatePageListener when one is set.
     */
    private class PageListener implements ViewPager.OnPageChangeListener {
        private PageListener() {
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Position and offset must be stored before scrollToChild, because getIndicatorRect
            // reads both to place the indicator between this tab and the next.
            CateTabWidget.this.currentPosition = position;
            CateTabWidget.this.currentPositionOffset = positionOffset;
            CateTabWidget.this.scrollToChild(position, (int) (((float) CateTabWidget.this.tabsContainer.getChildAt(position).getWidth()) * positionOffset));
            // Repaints so draw() moves the highlight to the newly computed indicatorRect.
            CateTabWidget.this.invalidate();
            if (CateTabWidget.this.delegatePageListener != null) {
                CateTabWidget.this.delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        public void onPageScrollStateChanged(int state) {
            // When idle, the strip snaps flush to the start for the first page and flush to
            // the end for the last, so no partial tab or edge shadow is left showing.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // Clearing scrollBySet lets scrollToChild follow every position again once a
                // tap-started jump has settled.
                CateTabWidget.this.scrollBySet = false;
                if (CateTabWidget.this.pager.getCurrentItem() == 0) {
                    CateTabWidget.this.scrollTo(0, 0);
                } else if (CateTabWidget.this.pager.getCurrentItem() == CateTabWidget.this.tabCount - 1) {
                    CateTabWidget.this.scrollTo(CateTabWidget.this.getScrollRange(), 0);
                } else {
                    // Middle pages scroll only if the indicator has drifted within scrollOffset of
                    // an edge.
                    CateTabWidget.this.scrollToChild(CateTabWidget.this.pager.getCurrentItem(), 0);
                }
            }
            if (CateTabWidget.this.delegatePageListener != null) {
                CateTabWidget.this.delegatePageListener.onPageScrollStateChanged(state);
            }
        }

        public void onPageSelected(int position) {
            if (CateTabWidget.this.delegatePageListener != null) {
                CateTabWidget.this.delegatePageListener.onPageSelected(position);
            }
        }
    }

    private onCategoryTabListener categoryTabClickListener;
    /**
     * Page the pager is on or scrolling away from; together with currentPositionOffset, which
     * ranges from 0 up to but not including 1, it places the indicator.
     */
    private int currentPosition;
    private float currentPositionOffset;
    public ViewPager.OnPageChangeListener delegatePageListener;
    private int dividerWidth;
    private Rect highlightRect;
    /**
     * One reusable drawable for each slot: the tab before, at and after currentPosition.
     */
    private TextDrawable[] highlightDrawable;
    private Rect indicatorRect;
    private LayoutInflater inflater;
    /**
     * Last scroll target set by scrollToChild; it is the default target there, so no scrollTo
     * happens while the indicator stays inside the margins.
     */
    private int lastScrollX;
    private Drawable leftEdge;
    private boolean night;
    private final PageListener pageListener;
    private ViewPager pager;
    /**
     * Used for every tab after the first; its left margin is dividerWidth, which is 0 dp as set
     * here.
     */
    private LinearLayout.LayoutParams restTabLayoutParams;
    private Drawable rightEdge;
    /**
     * Margin kept between the indicator and either visible edge; it starts as the number 10 and
     * becomes pixels in the constructor.
     */
    private int scrollOffset;
    /**
     * Set by a tab tap and cleared when paging goes idle; while it is set, scrollToChild follows
     * only the pager's current item, so the strip does not chase the pages passed during the jump.
     */
    private boolean scrollBySet;
    private LinearLayout tabsContainer;
    private int tabCount;
    private Paint rectPaint;
    private LinearLayout.LayoutParams firstTabLayoutParams;

    public CateTabWidget(Context context) {
        this(context, null);
    }

    /**
     * Distance the strip can scroll: the content width minus the inner width, with the container's
     * right padding also taken off, clamped at 0 when everything fits. For example, 1000 px of
     * content in a 400 px view with no own padding and 60 px container right padding gives 1000 -
     * 340 = 660.
     */
    private int getScrollRange() {
        if (getChildCount() <= 0) {
            return 0;
        }
        return Math.max(0, getChildAt(0).getWidth() - ((((getWidth() - getPaddingLeft()) - getPaddingRight()) - this.tabsContainer.getPaddingRight())));
    }
    public CateTabWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CateTabWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.pageListener = new PageListener();
        this.currentPosition = 0;
        this.currentPositionOffset = 0.0f;
        this.indicatorRect = new Rect();
        this.highlightRect = new Rect();
        this.scrollOffset = 10;
        this.dividerWidth = 0;
        this.lastScrollX = 0;
        this.highlightDrawable = new TextDrawable[3];
        this.inflater = LayoutInflater.from(context);
        // Keeps this container's own drawing from being skipped, so the highlight and edge
        // drawables are painted.
        setWillNotDraw(false);
        this.tabsContainer = new LinearLayout(context);
        this.tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        this.tabsContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Extra right padding from ds84; scrollToChild, getScrollRange and draw treat that band at
        // the right as outside the usable width.
        this.tabsContainer.setPadding(this.tabsContainer.getPaddingLeft(), this.tabsContainer.getPaddingTop(), context.getResources().getDimensionPixelOffset(R.dimen.ds84), this.tabsContainer.getPaddingBottom());
        addView(this.tabsContainer);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // 10 dp becomes pixels for this screen.
        this.scrollOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) this.scrollOffset, dm);
        this.dividerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) this.dividerWidth, dm);
        this.rectPaint = new Paint();
        this.rectPaint.setAntiAlias(true);
        this.rectPaint.setStyle(Paint.Style.FILL);
        this.firstTabLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        this.restTabLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        this.restTabLayoutParams.leftMargin = this.dividerWidth;
        for (int i = 0; i < this.highlightDrawable.length; i++) {
            this.highlightDrawable[i] = new TextDrawable(getContext());
        }
    }
    /**
     * Fills rect with the bounds of the current tab's label, in this view's coordinates plus its
     * padding, and blends each edge linearly toward the next label while an offset is in progress.
     * For example, a current label spanning 100 to 160 and a next label spanning 200 to 280 at
     * offset 0.5 gives 150 to 220. rect is left unchanged if either label is missing.
     */
    private void getIndicatorRect(Rect rect) {
        View currentTab = this.tabsContainer.getChildAt(this.currentPosition);
        TextView currentTv = getTextInTab(currentTab);
        if (currentTv != null) {
            float lineLeft = (float) (currentTab.getLeft() + currentTv.getLeft());
            float lineRight = ((float) currentTv.getWidth()) + lineLeft;
            if (this.currentPositionOffset > 0.0f && this.currentPosition < this.tabCount - 1) {
                View nextTab = this.tabsContainer.getChildAt(this.currentPosition + 1);
                TextView nextTv = getTextInTab(nextTab);
                if (nextTv == null) {
                    return;
                }
                float nextTabLeft = (float) (nextTab.getLeft() + nextTv.getLeft());
                float nextTabRight = nextTabLeft + ((float) nextTv.getWidth());
                lineLeft = (this.currentPositionOffset * nextTabLeft) + ((1.0f - this.currentPositionOffset) * lineLeft);
                lineRight = (this.currentPositionOffset * nextTabRight) + ((1.0f - this.currentPositionOffset) * lineRight);
            }
            rect.set(((int) lineLeft) + getPaddingLeft(), (currentTab.getTop() + currentTv.getTop()) + getPaddingTop(), ((int) lineRight) + getPaddingLeft(), ((currentTab.getTop() + currentTv.getTop()) + getPaddingTop()) + currentTv.getHeight());
        }
    }

    /**
     * Returns the index before the first tab whose right edge passes the width minus left padding,
     * or the last index if none does, but never less than 1. For example, tabs ending at 90, 180
     * and 270 in a 250 px view give 1.
     */
    public int getLastFullVisibleChildPosition() {
        int position = this.tabsContainer.getChildCount() - 1;
        for (int i = 0; i < this.tabsContainer.getChildCount(); i++) {
            if (this.tabsContainer.getChildAt(i).getRight() > getWidth() - getPaddingLeft()) {
                position = i - 1;
                break;
            }
        }
        return Math.max(1, position);
    }

    /**
     * Copies size, typeface and text from the tab's label so the overlay lines up with it, but
     * uses the llzi6 colour.
     */
    private void updateHighlightDrawable(TextDrawable drawable, TextView tv) {
        drawable.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize());
        drawable.setTypeface(tv.getTypeface());
        drawable.setText(tv.getText());
        drawable.setTextColor(getResources().getColor(R.color.llzi6));
    }

    /**
     * Order matters: super.draw paints the normal labels first, then each neighbouring label is
     * painted again in the highlight colour, clipped to indicatorRect, so only the part under the
     * indicator changes colour.
     */
    public void draw(Canvas canvas) {
        super.draw(canvas);
        int i = 0;
        while (i < this.tabsContainer.getChildCount()) {
            // Only tabs at currentPosition - 1, currentPosition and currentPosition + 1 can
            // overlap the indicator, and i - currentPosition + 1 maps them to slots 0, 1 and 2.
            if (i >= this.currentPosition - 1 && i <= this.currentPosition + 1) {
                View tab = this.tabsContainer.getChildAt(i);
                TextView tv = getTextInTab(tab);
                if (tv != null) {
                    TextDrawable d = this.highlightDrawable[(i - this.currentPosition) + 1];
                    // Saving and restoring keeps this clip from affecting the next tab or the edge
                    // drawing below.
                    int count = canvas.save();
                    canvas.clipRect(this.indicatorRect);
                    updateHighlightDrawable(d, tv);
                    // Centres the drawable on the label using its intrinsic size, offset by this
                    // view's padding to match the coordinates of indicatorRect.
                    int left = ((tab.getLeft() + tv.getLeft()) + ((tv.getWidth() - d.getIntrinsicWidth()) / 2)) + getPaddingLeft();
                    int top = ((tab.getTop() + tv.getTop()) + ((tv.getHeight() - d.getIntrinsicHeight()) / 2)) + getPaddingTop();
                    this.highlightRect.set(left, top, d.getIntrinsicWidth() + left, d.getIntrinsicHeight() + top);
                    d.setBounds(this.highlightRect);
                    d.draw(canvas);
                    canvas.restoreToCount(count);
                }
            }
            i++;
        }
        int count = canvas.save();
        int scrollX = getScrollX();
        int height = getHeight();
        int width = getWidth() - this.tabsContainer.getPaddingRight();
        // Shifting by scrollX pins the edge drawables to the visible viewport rather than to the
        // scrolled content.
        canvas.translate((float) scrollX, 0.0f);
        // The left edge shows only after scrolling away from the start, and the right edge only
        // while more content lies to the right.
        if (!(this.leftEdge == null || scrollX <= 0)) {
            this.leftEdge.setBounds(0, 0, this.leftEdge.getIntrinsicWidth(), height);
            this.leftEdge.draw(canvas);
        }
        if (!(this.rightEdge == null || scrollX >= getScrollRange())) {
            this.rightEdge.setBounds(width - this.rightEdge.getIntrinsicWidth(), 0, width, height);
            this.rightEdge.draw(canvas);
        }
        canvas.restoreToCount(count);
    }

    /**
     * Returns null for a null view or for a view whose tag is not a ViewHolder; callers then skip
     * that tab.
     */
    private TextView getTextInTab(View tab) {
        if (tab == null) {
            return null;
        }
        ViewHolder holder = null;
        if (tab.getTag() instanceof ViewHolder) {
            holder = (ViewHolder) tab.getTag();
        }
        if (holder == null) {
            return null;
        }
        return holder.text;
    }

    /**
     * Sets the label to the llzi2 colour and hides the dot; a tab with no holder or no category
     * item is left as it is.
     */
    private void updateTab(View tab) {
        ViewHolder vh = (ViewHolder) tab.getTag();
        if (vh != null && vh.item != null) {
            vh.dot.setVisibility(View.INVISIBLE);
            vh.text.setTextColor(getResources().getColor(R.color.llzi2));
            if(vh.dot.getVisibility()== View.VISIBLE){
                vh.dot.setImageResource(R.mipmap.icon_news_down_bar_one);
            }
        }
    }

    public void updateTabStyles() {
        for (int i = 0; i < this.tabCount; i++) {
            updateTab(this.tabsContainer.getChildAt(i));
        }
    }

    private void addTab(final int position, CharSequence title, CategoryItem item) {
        // The inflater uses this view only to build layout parameters; the tab is attached to
        // tabsContainer at the given index below.
        View tab = this.inflater.inflate(R.layout.category_tab, this, false);
        ViewHolder holder = new ViewHolder();
        holder.text = (TextView) tab.findViewById(R.id.category_text);
        holder.dot = (ImageView) tab.findViewById(R.id.category_dot);
        holder.item = item;
        tab.setTag(holder);
        TextView tv = holder.text;
        tv.setText(title);
        tv.setGravity(Gravity.CENTER);
        tv.setSingleLine();
        holder.dot.setVisibility(View.INVISIBLE);
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // With no listener, every tap only sets scrollBySet. With a listener, a tap on a
                // tab other than the pager's current item sets scrollBySet and reports
                // onTabChange, and a tap on the current item reports onTabClick.
                if (CateTabWidget.this.categoryTabClickListener == null || CateTabWidget.this.pager.getCurrentItem() != position) {
                    CateTabWidget.this.scrollBySet = true;
                    if (CateTabWidget.this.categoryTabClickListener != null) {
                        CateTabWidget.this.categoryTabClickListener.onTabChange(position);
                        return;
                    }
                    return;
                }
                CateTabWidget.this.categoryTabClickListener.onTabClick(position);
            }
        });
        // The first tab gets parameters without the divider margin, so the strip starts flush.
        if (position == 0) {
            this.tabsContainer.addView(tab, position, this.firstTabLayoutParams);
        } else {
            this.tabsContainer.addView(tab, position, this.restTabLayoutParams);
        }
    }

    public void onRestoreInstanceState(Parcelable state) {
        // Casts without checking, so the state passed in must be one this view saved.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        this.currentPosition = savedState.currentPosition;
        requestLayout();
    }

    public Parcelable onSaveInstanceState() {
        SavedState savedState = new SavedState(super.onSaveInstanceState());
        savedState.currentPosition = this.currentPosition;
        return savedState;
    }

    /**
     * Does nothing when there are no tabs, or while a tap-started jump is running and the position
     * is not the pager's current item. Otherwise it recomputes indicatorRect, which is the only
     * place draw's clip is refreshed, and scrolls only when the indicator comes within
     * scrollOffset of an edge. For example, with a width of 400, container right padding of 60,
     * scrollX of 0 and scrollOffset of 20, an indicator right edge at 350 exceeds 320, so the
     * strip scrolls to 350 - 340 + 20 = 30.
     */
    private void scrollToChild(int position, int offset) {
        if (this.tabCount != 0) {
            if (!this.scrollBySet || position == this.pager.getCurrentItem()) {
                getIndicatorRect(this.indicatorRect);
                int newScrollX = this.lastScrollX;
                if (this.indicatorRect.left < getScrollX() + this.scrollOffset) {
                    newScrollX = this.indicatorRect.left - this.scrollOffset;
                } else if (this.indicatorRect.right > ((getWidth() - this.tabsContainer.getPaddingRight()) + getScrollX()) - this.scrollOffset) {
                    newScrollX = (this.indicatorRect.right - (getWidth() - this.tabsContainer.getPaddingRight())) + this.scrollOffset;
                }
                if (newScrollX != this.lastScrollX) {
                    scrollTo(newScrollX, 0);
                    this.lastScrollX = newScrollX;
                }
            }
        }
    }

    /**
     * The pager must already have an adapter. The internal listener replaces any listener set on
     * the pager, so other listeners must go through setOnPageChangeListener to receive page
     * events.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        pager.setOnPageChangeListener(this.pageListener);
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    /**
     * Rebuilds every tab from the adapter. Tab positions are known only after layout, so scrolling
     * to the pager's current item waits for a one-shot global layout listener that removes itself
     * on its first call.
     */
    @SuppressLint({"NewApi"})
    public void notifyDataSetChanged() {
        this.tabsContainer.removeAllViews();
        this.tabCount = this.pager.getAdapter().getCount();
        PagerAdapter adapter = this.pager.getAdapter();
        for (int i = 0; i < this.tabCount; i++) {
            addTab(i, adapter.getPageTitle(i), ((CategoryTabAdapter) adapter).getCategory(i));
        }
        updateTabStyles();
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // removeGlobalOnLayoutListener is the name used before API 16.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    CateTabWidget.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    CateTabWidget.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                CateTabWidget.this.currentPosition = CateTabWidget.this.pager.getCurrentItem();
                CateTabWidget.this.scrollToChild(CateTabWidget.this.currentPosition, 0);
            }
        });
    }

    public void setOnTabClickListener(onCategoryTabListener listener) {
        this.categoryTabClickListener = listener;
    }

    /**
     * Positions outside the current tab range are ignored.
     */
    public void updateTab(int position) {
        if (position >= 0 && position < this.tabsContainer.getChildCount()) {
            View tab = this.tabsContainer.getChildAt(position);
            updateTab(tab);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        System.currentTimeMillis();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        System.currentTimeMillis();
        super.onLayout(changed, l, t, r, b);
    }
}
