/*
 * Shows one live room: a header with the room's details above a pull-to-refresh list of its posts,
 * with a post editor pinned to the bottom. Room details arrive as intent extras from
 * startActivity, or from the saved state after recreation, and are kept in mData, which the header
 * and both background tasks read. loadData runs LoadLiveRoomTask, which fills mData.postDataList
 * off the UI thread and then hands it to the adapter in onDataLoadCallback. Sending text from the
 * editor runs SendPostTask with the images chosen through ImageChooserActivity, and a successful
 * send reloads the list.
 */
package com.zaldetia.xiaohua.liveRoom;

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
import com.zaldetia.lib.network.NetworkUtils;
import com.zaldetia.lib.util.LLLog;
import com.zaldetia.lib.view.navibar.NavigationBar;
import com.zaldetia.lib.view.writeTool.IActionHandler;
import com.zaldetia.lib.view.writeTool.PostEditor;
import com.zaldetia.xiaohua.R;
import com.zaldetia.xiaohua.postLive.ImageChooserActivity;
import com.zaldetia.xiaohua.postLive.ImagePreviewActivity;
import com.zaldetia.xiaohua.postLive.PostData;
import com.zaldetia.xiaohua.publishInfo.LiveRoomData;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

/**
 * 直播详情Activity
 *
 */
public class LiveRoomActivity extends BaseActivity {

	/**
	 * Number of images a post may carry; the adapter also uses it as its count of image slots per
	 * row.
	 */
	public static final int MAX_IMAGE_COUNT = 3;
	static final int REQUEST_CROP_IMAGE = 10002;
	/**
	 * Request code passed to ImageChooserActivity and matched in onActivityResult.
	 */
	static final int REQUEST_FROM_GALLERY = 10003;
	/**
	 * Room details plus loaded posts, created here so onCreate can fill roomData before anything
	 * reads it.
	 */
	private LiveRoomDataSet mData = new LiveRoomDataSet();

	private NavigationBar mNaviBar;
	private LLListView mListView;
	private LLIListCommonPullView mPullView;
	private LiveRoomAdapter mAdapter;
	private RelativeLayout mLiveRoot;
	private LiveRoomHeader mLiveRoomHeader;
	private PostEditor mPbEditor;
	private LoadLiveRoomTask mLoadLiveRoomTask;
	private SendPostTask mSendPostTask;
	private ImageView mCreateLiveBtn;
	/**
	 * Paths chosen in the image chooser; this one list object goes to the chooser, the preview
	 * screen, the editor and each outgoing PostData, and is cleared only after a send succeeds.
	 */
	private ArrayList<String> mSelectedImageList = new ArrayList<String>();
	/**
	 * The extra keys written here must match the ones read in onCreate; createTime travels as a
	 * Serializable extra and loveNum as an int.
	 */
	public static void startActivity(Activity activity, String roomId, String roomPicUrl, String userId, String nickname, String userAvatar, Date createTime, int loveNum) {
		Intent intent = new Intent(activity, LiveRoomActivity.class);
		intent.putExtra("room_id", roomId);
		intent.putExtra("room_pic_url", roomPicUrl);
		intent.putExtra("nickname", nickname);
		intent.putExtra("user_id", userId);
		intent.putExtra("avatar", userAvatar);
		intent.putExtra("create_time", createTime);
		intent.putExtra("love_num", loveNum);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_room);
		mLiveRoot = (RelativeLayout) findViewById(R.id.live_root);
		// A non-null bundle means the activity is being recreated, so the values saved in
		// onSaveInstanceState are used instead of the launching intent's extras.
		if (savedInstanceState != null) {
			mData.roomData.roomId = savedInstanceState.getString("room_id");
			mData.roomData.roomPicUrl = savedInstanceState.getString("room_pic_url");
			mData.roomData.loveNum = savedInstanceState.getInt("love_num");
			mData.roomData.userId = savedInstanceState.getString("user_id");
			mData.roomData.nickName = savedInstanceState.getString("nickname");
			mData.roomData.userAvatar = savedInstanceState.getString("avatar");
			mData.roomData.createTime = (Date)savedInstanceState.getSerializable("create_time");
		} else {
			mData.roomData.roomId = getIntent().getStringExtra("room_id");
			mData.roomData.roomPicUrl = getIntent().getStringExtra("room_pic_url");
			// A missing love_num extra gives 0.
			mData.roomData.loveNum = getIntent().getIntExtra("love_num", 0);
			mData.roomData.userId = getIntent().getStringExtra("user_id");
			mData.roomData.nickName = getIntent().getStringExtra("nickname");
			mData.roomData.userAvatar = getIntent().getStringExtra("avatar");
			mData.roomData.createTime = (Date)getIntent().getSerializableExtra("create_time");
		}

		mNaviBar = (NavigationBar) findViewById(R.id.navigation_bar_view);
		mNaviBar.setTitleText(getString(R.string.live_detail_title));

		mNaviBar.addSystemImageButton(NavigationBar.ControlAlign.HORIZONTAL_LEFT, NavigationBar.ControlType.BACK_BUTTON);
		mCreateLiveBtn = (ImageView) mNaviBar.addCustomView(NavigationBar.ControlAlign.HORIZONTAL_RIGHT,
															R.layout.widget_nb_item_edit, mClickCreateLiveListener);
		
		mListView = (LLListView) findViewById(R.id.live_list);
		mPullView = new LLIListCommonPullView(this);
		// Pull-to-refresh and load-more both reload the whole post list, since isLoadMore is
		// ignored.
		mPullView.setListPullRefreshListener(new LLIListCommonPullView.ListPullRefreshListener() {
			@Override
			public void onListPullRefresh(boolean isLoadMore) {
				loadData();
			}
		});
		mListView.setPullRefresh(mPullView);

		// The header is added before setAdapter and is then filled from roomData, whose createTime
		// must be non-null because the header formats it.
		mLiveRoomHeader = new LiveRoomHeader(this);
		mListView.addHeaderView(mLiveRoomHeader.getView());

		mAdapter = new LiveRoomAdapter(this);
		mListView.setAdapter(mAdapter);

		mLiveRoomHeader.refreshHeaderView(mData.roomData);

		initPbEditor();

		// Starts the first load; later loads come from pulls and from successful sends.
		loadData();
	}

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys written here are the ones onCreate reads back on recreation.
        outState.putSerializable("room", mData.roomData);
        outState.putString("room_id", mData.roomData.roomId);
        outState.putString("room_pic_url", mData.roomData.roomPicUrl);
        outState.putInt("love_num", mData.roomData.loveNum);
        outState.putString("user_id", mData.roomData.userId);
        outState.putString("nickname", mData.roomData.nickName);
        outState.putString("avatar", mData.roomData.userAvatar);
        outState.putSerializable("create_time", mData.roomData.createTime);
    }

	/**
	 * Each call starts a new LoadLiveRoomTask, and its results arrive in onDataLoadCallback when
	 * it completes.
	 */
	public void loadData() {
		// 加载直播间帖子列表
		mLoadLiveRoomTask = new LoadLiveRoomTask();
		mLoadLiveRoomTask.execute();
	}
	
	private void loadMore() {
	}
	private void addHeaderView() {
		
	}
	
    /**
     * 帖子列表加载完成后的回调
     * 
     */
	public void onDataLoadCallback() {
		// Stops the pull animation first, then gives the adapter the same list object the task
		// stored in mData, not a copy.
		mListView.completePullRefresh();
			if (mData != null) {
				LLLog.e("2222datasize: "+mData.postDataList.size());
				mAdapter.setData(mData.postDataList);
				mAdapter.notifyDataSetChanged();
			}
	}
	
	public void initPbEditor() {
		mPbEditor = new PostEditor(this);
		mPbEditor.setOrientation( LinearLayout.VERTICAL);
		mPbEditor.changeStyleToSubPb(false);
		// The editor is laid out full width and pinned to the bottom of mLiveRoot.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mLiveRoot.addView(mPbEditor, params);
		// The listener is set only after the editor exists, because setPbEditorListener does
		// nothing while mPbEditor is null.
		setPbEditorListener();
		mPbEditor.setMoreVisible(false);
	}

	public void setPbEditorListener() {
		if (mPbEditor != null) {
			mPbEditor.setOnActionListener(new IActionHandler() {
				@Override
				public void handleAction(int actionid, Object data) {
					if (actionid == 10) { // 发送
						if (data instanceof String) {
							send((String) data);
						}
					}  else if (actionid == 23) { // 添加图片
						// The current selection is passed in so the chooser can start from it; its
						// result comes back in onActivityResult under REQUEST_FROM_GALLERY.
						ImageChooserActivity.startActivityForResult(LiveRoomActivity.this, MAX_IMAGE_COUNT, mSelectedImageList, 0, REQUEST_FROM_GALLERY);
					} else if (actionid == 42) { // 预览已选图片
						// A payload that is not an Integer previews from the first image.
						int position = 0;
						if (data instanceof Integer) {
							position = ((Integer) data).intValue();
						}
                        ImagePreviewActivity.startActivityForResult(LiveRoomActivity.this, position, MAX_IMAGE_COUNT,
								mSelectedImageList, mSelectedImageList, ImageChooserActivity.REQUEST_FROM_PREVIEW);
					}
				}
			});
		}
	}

	/**
	 * Without a network only a toast is shown and nothing is sent; otherwise the editor folds up
	 * and the post goes out on a SendPostTask.
	 */
	private void send(String text) {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			showToast(R.string.no_network_tip);
		} else {
			mPbEditor.foldUp();
			PostData postData = new PostData();
			// roomType and roomId come from mData.roomData, so the post is tied to the room on
			// screen.
			postData.type = mData.roomData.roomType;
			postData.forumId = mData.roomData.roomId;
			postData.content = text;
			// Shares mSelectedImageList itself, which is why the list is cleared only after the
			// send finishes.
			postData.imageList = mSelectedImageList;
			mSendPostTask = new SendPostTask(postData);
			mSendPostTask.execute();
		}
	}

	private View.OnClickListener mClickCreateLiveListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
		}
	};
	
	/**
	 * Loads posts for mData.roomData.roomId in the background; doInBackground writes
	 * mData.postDataList directly and returns nothing, so the UI reads the list only from
	 * onPostExecute.
	 */
	private class LoadLiveRoomTask extends LLAsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {			
			mData.postDataList = LiveRoomModel.loadData(mData.roomData.roomId);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			onDataLoadCallback();
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Uploads one PostData; its result is null on success and otherwise the text to show in a
	 * toast.
	 */
	private class SendPostTask extends LLAsyncTask<Integer, Integer, String> {
		private String result;
		/**
		 * Shadows the activity's mData, so inside this task mData is the post, not the room data
		 * set.
		 */
		private PostData mData;
		public SendPostTask(PostData data) {
			mData = data;
		}

		@Override
		protected String doInBackground(Integer... params) {
			result = PostData.sendPost(mData);
			// sendPost hands back the server's reply, in which status 1 means the post was added;
			// no reply, or one that is not JSON, is a failure.
			try {
				// Status 1 clears result to mean success; any other status keeps the raw reply,
				// which onPostExecute then shows as a toast.
				if (new JSONObject(result).optInt("status") == 1) {
					result = null;
				}
			} catch (Exception e) {
				// A reply that cannot be parsed is replaced by the generic net_data_error text.
				result = getString(R.string.net_data_error);
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			if (TextUtils.isEmpty(result)) { // 表明发送成功
				showToast(R.string.post_success_tip);
				// Clearing the selection also empties the list the finished PostData held, because
				// both are the same object.
				mSelectedImageList.clear();
				mPbEditor.afterSend();
				// Adds one to roomPeople on the app's stored clicked room, which must be non-null
				// here, and flags the room as changed so other screens can tell.
				LiveRoomData data = BaseApplication.getApp().getClickLiveRoomData();
				data.roomPeople = data.roomPeople + 1;
				// Reloads the list so the new post appears.
				loadData();
				BaseApplication.getApp().setLiveRoomChanged(true);
			} else {
				showToast(result);
			}
			super.onPostExecute(result);
		}
		
		@Override
		public void cancel() {
			// Drops the activity's reference to this task before the base cancel runs.
			mSendPostTask = null;
			super.cancel();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful gallery pick is handled; a null image_list leaves the selection as it
		// was.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_FROM_GALLERY) {
				ArrayList<String> selectedList = data.getStringArrayListExtra("image_list");
				if (selectedList != null) {
					// The list is refilled in place so mSelectedImageList keeps its identity for
					// later sends and previews.
					mSelectedImageList.clear();
					mSelectedImageList.addAll(selectedList);
					mPbEditor.mToolGroup.setImageUris(mSelectedImageList, true);
				}
				mAdapter.notifyDataSetChanged();
			} 
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
}
