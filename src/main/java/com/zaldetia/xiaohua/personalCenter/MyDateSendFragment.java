/*
 * Shows a pull-to-refresh list of the date-fish entries the logged-in user has published, inside
 * MyDateManagerActivity. onActivityCreated and every pull gesture call loadData. loadData runs
 * GetDateFishAsyncTask, which posts the session with page 1 and page size 200, then parses the
 * reply into a DateFishModel. On success onPostExecute keeps that model and refreshDateFish pushes
 * its list into DateFishAdapter; on failure the old rows stay and a toast is shown. Tapping a row
 * opens DateFishDetailActivity with that row's id.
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
import com.zaldetia.lib.view.navibar.NavigationBar.ControlAlign;
import com.zaldetia.xiaohua.R;
import com.zaldetia.xiaohua.account.LoginActivity;
import com.zaldetia.xiaohua.fishdate.AddDateFishActivity;
import com.zaldetia.xiaohua.fishdate.DateFishDetailActivity;
import com.zaldetia.xiaohua.main.DateFishAdapter;
import com.zaldetia.xiaohua.main.DateFishData;
import com.zaldetia.xiaohua.main.DateFishModel;

public class MyDateSendFragment extends BaseFragment{
	private MyDateManagerActivity mActivity;
	private NavigationBar mNaviBar;
	private View mBack;
	private ImageView mNaviJoin;
	private LLListView mListView;
	private DateFishAdapter mAdapter;
	private DateFishModel mDateFishModel;
	private GetDateFishAsyncTask mDateFishTask;
	private LLIListCommonPullView mPullView;
	private RelativeLayout mRootView;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the fragment is attached to any other activity.
		mActivity=(MyDateManagerActivity)activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.activity_convent_fish_fragment, null);
		mRootView=(RelativeLayout)view.findViewById(R.id.root_main);
		mNaviBar = (NavigationBar) view.findViewById(R.id.navigation_bar_view);
		mNaviBar.setTitleText(getString(R.string.conventional_fishing_title), ControlAlign.HORIZONTAL_CENTER);
		// The join button sends users with an empty login session to LoginActivity and everyone
		// else to AddDateFishActivity. The bar is hidden just below, so this button cannot be
		// reached while it stays hidden.
		mNaviJoin = (ImageView) mNaviBar.addCustomView(ControlAlign.HORIZONTAL_RIGHT, R.layout.widget_nb_item_join, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LLLog.e("session empty " + TextUtils.isEmpty(BaseApplication.getApp().getLoginSession()));
				if(TextUtils.isEmpty(BaseApplication.getApp().getLoginSession()))
					LoginActivity.startActivity(getActivity());
				else
					AddDateFishActivity.startActivity(getActivity());
			}
		});
		// The layout's own bar is hidden; the title comes from the host activity's navigation bar
		// above the tabs.
		mNaviBar.setVisibility(View.GONE);
		mListView=(LLListView)view.findViewById(R.id.fish_circle_list);
		mPullView=new LLIListCommonPullView(getActivity());
		// Pull-down and load-more both call loadData and ignore isLoadMore. loadData always
		// requests page 1, so pulling past the end fetches the same first 200 rows again instead
		// of a next page.
		mPullView.setListPullRefreshListener(new LLIListCommonPullView.ListPullRefreshListener() {
			
			@Override
			public void onListPullRefresh(boolean isLoadMore) {
				loadData();
			}
		});
		mListView.setPullRefresh(mPullView);
		mAdapter=new DateFishAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked position is used directly as the adapter index, and the row's id is
				// passed to the detail screen.
				DateFishData data=(DateFishData)mAdapter.getItem(position);
				DateFishDetailActivity.startActivity(getActivity(), data.id);
			}
		});
		return view;
	}
	
	/**
	 * Ends the pull animation first, then swaps in the list only when a model has been stored.
	 * notifyDataSetChanged runs either way.
	 */
	private void refreshDateFish(){
		mListView.completePullRefresh();
		if(mDateFishModel!=null){
			mAdapter.setData(mDateFishModel.dateFishDatas);
		}
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first load starts here, after onCreateView has created the list and adapter that the
		// result will fill.
		loadData();
	}
	
	private void loadData(){
		// A new task object is built for every load, and the field keeps only the latest one.
		mDateFishTask=new GetDateFishAsyncTask();
		mDateFishTask.execute();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	public RelativeLayout getRootView(){
		return mRootView;
	}
	
	private class GetDateFishAsyncTask extends LLAsyncTask<Integer, Integer, DateFishModel>{
		@Override
		protected DateFishModel doInBackground(Integer... params) {
			// The model is created before the try block, so a failed request or parse still
			// returns a non-null model; onPostExecute uses isNetSuccess to tell the two apart.
			// Exceptions are swallowed here.
			DateFishModel dateFishModel = new DateFishModel();
			try {
				NetWorkCore network = new NetWorkCore("https://api.fishapp.example/app/member_about_fishing/publish.html");
				network.addPostData("session", BaseApplication.getApp().getLoginSession());
				// Only one page of at most 200 entries is ever requested, so any entries beyond
				// that are never listed.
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
			// The result can arrive after the fragment has been detached, and getString or view
			// updates at that point would fail, so late results are dropped.
			if(!isAdded()){
				return;
			}
			// On failure the old list data is kept and the pull animation is completed.
			if(!data.isNetSuccess()) {
				mListView.completePullRefresh();
				showToast(getString(R.string.net_data_error));
			} else {
				mDateFishModel = data;
				refreshDateFish();
			}
		}
		@Override
		public void cancel () {
			super.cancel(true);
		}
	}
}
