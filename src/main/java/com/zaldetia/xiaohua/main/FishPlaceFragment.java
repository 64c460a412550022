/*
 * Shows a pull-to-refresh list of fishing places for the chosen city and lets the user narrow it
 * by cost, distance or place type. The inflated header supplies the three anchor views. Tapping
 * one shows a drop-down, built on first use, whose listener records a tag and a mode in mType and
 * then starts a FishPlaceAsyncTask. That task builds a query URL from mCityCode and the current
 * mode, reads the response as text on a worker thread and parses it into a FishPlaceModel. Back on
 * the UI thread it hands the items to the adapter and to the application. The city choice comes
 * from ProvinceSelectActivity through onActivityResult, which reruns setCity.
 */
package com.zaldetia.xiaohua.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldetia.base.BaseApplication;
import com.zaldetia.base.BaseFragment;
import com.zaldetia.lib.asyncTask.LLAsyncTask;
import com.zaldetia.lib.listview.LLIListCommonPullView;
import com.zaldetia.lib.listview.LLListView;
import com.zaldetia.lib.util.LLLog;
import com.zaldetia.lib.view.FragmentTabHost;
import com.zaldetia.lib.view.FragmentTabIndicator;
import com.zaldetia.lib.view.MorePopupWindow;
import com.zaldetia.lib.view.ShowUtil;
import com.zaldetia.lib.view.navibar.NavigationBar;
import com.zaldetia.xiaohua.R;
import com.zaldetia.xiaohua.account.LoginActivity;
import com.zaldetia.xiaohua.data.AddressInfo;
import com.zaldetia.xiaohua.fishplace.FishPlaceData;
import com.zaldetia.xiaohua.fishplace.FishingDetailsActivity;
import com.zaldetia.xiaohua.fishplace.FishingJoinActivity;
import com.zaldetia.xiaohua.fishplace.ProvinceSelectActivity;
import com.zaldetia.xiaohua.fishplace.SearchPlaceActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.List;

/**
 * 钓场
 */
public class FishPlaceFragment extends BaseFragment {
    
    protected FragmentTabIndicator mIndicator;
    
    /**
     * Host activity, cast in onAttach; it shows and dismisses the progress dialog and supplies the
     * popup background, so the fragment must be attached to a HomeActivity.
     */
    private HomeActivity mActivity;
    private NavigationBar mNaviBar;
    private ArrayAdapter<CharSequence> adapterCity = null;
    private View popContentView = null;
    private MorePopupWindow mPopWindow1;
    private MorePopupWindow mPopWindow2;
    private MorePopupWindow mPopWindow3;
    private RelativeLayout mRootView;
    
    private View mCostNo;
    private View mCostOne;
    private View mCostTwo;
    private View mCostThree;
    private View mCostMoreThree;
    private View mCostCharge;
    private Toast toast;
    private View view;
    private ImageView mNaviPlaceholder;
    private ImageView mCreateLiveBtn;
    private View mDistance;
    private View mJiangHe;
    private View mHuBo;
    private View mShuiKu;
    private View mXiliu;
    private View mTanDiao;
    private View mFanDiao;
    private View mDiaoZhou;
    private View mFaDiao;
    private View mChuiDiao;
    private View mNongJiaLe;
    private List<String> groups;
    private ListView lv_group;
    /**
     * Filter mode read by the next request: 0 sends no filter, 1 sends price from mCostTag, 2
     * sends position and order, 3 sends type from mPlaceTag. Only the latest mode is sent; tags
     * from other menus stay stored but are not appended.
     */
    private int mType=0;
    private LayoutInflater mInflater;
    //定位
    private String mCity;
    private ImageView mMap;
    /**
     * Cost tag 1 to 6 from the cost menu, or 0 when the clicked id matches none of its rows.
     */
    private int mCostTag=0;
    /**
     * Place-type tag 1 to 10 from the third menu, sent as type=.
     */
    private int mPlaceTag=0;
    /**
     * Set by the distance menu: 1 for layout1, otherwise 0.
     */
    private int mDistanceTag=0;
    private LLListView mListView;
    private LLIListCommonPullView mPullView;
    private FishPlaceHeader mFishPlaceHeader;
    private FishPlaceAdapter mAdapter;
    /**
     * Last successful result; it is replaced only when a response reports network success, so a
     * failed request leaves the previous list on screen.
     */
    private FishPlaceModel mFishPlaceModel;
    /**
     * Assigned by the menu listeners and cleared in onPostExecute; loadData starts its task
     * without storing it here.
     */
    private FishPlaceAsyncTask mFishPlaceTask;
    private PopupWindow popupWindow;
    private FragmentTabHost mTabHost;
    private ImageView mNaviJoin;
    private ImageView mCitySelect;
    
    private String mSelectedCity="";
    private TextView mCityTv;
    private String mProvince;
    /**
     * Holds parallel lists: the index of a city name in shiArrray selects the matching code in
     * fujianCode.
     */
    private AddressInfo mAddressInfo=new AddressInfo();
    /**
     * Code of the current city, looked up in setCity; while it is empty the request carries no
     * city parameter.
     */
    private String mCityCode="";
    
    private View.OnClickListener mClickNaviPlaceholderListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {  
        }
    };
    /**
     * Opens the province picker for a result; the answer arrives in onActivityResult.
     */
    private View.OnClickListener mCitySelectListener =new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            ProvinceSelectActivity.startActivityForResult(getActivity());
        }
    }; 
    /**
     * Maps the six cost row ids to tags 1 to 6 (for example, charge_layout gives 6), switches to
     * price mode and starts a new request before closing the menu. Unlike loadData, this path does
     * not show the progress dialog.
     */
    private View.OnClickListener mCommonOnClickListener1 = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            int tag = 0;
            int id = v.getId();
            if (id ==R.id.cost_no_layout) {
                tag = 1;
            }else if (id ==R.id.one_layout) {
                tag = 2;
            }else if (id ==R.id.two_layout) {
                tag = 3;
            }else if (id ==R.id.three_layout) {
                tag = 4;
            }else if (id ==R.id.four_layout) {
                tag = 5;
            }else if (id ==R.id.charge_layout) {
                tag = 6;
            }
            mCostTag = tag;
            mType=1;
            mFishPlaceTask = new FishPlaceAsyncTask();
            mFishPlaceTask.execute();
            if (mPopWindow1.isShowing()) {
                mPopWindow1.dismiss();
            }

        }
    };
    /**
     * Distance menu: stores the tag and switches to mode 2, whose request sends the application's
     * longitude and latitude with order=5.
     */
    private View.OnClickListener mCommonOnClickListener2 = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            int tag = 0;
            int id = v.getId();
            if (id ==R.id.layout1) {
                tag = 1;
            }
            mDistanceTag = tag;
            mType=2;
            mFishPlaceTask = new FishPlaceAsyncTask();
            mFishPlaceTask.execute();
            if (mPopWindow2.isShowing()) {
                mPopWindow2.dismiss();
            }

        }
    };
    /**
     * Place-type menu: layout1 to layout10 map in order to tags 1 to 10 (for example, layout4
     * gives 4), and then mode 3 is requested.
     */
    private View.OnClickListener mCommonOnClickListener3 = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            int tag = 0;
            int id = v.getId();
            if (id ==R.id.layout1) {
                tag = 1;
            }else if (id ==R.id.layout2) {
                tag = 2;
            }else if (id ==R.id.layout3) {
                tag = 3;
            }else if (id ==R.id.layout4) {
                tag = 4;
            }else if (id ==R.id.layout5) {
                tag = 5;
            }else if (id ==R.id.layout6) {
                tag = 6;
            }else if (id ==R.id.layout7) {
                tag = 7;
            }else if (id ==R.id.layout8) {
                tag = 8;
            }else if (id ==R.id.layout9) {
                tag = 9;
            }else if (id ==R.id.layout10) {
                tag = 10;
            }
            mPlaceTag = tag;
            mType=3;
            mFishPlaceTask = new FishPlaceAsyncTask();
            mFishPlaceTask.execute();
            if (mPopWindow3.isShowing()) {
                mPopWindow3.dismiss();
            }
        }
    };
    
    
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if any other activity hosts this fragment.
        mActivity = (HomeActivity) activity;
    }
   
    @Override
    public void onStart() {
        super.onStart();
    }
    
    @Override
    public void onStop() {
        super.onStop();
    }
    
    /**
     * Builds the navigation bar, the list, the pull-to-refresh view and the header. setCity must
     * run after mCityTv exists because it writes to that view. refreshHeaderView wires the header
     * labels back to this fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_fish_place, null);
        mRootView = (RelativeLayout) view.findViewById(R.id.fish_place_root);
        mNaviBar = (NavigationBar) view.findViewById(R.id.navigation_bar_view);
        mNaviBar.setTitleText(this.getString(R.string.diaochang),NavigationBar.ControlAlign.HORIZONTAL_CENTER);
        if (TextUtils.isEmpty(BaseApplication.getApp().getCity())) {
            mCity =BaseApplication.getApp().getCity();
        }
        // mCityTv is created with the current mCity, and setCity then replaces its text and size.
        mCityTv = mNaviBar.addTextIconButton(NavigationBar.ControlAlign.HORIZONTAL_LEFT, mCity, mCitySelectListener);
        setCity();
        LLLog.e("city"+BaseApplication.getApp().getCity());
        // Placeholder icon on the right of the bar; its click listener does nothing.
        mNaviPlaceholder = (ImageView) mNaviBar.addCustomView(NavigationBar.ControlAlign.HORIZONTAL_RIGHT, R.layout.meiyongkongjian6, mClickNaviPlaceholderListener);//选择城市右边的定位点
        // Join button: without a login session it shows a toast and starts the login screen before
        // the join screen. The button is hidden right after creation.
        mNaviJoin = (ImageView) mNaviBar.addCustomView(NavigationBar.ControlAlign.HORIZONTAL_RIGHT, R.layout.widget_nb_item_join, new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(BaseApplication.getApp().getLoginSession() == null){
                    toast = Toast.makeText(getActivity().getApplicationContext(), "请先登录", Toast.LENGTH_SHORT);
                    toast.show();
                    LoginActivity.startActivity(getActivity());
                    FishingJoinActivity.startActivity(getActivity());
                } else {
                    FishingJoinActivity.startActivity(getActivity());
                }  
            }
        }); mNaviJoin.setVisibility(View.GONE);
        
        
        
        mListView = (LLListView) view.findViewById(R.id.fish_place_list);
        
        mPullView = new LLIListCommonPullView(getActivity());
        // Both the refresh gesture and the load-more gesture rerun the whole query through
        // loadData, because isLoadMore is not read.
        mPullView.setListPullRefreshListener(new LLIListCommonPullView.ListPullRefreshListener() {

            @Override
            public void onListPullRefresh(boolean isLoadMore) {
                loadData();
            }
        });
        mListView.setPullRefresh(mPullView);
        
        
        mFishPlaceHeader = new FishPlaceHeader(getActivity(), this);
        // The header view is added before setAdapter, so the list shows it above the adapter's
        // rows.
        mListView.addHeaderView(mFishPlaceHeader.getView());
        
        
        mAdapter = new FishPlaceAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FishPlaceData data = (FishPlaceData) mAdapter.getItem(position);
                FishingDetailsActivity.startActivity(getActivity(),data);
            }
        });
        
        // Attaches the header's click listeners; without this call the search and filter labels do
        // nothing.
        mFishPlaceHeader.refreshHeaderView();
        return view; 
    }
    /**
     * Chooses the city name: the user's selection held by the application when it is non-empty,
     * otherwise the located city. It then finds the city's code by scanning shiArrray. With
     * duplicate names the last match wins, and with no match mCityCode keeps its previous value.
     * Only the selection branch calls loadData; on the located branch the first load comes from
     * onActivityCreated.
     */
    private void setCity( ){ 
            if (!TextUtils.isEmpty(BaseApplication.getApp().getSelectCity())) {
                mCity= BaseApplication.getApp().getSelectCity();
                for (int i = 0; i < mAddressInfo.shiArrray.size(); i++) {
                    if (mAddressInfo.shiArrray.get(i).equals(mCity)) {
                        mCityCode=mAddressInfo.fujianCode.get(i);
                        LLLog.e("22222 mCityCode"+mCityCode);
                    }
                    
                }
                LLLog.e("getSELDNFSKFSALD"+mCity);
                loadData();   
            }else {
                mCity =BaseApplication.getApp().getCity();
                for (int i = 0; i < mAddressInfo.shiArrray.size(); i++) {
                    if (mAddressInfo.shiArrray.get(i).equals(mCity)) {
                        mCityCode=mAddressInfo.fujianCode.get(i);
                        LLLog.e("22222 mCityCode"+mCityCode);
                    }
                    
                }
            }
            LLLog.e("22222 setCity: " + mCity);
            mCityTv.setText(mCity);     
            mCityTv.setTextSize(13);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        LLLog.e("22222 onResume: " + mCity);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only an OK result from the province picker that carries data. The province and
        // city extras are stored, but the city name itself is reread from the application before
        // setCity runs.
        if ( requestCode==ProvinceSelectActivity.REQUEST_CODE_PROVINCE&&resultCode == Activity.RESULT_OK&&data!=null) {             
            mProvince=data.getStringExtra("key_sheng_fen");    
            mSelectedCity=data.getStringExtra("bundle_city_select");            
            mCity =BaseApplication.getApp().getSelectCity();   
            setCity();  
            LLLog.e("qqqqqqqqq"+mCity);
           
        }
    };   
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Initial load; by now onCreateView has set up the list and the header.
        super.onActivityCreated(savedInstanceState);
        
        loadData();
    }
    
    /**
     * Shows the dialog that onPostExecute dismisses, then starts a fresh task, which reads
     * mCityCode and mType when it runs.
     */
    private void loadData() {
        mActivity.showProgressDialog();
        new FishPlaceAsyncTask().execute();
    }
    
    /**
     * Pushes the model's items to the adapter and shares them through the application;
     * notifyDataSetChanged runs even when no model has arrived yet.
     */
    private void refreshFishPlace() {
        if (mFishPlaceModel != null) {
            mAdapter.setData(mFishPlaceModel.fishPlaceDatas);
            BaseApplication.getApp().setFishPlaceData(mFishPlaceModel.fishPlaceDatas);
        }
        
        mAdapter.notifyDataSetChanged();
    }
    //按城市和筛选条件加载钓场列表
    private class FishPlaceAsyncTask extends LLAsyncTask<Object, Integer, FishPlaceModel> {
        URL u;
        @Override
        protected FishPlaceModel doInBackground(Object... params) {
            // A model is returned on every path, including failures, so onPostExecute always
            // receives a non-null result and decides by isNetSuccess.
            FishPlaceModel model = new FishPlaceModel();
            InputStream in = null;
            try {
                StringBuilder sb = new StringBuilder();
                    try {
                        sb.append("https://api.fishapp.example/app/fishing/list.html");
                        // Trace: with city code C, mType 1 and mCostTag 3 the URL becomes
                        // list.html?city=C&price=3; with no city code the filter takes the ?
                        // instead.
                        if (!TextUtils.isEmpty(mCityCode)) { 
                            sb.append("?");
                            sb.append("city=");
                            sb.append(mCityCode);
                            LLLog.e("22222 cityCode: "+mCityCode);
                        }
                        if (mType != 0) {
                            // Chooses ? or & depending on whether a city parameter was already
                            // added.
                            sb.append(sb.indexOf("?") < 0 ? "?" : "&");
                            if (mType == 1) {
                                sb.append("price=");
                                sb.append(String.valueOf(mCostTag));
                            }else if (mType == 2) {
                                sb.append("position=");
                                // Longitude comes before latitude in the position value, joined by
                                // a comma.
                                sb.append(String.valueOf(BaseApplication.getApp().getLng()));
                                sb.append(",");
                                sb.append(String.valueOf(BaseApplication.getApp().getLat()));
                                LLLog.e("lat"+BaseApplication.getApp().getLat());
                                sb.append("&");
                                sb.append("order=");
                                sb.append("5");
                            }else if (mType == 3) {
                                sb.append("type=");
                                sb.append(String.valueOf(mPlaceTag));
                            }
                        }
                        
                        // NetWorkCore.url processes the assembled address before it is opened, and
                        // the whole body is read before any parsing.
                        URL u = new URL(com.zaldetia.lib.network.NetWorkCore.url(sb.toString()));
                        in = u.openStream();
                        String contents = convertStreamToString(in);
                        LLLog.e(contents);
                        // An empty body leaves the model unparsed.
                        if (!TextUtils.isEmpty(contents)) {
                            model.parserJson(contents);
                        }
                        
                    } catch (MalformedURLException e) {
                        return model;
                    } catch (IOException e) {
                        return model;
                    } finally {
                        // Closes the stream on every path, including the early returns from the
                        // catch blocks.
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
            } catch (Exception e) {
            }
            return model;
        }
        
        /**
         * Decodes as UTF-8 line by line and appends a newline after each line, so non-empty output
         * ends with a newline. A read error returns whatever was read up to that point.
         */
        private String convertStreamToString(InputStream in) throws UnsupportedEncodingException {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            String line = null;
            try {
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append("\n");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return sb.toString();
        }
        
        @Override
        protected void onPostExecute(FishPlaceModel data) {
            // Skips all UI work if the fragment was detached while the task ran; the progress
            // dialog is then left as it is.
            if (!isAdded()) {
                return;
            }
            mActivity.dismissProgressDialog();
            if (mListView != null) {
                // Ends the pull-refresh animation whether or not the request succeeded.
                mListView.completePullRefresh();
            }
            if (!data.isNetSuccess()) {
                showToast(getString(R.string.net_data_error));
            } else {
                mFishPlaceModel = data;
                refreshFishPlace();
            }
            mFishPlaceTask = null;
        }
        
        @Override
        public void cancel() {
            super.cancel(true);
        }
    }
    
    /**
     * Called from the header's cost label.
     */
    public void handleCostTypeListener() {
        showPopMenu1();
    }
    
    public void handleDistanceTypeListener() {
        showPopMenu2();
    }
    
    public void handleDiaochangTypeListener() {
        showPopMenu3();
    }
        
    public void handleSearchPlaceListener() {
        SearchPlaceActivity.startActivity(getActivity());
    }
    
    /**
     * Builds the cost menu anchored to the header's first selector; all six rows share one
     * listener, which tells them apart by view id.
     */
    private void initPopWindow1() {
        // 获取自定义布局文件的视图
        popContentView = LayoutInflater.from(getActivity()).inflate(R.layout.frs_pop_more_window, null);
        mCostNo = popContentView.findViewById(R.id.cost_no_layout);
        mCostNo.setOnClickListener(mCommonOnClickListener1);
        mCostOne = popContentView.findViewById(R.id.one_layout);
        mCostOne.setOnClickListener(mCommonOnClickListener1); 
        mCostTwo = popContentView.findViewById(R.id.two_layout);
        mCostTwo.setOnClickListener(mCommonOnClickListener1);
        mCostThree = popContentView.findViewById(R.id.three_layout);
        mCostThree.setOnClickListener(mCommonOnClickListener1);
        mCostMoreThree = popContentView.findViewById(R.id.four_layout);
        mCostMoreThree.setOnClickListener(mCommonOnClickListener1);
        mCostCharge = popContentView.findViewById(R.id.charge_layout);
        mCostCharge.setOnClickListener(mCommonOnClickListener1);
        Drawable dr = mActivity.getResources().getDrawable(R.drawable.bg_forum_entrance);
        mPopWindow1 = new MorePopupWindow(getActivity(), popContentView, mFishPlaceHeader.getTypeSelectLayout1(), dr, null);
    }
    /**
     * Distance menu with a single row, anchored to the header's second selector.
     */
    private void initPopWindow2() {
        // 获取自定义布局文件的视图
        popContentView = LayoutInflater.from(getActivity()).inflate(R.layout.distance_pop_more_window, null);
        mDistance = popContentView.findViewById(R.id.layout1);
        mDistance.setOnClickListener(mCommonOnClickListener2);
        Drawable dr = mActivity.getResources().getDrawable(R.drawable.bg_forum_entrance);
        mPopWindow2 = new MorePopupWindow(getActivity(), popContentView, mFishPlaceHeader.getTypeSelectLayout2(), dr, null);
    }
    /**
     * Place-type menu with ten rows, anchored to the header's third selector and sharing
     * mCommonOnClickListener3.
     */
    private void initPopWindow3() {
        // 获取自定义布局文件的视图
        popContentView = LayoutInflater.from(getActivity()).inflate(R.layout.diaochang_pop_more_window, null);
        mJiangHe = popContentView.findViewById(R.id.layout1);
        mJiangHe.setOnClickListener(mCommonOnClickListener3);
        mHuBo = popContentView.findViewById(R.id.layout2);
        mHuBo.setOnClickListener(mCommonOnClickListener3); 
        mShuiKu = popContentView.findViewById(R.id.layout3);
        mShuiKu.setOnClickListener(mCommonOnClickListener3);
        mXiliu = popContentView.findViewById(R.id.layout4);
        mXiliu.setOnClickListener(mCommonOnClickListener3);
        mTanDiao = popContentView.findViewById(R.id.layout5);
        mTanDiao.setOnClickListener(mCommonOnClickListener3);
        mFanDiao = popContentView.findViewById(R.id.layout6);
        mFanDiao.setOnClickListener(mCommonOnClickListener3);
        mDiaoZhou = popContentView.findViewById(R.id.layout7);
        mDiaoZhou.setOnClickListener(mCommonOnClickListener3);
        mFaDiao = popContentView.findViewById(R.id.layout8);
        mFaDiao.setOnClickListener(mCommonOnClickListener3);
        mChuiDiao = popContentView.findViewById(R.id.layout9);
        mChuiDiao.setOnClickListener(mCommonOnClickListener3);
        mNongJiaLe = popContentView.findViewById(R.id.layout10);
        mNongJiaLe.setOnClickListener(mCommonOnClickListener3);
        Drawable dr = mActivity.getResources().getDrawable(R.drawable.bg_forum_entrance);
        mPopWindow3 = new MorePopupWindow(getActivity(), popContentView, mFishPlaceHeader.getTypeSelectLayout3(), dr, null);
    }
    
    /**
     * Creates the menu on first use, then shows it below its header anchor with no offset; the
     * same pattern serves all three menus.
     */
    public void showPopMenu1() {
        if (mPopWindow1 == null) {
            initPopWindow1();
        }
        ShowUtil.showPopupWindowAsDropDown(mPopWindow1, mFishPlaceHeader.getTypeSelectLayout1(), 0, 0);
    }
    public void showPopMenu2() {
        if (mPopWindow2 == null) {
            initPopWindow2();
        }
        ShowUtil.showPopupWindowAsDropDown(mPopWindow2, mFishPlaceHeader.getTypeSelectLayout2(), 0, 0);
    }
    public void showPopMenu3() {
        if (mPopWindow3 == null) {
            initPopWindow3();
        }
        ShowUtil.showPopupWindowAsDropDown(mPopWindow3, mFishPlaceHeader.getTypeSelectLayout3(), 0, 0);
    }
    
    /**
     * Dismisses only the cost menu.
     */
    public void closePopMenu() {
        ShowUtil.dismissPopupWindow(mPopWindow1, getActivity());
    }
    
    public RelativeLayout getRootView() {
        return mRootView;
    }

    
}
