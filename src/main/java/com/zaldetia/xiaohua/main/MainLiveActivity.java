/*
 * Hosts a pager of category pages under a navigation bar with a create-live button, with one
 * MainLiveFragment for each entry of the shared CateManager category list. CateTabWidget and the
 * ViewPager are wired both ways: a tab change moves the pager without animation, a tab click asks
 * the current primary page to refresh, and the strip is also handed the pager. The inner
 * CateAdapter tracks which fragment is primary through a weak reference and tells pages when they
 * gain or lose that role. It also gives each category a stable item id, so fragments stay matched
 * to their categories when the list order changes.
 */
package com.zaldetia.xiaohua.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zaldetia.base.BaseFragmentActivity;
import com.zaldetia.lib.view.navibar.NavigationBar;
import com.zaldetia.xiaohua.R;
import com.zaldetia.xiaohua.account.AccountHelper;
import com.zaldetia.xiaohua.account.LoginActivity;
import com.zaldetia.xiaohua.publishInfo.CreateLiveActivity;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

public class MainLiveActivity extends BaseFragmentActivity {

    private ImageView mCreateLiveBtn;
    private NavigationBar mNaviBar;
    private ImageView mCategoryBtn; // 分类切换
    
    private SimpleDraweeView mIvUser;
    private View mUserView;
    protected ViewPager mPager;
    private CateAdapter mAdapter;
    private RelativeLayout mRootView;

    protected View mTopCategoryBar;
    protected CateTabWidget mTopCategoryStrip;
    protected ImageView mExpandCategory;
    /**
     * Same list object as CateManager.mCateItemList, not a copy, so the adapter's count, titles
     * and ids follow whatever that list holds at the moment they are read.
     */
    final List<CategoryItem> mList = CateManager.mCateItemList;
    
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, MainLiveActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_live);
        
        mRootView = (RelativeLayout) findViewById(R.id.root_main);

        mNaviBar = (NavigationBar) findViewById(R.id.navigation_bar_view);
        mNaviBar.setTitleText(getString(R.string.app_name),NavigationBar.ControlAlign.HORIZONTAL_CENTER);
        
        // The custom item's root view becomes the create-live button; its clicks go to
        // mClickCreateLiveListener, which chooses login or create from the account state.
        mCreateLiveBtn = (ImageView) mNaviBar.addCustomView(NavigationBar.ControlAlign.HORIZONTAL_RIGHT,
                R.layout.widget_nb_item_edit, mClickCreateLiveListener);

        // Must run after setContentView, because it looks up the category bar, strip and pager in
        // the inflated layout.
        initTopTabWidget();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void onClickRecentTitle() {
        onCategoryRefresh(false);
    }

    /**
     * Forwards a refresh request to the page the adapter last marked primary, and does nothing
     * before the adapter exists or before any page has become primary. clicktitle is true from a
     * tab click and false from onClickRecentTitle.
     */
    private void onCategoryRefresh(boolean clicktitle) {
        IMainTabFragment f = null;
        if (mAdapter != null) {
            f = mAdapter.getPrimaryPage();
        }
        if (f != null) {
            f.handleRefreshClick(clicktitle);
        }
    }

    private void initTopTabWidget() {
        mTopCategoryBar = findViewById(R.id.category_layout);
        mTopCategoryStrip = (CateTabWidget) findViewById(R.id.category_strip);
        mExpandCategory = (ImageView) findViewById(R.id.icon_category);
        mPager = (ViewPager) findViewById(R.id.view_pager);
        // The support fragment manager owns the page fragments, and the adapter attaches them to
        // mPager.
        mAdapter = new CateAdapter(getSupportFragmentManager());
        mPager.setAdapter(mAdapter);
        mExpandCategory.setOnClickListener(mCategoryExpandClickListener);
        mTopCategoryStrip.setOnTabClickListener(new CateTabWidget.onCategoryTabListener() {
            @Override
            public void onTabChange(int position) {
                try {
                    // Jumps without smooth scrolling; any exception from the pager is swallowed,
                    // so a bad tab index leaves the current page unchanged.
                    mPager.setCurrentItem(position, false);
                } catch (Exception e) {
                }
            }

            @Override
            public void onTabClick(int position) {
                onCategoryRefresh(true);
            }
        });
        mTopCategoryStrip.setViewPager(mPager);

    }

    public RelativeLayout getRootView() {
        return mRootView;
    }

    private View.OnClickListener mCategoryExpandClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    private View.OnClickListener mClickCreateLiveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Logged-in users go straight to CreateLiveActivity; everyone else is sent to
            // LoginActivity instead.
            if (AccountHelper.getInst().isLogin()) {
                CreateLiveActivity.startActivity(MainLiveActivity.this);
            } else {
                LoginActivity.startActivity(MainLiveActivity.this);
            }
        }
    };

    /**
     * Keeps the tab strip in step with the pager by having the adapter update the tab at pos.
     */
    void onPageChanged(int pos) {
        CategoryItem item = mList.get(pos);
        if (mAdapter != null) {
            mAdapter.onPageChanged(pos);
        }
    }

    class CateAdapter extends FragmentPagerAdapter implements CateTabWidget.CategoryTabAdapter {
        /**
         * Weak so that the record of the primary page does not keep a removed fragment reachable;
         * get() may then return null, which getPrimaryPage treats as no primary page.
         */
        WeakReference<Object> mPrimaryItemRef;

        /**
         * -1 until the pager first calls setPrimaryItem.
         */
        int mPrimaryPosition = -1;
        private Field mCurTransactionField = null;
        /**
         * Maps a category to its item id and is filled on demand by getItemId; mLastId is the next
         * id to hand out, and it starts at 1 because 0 is kept for the all category.
         */
        private HashMap<String, Integer> mIdMap = new HashMap<String, Integer>();
        private int mLastId = 1;

        public CateAdapter(FragmentManager fm) {
            super(fm);
            try {
                // Reflective handle on the base class's private mCurTransaction; any lookup
                // failure is swallowed and the field stays null.
                mCurTransactionField = FragmentPagerAdapter.class.getDeclaredField("mCurTransaction");
                mCurTransactionField.setAccessible(true);
            } catch (Exception e) {

            }
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        /**
         * Creates a new MainLiveFragment whose arguments carry the category string under the key
         * category. FragmentPagerAdapter calls this only when no fragment is already stored under
         * the item id.
         */
        @Override
        public Fragment getItem(int position) {
            CategoryItem c = mList.get(position);
            Bundle args = new Bundle();
            args.putString("category", c.category);
            Fragment f = new MainLiveFragment();
            if (f != null) {
                f.setArguments(args);
            }
            return f;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            if (object instanceof Fragment) {
                try {
                    Fragment fragment = (Fragment) object;
                } catch (Exception e) {

                }
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // Returns the index of the fragment's category in mList. It returns POSITION_NONE when
            // the object is not an IMainTabFragment, when its category is empty, or when that
            // category is no longer in the list. For example, a fun page in the list [all, news,
            // fun] gets 2.
            int pos = POSITION_NONE;
            if (object instanceof IMainTabFragment) {
                IMainTabFragment f = (IMainTabFragment) object;
                String category = f.getCategory();
                if (!TextUtils.isEmpty(category)) {
                    int i = 0;
                    for (CategoryItem c : mList) {
                        if (category.equals(c.category)) {
                            pos = i;
                            break;
                        }
                        i++;
                    }
                }
            }
            return pos;
        }

        @Override
        public long getItemId(int position) {
            // Ids belong to categories, not positions: all is always 0, and every other category
            // gets the next counter value the first time it is seen. With [all, news, fun] the ids
            // are 0, 1 and 2; after a reorder to [fun, all, news], position 0 still yields 2, so
            // the pager reuses the fun fragment. Out-of-range positions fall back to the position
            // itself.
            long id = position;
            if (position >= 0 && position < mList.size()) {
                CategoryItem c = mList.get(position);
                if ("all".equals(c.category)) {
                    return 0;
                } else {
                    Integer objId = mIdMap.get(c.category);
                    int value = objId != null ? objId : mLastId;
                    if (null == objId) {
                        mIdMap.put(c.category, value);
                        mLastId++;
                    }
                    id = value;
                }
            }

            return id;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // After the base call, tells the old primary page it lost the role before telling the
            // new one it gained it. Repeated calls with the same object send no callbacks, and a
            // null object clears the reference without notifying the old page.
            super.setPrimaryItem(container, position, object);
            mPrimaryPosition = position;

            if (object != null) {
                Object preF = null;
                if (mPrimaryItemRef != null) {
                    preF = mPrimaryItemRef.get();
                }
                if (preF != object && (preF instanceof IMainTabFragment)) {
                    ((IMainTabFragment) preF).onUnsetAsPrimaryPage();
                }
                if (preF != object) {
                    mPrimaryItemRef =new WeakReference<Object>(object);
                    if (object instanceof IMainTabFragment) {
                        ((IMainTabFragment) object).onSetAsPrimaryPage();
                    }

                }
            } else {
                mPrimaryItemRef = null;
            }
        }

        /**
         * True when f is the object held as primary. Failing that, a MainLiveFragment also counts
         * as primary when its non-null category equals the category at the pager's current index.
         */
        public boolean isPrimaryPage(IMainTabFragment f) {
            boolean result = false;
            if (f != null && mPrimaryItemRef != null && f == mPrimaryItemRef.get()) {
                result = true;
            }
            // Fall back to matching the current pager item's category
            if (!result && mPager != null && f instanceof MainLiveFragment) {
                String cate = f.getCategory();

                int index = mPager.getCurrentItem();
                if (index >= 0 && index < mList.size() && cate != null) {
                    result = cate.equals(mList.get(index).category);
                }
            }
            return result;
        }

        public IMainTabFragment getPrimaryPage() {
            IMainTabFragment f = null;
            if (mPrimaryItemRef != null) {
                Object object = mPrimaryItemRef.get();
                if (object instanceof IMainTabFragment) {
                    f = (IMainTabFragment)object;
                }
            }
            return f;
        }

        /**
         * The range check means an out-of-range index leaves the strip untouched.
         */
        public void onPageChanged(int position) {
            if (position >= 0 && position < mList.size()) {
                CategoryItem c = mList.get(position);
                if (c != null) {
                    mTopCategoryStrip.updateTab(position);
                }
            }
        }

        @Override
        public String getPageTitle(int position) {
            // Out-of-range positions give an empty title here and null from getCategory below,
            // instead of throwing.
            return position >= 0 && position < mList.size() ? mList.get(position).name : "";
        }

        @Override
        public CategoryItem getCategory(int position) {
            return position >= 0 && position < mList.size() ? mList.get(position) : null;
        }

    }
}
