/*
 * Shows one post chosen by the id passed in the intent, with a header for the post, a
 * pull-to-refresh list of its comments and a comment editor at the bottom. Each server action is
 * an LLAsyncTask that posts the login session and an id to an endpoint in the background and
 * handles the reply in onPostExecute. Loading fills mModel and redraws header and list, and
 * sending a comment reloads everything. Liking the post or a comment edits mModel in place and
 * redraws. Replies carry "states" and "msg", with "0" meaning success, and the like and comment
 * actions send the user to LoginActivity when the stored session is empty.
 */
package com.zaldetia.xiaohua.fishcircle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zaldetia.base.BaseActivity;
import com.zaldetia.base.BaseApplication;
import com.zaldetia.lib.asyncTask.LLAsyncTask;
import com.zaldetia.lib.listview.LLIListCommonPullView;
import com.zaldetia.lib.listview.LLListView;
import com.zaldetia.lib.network.NetWorkCore;
import com.zaldetia.lib.util.LLLog;
import com.zaldetia.lib.util.SelectPicPopupWindow;
import com.zaldetia.lib.view.navibar.NavigationBar;
import com.zaldetia.lib.view.writeTool.IActionHandler;
import com.zaldetia.lib.view.writeTool.PostEditor;
import com.zaldetia.xiaohua.R;
import com.zaldetia.xiaohua.account.LoginActivity;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class AboutDetailActivity extends BaseActivity {
    /**
     * Page name reported to MobclickAgent.onPageEnd when the screen pauses.
     */
    private final String mPageName = "AboutDetailActivity";

	/**
	 * Intent extra key whose value is the post id read into mId.
	 */
	public static final String BUNDLE_FISH_CIRCLE = "bundle_fish_circle";
    private RelativeLayout mRootView;
    private PostEditor mPbEditor;

    private String mId;
    
    private NavigationBar mNaviBar;
    private AboutDetailHeader mAboutDetailHeader;
    private View mBack;
    private ImageView mNaviShare;
	private LoadAboutTask mLoadDataTask;
	private AboutDetailModel mModel;

	private LLListView mListView;
	private LLIListCommonPullView mPullView;
	private AboutDetailAdapter mAdapter;
	private EvalAboutTask mEvalAboutTask;
	
	private ImageView mNaviPlaceholder;
	
	private PraiseAboutTask mPraiseAboutTask;
	private PraiseAboutEvalTask mPraiseAboutEvalTask;
	
    /**
     * Clicks on the right-hand placeholder in the navigation bar are accepted and ignored.
     */
    private View.OnClickListener mClickNaviPlaceholderListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

	public static void startActivity(Activity activity, String id) {
		Intent intent = new Intent(activity, AboutDetailActivity.class);
		intent.putExtra(BUNDLE_FISH_CIRCLE, id);
		activity.startActivity(intent);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_detail);
    	// getStringExtra gives null when the extra is absent; mId is used as the post id in every
    	// request.
    	mId = getIntent().getStringExtra(BUNDLE_FISH_CIRCLE);
        LLLog.e("mid" + "onCreate" + mId);
    	mRootView = (RelativeLayout) findViewById(R.id.about_detail_root);
        mNaviBar = (NavigationBar) findViewById(R.id.navigation_bar_view);
        mNaviBar.setTitleText(getString(R.string.fish_place_circle_title));
        mNaviBar.addSystemImageButton(NavigationBar.ControlAlign.HORIZONTAL_LEFT, NavigationBar.ControlType.BACK_BUTTON);
        mNaviPlaceholder = (ImageView) mNaviBar.addCustomView(NavigationBar.ControlAlign.HORIZONTAL_RIGHT
				, R.layout.meiyongkongjian8, mClickNaviPlaceholderListener);
        
        mListView = (LLListView) findViewById(R.id.about_detail_list);
		mPullView = new LLIListCommonPullView(this);
		// Pull-down and load-more both reload the whole detail; isLoadMore is not used.
		mPullView.setListPullRefreshListener(new LLIListCommonPullView.ListPullRefreshListener() {
			@Override
			public void onListPullRefresh(boolean isLoadMore) {
				loadData();
			}
		});
		mListView.setPullRefresh(mPullView);
		mAboutDetailHeader = new AboutDetailHeader(this);
		mListView.addHeaderView(mAboutDetailHeader.getView());
		mAdapter = new AboutDetailAdapter(this);
		mListView.setAdapter(mAdapter);
        // Must run after mRootView is found, since the editor is added to it.
        initPbEditor();
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
    }


	/**
	 * Each call starts a fresh LoadAboutTask; pulling the list, a sent comment and a successful
	 * return from the comment screen all reload through here.
	 */
	public void loadData() {
		mLoadDataTask = new LoadAboutTask();
		mLoadDataTask.execute();
		LLLog.e("tianhonglingggggg");
	}
    
    public void initPbEditor() {
        mPbEditor = new PostEditor(this);
        mPbEditor.setOrientation(LinearLayout.VERTICAL);
        mPbEditor.changeStyleToSubPb(false);
        // Full width, its own height, and aligned to the bottom of the root layout.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mRootView.addView(mPbEditor, lp);
        setPbEditorListener();
        mPbEditor.setMoreVisible(false);
    }
    /**
     * Reloads from the server so the new comment appears, then calls afterSend and hides the
     * editor's tool and the soft keyboard.
     */
    private void onCommentSuccess(){
    	loadData();
        if (mPbEditor != null){
            mPbEditor.afterSend();
            mPbEditor.hideTool();
        }
        hideSoftKeyPad(mPbEditor);
    }
    
    private void onPraiseSuccess(){
    	// Updates the loaded copy instead of reloading: a post with zan_num 5 shows 6 and is
    	// marked liked; before the first successful load nothing changes.
    	if(mModel != null && mModel.fishCircleData != null){
    		mModel.fishCircleData.iszan = 1;
    		mModel.fishCircleData.zan_num++;
    		mAboutDetailHeader.refreshHeaderView(mModel.fishCircleData);
    	}
    }

	/**
	 * An empty session counts as logged out, so the user gets a toast and the login screen and no
	 * request is sent; otherwise a like still in flight is cancelled so only the newest is
	 * tracked.
	 */
	public void handlePraiseShuoshuo(String id) {
        //点赞
		if (TextUtils.isEmpty(BaseApplication.getApp().getLoginSession())) {
            showToast(getString(R.string.login_first));
            LoginActivity.startActivity(this);
        } else {
            if (mPraiseAboutTask != null) {
                mPraiseAboutTask.cancel();
            }
            mPraiseAboutTask = new PraiseAboutTask(id);
            mPraiseAboutTask.execute();
        }
    }

	public void handlePraiseComment(String id) {
        //点赞
		if (TextUtils.isEmpty(BaseApplication.getApp().getLoginSession())) {
            showToast(getString(R.string.login_first));
            LoginActivity.startActivity(this);
        } else {
            // Same rule as liking the post, with its own task field so a post like and a comment
            // like can run at the same time.
            if (mPraiseAboutEvalTask != null) {
                mPraiseAboutEvalTask.cancel();
            }
            mPraiseAboutEvalTask = new PraiseAboutEvalTask(id);
            mPraiseAboutEvalTask.execute();
        }
    }
	//请求码1001返回成功时重新加载数据
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads only when the comment screen returns RESULT_OK for this request code; every
		// result is still passed to the superclass.
		if (requestCode == CommentDetailActivity.REQUEST_IN_COMMENT && resultCode == Activity.RESULT_OK) {
			loadData();
        }
		super.onActivityResult(requestCode, resultCode, data);
	}
    
    private void onPraiseCommentSuccess(String id){
    	// Expects mModel to be loaded, since its list is read directly; the first comment whose id
    	// matches is marked liked, its count raised by one and the list redrawn, and an unknown id
    	// changes nothing.
    	if(!TextUtils.isEmpty(id)){
            for (CommentData item : mModel.commentDataList) {
                if (id.equals(item.id)) {
                	item.iszan = 1;
                	item.zan_num++;
        			mAdapter.setData(mModel.commentDataList);
        			mAdapter.notifyDataSetChanged();
                    break;
                }
            }
    	}
    }

    @Override
    public void onBackPressed() {
        // Back first closes the editor's tool panel when it is showing and leaves the screen only
        // on the next press.
        if (mPbEditor != null && mPbEditor.isToolVisible()){
            mPbEditor.hideTool();
        } else {
            super.onBackPressed();
        }
    }

	public void setPbEditorListener() {
        if (mPbEditor != null) {
            mPbEditor.setOnActionListener(new IActionHandler() {
                @Override
                public void handleAction(int actionid, Object type) {
                    // 10: 发送动作
                    if (actionid == 10 && type instanceof String){
                        sendComment((String) type);
                    }
                }
            });
        }
    }
    /**
     * Login is checked before the content, so a logged-out user is sent to log in even with an
     * empty comment; empty content when logged in is ignored without a message. The progress
     * dialog shown here is dismissed in EvalAboutTask.onPostExecute.
     */
    private void sendComment(String content) {
    	//评论当前说说
        if (TextUtils.isEmpty(BaseApplication.getApp().getLoginSession())) {
            showToast("请先登录!");
            LoginActivity.startActivity(this);
        } else {
            if (TextUtils.isEmpty(content)) {
                return;
            }
            if (mEvalAboutTask != null) {
            	mEvalAboutTask.cancel();
            }

            if (mPbEditor != null) {
                mPbEditor.hideTool();
            }
            showProgressDialog();
            mEvalAboutTask = new EvalAboutTask(mId, content);
            mEvalAboutTask.execute();
        }
    }

	private class LoadAboutTask extends LLAsyncTask<Integer, Integer, AboutDetailModel> {
		@Override
		protected AboutDetailModel doInBackground(Integer... params) {
			// Starts empty so a network or parse exception, swallowed below, still returns a
			// model, and onPostExecute judges the outcome through isNetSuccess.
			AboutDetailModel ret = new AboutDetailModel();
			String data = null;
			try {
				NetWorkCore netWork = new NetWorkCore("https://api.fishapp.example/app/shuoshuo/detail.html");
				netWork.addPostData("session", BaseApplication.getApp().getLoginSession());
				netWork.addPostData("id", mId);
				LLLog.e("mid" + mId);
				data = netWork.postNetData();
                LLLog.e("tianhonglingggggg" + data);
				ret.parserJson(data);

			} catch (Exception e) {
			}
			return ret;
		}

		@Override
		protected void onPostExecute(AboutDetailModel object) {
			// The pull indicator stops on either outcome; on failure mModel and the screen keep
			// the previous data.
			mListView.completePullRefresh();
			if (!object.isNetSuccess()) {
				showToast(getString(R.string.net_data_error));
			} else {
				mModel = object;
				refreshAboutDetail();
			}
			mLoadDataTask = null;
		}

		@Override
		public void cancel() {
			super.cancel(true);
		}
	}
	
	/**
	 * Likes the post with the given id; the reply body goes to onPostExecute as it is.
	 */
	private class PraiseAboutTask extends LLAsyncTask<Integer, Integer, String> {

		private String mShuoId;
		public PraiseAboutTask(String id) {
			mShuoId = id;
		}

		@Override
		protected String doInBackground(Integer... params) {
			try {
				NetWorkCore netWork = new NetWorkCore("https://api.fishapp.example/app/shuoshuo/zan.html");
				netWork.addPostData("session", BaseApplication.getApp().getLoginSession());
				netWork.addPostData("id", mShuoId);
				return netWork.postNetData();
			} catch (Exception e) {
			}

			return null;
		}

		@Override
		protected void onPostExecute(String object) {
			String states = null;
			String msg = null;
			try {
				// A null or malformed body leaves states as null, and that takes the failure
				// branch below.
				JSONObject obj = new JSONObject(object);
				states = obj.optString("states");
				msg = obj.optString("msg");
			} catch (Exception e) {

			}

			// Only states "0" is success; any other value, including a missing one, shows an
			// error.
			if ("0".equals(states)) {
				onPraiseSuccess();
			} else {
				showToast(TextUtils.isEmpty(msg) ? getString(R.string.praise_fail_tip) : msg);
				// Only failure clears the field; after a success it keeps pointing at the finished
				// task until the next like cancels and replaces it.
				mPraiseAboutTask = null;
			}
		}

		@Override
		public void cancel() {
			super.cancel(true);
		}
	}
	
	/**
	 * Same request and reply handling as PraiseAboutTask but for one comment, whose id is also
	 * used to update the list locally on success.
	 */
	private class PraiseAboutEvalTask extends LLAsyncTask<Integer, Integer, String> {
		private String mCommentId;
		public PraiseAboutEvalTask(String id) {
			mCommentId = id;
		}

		@Override
		protected String doInBackground(Integer... params) {
			try {
				NetWorkCore netWork = new NetWorkCore("https://api.fishapp.example/app/shuoshuo/zancomment.html");
				netWork.addPostData("session", BaseApplication.getApp().getLoginSession());
				netWork.addPostData("id", mCommentId);
				return netWork.postNetData();
			} catch (Exception e) {
			}

			return null;
		}

		@Override
		protected void onPostExecute(String object) {
			String states = null;
			String msg = null;
			try {
				JSONObject obj = new JSONObject(object);
				states = obj.optString("states");
				msg = obj.optString("msg");
			} catch (Exception e) {

			}

			if ("0".equals(states)) {
				onPraiseCommentSuccess(mCommentId);
			} else {
				showToast(TextUtils.isEmpty(msg) ? getString(R.string.praise_fail_tip) : msg);
				mPraiseAboutEvalTask = null;
			}
		}

		@Override
		public void cancel() {
			super.cancel(true);
		}
	}
	
	/**
	 * Posts one comment on the post; the post id and text are captured when the task is built.
	 */
	private class EvalAboutTask extends LLAsyncTask<Integer, Integer, String> {
		private String mShuoshuoId;
		private String mContent;
		public EvalAboutTask(String id, String content) {
			mShuoshuoId = id;
			mContent = content;
		}

		@Override
		protected String doInBackground(Integer... params) {
			try {
				NetWorkCore netWork = new NetWorkCore("https://api.fishapp.example/app/shuoshuo/comment.html");
				netWork.addPostData("session", BaseApplication.getApp().getLoginSession());
				netWork.addPostData("id", mShuoshuoId);
				netWork.addPostData("content", mContent);
				return netWork.postNetData();
			} catch (Exception e) {
    		}

			return null;
		}

		@Override
		protected void onPostExecute(String object) {
			String states = null;
			String msg = null;
			// Dismissed before parsing so the dialog closes whatever the reply is.
			dismissProgressDialog();
			try {
				JSONObject obj = new JSONObject(object);
				states = obj.optString("states");
				msg = obj.optString("msg");
			} catch (Exception e) {

			}

			// Any states but "0" shows the server message; optString returns "" rather than null,
			// so the fallback is used only when parsing failed.
			if (!"0".equals(states)) {
				showToast(msg == null ? getString(R.string.net_data_error) : msg);
			} else {
				showToast(getString(R.string.comment_success));
				onCommentSuccess();
			}
			// Cleared on both outcomes, unlike the like tasks.
			mEvalAboutTask = null;
		}
		@Override
		public void cancel() {
			super.cancel(true);
		}
	}
	
    /**
     * Needs mModel set, which onPostExecute does just before calling this after a successful load.
     */
    private void refreshAboutDetail() {
		mAboutDetailHeader.refreshHeaderView(mModel.fishCircleData);
		mAdapter.setData(mModel.commentDataList);
		mAdapter.notifyDataSetChanged();
    }
    
    SelectPicPopupWindow menuWindow; // 弹出框

    //弹出窗口的点击监听
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any item click closes the popup; which item was clicked does not change what
            // happens.
            menuWindow.dismiss();
            v.getId();
        }
    };

}
