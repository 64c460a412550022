/*
 * Shows a pull-to-refresh list of live rooms and opens a room when a row is tapped. Each refresh
 * runs LoadLiveTask: its background step replaces mData with MainLiveModel.loadData, and its
 * UI-thread step, onDataLoadCallback, ends the refresh and hands mData to the adapter. The first
 * load passes true to the model and every later load passes false. onResume redraws the rows when
 * the application reports a live room change.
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
import com.zaldetia.lib.asyncTask.LLAsyncTask;
import com.zaldetia.lib.listview.LLIListCommonPullView;
import com.zaldetia.lib.listview.LLListView;
import com.zaldetia.lib.util.LLLog;
import com.zaldetia.xiaohua.R;
import com.zaldetia.xiaohua.liveRoom.LiveRoomActivity;
import com.zaldetia.xiaohua.publishInfo.LiveRoomData;

import java.util.ArrayList;

public class SecondFragment extends BaseFragment implements IMainTabFragment {

	private LoadLiveTask mLoadDataTask;

	private LLListView mListView;
	private AnonymousAdapter mAdapter;
	private ArrayList<LiveRoomData> mData = new ArrayList<LiveRoomData>();
	private boolean mFromCache = true;
	private LLIListCommonPullView mPullView;
	/**
	 * Activity
	 */
	private HomeActivity mActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a HomeActivity or this cast throws; mActivity is later given to the
		// adapter.
		mActivity = (HomeActivity) activity;
	}

	public void loadData(){
		mLoadDataTask = new LoadLiveTask();
		mLoadDataTask.execute();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_main_live, container, false);
		mListView = (LLListView) view.findViewById(R.id.live_listview);
		mPullView = new LLIListCommonPullView(getActivity());
		// Every pull, whether a refresh or a load-more, calls loadData, which starts a new task
		// and drops the reference to any earlier one.
		mPullView.setListPullRefreshListener(new LLIListCommonPullView.ListPullRefreshListener() {

			@Override
			public void onListPullRefresh(boolean isLoadMore) {
				loadData();
			}
		});
		mListView.setPullRefresh(mPullView);
		mAdapter = new AnonymousAdapter(mActivity, mData);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The instanceof check skips rows whose item is not a LiveRoomData; for a room,
				// the data is stored on the application before LiveRoomActivity starts with its
				// fields.
				if (mAdapter.getItem(position) instanceof LiveRoomData) {
					LiveRoomData data = (LiveRoomData) mAdapter.getItem(position);
					BaseApplication.getApp().setLiveRoomData(data);
					LiveRoomActivity.startActivity(SecondFragment.this.getActivity(), data.roomId, data.roomPicUrl,
							data.userId, data.nickName, data.userAvatar, data.createTime, data.loveNum);
				}
			}
		});
		// Puts the list into its refresh state as soon as the view is built; completePullRefresh
		// in onDataLoadCallback is what ends it.
		mListView.startPullRefresh();
		return view;
	}

	public void onDataLoadCallback() {
		mListView.completePullRefresh();
		// If the load set mData to null, the refresh still ends but the adapter keeps its old
		// rows.
		if (mData != null) {
			LLLog.e("2222datasize: " + mData.size());
			mAdapter.setData(mData);
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 *
	 * @ClassName: LoadLiveTask
	 * @Description: 加载列表数据task
	 */
	private class LoadLiveTask extends LLAsyncTask<Integer, Integer, String> {

		@Override
		protected String doInBackground(Integer... params) {
			mData = MainLiveModel.loadData(mFromCache);
			// The flag flips only once, so the cache argument is true for the first load and false
			// for all later ones.
			if(mFromCache)
				mFromCache = !mFromCache;
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			onDataLoadCallback();
			super.onPostExecute(result);
		}
	}

	@Override
	public void onSetAsPrimaryPage() {

	}

	@Override
	public void handleRefreshClick(boolean isDoubleClick) {

	}

	@Override
	public void onUnsetAsPrimaryPage() {

	}

	@Override
	public void checkDayNightTheme() {

	}

	@Override
	public boolean isLoading() {
		return false;
	}

	@Override
	public void saveList() {

	}

	@Override
	public String getCategory() {
		return null;
	}

	@Override
	public void onResume() {
		super.onResume();
		if(BaseApplication.getApp().getIsLiveRoomChanged() && mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

}
