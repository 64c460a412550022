/*
 * Shows nearby users in a pull-to-refresh list. onCreate builds a "lng,lat" position string,
 * starts the first load, and then connects the list view, pull view and adapter. Each load runs
 * LoadNearByTask, which posts the login session and the position and parses the reply into a
 * NearByInfoModel. On success, refreshInfo gives the model's list to NearAdapter. On failure, the
 * pull indicator is reset and a toast is shown.
 */
package com.zaldetia.xiaohua.found;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zaldetia.base.BaseActivity;
import com.zaldetia.base.BaseApplication;
import com.zaldetia.lib.asyncTask.LLAsyncTask;
import com.zaldetia.lib.listview.LLIListCommonPullView;
import com.zaldetia.lib.listview.LLListView;
import com.zaldetia.lib.network.NetWorkCore;
import com.zaldetia.lib.util.LLLog;
import com.zaldetia.lib.view.navibar.NavigationBar;
import com.zaldetia.xiaohua.R;

/**
 * NearActivity
 *
 */
public class NearActivity extends BaseActivity  {

    private NearAdapter mAdapter;
    private LLListView mListView;
    /**
     * Built once in onCreate, for example lng 120.15 and lat 30.28 give "120.15,30.28". Later
     * refreshes reuse this string, so it is not rebuilt between loads.
     */
    private StringBuffer mPosition = new StringBuffer();
    private LoadNearByTask mLoadNearDataTask;

    private NearByInfoModel mNearByInfoModel;
    private LLIListCommonPullView mPullView;
    private ImageView mNaviPlaceholder;

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, NearActivity.class);
        activity.startActivity(intent);
    }
    NavigationBar mNaviBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_near);

        mNaviBar = (NavigationBar) findViewById(R.id.navigation_bar_view);
        mNaviBar.setTitleText(getString(R.string.near_fisher));
        mNaviBar.addSystemImageButton(NavigationBar.ControlAlign.HORIZONTAL_LEFT, NavigationBar.ControlType.BACK_BUTTON);
        // The right-hand custom view is inflated from a layout, and its click listener has an
        // empty body.
        mNaviPlaceholder = (ImageView)mNaviBar.addCustomView(NavigationBar.ControlAlign.HORIZONTAL_RIGHT, R.layout.meiyongkongjian4, mClickNaviPlaceholderListener);

        // The position has to be filled in before loadData, because the task reads mPosition when
        // the request is built.
        mPosition.append(BaseApplication.getApp().getLng());
        mPosition.append(",");
        mPosition.append(BaseApplication.getApp().getLat());
        loadData();

        //############
        //listview init
        //############
        mListView = (LLListView) findViewById(R.id.fish_circle_list);
        mPullView = new LLIListCommonPullView(this);
        mPullView.setListPullRefreshListener(new LLIListCommonPullView.ListPullRefreshListener() {
            @Override
            public void onListPullRefresh(boolean isLoadMore) {
                // isLoadMore is ignored. Every pull reloads the whole list and replaces it.
                loadData();
            }
        });
        mListView.setPullRefresh(mPullView);
        mAdapter = new NearAdapter(this);
        mListView.setAdapter(mAdapter);
    }
    /**
     * Each call creates a new task. The progress dialog is shown before the task starts, and
     * onPostExecute dismisses it whichever way the load ends.
     */
    public void loadData() {
        mLoadNearDataTask = new LoadNearByTask();
        showProgressDialog();
        mLoadNearDataTask.execute();
        LLLog.e("linmuyangggggg");
    }
    private class LoadNearByTask extends LLAsyncTask<Integer, Integer, NearByInfoModel> {

        @Override
        protected NearByInfoModel doInBackground(Integer... params) {

            // A fresh model for each request. The mNearByInfoModel field is replaced only on
            // success in onPostExecute.
            NearByInfoModel model = new NearByInfoModel();
            // request
            String url = "https://api.fishing.example/app/find/nearby.html";
            try {
                NetWorkCore network = new NetWorkCore(url);
                network.addPostData("session", BaseApplication.getApp().getLoginSession());
                network.addPostData("position", mPosition.toString());
                // Any exception from the request or from parsing is caught and dropped, so the
                // model keeps its default status 0 and onPostExecute treats it as a failure.
                String ret = network.postNetData();
                LLLog.e("linmuyangggggg" + ret);
                model.parserJson(ret);
                LLLog.e("linmuyangggggg" +  ret);

            } catch (Exception ex) {
            }
            return model;
        }

        @Override
        protected void onPostExecute(NearByInfoModel data) {
            dismissProgressDialog();
            // On failure the previous mNearByInfoModel and the list contents stay as they were;
            // only the pull indicator is reset.
            if ( !data.isNetSuccess()) {
                mListView.completePullRefresh();
                showToast(getString(R.string.net_data_error));
            } else {
                mNearByInfoModel = data;
                refreshInfo();
            }
        }

        @Override
        public void cancel() {
            super.cancel(true);
        }
    }
    private void refreshInfo() {

        mListView.completePullRefresh();
        // mNearByInfoModel stays null until a load first succeeds. The adapter is still notified
        // either way, so the list redraws with whatever data it already holds.
        if ( mNearByInfoModel != null) {
            mAdapter.setData(mNearByInfoModel.nearByData) ;

        }
        mAdapter.notifyDataSetChanged();
    }
    private View.OnClickListener mClickNaviPlaceholderListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

}
