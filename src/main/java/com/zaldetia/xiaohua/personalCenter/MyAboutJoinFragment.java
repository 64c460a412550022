/*
 * Shows, inside MyAboutActivity, a pull-to-refresh list of the posts the signed-in user has taken
 * part in, drawn by FishCircleAdatper. loadData starts a GetFishCircleAsyncTask, which posts the
 * login session in the background and parses the reply into a FishCircleModel. Its onPostExecute
 * either shows an error toast or stores the model and calls refreshFishCircle to hand the list to
 * the adapter. Likes go through the public handlePraiseShuoshuo: it runs a PraiseAboutTask and,
 * when the server answers with state "0", updates the matching item in the stored model in place.
 * The list reloads on first creation, on any pull, after a successful post, and on resume when the
 * app-wide logout flag is set.
 */
package com.zaldetia.xiaohua.personalCenter;

import android.app.Activity;
import android.content.Intent;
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
import com.zaldetia.xiaohua.fishcircle.AboutDetailActivity;
import com.zaldetia.xiaohua.main.FishCircleAdatper;
import com.zaldetia.xiaohua.main.FishCircleData;
import com.zaldetia.xiaohua.main.FishCircleModel;
import com.zaldetia.xiaohua.postLive.PostLiveActivity;

import org.json.JSONObject;

public class MyAboutJoinFragment extends BaseFragment {
	private RelativeLayout mRootView;
	private LLListView mListView;
	private LLIListCommonPullView mPullView;
	private NavigationBar mNaviBar;
	private FishCircleModel mFishCircleModel;
	private FishCircleAdatper mAdapter;
	private View mBack;
	private PraiseAboutTask mPraiseAboutTask;
	// 创建新话题
	private ImageView mCreateTopic;
	public GetFishCircleAsyncTask mFishCircleTask;

	private MyAboutActivity mActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast ties this fragment to MyAboutActivity, so attaching it to any other host throws
		// ClassCastException. The stored reference is later given to the adapter in onCreateView,
		// which runs after onAttach.
		this.mActivity = (MyAboutActivity) activity;

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The logout flag is shared app-wide and is cleared right after the reload. So whichever
		// fragment resumes first with the flag set does the reload, and fragments resumed after it
		// see false.
		if (BaseApplication.getApp().getIsLogout()) {
			loadData();
			BaseApplication.getApp().setIsLogout(false);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_fish_circle_fragment,
				null);
		mRootView = (RelativeLayout) view.findViewById(R.id.root_main);

		mNaviBar = ((NavigationBar) view.findViewById(R.id.navigation_bar_view));
		mNaviBar.setTitleText(getString(R.string.fish_circle),
				NavigationBar.ControlAlign.HORIZONTAL_CENTER);
		// The bar is configured but hidden, so the create-topic button added next stays invisible
		// while the bar is GONE.
		mNaviBar.setVisibility(View.GONE);
		mCreateTopic = (ImageView) mNaviBar.addCustomView(
				NavigationBar.ControlAlign.HORIZONTAL_RIGHT,
				R.layout.widget_nb_item_create_topic, mClickCreateTopicListener);

		mListView = ((LLListView) view.findViewById(R.id.fish_circle_list));
		mPullView = new LLIListCommonPullView(getActivity());
		mPullView
				.setListPullRefreshListener(new LLIListCommonPullView.ListPullRefreshListener() {
					// isLoadMore is ignored. A pull-down and a load-more both refetch the same
					// first page from scratch.
					@Override
					public void onListPullRefresh(boolean isLoadMore) {
						loadData();
					}
				});
		mListView.setPullRefresh(mPullView);
		// The adapter receives both the host activity and this fragment. This gives it a route
		// back to public methods such as handlePraiseShuoshuo.
		mAdapter = new FishCircleAdatper(mActivity, this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				FishCircleData data = (FishCircleData) mAdapter.getItem(position);
				// The detail screen is opened with the item's shuo_id, while the log line prints
				// its id.
				AboutDetailActivity.startActivity(getActivity(), data.shuo_id);
				LLLog.e("data" + data.id);
			}
		});

		return view;
	}

	private void refreshFishCircle() {
		// The pull indicator is stopped before the data swap. mFishCircleModel is assigned only
		// after a successful load, so it is null until then and the adapter keeps whatever data it
		// had.
		mListView.completePullRefresh();
		if (mFishCircleModel != null) {
			mAdapter.setData(mFishCircleModel.fishCircleDatas);
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadData();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads only when the post screen returns RESULT_OK for REQUEST_POST_LIVE. A cancelled
		// post leaves the list unchanged.
		if (requestCode == PostLiveActivity.REQUEST_POST_LIVE) {
			if (resultCode == Activity.RESULT_OK) {
				loadData();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void loadData() {
		// Every call builds a fresh task and does not cancel one still running. If loads overlap,
		// the one that finishes last sets mFishCircleModel.
		mFishCircleTask = new GetFishCircleAsyncTask();
		mFishCircleTask.execute();
	}

	/**
	 * 处理点赞
	 * 
	 * @param shuoId
	 */
	public void handlePraiseShuoshuo(String shuoId) {
		// An empty session means the user is not signed in, so the user gets a toast and the login
		// screen instead of a request. Any earlier like request is cancelled first, so only the
		// latest one reports back.
		if (!TextUtils.isEmpty(BaseApplication.getApp().getLoginSession())) {
			if (mPraiseAboutTask != null) {
				mPraiseAboutTask.cancel();
			}
			mPraiseAboutTask = new PraiseAboutTask(shuoId);
			mPraiseAboutTask.execute();
		} else {
			showToast(getString(R.string.login_first));
			LoginActivity.startActivity(getActivity());
		}
	}

	/**
	 * 点赞成功后处理
	 * 
	 * @param shuoId
	 */
	private void onPraiseSuccess(String shuoId) {
		// Matches by item.id and stops at the first hit. For example, zan_num 4 becomes 5 and
		// iszan becomes 1, and then the adapter is refreshed. An id not in the list changes
		// nothing. This relies on mFishCircleModel having been set by a successful load.
		if (!TextUtils.isEmpty(shuoId)) {
			for (FishCircleData item : mFishCircleModel.fishCircleDatas) {
				if (shuoId.equals(item.id)) {
					item.iszan = 1;
					item.zan_num++;
					mAdapter.setData(mFishCircleModel.fishCircleDatas);
					mAdapter.notifyDataSetChanged();
					return;
				}
			}
		}
	}

	/**
	 * 帖子点赞
	 */
	private class PraiseAboutTask extends LLAsyncTask<Integer, Integer, String> {
		private String mShuoId;

		public PraiseAboutTask(String shuoId) {
			mShuoId = shuoId;
		}

		@Override
		protected String doInBackground(Integer... params) {
			// m stays null if the request throws. new JSONObject(null) then fails in
			// onPostExecute, state stays null, and the failure toast with praise_fail_tip is
			// shown.
			String m = null;
			try {
				NetWorkCore network = new NetWorkCore(
						"https://api.fishing.example/app/shuoshuo/zan.html");
				network.addPostData("session", BaseApplication.getApp()
						.getLoginSession());
				network.addPostData("id", mShuoId);
				m = network.postNetData();
			} catch (Exception e) {

			}
			return m;
		}

		@Override
		protected void onPostExecute(String m) {
			// A detached fragment cannot resolve strings or show toasts, so late results are
			// dropped.
			if (!isAdded()) {
				return;
			}
			String state = null;
			String message = null;
			try {
				JSONObject obj = new JSONObject(m);
				state = obj.optString("states");
				message = obj.optString("msg");
			} catch (Exception e) {
			}
			// Success requires the "states" field to be exactly the string "0". optString gives ""
			// for a missing key, which falls into the failure branch.
			if ("0".equals(state)) {
				onPraiseSuccess(mShuoId);
			} else {
				showToast(TextUtils.isEmpty(message) ? getString(R.string.praise_fail_tip) : message);
				// Only a failed like clears the reference. After a success the finished task stays
				// referenced until the next like cancels it.
				mPraiseAboutTask = null;
			}
		}

		public void cancel() {
			super.cancel(true);
		}
	}

	/**
	 * 钓文说
	 * 
	 */
	private class GetFishCircleAsyncTask extends
			LLAsyncTask<Object, Integer, FishCircleModel> {

		@Override
		protected FishCircleModel doInBackground(Object... param) {
			// The model is built before the try. onPostExecute therefore always gets a non-null
			// model, left as constructed if the request or parsing throws, and isNetSuccess
			// decides which branch runs.
			FishCircleModel fishCircleModel = new FishCircleModel();
			try {
				NetWorkCore network = new NetWorkCore(
						"https://api.fishing.example/app/member_shuoshuo/involvement.html");
				network.addPostData("session", BaseApplication.getApp()
						.getLoginSession());
				// Asks only for page 1 with up to 200 entries. No later page is ever requested.
				network.addPostData("page", String.valueOf(1));
				network.addPostData("pagesize", String.valueOf(200));
				String ret = network.postNetData();
				LLLog.e("FFFFFFFFF"+ret);
				fishCircleModel.parserJson(ret);
			} catch (Exception e) {
			}

			return fishCircleModel;
		}

		@Override
		protected void onPostExecute(FishCircleModel data) {
			if (!isAdded()) {
				return;
			}
			// On failure the previous model and list stay on screen, and only the pull indicator
			// is stopped.
			if (!data.isNetSuccess()) {
				mListView.completePullRefresh();
				showToast(getString(R.string.net_data_error));
			} else {
				mFishCircleModel = data;
				refreshFishCircle();
			}
		}

		public void cancel() {
			super.cancel(true);
		}
	}

	/**
	 * 处理创建话题
	 */
	private View.OnClickListener mClickCreateTopicListener = new View.OnClickListener() {

		// The listener is created as a field initialiser, so it already exists when onCreateView
		// passes it to the bar. Signed-in users open the post screen with the same request code
		// that onActivityResult checks.
		@Override
		public void onClick(View v) {
			// 已登录则发布，否则跳转登录
			if (!TextUtils.isEmpty(BaseApplication.getApp().getLoginSession()))
				PostLiveActivity.startActivityForResult(getActivity(),
						PostLiveActivity.REQUEST_POST_LIVE);
			else
				LoginActivity.startActivity(getActivity());

		}
	};

}
