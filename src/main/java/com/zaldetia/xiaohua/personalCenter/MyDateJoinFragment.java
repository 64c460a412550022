/*
 * Shows, inside MyDateManagerActivity, a pull-to-refresh list of fishing meetups the signed-in
 * user has joined, drawn by DateFishAdapter. loadData starts a GetDateFishAsyncTask that posts the
 * session with a fixed first page, parses the reply into a DateFishModel and, on success, stores
 * it and calls refreshDateFish to feed the adapter. Tapping an item opens DateFishDetailActivity
 * with that item's id. The list loads once when the activity is created and again on every pull;
 * there is no reload on resume or on activity results.
 */
package com.zaldetia.xiaohua.personalCenter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zaldetia.base.BaseApplication;
import com.zaldetia.base.BaseFragment;
import com.zaldetia.lib.asyncTask.LLAsyncTask;
import com.zaldetia.lib.listview.LLIListCommonPullView;
import com.zaldetia.lib.listview.LLListView;
import com.zaldetia.lib.network.NetWorkCore;
import com.zaldetia.lib.util.LLLog;
import com.zaldetia.lib.view.navibar.NavigationBar;
import com.zaldetia.xiaohua.R;
import com.zaldetia.xiaohua.account.LoginActivity;
import com.zaldetia.xiaohua.fishdate.AddDateFishActivity;
import com.zaldetia.xiaohua.fishdate.DateFishDetailActivity;
import com.zaldetia.xiaohua.main.DateFishAdapter;
import com.zaldetia.xiaohua.main.DateFishData;
import com.zaldetia.xiaohua.main.DateFishModel;

/**
 * 约钓鱼Fragment
 */
public class MyDateJoinFragment extends BaseFragment {
	private RelativeLayout mRootView;
	private LLListView mListView;
	private LLIListCommonPullView mPullView;
	private NavigationBar mNaviBar;

	// 加入导航栏按钮 我要加入
	private ImageView mNaviJoin;
	private DateFishModel mDateFishModel;
	private DateFishAdapter mAdapter;
	private View mBack;
	private MyDateManagerActivity mActivity;
	private GetDateFishAsyncTask mDateFishTask;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be MyDateManagerActivity, or this cast throws ClassCastException.
		mActivity = (MyDateManagerActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_convent_fish_fragment,
				null);
		mRootView = (RelativeLayout) view.findViewById(R.id.root_main);
		// 设置导航栏
		mNaviBar = ((NavigationBar) view.findViewById(R.id.navigation_bar_view));
		mNaviBar.setTitleText(getString(R.string.conventional_fishing_title),
				NavigationBar.ControlAlign.HORIZONTAL_CENTER);
		// The join button opens the login screen when the session is empty and the add-meetup
		// screen otherwise. It cannot be tapped while the bar is hidden just below.
		mNaviJoin = (ImageView) mNaviBar.addCustomView(
				NavigationBar.ControlAlign.HORIZONTAL_RIGHT,
				R.layout.widget_nb_item_join, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 如果没有登录就跳登录页面，否则直接跳转到约钓鱼添加页面
						if (TextUtils.isEmpty(BaseApplication.getApp()
								.getLoginSession())) {
							LoginActivity.startActivity(getActivity());
						} else {
							AddDateFishActivity.startActivity(getActivity());
						}
					}
				});
		
		mNaviBar.setVisibility(View.GONE);

		mListView = ((LLListView) view.findViewById(R.id.fish_circle_list));
		mPullView = new LLIListCommonPullView(getActivity());
		mPullView
				.setListPullRefreshListener(new LLIListCommonPullView.ListPullRefreshListener() {
					// isLoadMore is ignored, so pulling for more reloads the same first page.
					@Override
					public void onListPullRefresh(boolean isLoadMore) {
						loadData();
					}
				});
		mListView.setPullRefresh(mPullView);
		mAdapter = new DateFishAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				DateFishData data = (DateFishData) mAdapter.getItem(position);
				// The detail screen is opened with the tapped item's id.
				DateFishDetailActivity.startActivity(getActivity(), data.id);
			}
		});
		return view;
	}

	/**
	 * 刷新约钓鱼数据
	 */
	private void refreshDateFish() {
		// The pull indicator is ended first. mDateFishModel is null until a load succeeds, in
		// which case the adapter is only notified and keeps its current data.
		mListView.completePullRefresh();
		if (mDateFishModel != null) {
			mAdapter.setData(mDateFishModel.dateFishDatas);
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadData();
	}

	private void loadData() {
		// A fresh task is started each time without cancelling a running one, so with overlapping
		// loads the last to finish sets mDateFishModel.
		mDateFishTask = new GetDateFishAsyncTask();
		mDateFishTask.execute();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public RelativeLayout getRootView() {
		// Returns null until onCreateView has run.
		return mRootView;
	}

	/**
	 * 关于约钓鱼后台获取数据
	 */
	private class GetDateFishAsyncTask extends
			LLAsyncTask<Integer, Integer, DateFishModel> {

		@Override
		protected DateFishModel doInBackground(Integer... param) {
			// Created before the try so that a failed request still returns a non-null model.
			// onPostExecute then judges it through isNetSuccess.
			DateFishModel dateFishModel = new DateFishModel();
			try {
				NetWorkCore network = new NetWorkCore(
						"https://api.fishing.example/app/member_about_fishing/involvement.html");
				network.addPostData("session", BaseApplication.getApp()
						.getLoginSession());
				// Requests only page 1 with up to 200 meetups. No later page is fetched.
				network.addPostData("page", String.valueOf(1));
				network.addPostData("pagesize", String.valueOf(200));
				String ret = network.postNetData();
				LLLog.e("!!!!!!!!!!!!"+ret);
				dateFishModel.parserJson(ret);
			} catch (Exception e) {
			}
			return dateFishModel;
		}

		@Override
		protected void onPostExecute(DateFishModel data) {
			// Skips all UI work once the fragment is detached, since showToast and getString need
			// an attached fragment.
			if (!isAdded()) {
				return;
			}
			// On failure the previous list stays and only the pull indicator is stopped. On
			// success the new model replaces the old one before the refresh.
			if (!data.isNetSuccess()) {
				mListView.completePullRefresh();
				showToast(getString(R.string.net_data_error));
			} else {
				mDateFishModel = data;
				refreshDateFish();
			}
		}

		public void cancel() {
			super.cancel(true);
		}
	}
}
