/*
 * Shows one fishing date, chosen by the id in the launching Intent. The view has a header with the
 * date's data and the people who joined, a comment list below it, and a comment editor pinned to
 * the bottom. LoadAboutTask posts the session and id to the detail endpoint and parses the reply
 * into a DateFishDetailModel on the background thread. Back on the UI thread it stores the model
 * and pushes it into the header and the adapter. The join, cancel and comment tasks each post the
 * session and an id, and they treat a "states" value of "0" as success. Each success handler,
 * pull-to-refresh and a returning request 1001 all reload through loadData.
 */
package com.zaldetia.xiaohua.fishdate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DateFishDetailActivity extends BaseActivity {
    // views
    private View mBack;
    private LLListView mListView;
    private NavigationBar mNaviBar;
    private LLIListCommonPullView mPullView;
    private RelativeLayout mRootView;
    private ImageView mNaviPlaceholder;
    private ImageView mNaviShare;
    SelectPicPopupWindow menuWindow;
    // data
    private DateFishDetailModel mModel;
    private DateDetailHeader mDateDetailHeader;
    private DateDetailAdapter mAdapter;

    private PostEditor mPbEditor;
    private final String mPageName = "DateFishDetailActivity";
    private String mId;
    public List<String> mCommentNum = new ArrayList<String>();
    public static final String BUNDLE_DATE_FISH_ID = "bundle_date_fish_id";

    /**
     * Points at the most recent load task; loadData overwrites it and onPostExecute sets it back
     * to null.
     */
    private LoadAboutTask mLoadDataTask;

    /**
     * onCreate reads the id from the BUNDLE_DATE_FISH_ID extra into mId.
     */
    public static void startActivity(Activity activity, String id) {
        Intent intent = new Intent(activity, DateFishDetailActivity.class);
        intent.putExtra(BUNDLE_DATE_FISH_ID, id);
        activity.startActivity(intent);
    }

    private class LoadAboutTask extends LLAsyncTask<Integer, Integer, DateFishDetailModel> {
        @Override
        protected DateFishDetailModel doInBackground(Integer... params) {
            DateFishDetailModel dateFishDetailModel = new DateFishDetailModel();

            try {
                NetWorkCore network = new NetWorkCore("https://fishing.example/app/about_fishing/detail.html");
                network.addPostData("session", BaseApplication.getApp().getLoginSession());
                network.addPostData("id", mId);
                String ret = network.postNetData();
                LLLog.e("tianhonglingggggg" + ret);
                dateFishDetailModel.parserJson(ret);
            } catch (Exception e) {

            }
            return dateFishDetailModel;
        }

        @Override
        protected void onPostExecute(DateFishDetailModel data) {
            // Ends the pull-refresh indicator before the success check, so it stops on both paths.
            mListView.completePullRefresh();
            if (!data.isNetSuccess()) {
                showToast(getString(R.string.net_data_error));
            } else {
                // On failure the previous model and views stay on screen; only a successful reply
                // replaces them.
                mModel = data;
                refreshAboutDetail();
            }
            mLoadDataTask = null;
        }

        @Override
        public void cancel() {
            super.cancel(true);
        }

    }

    private class JoinFishTask extends LLAsyncTask<Integer, Integer, String> {
        private String mDiaoId;

            public JoinFishTask(String diaoId) {
                mDiaoId = diaoId;
            }

            @Override
            protected String doInBackground(Integer... params) {
                String ret = null;
                try {
                    NetWorkCore network = new NetWorkCore("https://fishing.example/app/about_fishing/baoming.html");
                    network.addPostData("session", BaseApplication.getApp().getLoginSession());
                    network.addPostData("id", mDiaoId);
                    ret = network.postNetData();
                } catch (Exception e) {

                }
                // ret stays null if the request throws; onPostExecute's JSON parse then fails
                // inside its try, status stays null, and the failure toast is shown.
                return ret;
            }

            @Override
            protected void onPostExecute(String result) {
                String status = null;
                String msg = null;
                // Closes the progress dialog before the reply is checked, so it closes on every
                // outcome.
                dismissProgressDialog();
                try {
                    JSONObject object = new JSONObject(result);
                    status = object.optString("states");
                    msg = object.optString("msg");
                } catch (Exception e) {

                }
                // These action replies use the key "states" with "0" for success, while the detail
                // model reads "status" and expects 1.
                if ("0".equals(status)) {
                    onJoinSuccess(msg);
                    LLLog.e("dafsfsdf" + msg);
                } else {
                    // optString gives "" for a missing "msg", so isEmpty covers both a missing and
                    // a blank message and falls back to the localized tip.
                    showToast(TextUtils.isEmpty(msg) ? getString(R.string.praise_fail_tip) : msg);
                    // Cleared only on failure; after a success the field still references the
                    // finished task, which handleJoinClick cancels before creating the next.
                    mJoinFishTask = null;
                }
            }

            @Override
            public void cancel() {
                super.cancel(true);
            }
        }

    private class CancelFishTask extends LLAsyncTask<Integer, Integer, String> {
        private String mDiaoId;

            public CancelFishTask(String diaoId) {
                mDiaoId = diaoId;
            }

            @Override
            protected String doInBackground(Integer... params) {
                String ret = null;
                try {
                    NetWorkCore network = new NetWorkCore("https://fishing.example/app/about_fishing/cannel.html");
                    network.addPostData("session", BaseApplication.getApp().getLoginSession());
                    network.addPostData("id", mDiaoId);
                    ret = network.postNetData();

                } catch (Exception e) {

                }
                return ret;
            }

        @Override
        protected void onPostExecute(String result) {
            String status = null;
            String msg = null;
            dismissProgressDialog();
            try {
                JSONObject object = new JSONObject(result);
                status = object.optString("states");
                msg = object.optString("msg");
            } catch (Exception e) {

            }
            if ("0".equals(status)) {
                onCancelSuccess();
            } else {
                showToast(TextUtils.isEmpty(msg) ? getString(R.string.baoming_fail_tip) : msg);
                // Cleared only on failure, as with the join task.
                mCancelFishTask = null;
            }
        }

            @Override
            public void cancel() {
                super.cancel(true);
            }
        }

    /**
     * Posts the comment text together with the date id; the field name comes from the
     * constructor's first argument, which sendComment passes as mId.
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
            String ret = null;
            try {
                NetWorkCore network = new NetWorkCore("https://fishing.example/app/about_fishing/comment.html");
                network.addPostData("session", BaseApplication.getApp().getLoginSession());
                network.addPostData("id", mShuoshuoId);
                network.addPostData("content", mContent);
                ret = network.postNetData();

            } catch (Exception e) {

            }
            return ret;
        }
        @Override
        protected void onPostExecute(String result) {
            String status = null;
            String msg = null;
            dismissProgressDialog();
            try {
                JSONObject object = new JSONObject(result);
                status = object.optString("states");
                msg = object.optString("msg");
            } catch (Exception e) {

            }
            // Any status other than "0" shows the server's msg, including a null status from an
            // unparseable reply. If parsing failed before msg was read, msg is still null and the
            // generic network error is shown.
            if (!"0".equals(status)) {
                showToast(msg == null ? getString(R.string.net_data_error) : msg);
            } else {
                showToast(getString(R.string.comment_success));
                onCommentSuccess();
            }
            // Cleared on both outcomes, unlike the join and cancel task fields.
            mEvalAboutTask = null;
        }

        @Override
        public void cancel() {
            super.cancel(true);
        }
    }

    /**
     * Starts a full reload of detail, joiners and comments; onCreate, pull-to-refresh,
     * onActivityResult and every success handler call it.
     */
    public void loadData() {
        mLoadDataTask = new LoadAboutTask();
        mLoadDataTask.execute();
        LLLog.e("tianhonglingggggg");
    }

    /**
     * onActivityResult reloads the detail only when a result arrives with this code and RESULT_OK.
     */
    private final static int REQUEST_CODE_COMMENT_DETAIL = 1001;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_fish_detail);

        // getStringExtra returns null when the extra is absent; the value is posted as the "id"
        // field by the load, join, cancel and comment tasks.
        mId = getIntent().getStringExtra(BUNDLE_DATE_FISH_ID);

        // The root must be a RelativeLayout because initPbEditor adds the editor with
        // ALIGN_PARENT_BOTTOM.
        mRootView = (RelativeLayout) findViewById(R.id.date_detail_root);

        mNaviBar = (NavigationBar) findViewById(R.id.navigation_bar_view);
        mNaviBar.setTitleText(getString(R.string.detail_date_fish_title));
        mNaviBar.addSystemImageButton(NavigationBar.ControlAlign.HORIZONTAL_LEFT, NavigationBar.ControlType.BACK_BUTTON);
        //右上角添加按钮
        mNaviPlaceholder = (ImageView) mNaviBar.addCustomView(NavigationBar.ControlAlign.HORIZONTAL_RIGHT, R.layout.meiyongkongjian8,
                mClickNaviPlaceholderListener);

        mListView = (LLListView) findViewById(R.id.date_detail_list);
        mPullView = new LLIListCommonPullView(this);
        // Pull-down and load-more both ignore isLoadMore and run the same full reload.
        mPullView.setListPullRefreshListener(new LLIListCommonPullView.ListPullRefreshListener() {

            @Override
            public void onListPullRefresh(boolean isLoadMore) {
                loadData();
            }
        });
        mListView.setPullRefresh(mPullView);
        mDateDetailHeader = new DateDetailHeader(this);
        mListView.addHeaderView(mDateDetailHeader.getView());
        mAdapter = new DateDetailAdapter(this);
        mListView.setAdapter(mAdapter);
        // Needs mRootView, which is assigned above, because the editor is added to it.
        initPbEditor();
        loadData();
    }
    //右上角添加监听事件

    private View.OnClickListener mClickNaviPlaceholderListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    /**
     * Dismisses menuWindow on any item click, so menuWindow must be assigned before this listener
     * can fire.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            menuWindow.dismiss();
            v.getId();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The resume and pause hooks report this screen to the analytics agent, with pause ending
        // the page under mPageName.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
    }

    /**
     * Builds the comment editor full width and wraps its height, pins it to the bottom of the
     * root, wires its send action, then hides its "more" control.
     */
    public void initPbEditor() {
        mPbEditor = new PostEditor(this);
        mPbEditor.setOrientation(LinearLayout.VERTICAL);
        mPbEditor.changeStyleToSubPb(false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mRootView.addView(mPbEditor, params);
        setPbEditorListener();
        mPbEditor.setMoreVisible(false);
    }


    private CancelFishTask mCancelFishTask;
    /**
     * Posts mId to the cancel endpoint behind a progress dialog that the task's onPostExecute
     * dismisses.
     */
    public void handleCancelClick() {
        mCancelFishTask = new CancelFishTask(mId);
        showProgressDialog();
        mCancelFishTask.execute();
    }

    private JoinFishTask mJoinFishTask;
    /**
     * Cancels any join task still referenced, then starts a new one for mId behind a progress
     * dialog.
     */
    public void handleJoinClick() {
        if (mJoinFishTask != null) {
            mJoinFishTask.cancel();
        }
        mJoinFishTask = new JoinFishTask(mId);
        showProgressDialog();
        mJoinFishTask.execute();
    }

    public void onJoinSuccess(String msg) {
        // A msg of exactly "success" shows the localized join toast; any other server text is
        // shown as it is.
        if ("success".equals(msg)) {
            showToast(R.string.join_fish_success);
        } else showToast(msg);
        loadData();
    }

    public void onCancelSuccess(){
        showToast(R.string.cancel_fish_success);
        loadData();
    }

    @Override
    public void onBackPressed() {
        // Back first closes the editor's tool panel if it is open; only a second press leaves the
        // screen.
        if (mPbEditor != null && mPbEditor.isToolVisible()) {
            mPbEditor.hideTool();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Only action id 10 with a String payload sends a comment; other ids or payload types are
     * ignored.
     */
    public void setPbEditorListener() {
        if (mPbEditor != null) {
            mPbEditor.setOnActionListener(new IActionHandler() {
                @Override
                public void handleAction(final int actionid, final Object type) {
                    // 10: commit the typed text
                    if (actionid == 10) {
                        if (type instanceof String) {
                            String content = (String) type;
                            sendComment(content);
                        }
                    }
                }
            });
        }
    }

    private EvalAboutTask mEvalAboutTask;
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (requestCode == REQUEST_CODE_COMMENT_DETAIL && resultCode == RESULT_OK) {
            // refresh
            loadData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Without a login session it prompts and opens LoginActivity. Empty content does nothing.
     * Otherwise it cancels any earlier comment task, hides the editor tool, shows the progress
     * dialog and posts the comment for mId.
     */
    private void sendComment(String content) {
        if (TextUtils.isEmpty(BaseApplication.getApp().getLoginSession())) {
            showToast("请先登录!");
            LoginActivity.startActivity(this);
        } else {
            if (!TextUtils.isEmpty(content)) {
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
    }

    /**
     * Reloads so the new comment appears, then resets the editor with afterSend and hides both its
     * tool panel and the soft keyboard.
     */
    private void onCommentSuccess() {
        loadData();
        if (mPbEditor != null) {
            mPbEditor.afterSend();
            mPbEditor.hideTool();
        }
        hideSoftKeyPad(mPbEditor);
    }

    /**
     * Needs a non-null mModel. The header gets the date data and the joiner list, and the adapter
     * gets the comments and is told to redraw.
     */
    private void refreshAboutDetail() {
        mDateDetailHeader.refreshHeaderView(mModel.dateFishData, mModel.joinPeopleDataList);
        mAdapter.setData(mModel.commentDataList);
        mAdapter.notifyDataSetChanged();
    }
}
