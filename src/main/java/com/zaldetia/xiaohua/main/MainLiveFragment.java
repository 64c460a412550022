/*
 * Shows one list of live rooms with pull-to-refresh and loads the rooms from MainLiveModel in a
 * background task. Each load replaces mData with a new list; the callback then completes the pull
 * and hands that list to MainLiveAdapter. Tapping a row stores the room on the application and
 * opens LiveRoomActivity. The IMainTabFragment callbacks are empty, so the activity's refresh
 * requests and primary-page notices have no effect here, and getCategory returns null.
 */
package com.zaldetia.xiaohua.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zaldetia.base.BaseApplication;
import com.zaldetia.base.BaseFragment;
import com.zaldetia.base.BaseFragmentActivity;
import com.zaldetia.lib.asyncTask.LLAsyncTask;
import com.zaldetia.lib.listview.LLIListCommonPullView;
import com.zaldetia.lib.listview.LLListView;
import com.zaldetia.lib.util.LLLog;
import com.zaldetia.xiaohua.R;
import com.zaldetia.xiaohua.liveRoom.LiveRoomActivity;
import com.zaldetia.xiaohua.publishInfo.LiveRoomData;

import java.util.ArrayList;

public class MainLiveFragment extends BaseFragment implements IMainTabFragment {

    private LLListView mListView;
    private LLIListCommonPullView mPullView;
    private MainLiveAdapter mAdapter;
    private ArrayList<LiveRoomData> mData = new ArrayList<>();
    private LoadLiveTask mLoadDataTask;
    private BaseFragmentActivity mActivity;
    /**
     * True only for the first load, which asks MainLiveModel for cached data; every later load
     * passes false.
     */
    private boolean mFromCache = true;

    public void loadData() {
        mLoadDataTask = new LoadLiveTask();
        mLoadDataTask.execute();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LLLog.e("1111111" + this.getClass().getName());
        // Hosted by HomeActivity (FirstFragment's pager) and by MainLiveActivity.
        mActivity = (BaseFragmentActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_live, container, false);
        mListView = (LLListView) view.findViewById(R.id.live_listview);
        mPullView = new LLIListCommonPullView(getActivity());
        // Pull-to-refresh and load-more both run the same full reload, because isLoadMore is not
        // consulted.
        mPullView.setListPullRefreshListener(new LLIListCommonPullView.ListPullRefreshListener() {
            @Override
            public void onListPullRefresh(boolean isLoadMore) {
                loadData();
            }
        });
        mListView.setPullRefresh(mPullView);
        mAdapter = new MainLiveAdapter((BaseFragmentActivity) getActivity(), mData);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mAdapter.getItem(position) instanceof LiveRoomData) {
                    LiveRoomData data = (LiveRoomData) mAdapter.getItem(position);
                    BaseApplication.getApp().setLiveRoomData(data);
                    LiveRoomActivity.startActivity(getActivity(), data.roomId, data.roomPicUrl, data.userId,
                            data.nickName, data.userAvatar, data.createTime, data.loveNum);
                }

            }
        });
        // Starts a pull refresh as soon as the view is built, so the list begins loading without
        // any user action.
        mListView.startPullRefresh();
        return view;
    }

    /**
     * Runs after each load. It ends the pull animation and then points the adapter at the newly
     * loaded list, since a load replaces mData instead of filling the old list.
     */
    public void onDataLoadCallback() {
        mListView.completePullRefresh();
        if (mData != null) {
            LLLog.e("2222datasize: " + mData.size());
            mAdapter.setData(mData);
            mAdapter.notifyDataSetChanged();
        }
    }

    private class LoadLiveTask extends LLAsyncTask<Integer, Integer, String> {
        @Override
        protected String doInBackground(Integer... params) {
            // Assigns mData off the main thread; the adapter keeps its old list until
            // onDataLoadCallback calls setData.
            mData = MainLiveModel.loadData(mFromCache);
            if (mFromCache) {
                // Flips only from true to false, so the cache is asked for just once.
                mFromCache = !mFromCache;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            onDataLoadCallback();
            super.onPostExecute(result);
        }

    }

    @Override
    public void checkDayNightTheme() {

    }

    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public void handleRefreshClick(boolean clicktitle) {

    }

    @Override
    public void saveList() {

    }

    @Override
    public void onSetAsPrimaryPage() {

    }

    @Override
    public void onUnsetAsPrimaryPage() {

    }

    @Override
    public String getCategory() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows when the application flags a live-room change, so changes to the
        // LiveRoomData objects show up on return.
        if(BaseApplication.getApp().getIsLiveRoomChanged() && mAdapter != null){
            mAdapter.notifyDataSetChanged();
        }
    }

}
