/*
 * Shows one comment in a header above the list of its replies, and lets the user like the comment
 * or reply to it from an editor pinned to the bottom of the screen. The caller launches it through
 * startActivityForResult with a CommentData and a flag, and onCreate reads both back from the
 * intent. It then fills CommentDetailHeader with the comment and CommentDetailAdapter with the
 * comment's data list. Sending from the editor runs CommentTask, and the header's like button
 * calls back into handlePraiseComment, which runs PraiseAboutEvalTask. Each task posts in
 * doInBackground and handles the JSON reply in onPostExecute, and a successful like or reply makes
 * the page return RESULT_OK to the caller.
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
import com.zaldetia.lib.listview.LLListView;
import com.zaldetia.lib.network.NetWorkCore;
import com.zaldetia.lib.util.LLLog;
import com.zaldetia.lib.view.navibar.NavigationBar;
import com.zaldetia.lib.view.writeTool.IActionHandler;
import com.zaldetia.lib.view.writeTool.PostEditor;
import com.zaldetia.xiaohua.R;
import com.zaldetia.xiaohua.account.LoginActivity;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * Description:钓事的评论详情
 */
public class CommentDetailActivity extends BaseActivity {
    public static final String BUNDL_COMMENT_LIST = "bundle_comment_list"; // 评价列表
    public static final String BUNDL_COMMENT_FROM_DATE_FISH = "bundle_comment_from_date_fish"; // 是来自动态钓事吗
    public static final int REQUEST_IN_COMMENT = 1001; // 去评论Activity
    /**
     * Page name reported to the analytics agent when the page pauses.
     */
    private final String mPageName = "CommentDetailActivity";


    private RelativeLayout mRootView;
    private NavigationBar mNaviBar;

    private CommentDetailHeader mCommentDetailHeader;

    private LLListView mListView;
    private CommentDetailAdapter mAdapter;

    private PostEditor mPbEditor;
    private CommentData mCommentData;
    /**
     * Set by a successful like or reply; onBackPressed turns it into RESULT_OK for the caller.
     */
    private boolean mHasCommented = false;
    /**
     * Chooses which endpoint CommentTask posts the reply to, and whether shuo_id is sent with it.
     */
    private boolean mFromDateFish = false;

    private ImageView mNaviPlaceholder;

    /**
     * At most one task of each kind is kept here; starting a new like or reply cancels the one
     * held before it.
     */
    private PraiseAboutEvalTask mPraiseAboutEvalTask;
    private CommentTask mCommentTask;

    private View mBack;
    
    private View.OnClickListener mClickNaviPlaceholderListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
		}
	};

    /**
     * CommentData travels as a Serializable extra and is read back with getSerializableExtra in
     * onCreate; the result arrives in the caller under REQUEST_IN_COMMENT.
     */
    public static void startActivityForResult(Activity activity, CommentData comment, boolean isFromDateFish) {
        Intent intent = new Intent(activity, CommentDetailActivity.class);
        intent.putExtra(BUNDL_COMMENT_LIST, comment);
        intent.putExtra(BUNDL_COMMENT_FROM_DATE_FISH, isFromDateFish);
        activity.startActivityForResult(intent, REQUEST_IN_COMMENT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_detail);

        Intent intent = getIntent();
        // onCreate needs this extra, because refreshHeaderView and setData below both read fields
        // of mCommentData directly.
        mCommentData = (CommentData) intent.getSerializableExtra(BUNDL_COMMENT_LIST);
        mFromDateFish = intent.getBooleanExtra(BUNDL_COMMENT_FROM_DATE_FISH, false);

        mRootView = (RelativeLayout) findViewById(R.id.comment_detail_root);
        mNaviBar = (NavigationBar) findViewById(R.id.navigation_bar_view);
        mNaviBar.setTitleText(getString(R.string.comment_title));
        mNaviBar.addSystemImageButton(NavigationBar.ControlAlign.HORIZONTAL_LEFT, NavigationBar.ControlType.BACK_BUTTON);
        mNaviPlaceholder = (ImageView) mNaviBar.addCustomView(NavigationBar.ControlAlign.HORIZONTAL_RIGHT, R.layout.meiyongkongjian8, mClickNaviPlaceholderListener);

        mListView = (LLListView) findViewById(R.id.comment_detail_list);
        // The header shows the comment itself; the rows the adapter supplies below it are its
        // replies from mCommentData.data.
        mCommentDetailHeader = new CommentDetailHeader(this);
        mListView.addHeaderView(mCommentDetailHeader.getView());
        mAdapter = new CommentDetailAdapter(this);
        mListView.setAdapter(mAdapter);

        // initPbEditor adds the editor to mRootView, so mRootView must already be found.
        initPbEditor();
        mCommentDetailHeader.refreshHeaderView(mCommentData);

        // The adapter keeps this list reference as given rather than copying it.
        mAdapter.setData(mCommentData.data);
        mAdapter.notifyDataSetChanged();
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
     * 初始化底部编辑框
     */
    public void initPbEditor() {
        mPbEditor = new PostEditor(this);
        mPbEditor.setOrientation(LinearLayout.VERTICAL);
        mPbEditor.changeStyleToSubPb(false);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Pinned to the bottom of the RelativeLayout, full width, with the height of its own
        // content.
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mRootView.addView(mPbEditor, lp);
        setPbEditorListener();
        mPbEditor.setMoreVisible(false);
    }

    /**
     * Only action id 10 with a String payload is handled; it is forwarded to sendComment, and
     * every other editor action is ignored.
     */
    public void setPbEditorListener() {
        if (mPbEditor != null) {
            mPbEditor.setOnActionListener(new IActionHandler() {
                @Override
                public void handleAction(int actionid, Object type) {
                    // 10: 发送
                    if (actionid == 10 && type instanceof String) {
                        sendComment((String) type);
                    }
                }
            });
        }
    }

    /**
     * 点击发送后的动作，直接添加到网上
     */
    private void sendComment(String content) {
        // Empty or null text sends nothing and leaves the editor open.
        if (TextUtils.isEmpty(content))
            return;

        if (mCommentTask != null)
            mCommentTask.cancel();

        if (mPbEditor != null)
            mPbEditor.hideTool();

        // The progress dialog shown here is dismissed at the start of CommentTask.onPostExecute.
        showProgressDialog();
        // The reply targets this comment's id, with shuo_id naming the post it belongs to.
        mCommentTask = new CommentTask(mCommentData.shuo_id, mCommentData.id, content);
        mCommentTask.execute();
    }

    public void handlePraiseComment() {
        // With no login session the user gets a toast and the login page, and no like request is
        // sent.
        if (TextUtils.isEmpty(BaseApplication.getApp().getLoginSession())) {
            showToast(getString(R.string.login_first));
            LoginActivity.startActivity(this);
            return;
        }

        if (mPraiseAboutEvalTask != null)
            mPraiseAboutEvalTask.cancel();
        mPraiseAboutEvalTask = new PraiseAboutEvalTask(mCommentData.id);
        mPraiseAboutEvalTask.execute();
    }

    /**
     * Updates the local data instead of reloading it: for example, zan_num 4 becomes 5, and iszan
     * 1 marks the header button as selected. After that, a later tap on the button only shows the
     * already-liked tip.
     */
    private void onPraiseCommentSuccess(String id) {
        if (!TextUtils.isEmpty(id)) {
            mCommentData.iszan = 1;
            mCommentData.zan_num += 1;
            mHasCommented = true;
            mCommentDetailHeader.refreshHeaderView(mCommentData);
        }
    }

    /**
     * A successful reply closes the page with RESULT_OK right away, so the reply list here is not
     * redrawn.
     */
    private void onCommentSuccess() {
        showToast(R.string.comment_success);
        mHasCommented = true;
        if (mPbEditor != null) {
            mPbEditor.afterSend();
            mPbEditor.hideTool();
        }

        mHasCommented = true;
        // The soft keyboard is hidden before finish so it does not stay up over the previous
        // screen.
        hideSoftKeyPad(mPbEditor);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Without a successful like or reply the result stays the default, RESULT_CANCELED.
        if (mHasCommented) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    /**
     * 点赞该评论
     */
    private class PraiseAboutEvalTask extends LLAsyncTask<Integer, Integer, String> {
        private String mCommentId;

        public PraiseAboutEvalTask(String commentId) {
            mCommentId = commentId;
        }

        @Override
        protected String doInBackground(Integer... params) {
            // Any exception leaves response null, and onPostExecute then treats the like as
            // failed.
            String response = null;
            try {
                NetWorkCore network = new NetWorkCore("https://api.fishing-app.example/app/shuoshuo/zancomment.html");
                // Posts the login session and the id of the comment being liked.
                network.addPostData("session", BaseApplication.getApp().getLoginSession());
                network.addPostData("id", mCommentId);
                response = network.postNetData();
            } catch (Exception e) {

            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            String status = null;
            String message = null;
            try {
                JSONObject data = new JSONObject(response);
                status = data.optString("states");
                message = data.optString("msg");
            } catch (Exception e) {
            }

            // Only status "0" goes to onPraiseCommentSuccess; "1", a null or an unparsable reply fails.
            if ("0".equals(status)) {
                onPraiseCommentSuccess(mCommentId);
            } else {
                showToast(TextUtils.isEmpty(message) ? getString(R.string.praise_fail_tip) : message);
                mPraiseAboutEvalTask = null;
            }
        }

        @Override
        public void cancel() {
            super.cancel(true);
        }
    }

    /**
     * 评论该评论
     */
    private class CommentTask extends LLAsyncTask<Integer, Integer, String> {
        private String mShuoshuoId;
        private String mCommentId;
        private String mContent;

        public CommentTask(String shuoId, String commentId, String content) {
            mShuoshuoId = shuoId;
            mCommentId = commentId;
            mContent = content;
        }

        @Override
        protected String doInBackground(Integer... params) {
            String response = null;
            try {
                // Replies to a post comment go to the first endpoint; when mFromDateFish is set,
                // the second endpoint is used instead and shuo_id is left out.
                String url = "https://api.fishing-app.example/app/shuoshuo/replycomment.html";
                if (mFromDateFish) {
                    url = "https://api.fishing-app.example/app/about_fishing/commentcomment.html";
                }
                NetWorkCore network = new NetWorkCore(url);
                network.addPostData("session", BaseApplication.getApp().getLoginSession());
                network.addPostData("id", mCommentId);
                network.addPostData("content", mContent);
                if (!mFromDateFish) {
                    network.addPostData("shuo_id", mShuoshuoId);
                }
                response = network.postNetData();
                // Logs the raw server reply.
                LLLog.e("comment" + response);
            } catch (Exception e) {

            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            String status = null;
            String message = null;
            // Dismissed before parsing so the dialog closes on every outcome, including a null
            // reply.
            dismissProgressDialog();
            try {
                JSONObject data = new JSONObject(response);
                status = data.optString("states");
                message = data.optString("msg");
            } catch (Exception e) {
            }

            // Only status "0" goes to onCommentSuccess; any other status, including null, only
            // shows a toast and keeps the page open.
            if (!"0".equals(status)) {
                // message is null only when the reply could not be parsed, and then the generic
                // network-error text is shown.
                showToast(message == null ? getString(R.string.net_data_error) : message);
            } else {
                showToast(TextUtils.isEmpty(message) ? getString(R.string.comment_success) : message);
                onCommentSuccess();
            }

            // Cleared after every outcome, so the next send has nothing to cancel.
            mCommentTask = null;
        }

        @Override
        public void cancel() {
            super.cancel(true);
        }
    }
}
