/*
 * Hosts the home screen's category pager: a ViewPager whose pages are MainLiveFragment instances,
 * one per entry of CateManager's category list, driven by a CateTabWidget strip. onCreateView
 * binds the strip, the expand icon and the pager, and onActivityCreated then wires the adapter and
 * the tab listener, so the views must be bound before initUI runs. Changing tabs moves the pager
 * without animation, and tapping a tab asks the current primary page to refresh. CateAdapter
 * tracks that primary page through a weak reference updated in setPrimaryItem and gives each
 * category a stable item id.
 */
package com.zaldetia.xiaohua.main;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zaldetia.base.BaseFragment;
import com.zaldetia.lib.util.LLLog;
import com.zaldetia.lib.view.navibar.NavigationBar;
import com.zaldetia.xiaohua.R;
import com.zaldetia.xiaohua.account.AccountHelper;
import com.zaldetia.xiaohua.account.LoginActivity;
import com.zaldetia.xiaohua.publishInfo.CreateLiveActivity;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

public class FirstFragment extends BaseFragment {
    /**
     * Set by casting the attaching activity, so this fragment can only be attached to a
     * HomeActivity; any other activity fails with a ClassCastException.
     */
    private HomeActivity mActivity;
    /*主页tab相关*/
    private CateAdapter mAdapter;
    /*主页顶部分类tab相关*/
    protected View mTopCategoryBar;
    protected CateTabWidget mTopCategoryStrip;
    protected ImageView mExpandCategory;
    protected ViewPager mPager;
    /**
     * Refers to CateManager's category list, so the adapter's count, titles, ids and positions
     * follow whatever that list holds at call time.
     */
    final List<CategoryItem> mList = CateManager.mCateItemList;
    private View.OnClickListener mCategoryExpandClickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {

        }
    };
    private NavigationBar mNaviBar;
    private ImageView mCreateLiveBtn;
    private ImageView mCategoryBtn;
    private RelativeLayout mRootView;
    /**
     * Opens the create-live screen when an account is logged in and the login screen otherwise.
     */
    private View.OnClickListener mClickCreateLiveListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            if (AccountHelper.getInst().isLogin())
            {
                CreateLiveActivity.startActivity(mActivity);
            }
            else
            {
                LoginActivity.startActivity(mActivity);
            }
        }
    };


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LLLog.e("1111111" + getClass().getName());
        mActivity = (HomeActivity)activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.activity_main_live, container, false);
        LLLog.e("11111111" + getClass().getName());
        initTopTabWidget(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LLLog.e("111111111" + getClass().getName());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LLLog.e("1111111111" + getClass().getName());
        // Runs after onCreateView, so the views bound by initTopTabWidget are available here.
        initUI();
    }

    private void initUI() {
        // The child fragment manager nests the page fragments under this fragment, so their
        // lifecycle follows this fragment's.
        mAdapter = new CateAdapter(getChildFragmentManager());
        mPager.setAdapter(mAdapter);
        mExpandCategory.setOnClickListener(mCategoryExpandClickListener);
        mTopCategoryStrip.setOnTabClickListener(new CateTabWidget.onCategoryTabListener(){

            @Override
            public void onTabClick(int position)
            {
                // A tab tap refreshes only the page currently recorded as primary; true marks the
                // call as coming from a title tap.
                onCategoryRefresh(true);
            }

            @Override
            public void onTabChange(int position)
            {
                try{
                    // Passing false skips the smooth scroll; any exception from the pager is
                    // swallowed.
                    mPager.setCurrentItem(position, false);
                }catch(Exception e){}
            }});
        mTopCategoryStrip.setViewPager(mPager);
    }

    /**
     * Does nothing when the adapter or a primary page is missing, for instance before the pager
     * has set a primary item.
     */
    private void onCategoryRefresh(boolean clicktitle) {
        IMainTabFragment f = null;
        if (mAdapter != null)
        {
            f = mAdapter.getPrimaryPage();
        }
        if (f != null)
        {
            f.handleRefreshClick(clicktitle);
        }
    }

    /**
     * Only looks up views; listeners and the adapter are attached later in initUI.
     */
    private void initTopTabWidget(View view) {
        mTopCategoryBar = view.findViewById(R.id.category_layout);
        mTopCategoryStrip = (CateTabWidget) view.findViewById(R.id.category_strip);
        mExpandCategory = (ImageView) view.findViewById(R.id.icon_category);
        mPager = (ViewPager) view.findViewById(R.id.view_pager);
    }

    public RelativeLayout getRootView()
    {
        return mRootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        LLLog.e("111111111" + getClass().getName());

    }

    @Override
    public void onPause() {
        super.onPause();
        LLLog.e("11111111" + getClass().getName());

    }

    @Override
    public void onResume() {
        super.onResume();
        LLLog.e("11111111" + getClass().getName());

    }

    @Override
    public void onStop() {
        super.onStop();
        LLLog.e("11111111" + getClass().getName());

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LLLog.e("1111111" + getClass().getName());

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LLLog.e("111111111" + getClass().getName());

    }

    /**
     * Supplies pages and titles both to the ViewPager and, through CategoryTabAdapter, to the tab
     * strip. FragmentPagerAdapter looks for an existing fragment tagged with getItemId before it
     * calls getItem, so the ids below decide when a page is reused.
     */
    class CateAdapter extends FragmentPagerAdapter implements CateTabWidget.CategoryTabAdapter{
        public CateAdapter(FragmentManager fm) {
            super(fm);
            try {
                // Reflectively opens FragmentPagerAdapter's private mCurTransaction field; if the
                // lookup fails, the exception is swallowed and the field stays null.
                mCurTransactionField = FragmentPagerAdapter.class.getDeclaredField("mCurTransaction");
                mCurTransactionField.setAccessible(true);
            }catch (Exception ex) {

            }
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Builds a new page whose only argument is the category key, the same kind of key
            // getItemPosition compares through getCategory.
            CategoryItem item = mList.get(position);
            Bundle args = new Bundle();
            args.putString("category", item.category);
            Fragment f = new MainLiveFragment();
            if (f != null)
            {
                f.setArguments(args);
            }
            return f;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            if (object instanceof Fragment)
            {
                try{
                    Fragment fragment = (Fragment)object;
                }catch(Exception e){}
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages are matched by category, not by object. A page whose category is still in the
            // list reports its current index, for example 2 after moving to the third tab.
            // Anything else reports POSITION_NONE, so the pager removes it on
            // notifyDataSetChanged.
            int pos = POSITION_NONE;
            if (object instanceof IMainTabFragment)
            {
                final IMainTabFragment f = (IMainTabFragment)object;
                String category = f.getCategory();
                if (!TextUtils.isEmpty(category))
                {
                    int i = 0;
                    for(CategoryItem item : mList)
                    {
                        if (category.equals(item.category))
                        {
                            pos = i;
                            break;
                        }
                        i ++;
                    }
                }
            }
            return pos;
        }

        @Override
        public long getItemId(int position) {
            if (position >= 0 && position < mList.size())
            {
                CategoryItem item = mList.get(position);
                // The "all" category always gets id 0, while others take ids from mLastId, which
                // starts at 1, so they never collide with it.
                if ("all".equals(item.category))
                {
                    return 0;
                }
                else
                {
                    // stable id per category, assigned on first use
                    Integer cachedId = mIdMap.get(item.category);
                    int id;
                    if (cachedId != null)
                    {
                        id = cachedId;
                    }
                    else
                    {
                        // Example: the first category seen gets 1 and the next gets 2; asking
                        // again for the first returns 1 from mIdMap, even after it has moved to
                        // another position.
                        id = mLastId;
                        mIdMap.put(item.category, id);
                        mLastId ++;
                    }
                    return id;
                }
            }
            else
            {
                // Out-of-range positions fall back to the position itself as the id.
                return position;
            }
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // ViewPager calls this repeatedly for the same page, so the pre != object checks fire
            // the unset and set callbacks only when the primary page actually changes.
            super.setPrimaryItem(container, position, object);
            mPrimaryPosition = position;
            if (object != null)
            {
                Object pre = null;
                if (mPrimaryItemRef != null)
                {
                    pre = mPrimaryItemRef.get();
                }
                if (pre != object && pre != null && pre instanceof IMainTabFragment)
                {
                    ((IMainTabFragment)pre).onUnsetAsPrimaryPage();
                }
                if(pre != object) {
                    // The weak reference keeps the adapter from holding a page alive after the
                    // fragment manager drops it; getPrimaryPage then returns null.
                    mPrimaryItemRef = new WeakReference<Object>(object);
                    if (object instanceof IMainTabFragment)
                    {
                        ((IMainTabFragment)object).onSetAsPrimaryPage();
                    }
                }
            }
            else
            {
                // A null object clears the reference, so getPrimaryPage returns null afterwards.
                mPrimaryItemRef = null;
            }
        }

        public boolean isPrimaryPage(IMainTabFragment f)
        {
            // Identity with the weak reference decides first. Failing that, a MainLiveFragment
            // still counts as primary when its category equals the category at the pager's current
            // index, which covers a page that setPrimaryItem has not recorded.
            boolean isPrimary = (f != null && mPrimaryItemRef != null && f == mPrimaryItemRef.get());
            if (!isPrimary && mPager != null)
            {
                if (f instanceof MainLiveFragment)
                {
                    String category = f.getCategory();
                    int current = mPager.getCurrentItem();
                    if  (current >= 0 && current < mList.size() && category != null && category.equals(mList.get(current).category))
                    {
                        isPrimary = true;
                    }
                }
            }
            return isPrimary;
        }

        /**
         * Returns null when no primary page is recorded, when its fragment has been collected, or
         * when it isn't an IMainTabFragment.
         */
        public IMainTabFragment getPrimaryPage()
        {
            IMainTabFragment f = null;
            if (mPrimaryItemRef != null)
            {
                Object primary = mPrimaryItemRef.get();
                if (primary instanceof IMainTabFragment)
                {
                    f = (IMainTabFragment)primary;
                }
            }
            return f;
        }

        public void onPageChanged(int position)
        {
            if (position >= 0 && position < mList.size())
            {
                CategoryItem item = mList.get(position);
                if (item != null)
                {
                    // Tells the strip to update the tab at this index; out-of-range positions and
                    // null list entries are ignored.
                    mTopCategoryStrip.updateTab(position);
                }
            }
        }

        @Override
        public String getPageTitle(int position) {
            // Out-of-range positions get an empty title rather than an exception.
            return (position >= 0 && position < mList.size() ? mList.get(position).name : "");
        }

        /**
         * Written by setPrimaryItem and read by getPrimaryPage and isPrimaryPage.
         */
        WeakReference<Object> mPrimaryItemRef;
        int mPrimaryPosition = -1;
        private Field mCurTransactionField = null;
        /**
         * Maps each category key to the id handed out by getItemId; entries are never removed, so
         * a category keeps its id for the adapter's lifetime.
         */
        private HashMap<String, Integer> mIdMap = new HashMap<String, Integer>();
        private int mLastId = 1;

        @Override
        public CategoryItem getCategory(int position)
        {
            // Lets the tab strip read categories by index; returns null outside the list.
            return (position >= 0 && position < mList.size()? mList.get(position) : null);
        }
    }
}
